/*
 * Shows one ad image at 80% of the screen and reports each showing and tap to the ads server.
 * Tapping the image or the accept button reports the action and opens the ad's store page, while
 * the close button dismisses the dialog. A dialog built without a bitmap dismisses itself as soon
 * as it is created.
 */
package com.fenvono.api;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenvono.api.curl.HTTPHelper;

public class AdsDialog extends Dialog {
	private final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
	private final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };

	private Ads ADS;
	/**
	 * Store package id appended to both store links.
	 */
	private String URL;
	private String adID;
	private Bitmap img;
	private HTTPHelper HTTP;

	public AdsDialog(Ads context, Bitmap bitmap, String url, String adID) {
		super(context.getContext());
		ADS = context;
		img = bitmap;
		URL = url;
		this.adID = adID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HTTP = new HTTPHelper(getContext());
		// With no image there is nothing to lay out, so the dialog closes itself.
		if (img != null) {
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.adlayout);
			ImageView adView = (ImageView) findViewById(R.id.adView);
			ImageButton close = (ImageButton) findViewById(R.id.cancel);
			ImageButton accept = (ImageButton) findViewById(R.id.accept);

			adView.setImageBitmap(img);
			View.OnClickListener lst = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String action = "click";
					// The image reports click and the accept button reports accept; both open the
					// same store page.
					if (v.getId() == R.id.accept)
						action = "accept";
					HTTP.helperFunc(null, HTTP.getL(1), "adID=" + adID + "&action=" + action, HTTP.getU(1));
					// The market scheme needs a store app; without one, ActivityNotFoundException
					// sends the user to the https store page instead.
					try {
						ADS.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + URL)));
					} catch (ActivityNotFoundException anfe) {
						ADS.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + URL)));
					}
				}
			};
			adView.setOnClickListener(lst);
			accept.setOnClickListener(lst);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeAD();
				}
			});
			// A hint is reported each time a dialog is created, and Ads builds a new dialog for
			// every display.
			HTTP.helperFunc(null, HTTP.getL(1), "adID=" + adID + "&action=hint", HTTP.getU(1));
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int SCREEN_WIDTH = displayMetrics.widthPixels;
			int SCREEN_HEIGHT = displayMetrics.heightPixels;
			FrameLayout Main = (FrameLayout) findViewById(R.id.main);
			ViewGroup.LayoutParams params = Main.getLayoutParams();
			// For example, a 1080 by 1920 screen gives an 864 by 1536 frame.
			params.width = (int) (SCREEN_WIDTH * 0.8);
			params.height = (int) (SCREEN_HEIGHT * 0.8);
			Main.setLayoutParams(params);
		} else
			closeAD();
	}

	@Override
	public void show() {
		super.show();

	}

	/**
	 * Ads also calls this to drop a showing ad when the orientation changes.
	 */
	public void closeAD() {
		dismiss();
	}

}
