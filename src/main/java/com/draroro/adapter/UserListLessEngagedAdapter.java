/*
 * Backs a list view of UserItem rows, each showing a name and a lazily loaded image, and keeps a
 * separate map of rows marked for unfollowing. The map is keyed by the uid as a string. The
 * selection methods only change that map. removeUser then deletes each list row whose uid is a key
 * of a given map and refreshes the view. Each row carries its UserItem as its tag and uses the one
 * listener passed to setUserLayoutClick, so that listener must be set before rows are built for
 * their clicks to reach it.
 */
package com.draroro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListLessEngagedAdapter extends BaseAdapter {
	private Context _context;
	private ArrayList<UserItem> userList;
	private ImageLoader objImageLoader;
	private CommonClass objCommonClass;
	private View.OnClickListener layoutListener;
	/**
	 * Keys are the uid turned to text, so uid 42 is stored under "42"; removeUser looks rows up
	 * with the same format, so a map from getUserForUnfollow can be passed straight back to it.
	 */
	private HashMap<String, UserItem> selectedUserList;

	public UserListLessEngagedAdapter(Context c, ArrayList<UserItem> uList) {
		_context = c;
		// The caller's list is kept by reference, so AddUserContact and removeUser also change the
		// list the caller holds.
		userList = uList;
		objCommonClass = new CommonClass(_context);
		objImageLoader = new ImageLoader(_context);
		selectedUserList = new HashMap<String, UserItem>();
	}

	public void AddUserContact(UserItem uc) {
		// Does not call notifyDataSetChanged, so the view shows the new row only after the next
		// refresh.
		userList.add(uc);
	}

	public void clearSelectedUser() {
		selectedUserList.clear();
	}

	/**
	 * set on user item layout click event
	 * 
	 * @param onClick
	 */
	public void setUserLayoutClick(View.OnClickListener onClick) {
		layoutListener = onClick;
	}

	/**
	 * select/unselect user for remove
	 */
	public void selectOneUserForUnfollow(UserItem tc, boolean isChecked) {
		// Repeated calls are harmless: a user already selected is not stored twice, and
		// unselecting a user who is absent does nothing.
		if (isChecked) {
			if (!selectedUserList.containsKey(tc.uid + "")) {
				selectedUserList.put(tc.uid + "", tc);
			}
		} else {
			if (selectedUserList.containsKey(tc.uid + "")) {
				selectedUserList.remove(tc.uid + "");
			}
		}
		CommonClass.Log("----------------Selected User :" + selectedUserList.size());
	}

	/**
	 * select all user for remove
	 * 
	 * @param isSelected
	 */
	public void selectAllUserForUnfollow(boolean isSelected) {
		// Only users in the current list are touched, so unchecking leaves any selected id that is
		// no longer in the list in the map.
		for (int i = 0; i < userList.size(); i++) {
			UserItem uc = userList.get(i);
			selectOneUserForUnfollow(uc, isSelected);
		}
		notifyDataSetChanged();
		CommonClass.Log("----------------Selected User :" + selectedUserList.size());
	}

	/**
	 * get all selected unfollow user from the adapter
	 * 
	 * @return
	 */
	public HashMap<String, UserItem> getUserForUnfollow() {
		// Returns the live map rather than a copy, so later selection changes and
		// clearSelectedUser show up in what the caller holds.
		return selectedUserList;
	}

	/**
	 * remove selected un-follower from the un follower list
	 * 
	 * @param unFollowUserList
	 */
	public void removeUser(final HashMap<String, UserItem> unFollowUserList) {
		CommonClass.Log("======== total un follower::" + unFollowUserList.size());
		// With rows [A, B, C] and B's uid in the map, B is removed at index 1, C slides into index
		// 1 and is tested next. Matched entries stay in selectedUserList until clearSelectedUser
		// is called.
		for (int i = 0; i < userList.size(); i++) {
			UserItem _user = userList.get(i);
			if (unFollowUserList.containsKey(_user.uid + "")) {
				userList.remove(i);
				// stay on this index, the next user has moved into it
				i--;
				CommonClass.Log("======== Contain::  " + _user.screen_name);
			} else {
				CommonClass.Log(_user.uid + "======== not match ::  " + _user.screen_name);
			}
		}
		CommonClass.Log("======== remaining ::" + userList.size());
		// new Handler() binds to the calling thread's Looper, so removeUser has to run on a thread
		// that has one, such as the UI thread.
		new Handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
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

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while building the row is printed, and the method then returns null.
		LinearLayout allSMSView = null;
		try {
			UserItem uc = getItem(position);
			LayoutInflater mLayoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			allSMSView = (LinearLayout) mLayoutInflater.inflate(R.layout.favorite_list_layout, null);
			ImageView userImage = (ImageView) allSMSView.findViewById(R.id.fll_imageUser);
			TextView userName = (TextView) allSMSView.findViewById(R.id.fll_NameTV);
			ImageButton removeBtn = (ImageButton) allSMSView.findViewById(R.id.fll_deleteBtn);
			// The layout's delete button is always hidden in this list.
			removeBtn.setVisibility(View.GONE);
			if (uc != null) {
				// Concatenating with an empty string turns a null name into the text "null"
				// instead of throwing.
				userName.setText("" + uc.name);
				String twitterUrl = uc.image_url;
				// A row whose user has no image URL keeps the layout's default image.
				if (twitterUrl != null) {
					objImageLoader.DisplayImage(twitterUrl, userImage);
				}
			}
			// The tag lets the shared click listener find which UserItem was tapped. It is null
			// when the list holds a null entry.
			allSMSView.setTag(uc);
			allSMSView.setOnClickListener(layoutListener);
		} catch (Exception e) {
			e.printStackTrace();
			allSMSView = null;
		}
		return allSMSView;
	}
}
