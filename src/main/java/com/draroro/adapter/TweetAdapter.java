/*
 * Shows statuses as clickable rows with the author's name, the status text and the author's
 * picture. Statuses either come in already as UserStatus objects or are converted from twitter4j
 * Status objects by fromStatuses. Each row carries its UserStatus as the view tag, so the one
 * listener set through setTweetLayoutClick can tell which status was tapped.
 */
package com.draroro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroro.common.CommonClass;
import com.draroro.common.UserStatus;
import com.draroro.lazyloading.ImageLoader;
import com.draroro.twitterapp.R;

import java.util.ArrayList;
import java.util.List;

public class TweetAdapter extends BaseAdapter {

	private Context _context;
	private ArrayList<UserStatus> tweetList;
	private ImageLoader objLoader;
	/**
	 * Stays null until setTweetLayoutClick is called, so rows built before then have no click
	 * listener.
	 */
	private View.OnClickListener layoutListener = null;

	public TweetAdapter(Context context, ArrayList<UserStatus> uList) {
		_context = context;
		tweetList = uList;
		objLoader = new ImageLoader(_context);

	}

	/**
	 * An adapter over fetched statuses, each turned into the UserStatus the rows show.
	 */
	public static TweetAdapter fromStatuses(Context context, List<twitter4j.Status> statuses) {
		ArrayList<UserStatus> list = new ArrayList<UserStatus>();
		for (twitter4j.Status s : statuses) {
			UserStatus us = new UserStatus();
			us._id = s.getId();
			us.status_text = s.getText();
			us.source_id = s.getUser().getId();
			us.source_name = s.getUser().getName();
			us.source_screen_name = s.getUser().getScreenName();
			// The larger profile image URL is the one the row picture loads.
			us.source_image = s.getUser().getBiggerProfileImageURL();
			// Favourite and retweet flags are stored as 1 or 0 ints, not booleans.
			us.isFavourite = s.isFavorited() ? 1 : 0;
			us.isRetweetByMe = s.isRetweetedByMe() ? 1 : 0;
			list.add(us);
		}
		return new TweetAdapter(context, list);
	}

	public void setTweetLayoutClick(View.OnClickListener onClick) {
		this.layoutListener = onClick;

	}

	@Override
	public int getCount() {
		return tweetList.size();
	}

	@Override
	public UserStatus getItem(int position) {
		return tweetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call. Any exception is printed, and null is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final UserStatus status = getItem(position);
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.tweet_layout, null);

			ImageView twitterImage = (ImageView) ll
					.findViewById(R.id.tl_userImg);
			TextView tweetUser = (TextView) ll.findViewById(R.id.tl_tweetUser);
			TextView tweetText = (TextView) ll.findViewById(R.id.tl_tweetText);
			TextView tweetDateText = (TextView) ll.findViewById(R.id.tl_tweetDate);

			// The "" + prefix turns a null name or text into the word "null" instead of failing.
			tweetUser.setText("" + status.source_name);
			tweetText.setText("" + status.status_text);
			// The date line is always blank.
			tweetDateText.setText("");

			String twitterUrl = status.source_image;
			CommonClass.Log("User Image url: " + twitterUrl);

			if (twitterUrl != null)
				objLoader.DisplayImage(twitterUrl, twitterImage);

			// The tag lets the shared layoutListener find the tapped status from the clicked view.
			ll.setTag(status);
			ll.setOnClickListener(layoutListener);

			return ll;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
