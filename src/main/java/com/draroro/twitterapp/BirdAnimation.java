/*
 * Builds a frame animation from an array of drawable resource IDs, showing each frame for 150 ms,
 * and reports its full length by summing the frame durations.
 */
package com.draroro.twitterapp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.draroro.common.CommonClass;

public class BirdAnimation extends AnimationDrawable {
	private Context _context;
	private int ANIMATE_TIME = 150;

	public BirdAnimation( Context context,boolean isOnShot,int[] image) {
		super();
		_context = context;
		for (int i = 0; i < image.length; i++) {
			addFrame(_context.getResources().getDrawable(image[i]), ANIMATE_TIME);
		}
		setOneShot(isOnShot);
	}

	public int getTotalTime() {
		int totalTimes = 0;
		// A four-entry image array gives 4 × 150 = 600 ms.
		for (int i = 0; i < getNumberOfFrames(); i++) {
			totalTimes += getDuration(i);
		}
		CommonClass.Log("Total times................" + totalTimes);
		return totalTimes;
	}

}
