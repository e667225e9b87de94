package com.fenvono.api.soc;

/**
 * Share text of one network. Every field starts empty and is never null.
 */
public class SocArray {
	private String message = "";
	private String image = "";
	private String link = "";
	private String tags = "";

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image == null ? "" : image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link == null ? "" : link;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags == null ? "" : tags;
	}
}
