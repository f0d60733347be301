/*
 * Holds the Twitter OAuth values. The callback host can be changed, and the URL is recomputed only
 * by rebuildCallbackURL.
 */
package com.ralvirex.poland.eb.twitter;

/**
 * Twitter OAuth settings. The callback URL is eb-share://<host>; each share screen sets its own
 * host and calls rebuildCallbackURL before asking for a request token.
 */
public class Constants {

	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	public static final String OAUTH_CALLBACK_SCHEME = "eb-share";
	public static String OAUTH_CALLBACK_HOST = "callback";
	public static String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

	public static void rebuildCallbackURL() {
		OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	}
}
