/*
 * Runs the app as a user would, from the splash screen through sign-in to the welcome page,
 * against the stub built from the seed file, and prints each screen on the way. print takes a
 * screen's title from its support action bar when it has one, otherwise from the activity. collect
 * walks the view tree depth first and keeps the non-empty texts of visible TextViews. The stub is
 * stopped in finally, even if a step fails.
 */
package com.draroro;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroro.twitterapp.SplashActivity;
import com.draroro.userlogin.TwitterApp;
import com.draroro.welcomepage.UserWelcomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import twitterstub.TwitterApiServer;

/**
 * The README's start command (not part of the test suite): launches SplashActivity in Robolectric
 * against the Twitter API replacement, signs in as the seed's account and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TwitterApiServer server = TestSupport.startSeedServer();
		try {
			SplashActivity splash = TestSupport.open(SplashActivity.class);
			print(splash);
			TwitterApp login = TestSupport.follow(splash, TwitterApp.class);
			// The sign-in button becomes visible only after the login screen's animation, so the
			// wait comes before printing or tapping.
			TestSupport.waitFor(() -> login.findViewById(com.draroro.twitterapp.R.id.twitterLogin).isShown());
			print(login);
			TwitterApp back = TestSupport.signInThroughBrowser(login);
			TestSupport.waitFor(back::isFinishing);
			print(TestSupport.follow(back, UserWelcomePage.class));
		} finally {
			server.stop();
		}
	}

	private static void print(Activity screen) {
		// Screens without a support action bar fall back to the activity's own title.
		CharSequence title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
				? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
		System.out.println("  title: " + title);
		System.out.println("  texts: " + texts);
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree adds no
		// texts.
		if (!view.isShown()) {
			return;
		}
		// Buttons extend TextView, so their labels are collected too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
