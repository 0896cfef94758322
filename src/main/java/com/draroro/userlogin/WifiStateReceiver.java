/*
 * Broadcast receiver that, for each broadcast delivered to it, creates a CommonClass helper for
 * the given context and writes a log line; onReceive does nothing else.
 */
package com.draroro.userlogin;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;

public class WifiStateReceiver extends BroadcastReceiver implements ConstantValue {
	private CommonClass objCommonClass;

	@Override
	public void onReceive(Context context, Intent intent) {
		objCommonClass = new CommonClass(context);
		CommonClass.Log("Detected connected.....1");
	}

	private void sendNotification(Context context, String netState) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence message = "Internet is " + netState;
		String tickerText = "Internet is " + netState;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
	}

}
