/*
 * Login screen that plays two looping bird animations, shows the sign-in button after a delay and
 * runs the Twitter OAuth flow through twitter4j. A tap goes straight to loadAllData when an
 * oauth_token is already stored; otherwise it calls askOAuth, which fetches a request token on a
 * worker thread and opens its authentication URL. When the activity is started with an intent
 * whose data begins with the callback URL, onCreate reads the verifier and exchanges it for an
 * access token on another thread. It then stores the tokens and hands over to loadAllData, which
 * starts the background service and the welcome page.
 */
package com.draroro.userlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.draroro.common.BaseActivity;
import com.draroro.common.CommonClass;
import com.draroro.common.ConstantValue;
import com.draroro.common.SaveData;
import com.draroro.common.UserDataLoading;
import com.draroro.serviceapi.APIServiceClass;
import com.draroro.twitterapp.BirdAnimation;
import com.draroro.twitterapp.R;
import com.draroro.welcomepage.UserWelcomePage;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterApp extends BaseActivity implements ConstantValue
{
	

	private static SharedPreferences mSharedPreferences;
	/**
	 * The static client and request token are shared by every instance of this class in the
	 * process, so the instance that handles the callback can use the token an earlier instance
	 * obtained.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	private Button buttonLogin;
	private BirdAnimation objSmallBirdAnimation;
	private BirdAnimation objLargeBirdAnimation;
	private ImageView smallBirdBtn;
	private ImageView largeBirdBtn;
	private View.OnClickListener loginListener;
	private SaveData objSaveData;
	private CommonClass objCommonClass;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// This must run before the listener is attached below, or setOnClickListener would receive
		// null.
		setLoginListener();
		objSaveData=new SaveData(this);
		objCommonClass=new CommonClass(this);
		mSharedPreferences = getSharedPreferences(Const.PREFERENCE_NAME, MODE_PRIVATE);
		objCommonClass=new CommonClass(this);
		buttonLogin = (Button) findViewById(R.id.twitterLogin);
		buttonLogin.setOnClickListener(loginListener);
		// The button stays hidden until the delayed task in startAnimation makes it visible.
		buttonLogin.setVisibility(View.INVISIBLE);
		objSmallBirdAnimation = new BirdAnimation(this,false,SMALL_BIRD);
		objLargeBirdAnimation =  new BirdAnimation(this, false,LARGE_BIRD);

		smallBirdBtn = (ImageView) findViewById(R.id.sa_smallBirdImg);
		largeBirdBtn = (ImageView) findViewById(R.id.sa_largeBirdImg);
	
		smallBirdBtn.setBackgroundDrawable(objSmallBirdAnimation);
		largeBirdBtn.setBackgroundDrawable(objLargeBirdAnimation);
		
		objSmallBirdAnimation.start();
		objLargeBirdAnimation.start();
		startAnimation();
		final Uri uri = getIntent().getData();
		// returning from the OAuth callback
		if (uri != null && uri.toString().startsWith("oauth://t4jsample"))
		{
			// With no verifier (the user turned the app down) the exchange is skipped and the
			// button is given back for another try.
			final String verifier = uri.getQueryParameter("oauth_verifier");
			Log.d("asd", "----------------------------Verifier :" + verifier);
			try
			{
				Toast.makeText(this, "Please wait..", Toast.LENGTH_LONG).show();

				buttonLogin.setText(getString(R.string.btn_signing).toString());
				// The listener is removed while the exchange thread runs, so another tap cannot
				// start a second OAuth request; the UI branch below puts it back when no usable
				// token results.
				buttonLogin.setOnClickListener(null);
				Thread t = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// The request token is gone when the process was killed during the
							// browser step; then nothing is exchanged and the user signs in again.
							if (verifier != null && requestToken != null)
							{
								AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

								// The tokens go into the preference file that isConnected reads,
								// and they are also saved through SaveData together with the user
								// id and screen name.
								SharedPreferences.Editor e = mSharedPreferences.edit();
								e.putString("oauth_token", accessToken.getToken());
								e.putString("oauth_token_secret", accessToken.getTokenSecret());
								e.commit();
								objSaveData.save(USER_ID_KEY, ""+twitter.getId());
								objSaveData.save(USER_NAME_KEY, ""+twitter.getScreenName());
								objSaveData.save("oauth_token_secret", accessToken.getTokenSecret());
								objSaveData.save("oauth_token", accessToken.getToken());
								CommonClass.Log("----------------------------Id  ::"+  objSaveData.get(USER_ID_KEY));
								CommonClass.Log("----------------------------screen name::"+  objSaveData.get(USER_NAME_KEY));
								
							}
						}
						catch (TwitterException e)
						{
							// A failed exchange is only printed; the finally block still runs, so
							// the UI branch below decides from whatever is stored.
							e.printStackTrace();
						}
						finally{
							runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (verifier != null)
								{
							
									
									
									// isConnected only checks that some oauth_token is stored, so
									// a token saved by an earlier login also passes here.
									if (isConnected())
									{
										objCommonClass.showFeedBackMessage();
										loadAllData();
									}
									else 
									{
										buttonLogin.setText(getString(R.string.btn_signin).toString());
										buttonLogin.setOnClickListener(loginListener);
										Toast.makeText(TwitterApp.this, "failure! please try again", Toast.LENGTH_LONG).show();
									}
									
								}
								else
								{
									// With no verifier there is no toast; the button simply
									// becomes the sign-in button again.
									buttonLogin.setText(getString(R.string.btn_signin).toString());
									buttonLogin.setOnClickListener(loginListener);
								}
								
							}
						});
							
						}
						
					}
				};
				t.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
	}
		
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	
	private void startAnimation() {
		// The delay is five times one full cycle of the small bird; a four-frame array would give
		// 4 × 150 × 5 = 3000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				buttonLogin.setVisibility(View.VISIBLE);
			}
		}, objSmallBirdAnimation.getTotalTime() * 5);
	}
	
	private boolean isConnected()
	{
		return mSharedPreferences.getString("oauth_token", null) != null;
	}

	private void askOAuth()

	{
		Log.d("asd", "---------------ask oath");
		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		configurationBuilder.setOAuthConsumerKey(Const.CONSUMER_KEY);
		configurationBuilder.setOAuthConsumerSecret(Const.CONSUMER_SECRET);
		Configuration configuration = configurationBuilder.build();
		// Each call replaces the static client with a new one built from the app's consumer
		// credentials, and the later callback exchange uses this instance.
		twitter = new TwitterFactory(configuration).getInstance();
		try
		{
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						// If this call fails, requestToken stays null and the connection message
						// is shown instead of the browser.
						requestToken = null;
						requestToken = twitter.getOAuthRequestToken("oauth://t4jsample");
						
					}
					catch (TwitterException e)
					{
						e.printStackTrace();
					}
					finally{
						runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(requestToken!=null){
							// The authentication URL opens in whatever handles ACTION_VIEW for it;
							// its redirect targets the callback URL passed to
							// getOAuthRequestToken, which is the same prefix onCreate checks for.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
							}else{
								objCommonClass.showMSGInUi("Please check your internet connection");
							}
							
						}
					});
						
					}
					
				}
			};
			t.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * While the stored FIRST value equals its own key, user data is loaded before the
	 * service and welcome page start. Saving "0" sends every later launch to the else branch.
	 */
	private void loadAllData() {
		if (objSaveData.get(FIRST).equals(FIRST)) {
			CommonClass.Log("first time");
			objSaveData.save(FIRST, "0");
			// The service and welcome page start only in onComplete, after UserDataLoading
			// finishes, so the first launch waits for that load.
			UserDataLoading obj = new UserDataLoading(TwitterApp.this) {
				@Override
				public void onComplete() {
					Intent i = new Intent(TwitterApp.this, APIServiceClass.class);
						i.addCategory(getApplicationContext().getPackageName());
						TwitterApp.this.startService(i);
						startActivity(new Intent(TwitterApp.this, UserWelcomePage.class));
						// Finishing removes the login screen, so Back from the welcome page does
						// not return to it.
						finish();
				}
			};
			obj.execute();
		} else {
			CommonClass.Log("next time ");
			Intent i = new Intent(this, APIServiceClass.class);
			i.addCategory(getApplicationContext().getPackageName());
			this.startService(i);
			startActivity(new Intent(this, UserWelcomePage.class));
			finish();
		}
	}
	
	private void setLoginListener(){
		loginListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a token is already stored, OAuth is skipped entirely and the flow goes on
				// to loadAllData.
				if (isConnected())
				{
					loadAllData();
				}
				else
				{
					askOAuth();
				}
			}
		};
	}
}
