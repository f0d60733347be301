/*
 * Shows a dialog-sized sharing panel that sends content from an EBShareAdapter by email, SMS, a
 * Facebook feed or photo post, or a tweet. onCreate sizes the window and binds the buttons. It
 * also restores a saved Facebook token from the sharesettings preferences and creates the Twitter
 * OAuth consumer and provider. setAdapter then seeds the per-message selection flags and shows
 * only the channels the adapter allows. Each button click builds an intent or starts an AsyncTask,
 * and the Facebook and Twitter outcomes are left in fbStatus and twitSuccess for toasts shown from
 * onPostExecute.
 */
package com.ralvirex.poland.eb.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.twitter.Constants;
import com.ralvirex.poland.eb.twitter.OAuthRequestTokenTask;
import com.ralvirex.poland.eb.twitter.TwitterUtils;
import com.ralvirex.poland.eb.utils.ResourceUtils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.openintents.filemanager.util.MimeTypeParser;
import org.openintents.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents Share Tip / Show screen of the application.
 */
public class ShareActivity extends Activity implements View.OnClickListener, EBShareListener {

	private static final int SMS_CHAR_LIMIT = 138;
	private static final String SHARE_PREFS_FILE = "sharesettings";
	private static final int REQ_CODE_HELP = 1000;
	private static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Outcome codes held in fbStatus. FBSTATUS_FAILED is also the starting value before each
	 * posting run, and FBSTATUS_FAIL_OAUTH makes notifyFBStatus log out of the Facebook session.
	 */
	private static final int FBSTATUS_FAILED = 0;
	private static final int FBSTATUS_SUCCESS = 1;
	private static final int FBSTATUS_FAIL_OAUTH = 2;
	/**
	 * A tweet is offered only when its text is strictly shorter than this. A 137-character message
	 * shows the Twitter row and a 138-character one hides it (see updateOptions).
	 */
	private static final int TWITTER_CHAR_LIMIT = 138;
	/**
	 * Upper bound on message rows: it sizes messageSelection and caps how many adapter messages
	 * get a default selection.
	 */
	public static final int SHARE_ROW_COUNT = 9;

	private LinearLayout layout = null;
	private EBShareAdapter adapter = null;
	/**
	 * One flag per message row, indexed like the adapter's messages and allocated in initViews.
	 * handleButtonClickOnRowIndex never clears the last true entry.
	 */
	private boolean[] messageSelection = null;
	int height;
	int width;
	int densitydpi;
	ImageButton cancelbtn = null;
	LinearLayout layoutsharebutton;
	LinearLayout layoutemail;
	LinearLayout layoutsms;
	LinearLayout layoutfacebook;
	LinearLayout layouttwitter;
	LinearLayout layoutshare;
	LinearLayout layoutparentshare;
	LinearLayout layoutsharecancel;
	private ImageButton mailBtn = null;
	private ImageButton smsBtn = null;
	private ImageButton fbBtn = null;
	private ImageButton twitterBtn = null;
	private SharedPreferences _prefs = null;
	/**
	 * Result of the latest Twitter attempt. It is reset in sendTweet, set by TweetTask or
	 * RetrieveAccessTokenTask on their worker threads, and read by notifyUser on the UI thread.
	 */
	boolean twitSuccess = false;
	public Facebook facebook = null;
	/**
	 * Written by FBTask on its worker thread and read by notifyFBStatus once the task finishes.
	 */
	private int fbStatus = FBSTATUS_FAILED;
	private MimeTypes mMimeTypes;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		getWindow().setGravity(Gravity.CENTER);
		// width and height start as the full display size. On a tablet whose display is wider than
		// TABLET_ADJUSTED_WIDTH, the window takes TABLET_ADJUSTED_WIDTH instead, and height is
		// capped the same way.
		width=getResources().getDisplayMetrics().widthPixels;
		height=getResources().getDisplayMetrics().heightPixels;
		densitydpi=getResources().getDisplayMetrics().densityDpi;
		if(EBApplication.IsTablet())
		 {
			if(width>EBApplication.TABLET_ADJUSTED_WIDTH)
				width=EBApplication.TABLET_ADJUSTED_WIDTH;
			if(height>EBApplication.TABLET_ADJUSTED_HEIGHT)
				height=EBApplication.TABLET_ADJUSTED_HEIGHT;
		 }
		
