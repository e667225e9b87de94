/*
 * Stand-in for the Play billing helper: Google Play's billing service is not rebuilt here. Setup
 * reports success on the main thread, nothing is ever bought, and no activity result is its own.
 * Like the real helper, it may not be used once disposed.
 */
package com.fenvono.api.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    private boolean disposed;
    private int lastRequestCode = -1;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        checkNotDisposed();
        lastRequestCode = requestCode;
        return false;
    }

    /** The request code of the last activity result handed to this helper, -1 before any. */
    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed)
            throw new IllegalStateException("IabHelper was disposed of");
    }
}
