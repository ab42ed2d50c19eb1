package com.taldetor.android.picasa.model;

/**
 * One cell of a PicasaAdapter: an album or a photo, with its thumbnail and full-size addresses.
 */
public class PicasaItem {

	private String id;
	private String title;
	private String thumb;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
