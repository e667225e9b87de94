/*
 * Stand-in for the VK SDK 1.x: VK's sign-in service is not rebuilt here. A kept token is accepted
 * at once; authorizing grants a new token for the scope asked for, on the main thread, unless no
 * application id was given, which VK answers with access denied.
 */
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static VKSdkListener listener;
    private static String appId;
    private static VKAccessToken accessToken;
    private static int logins;

    public static void initialize(VKSdkListener sdkListener, String applicationId, VKAccessToken token) {
        listener = sdkListener;
        appId = applicationId;
        accessToken = token;
        if (token != null)
            listener.onAcceptUserToken(token);
    }

    public static void authorize(final String... scope) {
        final VKSdkListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    VKError error = new VKError(VKError.VK_CANCELED);
                    error.errorMessage = "Application id is missing";
                    current.onAccessDenied(error);
                } else {
                    accessToken = new VKAccessToken(appId + "-token-" + (++logins), String.valueOf(100 + logins), String.join(",", scope));
                    current.onReceiveNewToken(accessToken);
                }
            }
        });
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }
}
