/*
 * Gathers UI and utility helpers around one Context: toasts gated by ConstantValue flags, a
 * UI-thread message path, date strings, a connectivity check, a random feedback message and a
 * full-screen loading dialog. showMSGInUi casts the context to an Activity, so any instance that
 * posts messages must be built from an Activity. showFeedBackMessage passes its message to
 * showMSGInUi, which calls showToast on the UI thread.
 */
package com.draroro.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draroro.twitterapp.MyAnimationClass;
import com.draroro.twitterapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class CommonClass implements ConstantValue {
	/**
	 * A single animation instance, used by every dialog that birdLoader builds and started there.
	 */
	private MyAnimationClass objAnimationClass;
	private Context _context;
	private SaveData objSaveData;

	public CommonClass(Context c) {
		_context = c;
		objAnimationClass = new MyAnimationClass(_context, false);
		objSaveData = new SaveData(_context);
	}

	public static void Log(String msg) {
	}

	public void CheckToast(String msg) {
		// isCheckToast and isShowToast are separate switches, so each of the two toast methods can
		// be silenced without the other.
		if (isCheckToast) {
			Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public void showToast(String msg) {
		if (isShowToast) {
			Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from background work; _context must be
	 * an Activity, or the cast throws ClassCastException.
	 */
	public void showMSGInUi(final String msg) {
		((Activity) _context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showToast(msg);

			}
		});
	}

	public String getCurrentDate() {
		String _date = "";
		try {
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1: index 2 becomes 3, padded to "03",
			// giving a yyyy-MM-dd string.
			_date = "" + cal.get(Calendar.YEAR) + "-"
					+ getpaddingData((cal.get(Calendar.MONTH) + 1)) + "-"
					+ getpaddingData(cal.get(Calendar.DAY_OF_MONTH));
			Log("Your date is :" + _date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _date;
	}

	public String getPreviousDate(int days) {
		String _date = "";
		try {
			// Get a date
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());

			// Subtract the given number of days
			cal.add(Calendar.DAY_OF_YEAR, days * -1);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Same yyyy-MM-dd form as getCurrentDate, taken after moving back by days; a negative
			// days value moves forward instead.
			_date = "" + cal.get(Calendar.YEAR) + "-"
					+ getpaddingData((cal.get(Calendar.MONTH) + 1)) + "-"
					+ getpaddingData(cal.get(Calendar.DAY_OF_MONTH));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _date;
	}

	public String getDateInString(Date date) {
		String _date = "";
		try {
			// Get a date
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Unlike the other date methods, this one includes the time, as yyyy-MM-dd HH:mm:ss;
			// any exception, such as one from a null date, leaves the empty string.
			_date = sdf.format(cal.getTime());
			Log("Date is: " + _date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return _date;
	}

	private String getpaddingData(int date) {
		String p = "";
		// Gives two digits for 0 to 9: 7 becomes "07", while 12 stays "12".
		if (date <= 9) {
			p = "0" + date;
		} else {
			p = "" + date;
		}
		return p;
	}

	/**
	 * check the connection of network
	 * 
	 * @return true if mobile or wifi is connected
	 */
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections; a device without a mobile or wifi radio has no info for it
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
				wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

			// if connected with internet

			return true;

		} else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED)
				|| (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {

			// Only CONNECTED on the mobile or wifi network counts as online; every other state
			// ends in false.
			return false;
		}
		return false;
	}

	public void showFeedBackMessage() {
		String msg = "";
		Random r = new Random();
		// nextInt(4) returns 0 to 3, so ran is 1 to 4, and each of message1 to message4 has an
		// equal chance.
		int ran = r.nextInt(4) + 1;

		switch (ran) {
		case 1:
			msg = _context.getString(R.string.message1).toString();
			break;
		case 2:
			msg = _context.getString(R.string.message2).toString();
			break;
		case 3:
			msg = _context.getString(R.string.message3).toString();
			break;
		case 4:
			msg = _context.getString(R.string.message4).toString();
			break;

		case 5:
			msg = _context.getString(R.string.message5).toString();
			break;

		default:
			msg = _context.getString(R.string.message1).toString();
			break;
		}
		// Shown through the UI-thread path, so this may be called off the UI thread as long as
		// _context is an Activity.
		showMSGInUi(msg);
	}

	public TextView getTextView(String str) {
		TextView txtTab = new TextView(_context);
		txtTab.setText(str);
		txtTab.setPadding(5, 5, 5, 5);
		txtTab.setTextColor(Color.WHITE);
		txtTab.setTextSize(17);
		txtTab.setGravity(Gravity.CENTER);
		return txtTab;
	}

	public Dialog birdLoader() {
		Dialog dialog = null;
		try {
			dialog = new Dialog(_context,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

			LayoutInflater li = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View ll = li.inflate(R.layout.loading_data_layout, null);

			ImageView birdImg = (ImageView) ll.findViewById(R.id.ldl_birdImg);
			birdImg.setBackgroundDrawable(objAnimationClass);
			dialog.setContentView(ll);
			// The back key cannot cancel the dialog, so the caller must dismiss it.
			dialog.setCancelable(false);
			// The animation starts here, but the dialog is not shown; the caller must call show().
			objAnimationClass.start();

		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null after any failure and must check for it before calling show().
			dialog = null;
		}
		return dialog;
	}

}
