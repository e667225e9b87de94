/*
 * Shares to VK through the VK SDK. It initializes with a token kept in shared preferences,
 * authorizes if needed, then posts to the wall, uploading a picture first when there is one. share
 * picks the image path: a Bitmap is uploaded, an image string containing "http" is downloaded and
 * then uploaded, and any other non-empty string becomes a photo attachment. Failed downloads and
 * uploads fall back to a post without the photo, so errors reach the caller only from
 * authorization or the wall post.
 */
package com.fenvono.api.soc;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenvono.api.DIT;
import com.fenvono.api.DownloadImageTask;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;

public class VK {

	/**
	 * Permissions requested on every authorize call.
	 */
	private final String[] VK_SCOPE = new String[] { "wall", "photos" };
	private boolean VkAuth;
	private final String sTokenKey = "VK_ACCESS_TOKEN";
	private final SocAPI API;
	
	public VK(SocAPI API) {
		this.API = API;
	}

	private void initVK(final SocCallback lst) {
		// Reset before initialize, so the check after it reflects only listener calls made during
		// this initialize.
		VkAuth = false;
		VKSdk.initialize(new VKSdkListener() {
	        @Override
	        public void onCaptchaError(VKError captchaError) {
	            new VKCaptchaDialog(captchaError).show();
	        }
	        @Override
	        public void onTokenExpired(VKAccessToken expiredToken) {
	            // lst is not called here.
	            VKSdk.authorize(VK_SCOPE);
	        }
	        @Override
	        public void onAccessDenied(VKError authorizationError) {
	        	// Reports cancellation to the caller, then shows the SDK's error text in a dialog.
	        	lst.onError(SocErrors.USER_CANCELED);
	            new AlertDialog.Builder(API.getBaseActivity())
	                    .setMessage(authorizationError.errorMessage)
	                    .show();
	        }
	        @Override
	        public void onReceiveNewToken(VKAccessToken newToken) {
	        	// Saved under the key initialize reads, so a later share can reuse the token.
	        	newToken.saveTokenToSharedPreferences(API.getBaseActivity(), sTokenKey);
	        	if (API.isDebug()) Log.d(SocAPI.LOGTAG, "onReceiveNewToken");
	        	VkAuth = true;
	            lst.onSuccess(null);
	        }
	        @Override
	        public void onAcceptUserToken(VKAccessToken token) {
	        	if (API.isDebug()) Log.d(SocAPI.LOGTAG, "onAcceptUserToken");
	        	VkAuth = true;
	            lst.onSuccess(null);
	        }
	    }, API.VK_APP_ID, VKAccessToken.tokenFromSharedPreferences(API.getBaseActivity().getApplicationContext(), sTokenKey));
		// True here only if a listener method that sets VkAuth ran during initialize; otherwise
		// authorization starts.
		if (!VkAuth) {
			if (API.isDebug()) Log.d(SocAPI.LOGTAG, "!VkAuth, authorizing");
			VKSdk.authorize(VK_SCOPE);
		} else {
			if (API.isDebug()) Log.d(SocAPI.LOGTAG, "VkAuth, onSuccess");
		}
	}
	
	public void share(final SocBuilder builder, final SocCallback callback) {
		initVK(new SocCallback() {
			@Override
			public void onSuccess(String result) {
				if (builder.getBitmap() == null) {
					// An image string without "http", such as "123_456" with url "u", gives the
					// attachments "photo123_456,u".
					if (builder.getImage().contains("http")) {
						DownloadImageTask dit = new DownloadImageTask(new DIT() {
							@Override
							public void getBitmap(Bitmap result) {
								// A failed download still posts the text and link, without a
								// photo.
								if (result == null) {
									if (API.isDebug()) Log.d(SocAPI.LOGTAG, "DownloadImageTask: result==null");
									postToVKWall(callback, builder.getMessage(), builder.getUrl());
								} else {
									if (API.isDebug()) Log.d(SocAPI.LOGTAG, "DownloadImageTask: result!=null");
									uploadPic(callback, result, builder.getMessage(), builder.getUrl());
								}							
							}
						});
						dit.execute(builder.getImage());
					} else {
						// A non-URL image is treated as an existing VK photo id; an empty one adds no photo
						postToVKWall(callback, builder.getMessage(), (builder.getImage().isEmpty() ? "" : "photo" + builder.getImage() + ",") + builder.getUrl());
					}
				} else {
					uploadPic(callback, builder.getBitmap(), builder.getMessage(), builder.getUrl());
				}
			}

			@Override
			public void onError(SocErrors error) {
				if (callback != null)
					callback.onError(error);
			}	
		});
	}
	
	private void uploadPic(final SocCallback callback, final Bitmap image, final String msg, final String url, final String to) {
		// Encodes the bitmap as JPEG at quality 0.9.
		VKRequest request = VKApi.uploadWallPhotoRequest(new VKUploadImage(image, VKImageParameters.jpgImage(0.9f)), 0L, 0);
		request.executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "uploadPic response: " + response.json.toString());
				// The bitmap is recycled after a successful upload, so callers must not reuse it;
				// the error path does not recycle it.
				image.recycle();
				// Uses the first returned photo. Owner 5, id 7 and url "u" give the attachments
				// "photo5_7,u".
				VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "uploadPic response2: " + String.format("photo%s_%s,%s", photoModel.owner_id, photoModel.id, url));
				postToVKWall(callback, msg, String.format("photo%s_%s,%s", photoModel.owner_id, photoModel.id, url), to);
			}

			@Override
			public void onError(VKError error) {
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "uploadPic error: " + (error.apiError != null ? error.apiError.errorMessage : error.errorMessage));
				// An upload failure falls back to a post without the photo.
				postToVKWall(callback, msg, url, to);
			}
		});
	}
	
	private void uploadPic(final SocCallback callback, final Bitmap image, final String msg, final String url) {
		uploadPic(callback, image, msg, url, null);
	}
	
	/**
	 * When to is non-null it is sent as owner_id to choose the target wall; null leaves owner_id
	 * out.
	 */
	private void postToVKWall(final SocCallback callback, String msg, String attachments, String to) {
		VKRequest request;
		if (to == null) {
			request = VKApi.wall().post(VKParameters.from("message", msg, "attachments", attachments));
		} else {
			request = VKApi.wall().post(VKParameters.from("message", msg, "attachments", attachments, "owner_id", to));
		}
		// Allows up to 10 attempts of this request.
		request.attempts = 10;
		request.executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				super.onComplete(response);
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "VKResponse: " + response.json.toString());
				// Reports an empty string as the result; callback must be non-null on this path.
				callback.onSuccess("");
			}
			
			@Override
			public void onError(VKError error) {
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "errorReason: " + error.errorReason);
				if (API.isDebug()) Log.d(SocAPI.LOGTAG, "errorCode: " + error.errorCode);
				// Every wall error maps to OTHER, and the details go only to the debug log.
				callback.onError(SocErrors.OTHER);
			}
		});
	}
	
	private void postToVKWall(final SocCallback callback, String msg, String attachments) {
		postToVKWall(callback, msg, attachments, null);
	}
	
}
