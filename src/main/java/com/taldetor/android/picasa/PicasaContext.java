package com.taldetor.android.picasa;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.xml.XmlNamespaceDictionary;
import com.google.api.client.xml.XmlObjectParser;

/**
 * Holds the transport of the Picasa screens and the Google account's auth token; every request
 * built with it carries the token and is parsed as a Picasa Atom feed.
 */
public class PicasaContext implements HttpRequestInitializer {

	private static final PicasaContext context = new PicasaContext();

	private static final XmlNamespaceDictionary DICTIONARY = new XmlNamespaceDictionary()
			.set("", "http://www.w3.org/2005/Atom")
			.set("gphoto", "http://schemas.google.com/photos/2007")
			.set("media", "http://search.yahoo.com/mrss/")
			.set("openSearch", "http://a9.com/-/spec/opensearch/1.1/");

	private final HttpTransport transport = new NetHttpTransport();
	private String authToken;

	public static PicasaContext getContext() {
		return context;
	}

	public HttpTransport getTransport() {
		return transport;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	@Override
	public void initialize(HttpRequest request) {
		request.getHeaders().set("GData-Version", "2");
		request.getHeaders().setAuthorization("GoogleLogin auth=" + authToken);
		request.setParser(new XmlObjectParser(DICTIONARY));
	}
}
