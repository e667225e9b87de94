package com.fenvono.api.soc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvono.api.R;
import com.fenvono.api.soc.twitter.TwitterApp;

@SuppressLint("InlinedApi")
public class SnApiDialog extends Activity {

	private String URL;

	/**
	 * A load error clears canShowPage so the failed page stays hidden; the next normally handled
	 * navigation sets it again.
	 */
	private class OAuthWebViewClient extends WebViewClient {
		public boolean canShowPage = true;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true for the redirect stops the web view from loading it; every other URL
			// returns false and loads normally.
			if (url.startsWith("twitterapp://connect")) {
				if(TwitterApp.dialogLst != null)
					TwitterApp.dialogLst.onSuccess(url);
				finish();
			} else
			{
				canShowPage = true;
				return false;
			}
			return true;
		}


		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if (canShowPage) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
		                            String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			canShowPage = false;
			// Retry calls loadPage, which looks up the same web view and loads URL again with a
			// fresh client.
			AlertDialog alertDialog = new AlertDialog.Builder(SnApiDialog.this)
					.setMessage(description)
					.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							loadPage();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(TwitterApp.dialogLst != null)
								TwitterApp.dialogLst.onError(SocErrors.OTHER);
							finish();
						}
					}).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before loadPage, because loadPage finds the web view by the id
		// that TWOpenAuthView assigns.
		setContentView(new TWOpenAuthView(this));
		URL = getIntent().getStringExtra("mUrl");
		hideActionBar();
		findViewById(android.R.id.content).setBackgroundColor(Color.rgb(240, 242, 245));
		loadPage();
	}

	private WebView mWebView;
	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage()
	{
		try
		{
			mWebView = (WebView) findViewById(android.R.id.copyUrl);
			mWebView.setWebViewClient(new OAuthWebViewClient());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(URL);
			// The view is hidden on every load and shown again by onPageFinished.
			mWebView.setVisibility(View.INVISIBLE);
		}
		catch (Exception e)
		{
			// A missing view or any other failure here reports USER_CANCELED and ends the activity
			// as canceled.
			if(TwitterApp.dialogLst != null)
				TwitterApp.dialogLst.onError(SocErrors.USER_CANCELED);
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private class TWOpenAuthView extends RelativeLayout
	{

		public TWOpenAuthView(Context context)
		{
			super(context);

			ProgressBar progress = new ProgressBar(context);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_IN_PARENT, 1);

			progress.setLayoutParams(layoutParams);
			addView(progress);

			WebView webView = new WebView(context);
			LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(webViewParams);
			addView(webView);

			webView.setId(android.R.id.copyUrl);
			webView.setVisibility(View.INVISIBLE);

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideActionBar()
	{
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (getActionBar() != null) {
					getActionBar().hide();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed()
	{
		if(TwitterApp.dialogLst != null)
			TwitterApp.dialogLst.onError(SocErrors.USER_CANCELED);
		finish();
		super.onBackPressed();
	}
}
