/*
 * Shows one stored status in a full-screen translucent dialog, with buttons to reply, retweet,
 * favourite, share and close. The status is read by id from the friends status table into _status,
 * which is the state every handler reads. Retweet and favourite pass the row's current flag to
 * ChangeStatusApi; on success the matching column is flipped in the table, the row is read back,
 * and both button backgrounds are redrawn from it. Reply opens a text box prefilled with a
 * mention, whose watcher counts down from 140 and hides the send button when over. Sending posts
 * the text with UpdateTwitterStatus as a REPLY to the status id.
 */
package com.draroro.favoritelist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.UserStatus;
import com.draroro.database.DatabaseHelper;
import com.draroro.database.FriendsStatusTable;
import com.draroro.lazyloading.ImageLoader;
import com.draroro.tweetapi.ChangeStatusApi;
import com.draroro.tweetapi.UpdateTwitterStatus;
import com.draroro.twitterapp.R;

import java.util.ArrayList;

public class TweetAlert extends Dialog implements ConstantValue {

	/** Member variable */
	private Context _context;
	private UserStatus _status;
	private CommonClass objCommonCass;
	private FriendsStatusTable objStatusTable;
	private ImageLoader objImageLoader;

	/** Layout children */
	private TextView resultTV;
	private Button retweetBtn, tweetBtn, favouriteBtn, replyBtn, shareBtn;
	private TextView userNameTV, userTweetTV, userTweetTimeTV, tweetSizeTV;
	private EditText tweetEd;
	private LinearLayout tweetLayout;
	private ImageButton cancelBtn;

	/** Other variable */
	private String userName = "", userScreenName = "", userImage = "";

