/*
 * Both methods read the same two preference keys. isAuthenticated is the check to make before
 * sendTweet, which otherwise builds a client from empty strings.
 */
package com.ralvirex.poland.eb.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;

/**
 * Reads the access token pair that ShareActivity.RetrieveAccessTokenTask stores and posts with it.
 */
public class TwitterUtils {

	public static boolean isAuthenticated(SharedPreferences prefs) {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		// Both parts must be non-empty. A missing key reads as empty, so it counts as not signed
		// in.
		return token.length() > 0 && secret.length() > 0;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		Twitter twitter = Twitter.newBuilder()
				.oAuthConsumer(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET)
				.oAuthAccessToken(token, secret)
				.build();
		// The post goes through the v1 API, and any failure is thrown to the caller.
		twitter.v1().tweets().updateStatus(msg);
	}
}
