/*
 * Scales sizes designed for a 480x800 pixel screen at density 1.5 to the current display. Width
 * and height values scale by the ratio of screen pixels to the reference pixels, while diagonal
 * values scale by the ratio of screen diagonals measured in dp.
 */
package com.fenvono.carbrands;

import android.content.Context;
import android.util.DisplayMetrics;

public class S {
	
	private final int	ORIGINAL_VIEW_WIDTH = 480,
						ORIGINAL_VIEW_HEIGHT = 800;
	
	private final float ORIGINAL_DENSITY = 1.5f;
	
	// diagonal of the reference screen in dp
	private final int	ORIGINAL_VIEW_DIAGONAL = calcDiagonal((int)(ORIGINAL_VIEW_WIDTH/ORIGINAL_DENSITY), (int)(ORIGINAL_VIEW_HEIGHT/ORIGINAL_DENSITY));
	
	private int mWidth,
				mHeight,
				mDiagonal;
	
	private float mDensity;
	
	public S(Context ctx){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		mDensity = dm.density;
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		mDiagonal = calcDiagonal((int)(mWidth/mDensity), (int)(mHeight/mDensity));
	}
	
	public int hScale(int x){
		return Math.round((x * mWidth)/(float)ORIGINAL_VIEW_WIDTH);
	}
	
	public int vScale(int y){
		return Math.round((y * mHeight)/(float)ORIGINAL_VIEW_HEIGHT);
	}
	
	public int dScale(int d){
		// Reference diagonal is sqrt(320²+533²) ≈ 622 dp; a 720x1280 screen at density 2 is
		// 360x640 dp with diagonal 734, so dScale(100) = 118.
		return Math.round((float)(d * mDiagonal)/ORIGINAL_VIEW_DIAGONAL);
	}
	
	public int pxFromDp(int dp){
		return Math.round(dp * mDensity);
	}
	
	private int calcDiagonal(int w, int h){
		return (int)Math.round(Math.sqrt(w*w + h*h));
	}
	
	public int getScreenHeight(){
		return mHeight;
	}
	
	public int getScreenWidth(){
		return mWidth;
	}
	
	public float getScreenDensity(){
		return mDensity;
	}
	
}
