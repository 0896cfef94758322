package com.draroro.userlogin;

import com.draroro.common.ConstantValue;

/**
 * Sign-in constants: the preferences file that holds the tokens, and the app's consumer key pair.
 */
public class Const {
	public static final String PREFERENCE_NAME = "twitter_oauth";
	public static final String CONSUMER_KEY = ConstantValue.TWITTER_CONSUMER_KEY;
	public static final String CONSUMER_SECRET = ConstantValue.TWITTER_CONSUMER_SECRET;
}
