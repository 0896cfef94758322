/*
 * A translucent dialog that asks for a user name and, when Add is pressed, runs CheckUserExistApi
 * with that name and the list id given to the constructor. The caller learns the outcome through
 * the abstract onDismiss: true after the API reports success, false after Cancel. When the API
 * fails, its message is shown and the dialog stays open for another try.
 */
package com.draroro.favoritelist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.tweetapi.CheckUserExistApi;
import com.draroro.twitterapp.R;

import twitter4j.User;

public abstract class AddFavoruteUserAlert extends Dialog implements ConstantValue
{
	private Context _context;
	private CommonClass objCommonCass;
	private EditText userNameED;
	private Button addUserBtn, cancelBtn; 
	/**
	 * Forwarded to CheckUserExistApi along with the typed name.
	 */
	private long userListId = 0;

	public AddFavoruteUserAlert(Context context, long uListId)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The content view must be set before the findViewById calls below, which look up views in
		// this layout.
		setContentView(R.layout.add_favorite_user);
		this._context = context;
		this.userListId = uListId;
		CommonClass.Log("User list Id: " + userListId);
		objCommonCass = new CommonClass(_context);

		userNameED = (EditText) findViewById(R.id.afu_user_name_edit);
		addUserBtn = (Button) findViewById(R.id.afu_addFriendBtn);
		cancelBtn = (Button) findViewById(R.id.afu_cancelBtn);

		addUserBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty field shows a prompt instead of starting the API call.
				if (userNameED.getText().toString().length() != 0)
				{
					checkUserAndAddInFavouriteList();
				} else
				{
					objCommonCass.showMSGInUi("Enter friend's name.");
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				afterDismiss(false);
			}
		});
	}

	private void checkUserAndAddInFavouriteList()
	{
		CheckUserExistApi obj = new CheckUserExistApi(_context)
		{
			@Override
			public void onSuccess(User user)
			{
				CommonClass.Log("user added in list exist...");
				afterDismiss(true);

			}

			@Override
			public void onFailed(String msg)
			{
				objCommonCass.showMSGInUi(msg);
			}
		};
		obj.setUserName(userListId, "" + userNameED.getText().toString());
		obj.execute("");
	}

	/**
	 * Closes the dialog first, then reports the result to the subclass.
	 */
	private void afterDismiss(boolean isOk)
	{
		this.dismiss();
		onDismiss(isOk);
	}

	/**
	 * Called once per close, with true only after a successful API result.
	 */
	public abstract void onDismiss(boolean isOk);

}
