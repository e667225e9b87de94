/*
 * Builds a dialog-looking overlay as a plain FrameLayout inside a GameActivity. It inflates
 * R.layout.dialog with a title, an icon, a content area and a close button. The close button does
 * not remove the view. It clears the tracker screen name and calls the owner's
 * DialogCallback.onClose, so the owner must set a callback and detach the view itself. Callers
 * fill the content area with addToContent and empty it with clear.
 */
package com.fenvono.carbrands.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvono.carbrands.R;
import com.fenvono.carbrands.global.GameActivity;
import com.google.android.gms.analytics.HitBuilders;

public class GameDialog extends FrameLayout {

	private FrameLayout Dialog;
	private LinearLayout Content;
	private TextView Title;
	
	private DialogCallback Callback;
	
	public GameActivity DialogActivity;
	
	public GameDialog(Context context, String title, int drawable) {
		super(context);
		// The context must be a GameActivity; any other context throws ClassCastException here.
		DialogActivity = (GameActivity)context;
		initialize(title);
		setIcon(drawable);
	}
	
	public GameDialog(Context context, String title) {
		super(context);
		DialogActivity = (GameActivity)context;
		initialize(title);
	}

	public void hideIcon(){
		// Does nothing if the layout has no icon view.
		ImageView Icon = (ImageView) Dialog.findViewById(R.id.icon);
		if (Icon != null){
			Icon.setVisibility(View.GONE);	
		}
	}
	
	public void showIcon(){
		ImageView Icon = (ImageView) Dialog.findViewById(R.id.icon);
		if (Icon != null){
			Icon.setVisibility(View.VISIBLE);	
		}
	}
	
	public void setCallback(DialogCallback Callback){
		this.Callback = Callback;
	}
	
	public void close(){
		ImageButton Close = (ImageButton) Dialog.findViewById(R.id.close);
		// Simulates a tap so closing from code runs the same path: tracker reset and onClose.
		Close.performClick();
	}
	
	public void refreshMain(){
		// Does nothing when no callback has been set.
		if (Callback != null){
			Callback.onRefreshMain();
		}
	}
	
	private void initialize(String title){
		
		DialogActivity.getTracker().setScreenName(this.getClass().getCanonicalName());
		DialogActivity.getTracker().send(new HitBuilders.AppViewBuilder().build());
				
		// Inflated with no parent and then added, so this view becomes the only child of the
		// frame.
		Dialog = (FrameLayout) ((LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog, null);
		addView(Dialog);
		
		ImageButton Close = (ImageButton) Dialog.findViewById(R.id.close);
		Close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.getTracker().setScreenName(null);
				if (Callback != null){
					Callback.onClose();
				}
			}
		});
		
		Content = (LinearLayout) Dialog.findViewById(R.id.content);
		Title = (TextView) Dialog.findViewById(R.id.dl_title);
		
		// A null title hides the title view; a later setTitle changes the text but does not make
		// it visible again.
		if (title != null){
			Title.setText(title);
		} else {
			Title.setVisibility(View.GONE);
		}
		
	}
	
	public void setIcon(int drawable){
		ImageView Icon = (ImageView) Dialog.findViewById(R.id.icon);
		// Resource id 0 hides the icon. Unlike hideIcon, this does not check for a missing icon
		// view.
		if (drawable != 0){
			Icon.setImageResource(drawable);	
		} else {
			Icon.setVisibility(View.GONE);
		}
	}
	
	public void addToContent(View v){
		Content.addView(v);
	}
	
	public void addToContent(View v, ViewGroup.LayoutParams layoutParams){
		Content.addView(v, layoutParams);
	}
	
	public void clear(){
		Content.removeAllViews();
	}
	
	public void setTitle(String title){
		Title.setText(title);
	}
	
	public interface DialogCallback {
		public abstract void onClose();
		public abstract void onRefreshMain();
	}
	
}
