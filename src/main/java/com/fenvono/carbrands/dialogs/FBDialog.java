/*
 * Shows a modal dialog where the user edits a message and posts a bitmap to SocType.FB. It
 * previews the bitmap, fills the text from apiHelper and shares through act.pluginSoc. A busy flag
 * blocks a second post and blocks closing until the share callback arrives. On success the result
 * is also sent through HTTPHelper. Either outcome reports to the FBLst listener, then closes the
 * dialog.
 */
package com.fenvono.carbrands.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.soc.SocAPIHelper;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocCallback;
import com.fenvono.api.soc.SocErrors;
import com.fenvono.api.soc.SocType;
import com.fenvono.carbrands.R;
import com.google.android.gms.analytics.HitBuilders;

public class FBDialog extends Dialog {

	private BaseActivity GActivity;
	private FBLst Listener;
	private SocAPIHelper apiHelper;
	private Bitmap shareBitmap;
	/**
	 * Set when a post starts and cleared in both share callbacks; while it is set, taps on the
	 * post button are ignored and close() does nothing.
	 */
	private boolean working;
	private View VIEW;
	
	public FBDialog(final BaseActivity act, SocAPIHelper api, Bitmap sB, FBLst suc) {
		super(act);
		
		GActivity = act;
		apiHelper = api;
		shareBitmap = sB;
		Listener = suc;
		working = false;
		// Kept so the anonymous listeners below can close this dialog.
		final FBDialog dialog = this;
		
		GActivity.getTracker().setScreenName(this.getClass().getCanonicalName());
		GActivity.getTracker().send(new HitBuilders.AppViewBuilder().build());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		VIEW = getLayoutInflater().inflate(R.layout.fbdialog, null);
		addContentView(VIEW, new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		ImageButton Close = (ImageButton) VIEW.findViewById(R.id.close);
		Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
			}
		});
		
		ImageView prePostImg = (ImageView)VIEW.findViewById(R.id.prePostImg);
		Bitmap preBitmap = Bitmap.createBitmap(shareBitmap);
		prePostImg.setVisibility(View.VISIBLE);
		// The preview is stretched to one fifth of the activity's screen width and height,
		// whatever the bitmap's own proportions.
		prePostImg.setImageBitmap(Bitmap.createScaledBitmap(preBitmap, GActivity.SCREEN_WIDTH/5, GActivity.SCREEN_HEIGHT/5, false));
		
		final EditText fbMsg = (EditText)VIEW.findViewById(R.id.fb_message);
		fbMsg.setText(apiHelper.getMessage(SocType.FB));
		
		Button okBut = (Button)VIEW.findViewById(R.id.fb_post);
		okBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if (!isWorking()) {
					working = true;
					SocBuilder builder = apiHelper.getSocBuilder(SocType.FB);
					// The text the user edited passes through makeMessage before the builder gets
					// it.
					builder.setMessage(apiHelper.makeMessage(SocType.FB, fbMsg.getText().toString()));
					builder.setBitmap(Bitmap.createBitmap(shareBitmap));
					act.pluginSoc.getAPI().share(SocType.FB, new SocCallback() {
						
						@Override
						public void onSuccess(String result) {
							HTTPHelper http = new HTTPHelper(FBDialog.this.getContext());
							// On success the share result is sent as the "post=" body of an
							// HTTPHelper call.
							http.helperFunc(null, http.getL(5), "post="+result, http.getU(5));
							// Must be cleared before close(), which dismisses only when no post is
							// in progress.
							working = false;
							Listener.onSuccess();
							dialog.close();
						}
						
						@Override
						public void onError(SocErrors error) {
							working = false;
							// A connection failure gets the inet_error toast; every other
							// SocErrors value gets snapi_error.
							if (error == SocErrors.INTERNET_CONNECTION_FAILED){
								act.makeToast(getContext().getResources().getString(R.string.inet_error));
							} else {
								act.makeToast(getContext().getResources().getString(R.string.snapi_error));
							}
							Listener.onError();
							dialog.close();
						}
					}, builder);
				}
			}
		});
	}
	
	public void showDialog(){
		// When SCREEN_WIDTH is 0, the width from the layout is kept.
		if (GActivity.SCREEN_WIDTH != 0){
			FrameLayout Main = (FrameLayout)VIEW.findViewById(R.id.main);
			Main.setLayoutParams(new FrameLayout.LayoutParams(GActivity.SCREEN_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		show();
	}
	
	public boolean isWorking(){
		return working;
	}
	
	/**
	 * Closing is refused while a post is in progress; dismiss() itself does not check.
	 */
	public void close(){
		if (!isWorking()){
			dismiss();
		}
	}
	
	/**
	 * Every dismissal path, close() included, clears the tracker screen name.
	 */
	public void dismiss(){
		super.dismiss();
		GActivity.getTracker().setScreenName(null);
	}
	
	/**
	 * After each post attempt, exactly one of these methods is called, just before the dialog
	 * closes.
	 */
	public interface FBLst {
		public void onSuccess();
		public void onError();
	}
	
}
