/*
 * Background service that refreshes data on a Timer thread. The first run comes five minutes after
 * creation, then one follows every four minutes. Each tick calls the timeline, mention,
 * friend-list and user-list loads of LoadAllData in that order, unless its remaining API hit count
 * is zero.
 */
package com.draroro.serviceapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draroro.common.CommonClass;
import com.draroro.common.LoadAllData;

import java.util.Timer;
import java.util.TimerTask;

import twitter4j.TwitterException;

public class APIServiceClass extends Service {

	private Timer _timer;
	private Context _context;
	
	private LoadAllData objLoadAllData;
	/**
	 * Timer delays are in milliseconds: 5 * 60000 = 300000 ms, or five minutes, before the first
	 * run, then 240000 ms between runs.
	 */
	private int LOAD_FIRST_EXECUTION = 5 * 60000;
	private int LOAD_PERIOD = 4 * 60000;

	@Override
	public void onCreate() {
		super.onCreate();
		_context=this;
		objLoadAllData = new LoadAllData(this);
		_timer = new Timer();
		_timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				// Catching these keeps an IllegalStateException or TwitterException from ending
				// the Timer's thread, which would stop every later tick.
				try {
					callAlluserData();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (TwitterException e) {
					e.printStackTrace();
				}

			}
		}, LOAD_FIRST_EXECUTION, LOAD_PERIOD);
	}

	@Override
	public void onDestroy() {
		// The timer's thread would go on refreshing after the service ends.
		_timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered, so the service works only when started.
		return null;
	}

	/*
	 * ==========================================================================
	 * ================ Call user timeline, mentions, friend list and user
	 * list APIs
	 * ==========================================================================
	 * ===========
	 */
	private void callAlluserData() throws IllegalStateException,
			TwitterException {
		
		if (objLoadAllData.getRemainingApiHits() != 0) {
			CommonClass.Log("===== start to call  service ======");
			objLoadAllData.callUserTimeLineStatus();
			objLoadAllData.callUserMentionStatus();
			objLoadAllData.callAllGetFriendList();
			objLoadAllData.callUserList();		
		} else {
			CommonClass.Log("======= hitting time exeed =======");
		}
		
	}
	
	public void createNotification() {
		
	}
	
}
