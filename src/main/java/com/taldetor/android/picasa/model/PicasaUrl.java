package com.taldetor.android.picasa.model;

import com.google.api.client.http.GenericUrl;

/**
 * A Picasa Web Albums data API address; the query of the relative path (e.g. "?kind=album") is kept.
 */
public class PicasaUrl extends GenericUrl {

	public static final String ROOT_URL = "https://picasaweb.google.com/data/";

	public PicasaUrl(String url) {
		super(url);
	}

	public static PicasaUrl relativeToRoot(String relativePath) {
		return new PicasaUrl(ROOT_URL + relativePath);
	}
}
