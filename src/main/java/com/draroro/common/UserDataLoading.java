/*
 * Runs four data loads in the background behind a modal dialog with an animated bird and a
 * progress bar, then calls the subclass's onComplete. When no API hits remain, it skips the loads
 * and reports the wait time instead. onPreExecute builds and shows the dialog, doInBackground runs
 * the calls in sequence, and onPostExecute dismisses the dialog.
 */
package com.draroro.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draroro.twitterapp.MyAnimationClass;
import com.draroro.twitterapp.R;

public abstract class UserDataLoading extends AsyncTask<Void, Integer, Integer> {
	private LoadAllData objLoadAllData;
	private ProgressBar progressBar;
	private ImageView birdImg;
	private MyAnimationClass objAnimationClass;
	private Context _context;
	/**
	 * Sets the progress bar maximum; it matches the four calls in doInBackground, which step the
	 * bar from 1 to 4.
	 */
	private int TOTAL_API_CALL = 4;
	private AlertDialog _alert;
	private CommonClass objCommonCass;
	public UserDataLoading(Context _c) {
		_context = _c;
		objLoadAllData = new LoadAllData(_context);
		objAnimationClass = new MyAnimationClass(_context, false);
		objCommonCass=new CommonClass(_context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);

		LayoutInflater li = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll = li.inflate(R.layout.loading_layout, null);
		progressBar = (ProgressBar) ll.findViewById(R.id.ll_progressBar);
		birdImg = (ImageView) ll.findViewById(R.id.ll_birdImg);
		birdImg.setBackgroundDrawable(objAnimationClass);
		objAnimationClass.start();
		progressBar.setProgress(0);
		progressBar.setMax(TOTAL_API_CALL);

		// Setting Dialog view
		alertDialog.setView(ll);

		// The dialog is not cancelable, so it closes only through onPostExecute.
		alertDialog.setCancelable(false);
		_alert = alertDialog.create();
		_alert.show();

	}

	@Override
	protected Integer doInBackground(Void... params) {
		int time = 0;
		// Zero remaining hits skips all four calls, and the result is the wait from
		// getRemainingHitTime; otherwise the result stays 0.
		if (objLoadAllData.getRemainingApiHits() != 0) {

			objLoadAllData.callUserTimeLineStatus();
			onProgressUpdate(1);

			objLoadAllData.callUserMentionStatus();
			onProgressUpdate(2);

			objLoadAllData.callAllGetFriendList();
			onProgressUpdate(3);

			objLoadAllData.callUserList();
			onProgressUpdate(4);
		} else {
			time = objLoadAllData.getRemainingHitTime();

		}
		return time;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		progressBar.setProgress(values[0]);
	}

	public abstract void onComplete();

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// A nonzero result means the hit limit was reached; for example, 120 ends the message with
		// "120 seconds".
		if (result != 0) {
			objCommonCass.showMSGInUi(_context
					.getString(R.string.message_hitting_time_exceed)
					+ " "
					+ _context.getString(R.string.message_hit_after)
					+ result
					+ " seconds");
		} 
		_alert.dismiss();
		// onComplete runs after the dialog is dismissed, whether or not the loads ran.
		onComplete();
		
	}
	

}
