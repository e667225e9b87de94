/*
 * Fetches ads from the server one request at a time, downloads each ad's image and shows it in an
 * AdsDialog. The ad-data reply in getAd chains into getBitmap. show() either displays a ready
 * image or marks that the loading ad should open when it arrives. Displays are spaced by a server
 * skip count and capped by a server maximum, and each display prefetches the next ad.
 */
package com.fenvono.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.curl.HTTPListener;

public class Ads {
	/**
	 * Set by show() while an ad is still loading, so the image callback opens it on arrival;
	 * static, so it is shared by every Ads instance and reset by each constructor.
	 */
	private static boolean getShow;
	private final Context ctx;
	private AdsDialog Dialog;
	private HTTPHelper HTTP;
	private int orientation;
	/**
	 * 0 idle, 1 ad data or image request in flight, 2 image ready to show.
	 */
	private int status;
	private int count;
	/**
	 * propusk is the number of show() calls skipped between displays; count_propusk counts the
	 * skips since the last display.
	 */
	private int propusk;
	private int count_propusk;
	/**
	 * Cap on displayed ads, compared with count; 0 means no cap.
	 */
	private int max_count;
	private Bitmap bmp;
	private String[] AD;
	private int screenW, screenH;

	public Ads(Context ctx) {
		this.ctx = ctx;
		HTTP = new HTTPHelper(ctx);
		status = 0;
		count = 0;
		propusk = 0;
		count_propusk = propusk;
		max_count = 0;
		bmp = null;
		AD = new String[2];
		getShow = false;
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		setOrientation();
		getAd();
		Dialog = new AdsDialog(this, bmp, AD[1], AD[0]);
	}

	public Context getContext() {
		return ctx;
	}

	private void setOrientation() {
		orientation = getContext().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			orientation = 1;
		else
			orientation = 0;
	}

	public void onChangeOrientation() {
		setOrientation();
		if (Dialog.isShowing()) {
			Dialog.closeAD();
			// The redisplay must not be counted twice, and setting count_propusk to propusk lets
			// show() pass the skip check and fetch an ad for the new orientation.
			count--;
			status = 0;
			count_propusk = propusk;
			show();
		} else {
			status = 0;
			getShow = false;
			if (max_count == 0 || count < max_count)
				getAd();
		}
	}

	public void getAd() {
		if (status != 1) {
			status = 1;
			bmp = null;
			// A reply is dropped once a later getAd has replaced this request's AD array.
			final String[] requested = AD = new String[2];
			HTTP.helperFunc(new HTTPListener() {
				@Override
				public void onSuccess(String result) {
					if (requested != AD)
						return;
					// Reset first, because getBitmap only starts a download while status is not 1.
					status = 0;
					if (result != null && !result.isEmpty()) {
						String[] data = result.split(",");
						// Replies carry id, image link, store id, cap and skip count; any other
						// field count leaves status 0 with nothing loaded.
						if (data.length == 5) {
							AD[0] = data[0];
							AD[1] = data[2];
							setMaxCount(Integer.parseInt(data[3]));
							// The first skip count primes count_propusk, so the next show() is not
							// skipped.
							if (propusk == 0)
								count_propusk = Integer.parseInt(data[4]);
							propusk = Integer.parseInt(data[4]);
							getBitmap(data[1], new DIT() {
								@Override
								public void getBitmap(Bitmap result) {
									if (requested != AD)
										return;
									status = 0;
									if (result != null) {
										bmp = result;
										status = 2;
										if (getShow)
											showAd();
									}
								}
							});
						}
					}
				}

				@Override
				public void onInetConnectionFailed() {

				}

				@Override
				public void onError(String value) {
					if (requested == AD)
						status = 0;
				}
			}, HTTP.getL(1), "action=getAdID&ort=" + orientation + "&sw=" + screenW + "&sh=" + screenH, HTTP.getU(1), false);
		}
	}

	public void setMaxCount(int val) {
		max_count = val;
	}

	/**
	 * With propusk 2 and count_propusk 2, the call shows and resets to 0, the next two calls
	 * return after counting up to 2, and the fourth shows again.
	 */
	public void show() {
		if (propusk != 0) {
			if (count_propusk < propusk) {
				count_propusk++;
				return;
			} else
				count_propusk = 0;
		}
		if (max_count == 0 || count < max_count) {
			if (status == 0) {
				getShow = true;
				getAd();
			} else if (status == 1)
				getShow = true;
			else if (status == 2) {
				showAd();
			}
		}
	}

	private void getBitmap(String imgurl, DIT callback) {
		if (status != 1) {
			status = 1;
			DownloadImageTask dit = new DownloadImageTask(callback);
			dit.execute(imgurl);
		}
	}

	private void showAd() {
		Dialog = new AdsDialog(this, bmp, AD[1], AD[0]);
		Dialog.show();
		count++;
		getShow = false;
		if (max_count == 0 || count < max_count)
			getAd();
	}
}
