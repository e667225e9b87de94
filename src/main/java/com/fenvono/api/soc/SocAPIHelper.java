/*
 * Keeps share texts per network in two four-slot arrays: defaultSocArray holds values set in code,
 * and socArray holds the working values that the getters read. Every switch uses the slot order FB
 * 0, VK 1, TW 2, GP 3. Every setter ends in create, which recopies the defaults into socArray, so
 * calling a setter after load discards the loaded overrides. load sends postParams to the helper
 * endpoint and lays the JSON reply over the defaults. getSocBuilder then builds a SocBuilder from
 * the working values.
 */
package com.fenvono.api.soc;

import android.util.Log;

import com.fenvono.api.curl.HTTPHelper;
import com.fenvono.api.curl.HTTPListener;
import com.fenvono.api.json.JSON;

public class SocAPIHelper {

	private HTTPHelper HTTP;
	private String postParams;
	private SocArray[] socArray;
	/**
	 * Written only by the setDefault methods; load never changes it.
	 */
	private SocArray[] defaultSocArray;
	/**
	 * True once any well-formed server entry has been applied since the last reset to defaults.
	 */
	private boolean loaded;
	private boolean debug;
	
	private final int API_VERSION = 1;
	private final int SOCTYPES_COUNT = 4;
	
	public SocAPIHelper(HTTPHelper HTTP, String postParams) {
		this.postParams = postParams;
		this.HTTP = HTTP;
		loaded = false;
		defaultSocArray = new SocArray[SOCTYPES_COUNT];
		socArray = new SocArray[SOCTYPES_COUNT];	
		for (int i = 0; i < SOCTYPES_COUNT; ++i) {
			defaultSocArray[i] = new SocArray();
			socArray[i] = new SocArray();
		}
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Copies the defaults into the working slots and clears loaded. Every setter returns through
	 * here.
	 */
	public SocAPIHelper create() {
		loadDefault();
		return this;
	}
	
	public SocAPIHelper setPostParams(String postParams) {
		this.postParams = postParams;
		return create();
	}
	
	/**
	 * Sets the same message in all four slots.
	 */
	public SocAPIHelper setDefaultMessage(String msg) {
		for (int i = 0; i < SOCTYPES_COUNT; ++i)
			defaultSocArray[i].setMessage(msg);
		return create();
	}
	
	public SocAPIHelper setDefaultImage(String image) {
		for (int i = 0; i < SOCTYPES_COUNT; ++i)
			defaultSocArray[i].setImage(image);
		return create();
	}
	
	public SocAPIHelper setDefaultLink(String link) {
		for (int i = 0; i < SOCTYPES_COUNT; ++i)
			defaultSocArray[i].setLink(link);
		return create();
	}
	
	public SocAPIHelper setDefaultTags(String tags) {
		for (int i = 0; i < SOCTYPES_COUNT; ++i)
			defaultSocArray[i].setTags(tags);
		return create();
	}
	
	public SocAPIHelper setDefaultMessage(SocType type, String msg) {
		// A type not listed leaves number at 0, the FB slot.
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		defaultSocArray[number].setMessage(msg);
		return create();
	}
	
	public SocAPIHelper setDefaultImage(SocType type, String image) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		defaultSocArray[number].setImage(image);
		return create();
	}
	