	/** Constructor */
	public TweetAlert(Context context, long stId, long uId, String uName,
			String uScreenName, String uImage, ImageLoader objLoader) {
		// The translucent no-title theme lets the dialog cover the screen without a title bar;
		// setContentView must run before the findViewById calls below, which search this layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_tweet);
		_context = context;
		userName = uName;
		userScreenName = uScreenName;
		userImage = uImage;
		objImageLoader = objLoader;
		CommonClass.Log("User Image ::" + userImage);
		objCommonCass = new CommonClass(_context);
		objStatusTable = new FriendsStatusTable(new DatabaseHelper(_context));
		// _status must be loaded before the views are filled, because setAllTweetValue and both
		// background setters read it; if no row matches stId an empty UserStatus comes back.
		_status = getUpdateUserStatus(stId);

		// Name assign to Xml layout
		userNameTV = (TextView) findViewById(R.id.at_userNameTV);
		userTweetTV = (TextView) findViewById(R.id.at_userTweetTV);
		userTweetTimeTV = (TextView) findViewById(R.id.at_tweetTimeTV);
		// The time view is hidden, though setAllTweetValue still fills it.
		userTweetTimeTV.setVisibility(View.INVISIBLE);
		replyBtn = (Button) findViewById(R.id.at_replyBtn);
		retweetBtn = (Button) findViewById(R.id.at_retweetBtn);
		favouriteBtn = (Button) findViewById(R.id.at_favoriteBtn);
		shareBtn = (Button) findViewById(R.id.at_shareBtn);
		cancelBtn = (ImageButton) findViewById(R.id.at_cancelBtn);
		tweetLayout = (LinearLayout) findViewById(R.id.at_tweetLayout);
		tweetBtn = (Button) findViewById(R.id.at_tweetBtn);
		tweetEd = (EditText) findViewById(R.id.at_updateTweetED);
		tweetSizeTV = (TextView) findViewById(R.id.at_tweetSizeTV);

		// Total All Tweet value set to xml layout
		setAllTweetValue();
		// Set user favorite icons
		setRetweetBtnBg(_status);
		// A stored flag of 1 draws the hover image; any other value draws the other image.
		setfavouriteBtnBg(_status);

		/** Click Reply button action perform ........... */
		replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Acts as a toggle; each reopening resets the box to "@screenName ", so a
				// half-typed reply is replaced.
				if (tweetLayout.getVisibility() == View.VISIBLE) {

					tweetLayout.setVisibility(View.INVISIBLE);

				} else {

					tweetLayout.setVisibility(View.VISIBLE);
					tweetEd.setText("@" + userScreenName + " ");
					// The caret is moved to the end so typing continues after the mention; for
					// "@abc " the length is 5, so the cursor lands at 5.
					tweetEd.setSelection(tweetEd.length());
				}
			}
		});

		retweetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current flag is passed along with the action.
				changeTweetStatus(RETWEET, _status.isRetweetByMe);
			}
		});

		favouriteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current isFavourite, which updateUserStatusTable later inverts when
				// the call succeeds.
				changeTweetStatus(FAVORITE, _status.isFavourite);
			}
		});

		// on click share button ...............
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Prefixing "" turns a null status_text into the text "null" instead of passing
				// null.
				String shareBody = "" + _status.status_text;

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				_context.startActivity(Intent.createChooser(sharingIntent,
						"Share via"));
			}
		});

		// Shows the remaining characters and hides the tweet button past 140
		tweetEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 150 characters gives remain -10, shown as "-10", and the send button is
				// hidden; exactly 140 gives 0 and keeps it visible.
				int remain = 140
						- tweetEd.getText().toString().length();
				tweetSizeTV.setText("" + remain);
				if (remain < 0) {
					tweetBtn.setVisibility(View.INVISIBLE);
				} else {
					tweetBtn.setVisibility(View.VISIBLE);
				}
				tweetEd.setFocusable(true);
			}
		});
		tweetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only empty text is refused; the "@screenName " prefix on its own counts as text
				// and is sent.
				if (tweetEd.getText().toString().length() != 0) {
					updateYourTweet();
				} else {
					objCommonCass.showMSGInUi("Please enter tweet. ");
				}

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	private void setAllTweetValue() {

		// Concatenating with "" shows a null column as the text "null".
		String tweetText = "" + _status.status_text;
		userTweetTV.setText(tweetText);
		userTweetTimeTV.setText("" + _status.status_date);
		userNameTV.setText("" + userName);
	}

	/** Here select a type change perform action */

	private void changeTweetStatus(final int action, final int isChange) {
		// Both handled actions write 0 into the matching column after an undo (isChange 1) and 1
		// otherwise. Failures show the message and leave the stored row untouched.
		ChangeStatusApi obj = new ChangeStatusApi(_context) {

			@Override
			public void onSuccess(twitter4j.Status stauts) {
				CommonClass.Log("---------------success full");
				// Both handled cases make the same call; any other action code ignores the
				// success.
				switch (action) {
				case FAVORITE:
					updateUserStatusTable(action, isChange);
					break;
				case RETWEET:
					updateUserStatusTable(action, isChange);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}
		};
		// Sends the status id, the action and the flag as it stood before the click.
		obj.setStatusId(_status._id, action, isChange);
		obj.execute("");
	}

	/** Here update a status to data base */
	private void updateUserStatusTable(int action, int isChange) {
		// The default means an action other than FAVORITE or RETWEET still writes to the
		// isFavorite column.
		String colName = "isFavorite";
		// Inverts the passed flag: a favourite stored as 0 is written as 1, and 1 is written as 0.
		int value = isChange == 1 ? 0 : 1;
		switch (action) {
		case FAVORITE:
			colName = "isFavorite";
			break;
		case RETWEET:
			colName = "isRetweetedByMe";
			break;
		default:
			break;
		}
		objStatusTable.updateRecord(_status._id, colName, "" + value);
		// The row is reread rather than patched in memory, so the buttons show exactly what the
		// table now holds.
		_status = getUpdateUserStatus(_status._id);
		setRetweetBtnBg(_status);
		setfavouriteBtnBg(_status);
	}

	private void setRetweetBtnBg(UserStatus status) {
		if (status.isRetweetByMe == 1) {
			retweetBtn.setBackgroundResource(R.drawable.bg_retweet_hover);
		} else {
			retweetBtn.setBackgroundResource(R.drawable.bg_retweet_normal);
		}
	}

	private void setfavouriteBtnBg(UserStatus status) {
		if (status.isFavourite == 1) {
			favouriteBtn.setBackgroundResource(R.drawable.bg_favourite_hover);
		} else {
			favouriteBtn.setBackgroundResource(R.drawable.bg_favourite_on);
		}
	}

	/* Posts the reply typed in the tweet box */
	private void updateYourTweet() {
		UpdateTwitterStatus objUpdateTwitterStatus = new UpdateTwitterStatus(
				_context) {
			@Override
			public void onUpdate(String msg) {
				objCommonCass.showMSGInUi(msg);
				// After a successful post the box is hidden and reset to "@" plus the display
				// name; opening it through reply replaces this with the screen-name prefix again.
				tweetEd.setText("@" + userName);
				tweetLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailed(String msg) {
				objCommonCass.showMSGInUi(msg);
			}
		};
		// The typed text, the id of the status being answered and REPLY are handed over before
		// execute.
		objUpdateTwitterStatus.updateTweet(tweetEd.getText().toString(),
				_status._id, REPLY);
		objUpdateTwitterStatus.execute("");
	}

	/** Get a record from database using a column status id..... */

	private UserStatus getUpdateUserStatus(long stId) {
		// Every row is written into the same userStatus object, so with several matches the last
		// one wins. userList is filled but not returned.
		ArrayList<UserStatus> userList = new ArrayList<UserStatus>();
		UserStatus userStatus = new UserStatus();
		// The id is compared as a quoted literal; stId 42 gives the clause _id = '42'.
		String whereClause = "_id = '" + stId + "'";
		Cursor cursor = objStatusTable.getAllData(whereClause, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					userStatus._id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					userStatus.status_text = cursor.getString(cursor
							.getColumnIndex("stuats_text"));
					userStatus.source_id = cursor.getLong(cursor
							.getColumnIndex("source_id"));
					userStatus.source_name = cursor.getString(cursor
							.getColumnIndex("source_name"));
					userStatus.source_screen_name = cursor.getString(cursor
							.getColumnIndex("source_screen_name"));
					userStatus.source_image = cursor.getString(cursor
							.getColumnIndex("source_image"));
					userStatus.isFavourite = cursor.getInt(cursor
							.getColumnIndex("isFavorite"));
					userStatus.isRetweetByMe = cursor.getInt(cursor
							.getColumnIndex("isRetweetedByMe"));
					userStatus.status_date = cursor.getString(cursor
							.getColumnIndex("status_date"));
					userList.add(userStatus);
				} while (cursor.moveToNext());
			}
			// The cursor is closed after reading; a null cursor leaves the default UserStatus to
			// be returned.
			cursor.close();
		}

		return userStatus;
	}

}
