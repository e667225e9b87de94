/*
 * Stand-in for the VK SDK 1.x screen helper. The stand-in SDK opens no screens of its own, so it
 * has no activity to follow and no activity result to take.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
