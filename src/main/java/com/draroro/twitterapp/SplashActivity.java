/*
 * Launch screen that switches the window to full screen, starts the TwitterApp login activity and
 * finishes at once, so it does not stay on the back stack.
 */
package com.draroro.twitterapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.userlogin.TwitterApp;

public class SplashActivity extends Activity implements ConstantValue {

	private BirdAnimation objSmallBirdAnimation;
	private BirdAnimation objLargeBirdAnimation;
	private ImageView smallBirdBtn;
	private ImageView largeBirdBtn;
	private Thread splashThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		startActivity(new Intent(this, TwitterApp.class));
		// Because this activity finishes here, Back from the login screen leaves the app instead
		// of returning to an empty splash.
		finish();
	}

	private void startAnimation() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				CommonClass.Log("===============animation finished ..");
				startActivity(new Intent(
						SplashActivity.this, TwitterApp.class));
				finish();
			}
		}, objSmallBirdAnimation.getTotalTime() * 8);
	}

	private void startThread() {

		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(SPLASH_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					startActivity(new Intent(
							SplashActivity.this, TwitterApp.class));
					finish();
				}
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("start", true);
	}

}
