package com.fenvono.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at a URL to a Bitmap off the main thread and hands it to the callback on
 * the main thread; null when it can't be loaded.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private final DIT callback;

	public DownloadImageTask(DIT callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try (InputStream in = new URL(urls[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		callback.getBitmap(result);
	}
}
