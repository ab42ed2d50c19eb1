// Stand-in for Facebook's sign-in page (https://www.facebook.com/dialog/oauth), which Robolectric's
// WebView can't show: the user approves the app, and the screen's WebView gets the redirect
// fbconnect://success#access_token=... with a token that the Graph stand-in (FacebookGraph) accepts.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowDialog;

public class FacebookSignIn {

	/** Approves the sign-in dialog on screen; returns false when no sign-in page is showing. */
	public static boolean approve() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView());
		String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
		if (url == null || !url.startsWith("https://www.facebook.com/dialog/oauth"))
			return false;
		Uri uri = Uri.parse(url);
		String redirect = uri.getQueryParameter("redirect_uri");
		String token = FacebookGraph.issueToken(uri.getQueryParameter("client_id"));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect + "#access_token=" + token + "&expires_in=5183999");
		return true;
	}

	static WebView find(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
