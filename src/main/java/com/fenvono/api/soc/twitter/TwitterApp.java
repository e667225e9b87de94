package com.fenvono.api.soc.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.fenvono.api.soc.SnApiDialog;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocErrors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.StatusUpdate;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter through twitter4j: OAuth sign-in in SnApiDialog, and posting. The access token is kept in
 * the app's preferences, so later shares post at once. Network calls run off the main thread and
 * every callback comes back on it.
 */
public class TwitterApp {

	public static final String CALLBACK_URL = "twitterapp://connect";
	private static final String PREFS = "TwitterApp";
	private static final String TOKEN = "access_token";
	private static final String SECRET = "access_token_secret";

	/**
	 * Receives what SnApiDialog ends with: the callback URL on success, or the error.
	 */
	public static SocCallback dialogLst;

	private final SocAPI API;
	private final Twitter twitter;
	private final SharedPreferences prefs;
	private SocCallback authCallback;
	private RequestToken requestToken;

	public TwitterApp(SocAPI API, String consumerKey, String consumerSecret) {
		this.API = API;
		prefs = API.getBaseActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		if (hasAccessToken())
			twitter.setOAuthAccessToken(new AccessToken(prefs.getString(TOKEN, null), prefs.getString(SECRET, null)));
	}

	public boolean hasAccessToken() {
		return prefs.getString(TOKEN, null) != null;
	}

	public void setAuthCallback(SocCallback callback) {
		authCallback = callback;
	}

	/**
	 * Gets a request token, opens its authorization page in SnApiDialog, and on the callback URL
	 * trades the verifier for the access token.
	 */
	public void authorize() {
		dialogLst = new SocCallback() {
			@Override
			public void onSuccess(String url) {
				getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
			}

			@Override
			public void onError(SocErrors error) {
				authCallback.onError(error);
			}
		};
		new TwitterTask<String>(authCallback) {
			@Override
			String call() throws TwitterException {
				requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				return requestToken.getAuthorizationURL();
			}

			@Override
			void done(String url) {
				Intent intent = new Intent(API.getBaseActivity(), SnApiDialog.class);
				intent.putExtra("mUrl", url);
				API.getBaseActivity().startActivity(intent);
			}
		}.execute();
	}

	private void getAccessToken(final String verifier) {
		new TwitterTask<AccessToken>(authCallback) {
			@Override
			AccessToken call() throws TwitterException {
				return twitter.getOAuthAccessToken(requestToken, verifier);
			}

			@Override
			void done(AccessToken token) {
				prefs.edit().putString(TOKEN, token.getToken()).putString(SECRET, token.getTokenSecret()).commit();
				authCallback.onSuccess(null);
			}
		}.execute();
	}

	/**
	 * Posts the builder's message as a status, with its bitmap as a PNG when it has one; the
	 * callback gets the new status id.
	 */
	public void postToTwitter(final SocCallback callback, final SocBuilder builder) {
		new TwitterTask<String>(callback) {
			@Override
			String call() throws TwitterException {
				StatusUpdate update = new StatusUpdate(builder.getMessage());
				if (builder.getBitmap() != null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					builder.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
					update.media("image.png", new ByteArrayInputStream(png.toByteArray()));
				}
				return String.valueOf(twitter.updateStatus(update).getId());
			}

			@Override
			void done(String id) {
				callback.onSuccess(id);
			}
		}.execute();
	}

	/**
	 * Runs call() off the main thread, then done() on it; a failed call reaches onError as
	 * SocErrors.OTHER.
	 */
	private static abstract class TwitterTask<T> extends AsyncTask<Void, Void, T> {
		private final SocCallback callback;
		private TwitterException error;

		TwitterTask(SocCallback callback) {
			this.callback = callback;
		}

		abstract T call() throws TwitterException;

		abstract void done(T result);

		@Override
		protected T doInBackground(Void... params) {
			try {
				return call();
			} catch (TwitterException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(T result) {
			if (error != null)
				callback.onError(SocErrors.OTHER);
			else
				done(result);
		}
	}
}
