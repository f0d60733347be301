// Stand-in for the old Facebook Android SDK's Facebook class: no sign-in can happen here, so
// authorize reports onCancel, a session is valid only with a token that has not expired, and
// the Graph API cannot be reached.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	private String accessToken = null;
	/** Expiry in ms since the epoch; 0 means the token does not expire. */
	private long accessExpires = 0;

	/**
	 * appId is ignored here; the SDK's constructor throws when it is null.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onCancel();
	}

	/**
	 * No authorization activity is ever started, so there is no result to hand on.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Without a valid session this answers the Graph API's OAuthException error body. With one,
	 * the server still cannot be reached, which fails as an unreachable host would.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		}
		throw new IOException("Graph API cannot be reached: " + httpMethod + " " + graphPath);
	}

	/**
	 * Here only the token and expiry are cleared; the SDK's logout also clears the sign-in cookies
	 * and asks the server to end the session.
	 */
	public void logout(Context context) {
		accessToken = null;
		accessExpires = 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
