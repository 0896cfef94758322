/*
 * Shows the members of one list, identified by listId, as rows with a delete button, and keeps the
 * same tick map keyed by uid as the other user adapters. Pressing delete opens a yes/no dialog.
 * Yes sends a DeleteMemberFromListApi request carrying the list id and the user id. Only in that
 * request's success callback is the row dropped, the view refreshed and the subclass told the new
 * row count through setSize. Taps on a row go to the listener set with setUserLayoutClick, which
 * finds the user through the row's view tag.
 */
package com.draroro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroro.common.CommonClass;
import com.draroro.common.UserItem;
import com.draroro.lazyloading.ImageLoader;
import com.draroro.tweetapi.DeleteMemberFromListApi;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class FavoriteMemberAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<UserItem> userList;
	private CommonClass objCommonClass;
	private ImageLoader objImageLoader;
	private HashMap<String, UserItem> selectedUserList;
	/**
	 * Shared by all rows; it stays null until setUserLayoutClick is called.
	 */
	private View.OnClickListener layoutListener;
	/**
	 * Id of the list whose members are shown; it is sent with every delete request.
	 */
	private long listId = 0;

	public FavoriteMemberAdapter(Context context, long lId,
			ArrayList<UserItem> uList) {
		_context = context;
		userList = uList;
		objCommonClass = new CommonClass(_context);
		objImageLoader = new ImageLoader(_context);
		selectedUserList = new HashMap<String, UserItem>();
		listId = lId;
	}

	public void AddUserContact(UserItem uc) {
		userList.add(uc);
	}

	public void clearSelectedUser() {
		selectedUserList.clear();
	}

	/**
	 * getView reads this field as each row is built, so only rows built after the call get the new
	 * listener.
	 */
	public void setUserLayoutClick(View.OnClickListener onClick) {
		this.layoutListener = onClick;
	}

	/**
	 * Toggles one user in the tick map by isChecked. Repeated calls with the same id and state
	 * leave the map unchanged.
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
	 * Applies one tick state to every row, then calls notifyDataSetChanged so that the
	 * checkbox-free rows here still rebuild from the list.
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

	public HashMap<String, UserItem> getUserForUnfollow() {
		return selectedUserList;
	}

	/**
	 * Drops each row whose uid string is a key of the given map. Stepping i back after each
	 * removal re-reads the element that has shifted into that slot. The redraw runs later through
	 * a Handler bound to the calling thread's looper.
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
				FavoriteMemberAdapter.this.notifyDataSetChanged();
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
	 * position is final only because the delete listener captures it and passes it along to the
	 * dialog.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final UserItem uc = getItem(position);
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.favorite_list_layout, null);

			ImageView userImage = (ImageView) ll
					.findViewById(R.id.fll_imageUser);
			TextView userName = (TextView) ll.findViewById(R.id.fll_NameTV);

			ImageButton userDelete = (ImageButton) ll
					.findViewById(R.id.fll_deleteBtn);

			// uc is captured now and carried through the dialog into the delete request; it, not
			// the position, picks the row to drop, as earlier deletes may shift the rows.
			userDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfermationAlert(position, uc);
				}
			});

			if (uc != null) {

				userName.setText(" " + uc.name);
				String twitterUrl = uc.image_url;
				if (twitterUrl != null)
					objImageLoader.DisplayImage(twitterUrl, userImage);
			}

			// Storing the UserItem as the tag lets the one shared layoutListener learn which user
			// was tapped from the clicked view alone.
			ll.setTag(uc);
			ll.setOnClickListener(layoutListener);

			return ll;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Subclass hook, called after each successful delete with the remaining row count. For
	 * example, 5 rows with one deleted gives setSize(4).
	 */
	public abstract void setSize(int size);

	/**
	 * The No button has a null listener, so it only closes the dialog. Only Yes leads on to
	 * deleteUserFromList. The Yes label comes from the adsmanager resources, and the No label from
	 * the app's own resources.
	 */
	private void showConfermationAlert(final int position, final UserItem uc) {

		AlertDialog.Builder _alert = new AlertDialog.Builder(_context);
		_alert.setMessage("Are you sure to delete this member!");
		_alert.setPositiveButton(
				_context.getString(com.draroro.adsmanager.R.string.btn_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteUserFromList(position, uc);
					}
				});
		_alert.setNegativeButton(_context.getString(R.string.btn_no), null);
		_alert.create().show();
	}

	/**
	 * If the request fails, the row stays and only the message is shown. setselectedUserList runs
	 * before execute so that the request carries both the list id and the user id.
	 */
	private void deleteUserFromList(final int position, final UserItem uc) {
		DeleteMemberFromListApi obj = new DeleteMemberFromListApi(_context) {

			@Override
			public void onSuccessAddUser(String msg) {
				FavoriteMemberAdapter.this.objCommonClass.showMSGInUi(msg);
				FavoriteMemberAdapter.this.userList.remove(uc);
				FavoriteMemberAdapter.this.notifyDataSetChanged();
				FavoriteMemberAdapter.this.setSize(FavoriteMemberAdapter.this.userList.size());
			}

			@Override
			public void onFailed(String msg) {
				FavoriteMemberAdapter.this.objCommonClass.showMSGInUi(msg);
			}
		};
		obj.setselectedUserList(listId, uc.uid);
		obj.execute("");
	}
}