	public SocAPIHelper setDefaultLink(SocType type, String link) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		defaultSocArray[number].setLink(link);
		return create();
	}
	
	public SocAPIHelper setDefaultTags(SocType type, String tags) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		defaultSocArray[number].setTags(tags);
		return create();
	}
	
	/**
	 * Returns the working value: the loaded override if there is one, otherwise the default.
	 */
	public String getMessage(SocType type) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		return socArray[number].getMessage();
	}
	
	public String getImage(SocType type) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		return socArray[number].getImage();
	}
	
	public String getLink(SocType type) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		return socArray[number].getLink();
	}
	
	public String getTags(SocType type) {
		int number = 0;
		switch (type) {
		case FB: number = 0; break;
		case VK: number = 1; break;
		case TW: number = 2; break;
		case GP: number = 3; break;
		}
		return socArray[number].getTags();
	}

	public boolean isLoaded() {
		return loaded;
	}

	private void loadDefault() {
		// Fresh copies, so that later arrayToSoc writes leave the defaults as they are.
		socArray = new SocArray[SOCTYPES_COUNT];
		for (int i = 0; i < SOCTYPES_COUNT; ++i) {
			socArray[i] = new SocArray();
			socArray[i].setMessage(defaultSocArray[i].getMessage());
			socArray[i].setImage(defaultSocArray[i].getImage());
			socArray[i].setLink(defaultSocArray[i].getLink());
			socArray[i].setTags(defaultSocArray[i].getTags());
		}
		// Cleared because socArray now holds only defaults.
		loaded = false;
	}

	// Entries are "message|image|link|tags"; "x" keeps the default value
	private void arrayToSoc(int type, String[] array) {
		// Entries that don't split into exactly four fields are skipped. Empty fields are kept, so
		// "a|b||" sets an empty link and empty tags. Literal backslash-n becomes a
		// newline. For example, "Hi\nall|x|x|#t" sets the message to two lines, keeps the image
		// and link, and sets the tags to "#t".
		if (array != null && array.length == 4) {
			if (!array[0].equals("x"))
				socArray[type].setMessage(array[0].replaceAll("\\\\n", "\n"));
			if (!array[1].equals("x"))
				socArray[type].setImage(array[1].replaceAll("\\\\n", "\n"));
			if (!array[2].equals("x"))
				socArray[type].setLink(array[2].replaceAll("\\\\n", "\n"));
			if (!array[3].equals("x"))
				socArray[type].setTags(array[3].replaceAll("\\\\n", "\n"));
			// Set by any four-field entry, even one where every field is x.
			loaded = true;
		}
	}
	
	/**
	 * The JSON keys FB, VK, TW and GP fill slots 0 to 3. A split limit of -1 keeps trailing empty
	 * fields, so "m|i||" still gives four entries; with the default limit it would give two and be
	 * skipped.
	 */
	private void parseJson(String value) {
		String[] array;
		JSON json = new JSON(value);
		array = json.getString("FB").split("\\|", -1);
		arrayToSoc(0, array);
		array = json.getString("VK").split("\\|", -1);
		arrayToSoc(1, array);
		array = json.getString("TW").split("\\|", -1);
		arrayToSoc(2, array);
		array = json.getString("GP").split("\\|", -1);
		arrayToSoc(3, array);
	}
	
	public static interface SocAPIHelperListener {
		public void onLoadFinished();
		public void onInetConnectionFailed();
	}
	
	/**
	 * The request body is postParams plus "&apiversion=1". On success the defaults are restored
	 * before parsing, so fields the new reply marks x don't keep values from an earlier load. A
	 * server error counts as finished with plain defaults. A connection failure leaves socArray
	 * unchanged.
	 */
	public void load(final SocAPIHelperListener lst) {
		HTTP.helperFunc(new HTTPListener() {

			@Override
			public void onSuccess(String value) {
				if (debug) Log.d("SocAPI", "Helper response: " + value);
				loadDefault();
				parseJson(value);
				if (lst != null) lst.onLoadFinished();
			}

			@Override
			public void onError(String value) {
				loadDefault();
				if (lst != null) lst.onLoadFinished();
			}

			@Override
			public void onInetConnectionFailed() {
				if (lst != null) lst.onInetConnectionFailed();
			}
			
		}, HTTP.getL(6), postParams + "&apiversion=" + API_VERSION, HTTP.getU(6));
	}
	
	public String makeMessage(SocType type) {
		return makeMessage(type, getMessage(type));
	}
	
	/**
	 * Appends the tags on a new line unless they are empty: message "Hi" with tags "#a #b" gives
	 * "Hi\n#a #b". The tags must not be null.
	 */
	public String makeMessage(SocType type, String message) {
		String returns = message;
		String tags = getTags(type);
		if (!tags.isEmpty()) returns += "\n" + tags;
		return returns;
	}
	
	/**
	 * The message includes the tags through makeMessage; title and bitmap keep SocBuilder's
	 * initial values.
	 */
	public SocBuilder getSocBuilder(SocType type) {
		SocBuilder builder = new SocBuilder()
		.setMessage(makeMessage(type))
		.setUrl(getLink(type))
		.setImage(getImage(type));
		return builder;
	}
	
}
