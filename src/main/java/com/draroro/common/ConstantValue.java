/*
 * Shared constants: toast and log switches, ad and billing ids, Twitter OAuth settings, storage
 * key names, action codes and bird drawable ids. Classes such as CommonClass implement the
 * interface so they can read these without qualification.
 */
package com.draroro.common;

import com.draroro.twitterapp.R;

public interface ConstantValue {

	String LOG_TAG = "TW";
	/**
	 * CommonClass checks both flags before it shows any toast; setting one false silences only its
	 * own path.
	 */
	boolean isShowToast = true;
	boolean isCheckToast = true;
	boolean isLog = false;
	
	String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	String IN_APP_PRCHASE_KEY="_in_app_purchase";
	/**
	 * Purchase state is stored as the string "1" or "0", not as a boolean.
	 */
	String IN_APP_PRCHASE_YES="1";
	String IN_APP_PRCHASE_NO="0";
	
	/**
	 * Google Developer base64 key
	 */
	String BASE_64 = "YOUR_BASE64_PUBLIC_KEY";

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	/*** twitter constants **/

	int SPLASH_TIME = 2000;

	String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	String URL_TWITTER_OAUTH_VERIFIER = "https://api.twitter.com/oauth/access_token";
	String TWITTER_CALLBACK_URL = "http://www.google.com";

	String TWEET_ID_KEY = "_tweet_id_key";
	String USER_ID_KEY = "_user_id_key";
	String FAVORITE_ID_KEY = "_favorite_id_key";
	String CURSOR_FOLLOWER_KEY = "_cursor_follower_key";
	String CURSOR_FRIENDS_KEY = "_cursor_friends_key";
	String USER_IMAGE_KEY = "_user_image_key";
	String USER_NAME_KEY = "_user_name_key";
	String USER_SCREEN_NAME_KEY = "_user_screen_name_key";

	String FIRST = "_tweet_first";
	/**
	 * Each action code has its own value, from 1 to 7.
	 */
	int REPLY = 3;
	int RETWEET = 2;
	int FAVORITE = 1;
	int UPDATE_STATUS = 4;
	int MORE_5 = 5;
	int MORE_10 = 6;
	int MORE_20 = 7;
	int SPAM_USER_LIMIT = 20;
	
	int ADD_STORE_ID=1;

	/**
	 * Drawable ids in a fixed order, four per size; index i in SMALL_BIRD matches the same number
	 * in LARGE_BIRD.
	 */
	int[] SMALL_BIRD = { R.drawable.bird_small_1, R.drawable.bird_small_2,
			R.drawable.bird_small_3, R.drawable.bird_small_4 };

	int[] LARGE_BIRD = { R.drawable.bird_large_1, R.drawable.bird_large_2,
			R.drawable.bird_large_3, R.drawable.bird_large_4 };
}
