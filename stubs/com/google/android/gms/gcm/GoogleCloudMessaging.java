/*
 * Stand-in for Google Cloud Messaging, a push service that can't be reached from here: each
 * registration makes a new token from the package name, the sender ids and a random part.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return packageName + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
