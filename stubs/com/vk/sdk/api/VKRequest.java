/*
 * Stand-in for the VK SDK 1.x request: VK's API can't be reached from here. With a signed-in
 * token, a wall post answers with a post id and a photo upload with the saved photo, each id made
 * from the request, on the main thread; without a token, for a recycled image, or for an attachment
 * that is neither a link nor photo<owner>_<id>, it answers with the API error that VK would give.
 */
package com.vk.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class VKRequest {
    /**
     * Ignored here, because this stub never retries, unlike the VK SDK, which retries a failed
     * request up to this many times.
     */
    public int attempts = 1;
    private final String method;
    private final VKParameters parameters;
    private final VKUploadImage image;

    VKRequest(String method, VKParameters parameters, VKUploadImage image) {
        this.method = method;
        this.parameters = parameters;
        this.image = image;
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKSdk.getAccessToken();
                if (token == null)
                    listener.onError(apiError(5, "User authorization failed: no access_token passed."));
                else if (image != null && image.bitmap.isRecycled())
                    listener.onError(apiError(100, "One of the parameters specified was missing or invalid: photo is undefined"));
                else if (!attachmentsValid())
                    listener.onError(apiError(100, "One of the parameters specified was missing or invalid: attachments"));
                else
                    listener.onComplete(answer(token));
            }
        });
    }

    private boolean attachmentsValid() {
        Object attachments = parameters.get("attachments");
        if (attachments != null)
            for (String attachment : attachments.toString().split(","))
                if (!attachment.isEmpty() && !attachment.matches("https?://.+|photo-?\\d+_\\d+"))
                    return false;
        return true;
    }

    private VKResponse answer(VKAccessToken token) {
        VKResponse response = new VKResponse();
        try {
            if (image == null) {
                // The same method and parameters give the same post id here, whereas VK gives each
                // new post its own id.
                int postId = (method + parameters).hashCode() & 0x7fffffff;
                response.json = new JSONObject().put("response", new JSONObject().put("post_id", postId));
            } else {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                image.bitmap.compress(Bitmap.CompressFormat.JPEG, Math.round(image.parameters.quality * 100), jpeg);
                VKApiPhoto photo = new VKApiPhoto();
                photo.owner_id = Integer.parseInt(token.userId);
                // Likewise, identical image bytes give the same photo id, whereas VK stores each
                // upload as a new photo.
                photo.id = Arrays.hashCode(jpeg.toByteArray()) & 0x7fffffff;
                VKPhotoArray photos = new VKPhotoArray();
                photos.add(photo);
                response.parsedModel = photos;
                response.json = new JSONObject().put("response", new JSONArray().put(new JSONObject().put("id", photo.id).put("owner_id", photo.owner_id)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }

    private static VKError apiError(int code, String message) {
        VKError apiError = new VKError(code);
        apiError.errorMessage = message;
        VKError error = new VKError(VKError.VK_API_ERROR);
        error.errorMessage = message;
        error.errorReason = message;
        error.apiError = apiError;
        return error;
    }
}
