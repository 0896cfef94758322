/*
 * Feeds a list view with one row per UserItem, showing only the name and the picture, and keeps a
 * tick map keyed by the user id as a string. Each row's checkbox is set from that map whenever the
 * row is built and writes back to it through selectOneUserForUnfollow. Callers take the ticked
 * users from getUserForUnfollow and later pass a map of ids to removeUser to drop those rows. The
 * row list is the one given to the constructor, so changes made here also show in the caller's
 * list.
 */
package com.draroro.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;
import com.draroro.lazyloading.ImageLoader;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendUserAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<UserItem> userList;
	private CommonClass objCommonClass;
	private ImageLoader objImageLoader;
	/**
	 * Ticks keyed by "" + uid; the id string alone decides whether two items count as the same
	 * user.
	 */
	private HashMap<String, UserItem> selectedUserList;

	public FriendUserAdapter(Context context, ArrayList<UserItem> uList) {
		_context = context;
		userList = uList;
		objCommonClass = new CommonClass(_context);
		objImageLoader = new ImageLoader(_context);
		selectedUserList = new HashMap<String, UserItem>();
	}

	public void AddUserContact(UserItem uc) {
		userList.add(uc);
	}

	public void clearSelectedUser() {
		selectedUserList.clear();
	}

	/**
	 * Shared by the row checkbox listeners and selectAllUserForUnfollow. The containsKey checks
	 * turn repeated ticks or unticks of one id into no-ops.
	 */
	public void selectOneUserForUnfollow(final UserItem tc, boolean isChecked) {
		if (isChecked) {
			if (!selectedUserList.containsKey("" + tc.uid))
				selectedUserList.put("" + tc.uid, tc);
		} else {
			if (selectedUserList.containsKey("" + tc.uid))
				selectedUserList.remove("" + tc.uid);
		}

		CommonClass.Log("----------------Selected User :"
				+ selectedUserList.size());
	}

	/**
	 * Ids in the map that are not among the current rows are kept. notifyDataSetChanged makes the
	 * visible checkboxes redraw from the map.
	 */
	public void selectAllUserForUnfollow(boolean isChecked) {
		for (int i = 0; i < userList.size(); i++) {
			UserItem uc = userList.get(i);
			selectOneUserForUnfollow(uc, isChecked);
		}
		this.notifyDataSetChanged();
		CommonClass.Log("----------------Selected User :"
				+ selectedUserList.size());
	}

	/**
	 * Returns the live map, so clearSelectedUser also empties what a caller is holding.
	 */
	public HashMap<String, UserItem> getUserForUnfollow() {
		return selectedUserList;
	}

	/**
	 * Example with rows [A, B] and keys {A}: A is removed at i = 0, i becomes -1 and then 0, and
	 * B, now at 0, is kept. The redraw is posted to a Handler on the calling thread's looper.
	 */
	public void removeUser(HashMap<String, UserItem> unFollowUserList) {
		CommonClass.Log("======== total un follower::"
				+ unFollowUserList.size());

		for (int i = 0; i < userList.size(); i++) {
			final UserItem _user = userList.get(i);
			if (unFollowUserList.containsKey("" + _user.uid)) {
				userList.remove(i);
				// the next element has shifted into index i
				i--;
				CommonClass.Log("======== Contain::  " + _user.screen_name);

			} else {
				CommonClass.Log(_user.uid + "======== not match ::  "
						+ _user.screen_name);
			}
		}
		CommonClass.Log("======== remaining ::" + userList.size());

		Handler h = new Handler();
		h.postAtTime(new Runnable() {
			@Override
			public void run() {
				FriendUserAdapter.this.notifyDataSetChanged();
			}
		}, 500);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserItem getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The checkbox is set before its listener is attached, so setChecked here does not alter the
	 * selection. On any exception the trace is printed, and null is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final UserItem uc = getItem(position);
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.twitter_user_layout, null);

			ImageView userImage = (ImageView) ll
					.findViewById(R.id.tul_imageUser);
			TextView userName = (TextView) ll.findViewById(R.id.tul_NameTV);
			TextView userTweet = (TextView) ll.findViewById(R.id.tul_tweetTV);
			userTweet.setVisibility(View.GONE);

			CheckBox userCheck = (CheckBox) ll.findViewById(R.id.tul_checkBox);

			if (selectedUserList.containsKey("" + uc.uid)) {
				CommonClass.Log("nottttt  Match......>>>>");
				userCheck.setChecked(true);
			} else {
				userCheck.setChecked(false);
				CommonClass.Log("not  Match......>>>>");

			}

			userCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							selectOneUserForUnfollow(uc, isChecked);
						}
					});

			if (uc != null) {
				// Unlike the other UserItem adapters, the name gets no leading space here.
				userName.setText("" + uc.name);

				String twitterUrl = uc.image_url;
				if (twitterUrl != null)
					objImageLoader.DisplayImage(twitterUrl, userImage);

			}
			return ll;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

}
