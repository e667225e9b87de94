/*
 * Mutable holder for the content of one share, with chainable setters that return the same
 * instance. The text fields start as empty strings rather than null, so VK can call contains and
 * isEmpty on the image directly; bitmap starts null.
 */
package com.fenvono.api.soc;

import android.graphics.Bitmap;

public class SocBuilder {
	private String message;
	private String title;
	private String url;
	private String image;
	private Bitmap bitmap;
	
	public SocBuilder() {
		message = "";
		title = "";
		url = "";
		image = "";
	}
	
	/**
	 * Returns this unchanged, for chaining.
	 */
	public SocBuilder create() {
		return this;
	}
	
	public SocBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public SocBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public SocBuilder setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public SocBuilder setImage(String image) {
		this.image = image;
		return this;
	}
	
	public SocBuilder setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getImage() {
		return image;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
