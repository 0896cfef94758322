/*
 * Frame animation with a fixed sequence of four small-bird drawables, each shown for 150 ms; it
 * plays once when isOnShot is true and loops otherwise. getTotalTime sums the durations of the
 * frames.
 */
package com.draroro.twitterapp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.draroro.common.CommonClass;

public class MyAnimationClass extends AnimationDrawable{
	private Context _context;
	private int ANIMATE_TIME = 150;

	public MyAnimationClass( Context context,boolean isOnShot) {
		super();
		_context = context;
		
		addFrame(_context.getResources().getDrawable(R.drawable.bird_small_1), ANIMATE_TIME);
		addFrame(_context.getResources().getDrawable(R.drawable.bird_small_2), ANIMATE_TIME);
		addFrame(_context.getResources().getDrawable(R.drawable.bird_small_3), ANIMATE_TIME);
		addFrame(_context.getResources().getDrawable(R.drawable.bird_small_4), ANIMATE_TIME);
		setOneShot(isOnShot);

	}

	/**
	 * With the four frames added in the constructor, this returns 4 × 150 = 600 ms.
	 */
	public int getTotalTime() {
		int tTime = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			tTime += getDuration(i);
		}
		CommonClass.Log("Total times................" + tTime);
		return tTime;
	}

}
