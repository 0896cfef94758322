/*
 * Checks that the splash screen finishes and starts the login screen, whose sign-in button stays
 * invisible until the main looper's clock has advanced between 2.9 and 3.1 seconds.
 */
package com.draroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.draroro.twitterapp.R;
import com.draroro.twitterapp.SplashActivity;
import com.draroro.userlogin.TwitterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensLoginWhoseSignInShowsAfterTheAnimation() {
		SplashActivity splash = TestSupport.open(SplashActivity.class);
		assertTrue(splash.isFinishing());
		TwitterApp login = TestSupport.follow(splash, TwitterApp.class);
		View signIn = login.findViewById(R.id.twitterLogin);
		assertEquals(View.INVISIBLE, signIn.getVisibility());
		// Advancing the clock 2900 ms and then 200 ms more puts the moment the button appears
		// between 2.9 s and 3.1 s after setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.INVISIBLE, signIn.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, signIn.getVisibility());
	}
}
