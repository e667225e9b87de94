/*
 * Holds per-network app ids, a debug flag and an optional analytics tracker, and runs a share on
 * one of four networks. share first checks connectivity through InetConnection. On success it
 * wraps the caller's callback in one that hides the progress indicator, sends an analytics event
 * and forwards the result, then hands the builder to the class for that network. The Context given
 * to the constructor must be a BaseActivity, because every activity access casts it. For GP the
 * wrapper is stored rather than passed, so it can be fetched later through getGpCallback.
 */
package com.fenvono.api.soc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.curl.InetConnection;
import com.fenvono.api.curl.InternetListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.util.VKUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SocAPI {

	public static final String LOGTAG = "SocAPI";
	private Context context;
	private boolean debug;
	private Tracker tracker;
	/**
	 * Assigned only by a GP share; null until one has started.
	 */
	private SocCallback gpCallback;
	
	/**
	 * Package-visible so the network classes read them directly; TW passes TW_APP_CONSUMER and
	 * TW_APP_SECRET to TwitterApp.
	 */
	protected String FB_APP_ID;
    protected String VK_APP_ID;
    protected String TW_APP_CONSUMER;
    protected String TW_APP_SECRET;
	
	public SocAPI(Context context) {
		this.context = context;
	}

	public void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}
	
    public void setDebug (boolean bool) {
    	debug = bool;
    }
	
	public boolean isDebug() {
		return debug;
	}	
    
	public BaseActivity getBaseActivity() {
		// Throws ClassCastException if the constructor was given a Context that is not a
		// BaseActivity.
		return (BaseActivity) context;
	}
	
	/**
	 * For TW the id is the consumer key, and the secret comes from setSecretKey. GP has no case
	 * here, so it is ignored.
	 */
	public void setAppId(SocType type, String appID) {
    	switch (type) {
    	case FB: 
    		FB_APP_ID = appID;
    		break;
    	case VK:
    		VK_APP_ID = appID;
    		break;
    	case TW:
    		TW_APP_CONSUMER = appID;
    		break;
    	}
	}

    /**
     * Only TW takes a secret; other types are ignored.
     */
    public void setSecretKey(SocType type, String secret) {
    	switch (type) { 
    	case TW: 
    		TW_APP_SECRET = secret;
    		break;
    	}
	}

	public String getVKKeyHash() {
	    // Returns the first fingerprint VKUtil reports for this package.
	    return VKUtil.getCertificateFingerprint(getBaseActivity(), getBaseActivity().getPackageName())[0];
	}
	
	public String getFBKeyHash() {
		String KeyHash = null;
		try {
		    PackageInfo info = getBaseActivity().getPackageManager().getPackageInfo(
	    		getBaseActivity().getPackageName(), 
	    		PackageManager.GET_SIGNATURES
	    	);
			
		    // With several signatures each one is hashed in turn, so only the last one's hash is
		    // returned. Base64.DEFAULT ends the string with a newline.
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		    }
		    
		} catch (PackageManager.NameNotFoundException e) {
		
		} catch (NoSuchAlgorithmException e) {
		
		}
		// Null if the package lookup or the digest fails, since both exceptions are swallowed.
		return KeyHash;
	}
	
	public SocCallback getGpCallback() {
		return gpCallback;
	}
	
	public void share(final SocType type, final SocCallback callback, final SocBuilder builder) {
		// Hidden again on connection failure or in either branch of the wrapper callback.
		getBaseActivity().showProgress();
		// Captured because inside the anonymous listeners this refers to the listener, not to
		// SocAPI.
		final SocAPI api = this;
		new InetConnection(new InternetListener() {
			@Override
			public void onSuccess() {
				SocCallback lst = new SocCallback() {
					@Override
					public void onSuccess(String result) {
						getBaseActivity().hideProgress();
						// The category uses the enum name, for example "sharing on VK", and the
						// label is the share message.
						if (tracker != null)
				 			tracker.send(new HitBuilders.EventBuilder()
							    .setCategory("sharing on " + type)
							    .setAction("success")
							    .setLabel(builder.getMessage())
							    .build());
						if (callback != null)
							callback.onSuccess(result);
						System.gc();
					}

					@Override
					public void onError(SocErrors error) {
						getBaseActivity().hideProgress();
				 		if (tracker != null)
				 			tracker.send(new HitBuilders.EventBuilder()
						    .setCategory("sharing on " + type)
						    .setAction("error")
						    .setLabel(builder.getMessage() + ". Error reason: " + error.toString())
						    .build());
				 		if (callback != null)
							callback.onError(error);
				 		System.gc();
					}
				};
				if (isDebug()) {
				 	Log.d(LOGTAG, "ShareMessage:" + builder.getMessage());
				 	Log.d(LOGTAG, "ShareImage:" + builder.getImage());
				 	Log.d(LOGTAG, "ShareURL:" + builder.getUrl());
				}
				switch (type) {
				case FB: FB fb = new FB(api); fb.share(builder, lst); break;
				case VK: VK vk = new VK(api); vk.share(builder, lst); break;
				case TW: TW tw = new TW(api); tw.share(builder, lst); break;
				// GP.share takes no callback, so the wrapper waits in gpCallback until
				// getGpCallback fetches it.
				case GP: GP gp = new GP(api); gpCallback = lst; gp.share(builder); break;
				}
			}

			@Override
			public void onError() {
				getBaseActivity().hideProgress();
				if (callback != null)
					callback.onError(SocErrors.INTERNET_CONNECTION_FAILED);
			}
		}).execute();
	}
	
}
