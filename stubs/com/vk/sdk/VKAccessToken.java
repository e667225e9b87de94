/*
 * Stand-in for the VK SDK 1.x access token: the token, its user and scope, kept in the app's
 * preferences under a key.
 */
package com.vk.sdk;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;
    public final String scope;

    VKAccessToken(String accessToken, String userId, String scope) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.scope = scope;
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String key) {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (saved == null)
            return null;
        Uri token = Uri.parse("?" + saved);
        return new VKAccessToken(token.getQueryParameter("access_token"), token.getQueryParameter("user_id"), token.getQueryParameter("scope"));
    }

    public void saveTokenToSharedPreferences(Context context, String key) {
        // Only the token, user and scope are kept here, whereas the VK SDK token also keeps its
        // expiry and secret.
        String saved = "access_token=" + Uri.encode(accessToken) + "&user_id=" + Uri.encode(userId) + "&scope=" + Uri.encode(scope);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, saved).commit();
    }
}
