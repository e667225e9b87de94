/*
 * Abstract base activity that sets up the screen size, an HTTP helper, an analytics tracker and a
 * wait dialog, and manages optional social and billing plugins. Plugins should be enabled after
 * onCreate, because initPlugin hands the social plugin the tracker that onCreate fetches.
 * Lifecycle and activity-result callbacks are passed to the VK UI helper, the Facebook session,
 * the social plugin's stored callback and the billing helper, each only while its plugin is in the
 * enabled list. Subclasses implement onRefreshScreen, which runs on every resume.
 */
package com.fenvono.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.facebook.Session;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.plugins.Billing;
import com.fenvono.api.plugins.Soc;
import com.fenvono.api.soc.GP;
import com.fenvono.api.soc.SocErrors;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKUIHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

	public int SCREEN_WIDTH, SCREEN_HEIGHT;
	/**
	 * enablePlugin and disablePlugin keep pluginSoc and pluginBilling in step with this list.
	 */
	public List<Plugins> plugins = new ArrayList<Plugins>();
	public Soc pluginSoc;
	public Billing pluginBilling;
	/**
	 * Copied into the social plugin when it is enabled, so a later setDebug does not reach it.
	 */
	private boolean debug;
	private final String LOGTAG = "BaseActivty";
	private Tracker tracker;
	private ProgressDialog status;
	private HTTPHelper HTTP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debug)
			Log.d(LOGTAG,"onCreate");
		tracker = ((GameApplication) getApplication()).getTracker();
		HTTP = new HTTPHelper(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		SCREEN_WIDTH = displayMetrics.widthPixels;
		SCREEN_HEIGHT = displayMetrics.heightPixels;
		status = new ProgressDialog(this);
		status.requestWindowFeature(Window.FEATURE_NO_TITLE);
		status.setMessage(getResources().getString(R.string.wait));
	}

	public Tracker getTracker() {
		return tracker;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public HTTPHelper getHTTP() {
		return HTTP;
	}

	/**
	 * Posted to the UI thread so it can be called from background callbacks; it does nothing once
	 * the activity is finishing.
	 */
	public void showProgress() {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					status.show();
				}
			});
		}
	}

	public void hideProgress() {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The isShowing check makes a hide without a matching show do nothing.
					if (status != null && status.isShowing())
						status.dismiss();
				}
			});
		}
	}

	public void makeToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public abstract void onRefreshScreen();

	public boolean isPluginEnabled(Plugins plugin) {
		return plugins.contains(plugin);
	}

	/**
	 * A plugin that is already enabled is ignored, and so are its new params.
	 */
	public void enablePlugin(Plugins plugin, Bundle params) {
		if (!isPluginEnabled(plugin)) {
			plugins.add(plugin);
			initPlugin(plugin, params);
		}
	}

	public void disablePlugin(Plugins plugin) {
		// Removing an absent plugin has no effect on the list; the switch still nulls the field
		// whether or not it was set.
		plugins.remove(plugin);
		switch (plugin) {
		case BILLINGAPI:
			if (pluginBilling != null)
				pluginBilling.disable();
			pluginBilling = null;
			break;
		case SOCAPI:
			if (pluginSoc != null)
				pluginSoc.disable();
			pluginSoc = null;
			break;
		}
		System.gc();
	}

	private void initPlugin(Plugins plugin, Bundle params) {
		switch (plugin) {
		case BILLINGAPI:
			// Billing needs a non-null params bundle carrying DEV_KEY, while the social plugin
			// receives the whole bundle.
			pluginBilling = new Billing(this, params.getString("DEV_KEY"));
			break;
		case SOCAPI:
			pluginSoc = new Soc(this, params);
			pluginSoc.setTracker(tracker);
			pluginSoc.setDebug(debug);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (debug)
			Log.d(LOGTAG,"onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (debug)
			Log.d(LOGTAG,"onResume");
		if (isPluginEnabled(Plugins.SOCAPI))
			VKUIHelper.onResume(this);
		// Runs on every resume, including the first one after onCreate.
		onRefreshScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (debug)
			Log.d(LOGTAG,"onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (debug)
			Log.d(LOGTAG,"onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (debug)
			Log.d(LOGTAG,"onDestroy");
		if (isPluginEnabled(Plugins.SOCAPI))
			VKUIHelper.onDestroy(this);
		// Billing is disabled only when its plugin is in the list and reports itself enabled.
		if (isPluginEnabled(Plugins.BILLINGAPI) && pluginBilling.isEnabled())
			disablePlugin(Plugins.BILLINGAPI);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (isPluginEnabled(Plugins.SOCAPI)) {
			// Every result goes to VK, and to any active Facebook session, before the request code
			// is checked.
			VKUIHelper.onActivityResult(requestCode, resultCode, intent);
			Session session = Session.getActiveSession();
			if(pluginSoc.getAPI().isDebug())
				Log.e("SocAPI", "session is " + session);
			if (session != null)
				session.onActivityResult(this, requestCode, resultCode, intent);
			// The Google+ share request reports to the stored callback, with RESULT_OK as success
			// and any other code as SocErrors.OTHER.
			if(requestCode == GP.GP_REQUEST_CODE){
				if (resultCode == RESULT_OK) {
					if(pluginSoc.getAPI().getGpCallback()!=null)
						pluginSoc.getAPI().getGpCallback().onSuccess(null);
				}
				else if(pluginSoc.getAPI().getGpCallback()!=null)
					pluginSoc.getAPI().getGpCallback().onError(SocErrors.OTHER);
			}
		}
		// Billing sees every result too, after the social handlers.
		if (isPluginEnabled(Plugins.BILLINGAPI) && pluginBilling.isEnabled())
			pluginBilling.getBillingHelper().handleActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Returns the activity itself as a Context.
	 */
	public Context getContext() {
		return this;
	}
}
