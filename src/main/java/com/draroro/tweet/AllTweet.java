/*
 * Fragment that fetches the friends timeline with a GetAllTweet task when its view is created and
 * shows the statuses in a list through TweetAdapter. The task's callbacks write into the list view
 * and result text found in the inflated layout. Failures go to the shared message helper.
 */
package com.draroro.tweet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.adapter.TweetAdapter;
import com.draroro.common.CommonClass;
import com.draroro.tweetapi.GetAllTweet;
import com.draroro.twitterapp.R;

import twitter4j.ResponseList;

/**
 * This class use to show all twitter friends Timeline data
 * 
 */
public class AllTweet extends Fragment {
	private ListView allTweetListView;
	private TextView resultTV;
	private GetAllTweet objGetAllTweet;
	private TweetAdapter objAdapter;
	private CommonClass objCommonCass;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_tweet_all, container,
				false);
		objCommonCass = new CommonClass(getActivity());
		allTweetListView = (ListView) view
				.findViewById(R.id.ta_allTweetListView);
		resultTV = (TextView) view.findViewById(R.id.ta_resultTV);
		// The task is built only after the views are looked up, because its callbacks use
		// allTweetListView and resultTV.
		objGetAllTweet = new GetAllTweet(getActivity()) {

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}

			@Override
			public void onAllTweetList(ResponseList<twitter4j.Status> uList) {
				// An empty timeline hides the list and shows the result text instead. A non-empty
				// one fills the list.
				if (uList.size() <= 0) {
					allTweetListView.setVisibility(View.INVISIBLE);
					resultTV.setVisibility(View.VISIBLE);
				}
				objAdapter = TweetAdapter.fromStatuses(getActivity(), uList);
				allTweetListView.setAdapter(objAdapter);
			}
		};
		// A new task is made and started on each view creation, since an AsyncTask instance can be
		// executed only once.
		objGetAllTweet.execute("");

		return view;
	}
}
