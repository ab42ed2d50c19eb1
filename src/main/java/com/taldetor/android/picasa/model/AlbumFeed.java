package com.taldetor.android.picasa.model;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.taldetor.android.picasa.PicasaContext;

import java.io.IOException;
import java.util.List;

/**
 * A Picasa Atom feed; photos stays null when the feed has no entry.
 */
public class AlbumFeed {

	@Key
	public Author author;

	@Key("entry")
	public List<PhotoEntry> photos;

	public static class Author {
		@Key
		public String name;
	}

	public static AlbumFeed executeGet(HttpTransport transport, PicasaUrl url) throws IOException {
		return transport.createRequestFactory(PicasaContext.getContext()).buildGetRequest(url).execute()
				.parseAs(AlbumFeed.class);
	}
}
