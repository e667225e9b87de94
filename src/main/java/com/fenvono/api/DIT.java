package com.fenvono.api;

import android.graphics.Bitmap;

/**
 * Receives the result of a DownloadImageTask on the main thread: the image, or null when it could
 * not be loaded.
 */
public interface DIT {
	public void getBitmap(Bitmap result);
}
