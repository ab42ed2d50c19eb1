package com.taldetor.android.picasa.model;

import com.google.api.client.util.Key;

/**
 * An Atom entry of a Picasa feed: a photo in an album feed, an album in the user's album feed
 * (then photoId is the album id and the thumbnail its cover).
 */
public class PhotoEntry {

	@Key("gphoto:id")
	public String photoId;

	@Key
	public String title;

	@Key("media:group")
	public MediaGroup mediaGroup;

	public static class MediaGroup {
		@Key("media:content")
		public Media content;

		@Key("media:thumbnail")
		public Media thumbnail;
	}

	public static class Media {
		@Key("@url")
		public String url;
	}
}
