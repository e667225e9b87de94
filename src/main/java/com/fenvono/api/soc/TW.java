/*
 * Shares to Twitter through TwitterApp. initTW builds a new TwitterApp from the keys held on
 * SocAPI. It succeeds at once if a token is stored, and otherwise starts authorization. share
 * posts only after that success.
 */
package com.fenvono.api.soc;

import com.fenvono.api.soc.twitter.TwitterApp;

public class TW {

	private TwitterApp mTwitter;
	private final SocAPI API;
	
	public TW(SocAPI API) {
		this.API = API;
	}
	
	private void initTW(SocCallback lst) {
		mTwitter = new TwitterApp(API, API.TW_APP_CONSUMER, API.TW_APP_SECRET);
		if (mTwitter.hasAccessToken()) {
			// A stored token skips authorization entirely.
			lst.onSuccess(null);
		} else {
			mTwitter.setAuthCallback(lst);
			mTwitter.authorize();
		}
	}

	public void share(final SocBuilder builder, final SocCallback callback) {
		initTW(new SocCallback() {
			@Override
			public void onSuccess(String result) {
				mTwitter.postToTwitter(callback, builder);
			}

			@Override
			public void onError(SocErrors error) {
				if (callback != null)
					callback.onError(error);
			}	
		});
	}
	
}