		getWindow().setLayout(width,height);
		
		Log.v("ACT", "TipShareActivity created.");
		
		// Views are bound only after width is computed, because initViews picks each button
		// background by that width.
		layout = (LinearLayout)View.inflate(getApplicationContext(), R.layout.share, null);
		setContentView(layout);
		initViews();
		
		_prefs = getSharedPreferences(SHARE_PREFS_FILE, MODE_PRIVATE);
		facebook = new Facebook(FB_APP_ID);
		
		// Restores the Facebook token and expiry saved by the authorize callback in sendFBPost. A
		// null token or a zero expiry is not passed to the SDK, so those values stay at the SDK's
		// own defaults.
		String access_token = _prefs.getString("access_token", null);
        long expires = _prefs.getLong("access_expires", 0);
        
        if(access_token != null) {
        	facebook.setAccessToken(access_token);
        }
        if(expires != 0) {
        	facebook.setAccessExpires(expires);
        }
		
		try
		{
			// If construction throws, the error is reported and logged, and consumer and provider
			// stay null.
			consumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token",
					"https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
		}
		catch (Exception e)
		{
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.e("TW", "Error creating consumer / provider", e);
		}
		
		testNetwork();
	}
	
	private void getMimeTypes() {  
        final MimeTypeParser mtp = new MimeTypeParser();  
        
        final XmlResourceParser in = this.getResources().getXml(R.xml.mimetypes);  
        try {  
            mMimeTypes = mtp.fromXmlResource(in);  
        } catch (final XmlPullParserException e) {  
            Log.e("SHARE", "PreselectedChannelsActivity: XmlPullParserException", e);  
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");  
        } catch (final IOException e) {  
        	FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
            Log.e("SHARE", "PreselectedChannelsActivity: IOException", e);  
            throw new RuntimeException("PreselectedChannelsActivity: IOException");  
        }  
    }  

	
	/**
	 * Returns true whenever the system reports an active network entry; it does not check that the
	 * entry is connected.
	 */
	private boolean isNetworkAvailable() {
	     ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	     return activeNetworkInfo != null;
	}
	
	/**
	 * When there is no active network, only a dismiss-only alert is shown; nothing is blocked, so
	 * the user can still try each channel.
	 */
	private void testNetwork(){		
		if(!isNetworkAvailable()){
			final AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
			alertDialog.setTitle (getString(R.string.nonetconn));
			alertDialog.setMessage (getString(R.string.cantconninter));
			alertDialog.setButton (getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					alertDialog.dismiss ();
				}
			});
			alertDialog.show ();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request code used by the Facebook SDK for its authorization activity
		if(requestCode == 32665) {
			Log.v("FB", "Auth Callback: " + requestCode);
			facebook.authorizeCallback(requestCode, resultCode, data);
		} else if(requestCode == REQ_CODE_HELP){
			// When the help screen returns, the network check runs on the first visit only.
			// first_visit defaults to true and is stored as false here, so later returns skip the
			// check.
			boolean firstVisit = _prefs.getBoolean("first_visit", true);
			if(firstVisit){
				SharedPreferences.Editor edit = _prefs.edit();
				edit.putBoolean("first_visit", false);
				edit.commit();
				testNetwork();
			}
		}
	}
	
	/**
	 * Must run after setContentView, since every findViewById here reads the inflated share
	 * layout.
	 */
	private void initViews() {
		messageSelection = new boolean[SHARE_ROW_COUNT];
		mailBtn = (ImageButton) findViewById(R.id.imageBtnMail);
		mailBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.email, width));
		smsBtn = (ImageButton) findViewById(R.id.imageBtnSMS);
		smsBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sms, width));
		fbBtn = (ImageButton) findViewById(R.id.imageBtnFB);
		fbBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.facebook, width));
		twitterBtn = (ImageButton) findViewById(R.id.imageBtnTwitter);
		twitterBtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.twitter, width));
		layoutfacebook=(LinearLayout)findViewById(R.id.layoutfacebook);
		layouttwitter=(LinearLayout)findViewById(R.id.layouttwitter);
		layoutsms=(LinearLayout)findViewById(R.id.layoutsms);
		layoutemail=(LinearLayout)findViewById(R.id.layoutemail);		
		cancelbtn  = (ImageButton) findViewById(R.id.imgsharecancel);
		cancelbtn.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sharecancel, width));	
		layoutshare=(LinearLayout)findViewById(R.id.layoutsharebg);
		layoutshare.setBackgroundResource(ResourceUtils.getResourceByResolution(this, R.drawable.sharebg, width));
		layoutparentshare=(LinearLayout)findViewById(R.id.layoutparentshare);
		// Taps on the outer parent layout close the activity, in addition to the cancel button
		// handled in onClick.
		layoutparentshare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismiss your activity here
		finish();
            }
        });
		mailBtn.setOnClickListener(this);
		smsBtn.setOnClickListener(this);
		fbBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
	}

	@Override
	public boolean isMessageSelectedAtIndex(int index) {
		return false;
	}

	/**
	 * Sets the adapter that supplies the content to share.
	 * 
	 * @param adapter The Object of EBShareAdapter Class.
	 * 
	 */
	public void setAdapter(EBShareAdapter adapter) {
		this.adapter = adapter;
		// Seeding runs at once, so the adapter must already report its message count and
		// capabilities when it is passed in.
		setContentFromAdapter();
	}
	
	/**
	 * Shows each channel row only when the adapter permits it. SMS also needs a non-null message,
	 * and Twitter needs a non-null message shorter than TWITTER_CHAR_LIMIT.
	 */
	private void updateOptions(){
		if(adapter.canShareWithMail()) {
			layoutemail.setVisibility(View.VISIBLE);
		} else {
			layoutemail.setVisibility(View.GONE);
		}
		
		if(adapter.canShareWithSMS()){
			String str = adapter.getSMSMessage();
			if(str == null){
				layoutsms.setVisibility(View.GONE);
			}else{
				layoutsms.setVisibility(View.VISIBLE);
			}
		} else {
			layoutsms.setVisibility(View.GONE);
		}
		
		if(adapter.canShareWithFacebook()) {
			layoutfacebook.setVisibility(View.VISIBLE);
		} else {
			layoutfacebook.setVisibility(View.GONE);
		}
	 
		if(adapter.canShareWithTwitter()){
			String str = adapter.getTwitterPostMessage();
			if(str == null || (str.length() >= TWITTER_CHAR_LIMIT)){
				layouttwitter.setVisibility(View.GONE);
			}else{
				layouttwitter.setVisibility(View.VISIBLE);
			}
		} else {
			layouttwitter.setVisibility(View.GONE);
		}
	}
	
	private void setContentFromAdapter() {
		int totalRows = this.adapter.getMessageCount();
		// An adapter with 12 messages seeds only indexes 0 to 8, matching the nine slots of
		// messageSelection. With 3 messages, slots 3 to 8 keep their previous values.
		if (totalRows > SHARE_ROW_COUNT) {
			totalRows = SHARE_ROW_COUNT;
		}
		for (int i = 0; i < totalRows; i++) {
			if (this.adapter.canDefaultSelectMessageAtIndex(i)) {
				messageSelection[i] = true;
			} else {
				messageSelection[i] = false;
			}
		}
		updateOptions();
	}

	private void showInfo(){
		Intent intent = new Intent("com.ralvirex.poland.eb.share.shareinfo");			
		intent.putExtra("file_name", "file:///android_asset/sharingPopup.html");
		intent.putExtra("title", "Sharing Help");
		startActivityForResult(intent, REQ_CODE_HELP);
		
	}
	
	/**
	 * Builds one ACTION_SEND_MULTIPLE intent from the adapter. Recipient, CC and BCC arrays,
	 * subject and body are added only when non-null, and the plain-text body wins over the HTML
	 * one.
	 */
	private void sendMail() {
		try {
			Intent i = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
			String[] receivers = adapter.getAddressOfReceivers();
			if(receivers != null){
				i.putExtra(android.content.Intent.EXTRA_EMAIL, receivers);
			}
			String[] cc_receivers = adapter.getAddressOfCCs();
			if(cc_receivers != null){
				i.putExtra(android.content.Intent.EXTRA_CC, cc_receivers);
			}
			
			String[] bcc_receivers = adapter.getAddressOfBCCs();
			if(bcc_receivers != null){
				i.putExtra(android.content.Intent.EXTRA_BCC, bcc_receivers);
			}
			
			String subject = adapter.getMailSubject();
			if(subject != null){
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, adapter.getMailSubject());
			}
			
			String message = adapter.getMailMessageAsText();
			if(message != null){
				i.putExtra(android.content.Intent.EXTRA_TEXT, adapter.getMailMessageAsText());
			} else {
				// The HTML body is converted to styled text by Html.fromHtml before it becomes
				// EXTRA_TEXT.
				String messageHtml = adapter.getMailMessageAsHtml();
				if(messageHtml != null){
					i.putExtra(android.content.Intent.EXTRA_TEXT, 
							Html.fromHtml(messageHtml + ""));
				}
			}
			
			ArrayList<String> uris = adapter.getMailImageUrl();
			if(uris != null && (uris.size() > 0)){
				i.setType("text/plain");
				int index = 0;
				ArrayList<Uri> attachements = new ArrayList<Uri>();
				for(index = 0; index < uris.size(); index++){					
					File _file = new File(uris.get(index));
					if(_file != null){						
						Uri attachement = Uri.parse("content://org.openintents.xfilemanager" + _file.getAbsolutePath());
						if(attachement != null)
							attachements.add(attachement);
					}				
				}
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachements);
			} else 
			{
				i.setType("text/plain");
				Log.v("SHARE", "No attachement for emails...");
			}
			
			startActivity(i);
		} catch (Exception e) {
			// Any failure, including no activity accepting the intent, ends in the errormail toast
			// rather than a crash.
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("APP", "chooseEmail() failed to start activity.");
			Toast.makeText(ShareActivity.this, getString(R.string.errormail), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the messaging app prefilled through the "sms_body" extra, addressed through "address" to
	 * the adapter's SMS receivers when it has any. If no app matches the type,
	 * the nomessagingapp toast is shown.
	 */
	private void sendSMS(){
		try{
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
			sendIntent.putExtra("sms_body", adapter.getSMSMessage());
			String[] receivers = adapter.getNumbersOfSMSReceivers();
			if(receivers != null)
				sendIntent.putExtra("address", TextUtils.join(";", receivers));
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		}catch(Exception e){
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Toast.makeText(ShareActivity.this, getString(R.string.nomessagingapp), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Without a valid session, authorization runs first and the post happens only in onComplete.
	 * The three failure callbacks only log, so in those cases nothing is posted and no result
	 * toast appears.
	 */
	private void sendFBPost(){
		if(!facebook.isSessionValid()) {
			Toast.makeText(ShareActivity.this, getString(R.string.authorizing), Toast.LENGTH_SHORT).show();
			facebook.authorize(this, new String[] {"publish_stream", "read_stream"}, new Facebook.DialogListener() {
		        @Override
		        public void onComplete(Bundle values) {
		        	Log.v("FB", "Auth returns onComplete");
		        	// Saving the token and expiry here is what lets onCreate restore the session
		        	// on a later launch.
		        	SharedPreferences.Editor edit = _prefs.edit();
		            edit.putString("access_token", facebook.getAccessToken());
		            edit.putLong("access_expires", facebook.getAccessExpires());
		            edit.commit();
		            postToFB();
		        }
		 
		        @Override
		        public void onFacebookError(FacebookError error) {
		        	Log.v("FB", "Auth returns onError: " + error.getMessage());
		        }
		        
		        @Override
		        public void onError(DialogError e) {
		        	Log.v("FB", "Auth returns dialog error: " + e.toString());
		        }
		 
		        @Override
		        public void onCancel() {
		        	Log.v("FB", "Auth returns onCancel");
		        }
		    });
		} else {
			postToFB();
		}
	}
	
	private void postToFB(){
		Toast.makeText(ShareActivity.this, 
        		getString(R.string.postofb), Toast.LENGTH_SHORT).show();
        
		// Reset before the run, so a run that posts nothing still ends with the error toast in
		// notifyFBStatus.
		fbStatus = FBSTATUS_FAILED;
    	new FBTask().execute();
	}
	
	private String getStringFromStream(InputStream is){
		BufferedReader bfReader = new BufferedReader(new InputStreamReader(is)); 
		String temp = null;
		StringBuilder sb = new StringBuilder();
		try {
			while((temp = bfReader.readLine()) != null)
			{
				sb.append(temp);
			}
		} catch (IOException e) {
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Called on the UI thread from FBTask.onPostExecute. An OAuth failure logs out of the Facebook
	 * session, then shows the same error toast as a plain failure.
	 */
	public void notifyFBStatus(){
		if(fbStatus == FBSTATUS_SUCCESS) {
			Toast.makeText(ShareActivity.this, getString(R.string.postofbsucces), Toast.LENGTH_SHORT).show();
		} else if(fbStatus == FBSTATUS_FAILED) { 
			Toast.makeText(ShareActivity.this, getString(R.string.postofberror), Toast.LENGTH_SHORT).show();
		} else if(fbStatus == FBSTATUS_FAIL_OAUTH) {
			try {
				facebook.logout(getApplicationContext());
				Log.v("EB", "Logging out dut to oAuth Error ...");
			} catch (Exception e) {
				FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
				Log.v("EB", "Error encountered while logging out from FB. Reason: " + e.getMessage());
			}
			Toast.makeText(ShareActivity.this, getString(R.string.postofberror), Toast.LENGTH_SHORT).show();
		}
	}

	private OAuthProvider provider;
	private OAuthConsumer consumer;
	
	/**
	 * The callback host comes from the adapter and is written into the shared Constants before the
	 * callback URL is rebuilt. Unauthorized users go through OAuthRequestTokenTask and come back
	 * via onNewIntent; authorized users tweet directly.
	 */
	private void sendTweet(){
		Constants.OAUTH_CALLBACK_HOST = adapter.getTwitterCallbackHost();
		Constants.rebuildCallbackURL();
		twitSuccess = false;
		if (!isAuthorized())
		{
			new OAuthRequestTokenTask(this, consumer, provider).execute();
		} else {
			new TweetTask().execute();
		}
	}

	/**
	 * Delegates to TwitterUtils with the same preferences where RetrieveAccessTokenTask stores the
	 * oauth_token pair.
	 */
	private boolean isAuthorized() {
        return TwitterUtils.isAuthenticated(_prefs);
    }
	
	private boolean haveInternet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Runs on the UI thread from either Twitter task's onPostExecute and reports whatever value of
	 * twitSuccess the task left behind.
	 */
	public void notifyUser(){
		if(twitSuccess){
			Toast.makeText(ShareActivity.this, getString(R.string.messuccsent), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ShareActivity.this, getString(R.string.errormessent), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the adapter's Twitter message off the UI thread, using the tokens already in
	 * preferences; any exception counts as a failure.
	 */
	private class TweetTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				 TwitterUtils.sendTweet(_prefs, adapter.getTwitterPostMessage());
				 twitSuccess = true;
			} catch (Exception e) {
				FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
				twitSuccess = false;
				Log.v("TW", "Sending message failed: " + e.getMessage());
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(Void msg) {
			notifyUser();
		}
	}
	
	/**
	 * Finishes the Twitter OAuth flow on a worker thread. It exchanges the callback's
	 * oauth_verifier for an access token, saves the token pair in the given preferences, loads it
	 * back into the consumer, and sends the tweet in the same background run.
	 */
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {
		private SharedPreferences prefs;
		private OAuthProvider provider;
		private OAuthConsumer consumer;
		
		public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
			this.consumer = consumer;
			this.provider = provider;
			this.prefs = prefs;
		}

		@Override
		protected Void doInBackground(Uri... params) {
			// params[0] is the callback URI passed in by onNewIntent; if the oauth_verifier query
			// parameter is missing, retrieveAccessToken receives null.
			final Uri uri = params[0];
	        final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
	        try {
	        	provider.retrieveAccessToken(consumer, oauth_verifier);
	        	final SharedPreferences.Editor edit = prefs.edit();
	        	edit.putString("oauth_token", consumer.getToken());
	        	edit.putString("oauth_token_secret", consumer.getTokenSecret());
	        	edit.commit();

	        	String token = prefs.getString("oauth_token", "");
	        	String secret = prefs.getString("oauth_token_secret", "");
	        	consumer.setTokenWithSecret(token, secret);
	        	executeAfterAccessTokenRetrieval();
	        	Log.i("TW", "OAuth - Access Token Retrieved");
	        } catch (final Exception e) {
	        	FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
	        	// A failed exchange skips the tweet, so notifyUser shows the error toast.
	        	twitSuccess = false;
	        	Log.e("TW", "OAuth - Access Token Retrieval Error", e);
	        }

			return null;
		}
		
		@Override
        protected void onPostExecute(Void msg) {
            notifyUser();
        }
		
		private void executeAfterAccessTokenRetrieval() {
			try {
	        	TwitterUtils.sendTweet(prefs, adapter.getTwitterPostMessage());
	        	twitSuccess = true;
	        } catch (Exception e) {
	        	FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
	        	twitSuccess = false;
	            Log.e("TW", "OAuth - Error sending to Twitter", e);
	        }
	    }
	}
	
	/**
	 * Posts through facebook.request on a worker thread, once per loop pass while the adapter
	 * reports another message. Each pass builds a Bundle from the non-null name, description,
	 * message, caption and link values.
	 */
	private class FBTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			int count = 0;
			while(adapter.shouldPostNewMessage()) {
				count++;
				Log.v("FB", "Sending message No: " + count);
				try {
					Bundle bundle = new Bundle();
					
					String value = adapter.getFBPostName();
					if(value != null) {
						Log.v("FB", "Should post name: " + value);
						bundle.putString("name", value);
					}

					value = adapter.getFBPostDescription();
					if(value != null) {
						Log.v("FB", "Should post description: " + value);
						bundle.putString("description", value);
					}
					
					value = adapter.getFBPostMessage();
					if(value != null) {
						Log.v("FB", "Should post message: " + value);
						bundle.putString("message", value);
					}
					
					value = adapter.getFBPostCaption();
					if(value != null) {
						Log.v("FB", "Should post caption: " + value);
						bundle.putString("caption", value);
					}
					
					value = adapter.getFBPostLink();
					if(value != null) {
						Log.v("FB", "Should post with Link: " + value);
						bundle.putString("link", value);
					}
					
					boolean isPhoto = false;
					// A picture URL takes precedence. Only when it is null is the adapter's bitmap
					// list consulted, and only the bitmap at index 0 is compressed to PNG bytes.
					String imgURL = adapter.getFBPostImageUrl();
					if(imgURL != null) {
						Log.v("FB", "Should post photo from URL: " + imgURL);
						bundle.putString("picture", imgURL);
					} else {
						ArrayList<Bitmap> bitmaps = adapter.getPostPhotos();
						if(bitmaps != null) {
							Log.v("FB", "Total Bitmap received: " + bitmaps.size());
						} else {
							Log.v("FB", "No bitmaps received.");
						}
						if(bitmaps != null) {
							int index = 0;
							int bmCount = bitmaps.size();
							//TODO FIXME: uploading only first image
							for(index = 0; index < 1; index++){
								Bitmap bm = bitmaps.get(index);
								if(bm != null){
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									bm.compress(Bitmap.CompressFormat.PNG , 0 /*ignored for PNG*/, bos);
									byte[] bitmapdata = bos.toByteArray();
									if(bitmapdata != null) {
										isPhoto = true;
										bundle.putByteArray("picture", bitmapdata);
										Log.v("FB", "Attaching photo length: " + bitmapdata.length);
										break;
									}
								}
							}
						}
					}
					
					// Posts with byte-array photos go to me/photos; all others, including posts
					// with URL pictures, go to me/feed.
					String type = "me/feed";
					if(isPhoto) {
						type = "me/photos";
					}
										
					Log.v("FB", "Post type is: " + type);
					String resp = facebook.request(type, bundle, "POST");
					Log.v("FB", "Response for message[" + count + "] is: " + resp);
					// The response is judged by substring: any text containing error counts as a
					// failure, and OAuthException also stops the loop. Other failures let the loop
					// go on, so fbStatus reflects only the last message. For example, an error on
					// message 1 followed by success on message 2 shows the success toast.
					if(resp.contains("error")) {
						Log.v("FB", "Facebook post received error: " + resp);
						if(resp.contains("OAuthException")) {
							fbStatus = FBSTATUS_FAIL_OAUTH;
							 Log.v("EB", "FB Returned oAuthException issue.");
							break;
						} else {
							fbStatus = FBSTATUS_FAILED;
						}
					} else {
						Log.v("FB", "Facebook post was fine.");
						fbStatus = FBSTATUS_SUCCESS;
					}
				} catch (Exception e) {
					// An exception also marks a failure, but the loop keeps asking the adapter for
					// further messages.
					FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
					fbStatus = FBSTATUS_FAILED;
					Log.v("FB", "Sending message failed: " + e.getMessage());
				}
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(Void msg) {
			notifyFBStatus();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent shows the authorizing toast. Only a URI with the eb-share scheme
		// continues the Twitter flow; anything else marks the Twitter attempt failed without a
		// result toast.
		Toast.makeText(ShareActivity.this, getString(R.string.authorizing), Toast.LENGTH_SHORT).show();
		final Uri uri = intent.getData();
		if (uri != null && uri.getScheme().equals("eb-share")) {
			Log.i("TW", "Callback received");
			Log.i("TW", "Retrieving Access Token");
			new RetrieveAccessTokenTask(ShareActivity.this, consumer, provider, _prefs).execute(uri);
		} else {
			twitSuccess = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Routes by comparing the clicked view with the bound buttons. After starting SMS,
		// Facebook or Twitter the adapter is told which channel was used; mail gets no such call.
		if(v.equals(mailBtn)){
			Toast.makeText(ShareActivity.this, getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
			sendMail();
		} else if(v.equals(smsBtn)){
			Toast.makeText(ShareActivity.this, getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
			sendSMS();
			if(adapter != null){
				adapter.smsUsed();
			}
		} else if(v.equals(fbBtn)){
				Toast.makeText(ShareActivity.this, getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
				sendFBPost();
				if(adapter != null){
					adapter.fbUsed();
				}
		} else if(v.equals(twitterBtn)){
				Toast.makeText(ShareActivity.this, getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
				sendTweet();
				if(adapter != null){
					adapter.twitterUsed();
				}
		} else if (v.equals(cancelbtn)){
			finish();
		} else {
			// Any other view is a message-row button identified by its tag text, msg_btn_0 to
			// msg_btn_4. updateOptions then runs again, so channel visibility follows the adapter
			// after a selection change.
			if(v.getTag().equals("msg_btn_0")){
				handleButtonClickOnRowIndex(0, (ImageButton)v);
			} else if(v.getTag().equals("msg_btn_1")){
				handleButtonClickOnRowIndex(1, (ImageButton)v);
			} else if(v.getTag().equals("msg_btn_2")){
				handleButtonClickOnRowIndex(2, (ImageButton)v);
			} else if(v.getTag().equals("msg_btn_3")){
				handleButtonClickOnRowIndex(3, (ImageButton)v);
			} else if(v.getTag().equals("msg_btn_4")){
				handleButtonClickOnRowIndex(4, (ImageButton)v);
			}
			updateOptions();
		}
	}
	
	/**
	 * Toggles one row but always keeps at least one selected: a set flag is cleared only while
	 * more than one flag is set. With only row 2 selected, tapping row 2 leaves it selected and
	 * shows the checked image again.
	 */
	private void handleButtonClickOnRowIndex(int index, ImageButton button){
		if(messageSelection[index] == false){
			messageSelection[index] = true;
			adapter.setMessageSelectionAtIndex(index, true);
		} else {
			if(messageSelectionCount() > 1){
				messageSelection[index] = false;
				adapter.setMessageSelectionAtIndex(index, false);				
			}
		}
		if(messageSelection[index]){
			button.setImageResource(R.drawable.radio_checked);
		} else {
			button.setImageResource(R.drawable.radio_unchecked);
		}
	}
	
	/**
	 * Counts across all SHARE_ROW_COUNT slots, not only the rows the adapter supplied.
	 */
	private int messageSelectionCount(){
		int count = 0, index = 0;
		for(index = 0; index < messageSelection.length; index++){
			if(messageSelection[index]){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Asks the package manager for activities matching a bare intent with the given action, using
	 * default-only matching. Returns true when at least one activity is found.
	 */
	public boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
		        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		return list.size() > 0;
	}
	
}
