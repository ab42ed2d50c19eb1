// Stand-in for the user at Flickr's authorisation page (https://www.flickr.com/services/oauth/authorize),
// which Robolectric's WebView can't show: the user approves the app, and FlickrOAuth's WebView gets the
// callback with the verifier that the Flickr stand-in (FlickrHost) made for the request token.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

public class FlickrSignIn {

	/** Approves the authorisation page on screen; returns false when none is showing. */
	public static boolean approve(Activity activity) throws Exception {
		WebView webView = FacebookSignIn.find(activity.getWindow().getDecorView());
		String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
		if (url == null || !url.startsWith("https://www.flickr.com/services/oauth/authorize"))
			return false;
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		page.disconnect();
		return callback != null && shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
	}

}
