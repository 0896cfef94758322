/*
 * Fragment that loads the user's favourite tweets with a GetFavouriteTweetApi task and shows them
 * in a list through TweetAdapter. The task is created and started inside onCreateView, so each new
 * view fetches again. Errors reach the user through the shared message helper.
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
import com.draroro.tweetapi.GetFavouriteTweetApi;
import com.draroro.twitterapp.R;

import twitter4j.ResponseList;

/**
 * This class use to show favorite tweet list
 * 
 */
public class FavoriteTweet extends Fragment {

	private ListView favTweetListView;
	private TextView resultTV;
	private GetFavouriteTweetApi objFavouriteTweetApi;
	private TweetAdapter objAdapter;
	private CommonClass objCommonCass;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.tweet_favourite, container, false);
		objCommonCass = new CommonClass(getActivity());
		favTweetListView = (ListView) view.findViewById(R.id.tf_favTweetListView);
		resultTV = (TextView) view.findViewById(R.id.tf_resultTV);
		objFavouriteTweetApi = new GetFavouriteTweetApi(getActivity()) {

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}

			@Override
			public void onGetFavouriteTweetList(ResponseList<twitter4j.Status> uList) {
				// An empty result still just sets an empty adapter here; the result text view is
				// never made visible.
				objAdapter = TweetAdapter.fromStatuses(getActivity(), uList);
				favTweetListView.setAdapter(objAdapter);
			}
		};
		// An AsyncTask can run only once, which is why a fresh task is built before each execute.
		objFavouriteTweetApi.execute("");
		return view;
	}
}
