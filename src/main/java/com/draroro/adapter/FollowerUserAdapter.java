/*
 * Feeds a list view with rows built straight from twitter4j User objects, and keeps a tick map
 * keyed by the user id as a string. Each row shows the display name, a bold "@" and the screen
 * name, plus the user's latest status text and the mini profile image. Checkbox listeners and
 * selectAllUserForUnfollow fill the map; callers read it through getUserForUnfollow and pass a map
 * of ids back to removeUser. The row list is the list given to the constructor, so row changes
 * made here also change the caller's list.
 */
package com.draroro.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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
import com.draroro.lazyloading.ImageLoader;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.User;

public class FollowerUserAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<User> userList;
	private CommonClass objCommonClass;
	private ImageLoader objImageLoader;
	/**
	 * Keyed by "" + getId(), so a user counts once however many User objects refer to that id.
	 */
	private HashMap<String, User> selectedUserList;

	public FollowerUserAdapter(Context context, ArrayList<User> uList) {
		_context = context;
		userList = uList;
		objCommonClass = new CommonClass(_context);
		objImageLoader = new ImageLoader(_context);
		selectedUserList = new HashMap<String, User>();
	}

	public void AddUserContact(User uc) {
		userList.add(uc);
	}

	public void clearSelectedUser() {
		selectedUserList.clear();
	}

	/**
	 * Adds or removes one user by isChecked; the containsKey guards make duplicate ticks and
	 * unticks no-ops.
	 */
	public void selectOneUserForUnfollow(final User tc, boolean isChecked) {
		if (isChecked) {
			if (!selectedUserList.containsKey("" + tc.getId()))
				selectedUserList.put("" + tc.getId(), tc);
		} else {
			if (selectedUserList.containsKey("" + tc.getId()))
				selectedUserList.remove("" + tc.getId());
		}

		CommonClass.Log("----------------Selected User :"
				+ selectedUserList.size());
	}

	/**
	 * After the loop, the notify call rebuilds the rows so their checkboxes show the new state.
	 */
	public void selectAllUserForUnfollow(boolean isChecked) {
		for (int i = 0; i < userList.size(); i++) {
			User uc = userList.get(i);
			selectOneUserForUnfollow(uc, isChecked);
		}
		this.notifyDataSetChanged();
		CommonClass.Log("----------------Selected User :"
				+ selectedUserList.size());
	}

	/**
	 * The live map, not a copy.
	 */
	public HashMap<String, User> getUserForUnfollow() {
		return selectedUserList;
	}

	/**
	 * Removes matching rows in place; after each removal i is stepped back so the element that
	 * moved into slot i is checked too. The ticked map is left as it is, and the redraw is posted
	 * to a Handler on the calling thread's looper.
	 */
	public void removeUser(HashMap<String, User> unFollowUserList) {
		CommonClass.Log("======== total un follower::"
				+ unFollowUserList.size());

		for (int i = 0; i < userList.size(); i++) {
			final User _user = userList.get(i);
			if (unFollowUserList.containsKey("" + _user.getId())) {
				userList.remove(i);
				// the next element has shifted into index i
				i--;
				CommonClass.Log("======== Contain::  " + _user.getScreenName());

			} else {
				CommonClass.Log(_user.getId() + "======== not match ::  "
						+ _user.getScreenName());
			}
		}
		CommonClass.Log("======== remaining ::" + userList.size());

		Handler h = new Handler();
		h.postAtTime(new Runnable() {
			@Override
			public void run() {
				FollowerUserAdapter.this.notifyDataSetChanged();
			}
		}, 500);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public User getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The checkbox is set from the map before its listener is attached, so building a row never
	 * changes the selection. Any exception is printed, and null is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final User uc = getItem(position);
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.twitter_user_layout, null);

			ImageView userImage = (ImageView) ll
					.findViewById(R.id.tul_imageUser);
			TextView userName = (TextView) ll.findViewById(R.id.tul_NameTV);
			TextView userTweet = (TextView) ll.findViewById(R.id.tul_tweetTV);
			CheckBox userCheck = (CheckBox) ll.findViewById(R.id.tul_checkBox);

			if (selectedUserList.containsKey("" + uc.getId())) {
				userCheck.setChecked(true);
			} else {
				userCheck.setChecked(false);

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
				// TextUtils.concat keeps the bold span from Html.fromHtml, so only the "@" is
				// bold. For example, the name Ann with screen name ann_x gives "Ann @ ann_x".
				userName.setText(TextUtils.concat(uc.getName() + " ",
						Html.fromHtml("<b>@</b>"), " " + uc.getScreenName()));

				// A user with no latest status gets an empty text line rather than the text
				// "null".
				if (uc.getStatus() != null) {
					CommonClass.Log("not nulllllllllll>>>>");

					userTweet.setText("" + uc.getStatus().getText());
				} else {
					CommonClass.Log("getting nulllllllllll");

					userTweet.setText("");
				}
				String twitterUrl = uc.getMiniProfileImageURL();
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
