/*
 * Runs the first OAuth step off the main thread. doInBackground asks the signpost provider for a
 * request token, which the provider sets on the consumer for the later access-token step, and
 * sends the user to the returned authorize URL. onPostExecute runs on the main thread and acts
 * only on failure. It casts the context to ShareActivity, so any caller whose step can fail must
 * pass a ShareActivity.
 */
package com.ralvirex.poland.eb.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvirex.poland.eb.share.ShareActivity;
import com.flurry.android.FlurryAgent;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Gets a request token for Constants.OAUTH_CALLBACK_URL and opens Twitter's authorize page in the
 * browser. The browser comes back through the callback URL to the share screen's onNewIntent.
 * When no token can be had, the share screen reports the tweet as not sent.
 */
public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private OAuthProvider provider;
	private OAuthConsumer consumer;

	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Log.i("TW", "Retrieving request token from Twitter");
			// The consumer now holds the request token and secret, so this same consumer object
			// must reach the access-token step.
			final String url = provider.retrieveRequestToken(consumer, Constants.OAUTH_CALLBACK_URL);
			// NO_HISTORY keeps the browser page out of the back stack. FROM_BACKGROUND marks the
			// start as coming from a background thread, not from a user action.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
			Log.i("TW", "Popping a browser with the authorize URL: " + url);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			// Any failure, whether network or signing, is sent to Flurry with the exception's
			// class and message and then logged. Returning false makes onPostExecute tell the
			// user.
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.e("TW", "Error during OAuth retrieve request token", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean opened) {
		if (!opened) {
			((ShareActivity) context).notifyUser();
		}
	}
}
