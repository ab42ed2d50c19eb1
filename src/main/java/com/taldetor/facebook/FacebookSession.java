package com.taldetor.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldetor.android.L;
import com.taldetor.android.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's access token per app id in preferences, signs the user in through Facebook's
 * OAuth dialog, and makes the Graph API requests of the facebook screens.
 */
public class FacebookSession
{
	private static final String GRAPH_URL = "https://graph.facebook.com/";
	private static final String OAUTH_URL = "https://www.facebook.com/dialog/oauth";
	private static final String REDIRECT_URI = "fbconnect://success";
	private static final String PERMISSIONS = "user_photos,friends_photos,user_likes,publish_stream";

	public static String getAccessToken(Context context, String appId)
	{
		return prefs(context).getString("access_token_" + appId, null);
	}

	public static void storeAccessToken(Context context, String appId, String token)
	{
		prefs(context).edit().putString("access_token_" + appId, token).commit();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("facebook_session", Context.MODE_PRIVATE);
	}

	/**
	 * With a kept token the listener is told at once; otherwise the OAuth dialog is shown and the
	 * token is taken from its redirect. Cancelling it or a redirect without a token is invalid.
	 */
	public static void authorize(Activity activity, final String appId, final FacebookSessionListener listener)
	{
		final Context context = activity.getApplicationContext();
		if (getAccessToken(context, appId) != null) {
			listener.onSessionValid();
			return;
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT_URI))
					return false;
				String fragment = Uri.parse(url).getEncodedFragment();
				String token = fragment == null ? null : Uri.parse("?" + fragment).getQueryParameter("access_token");
				L.d("facebook sign-in redirect, token received: " + (token != null));
				dialog.dismiss();
				if (token != null) {
					storeAccessToken(context, appId, token);
					listener.onSessionValid();
				} else {
					listener.onSessionInvalid();
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onSessionInvalid();
			}
		});
		webView.loadUrl(Uri.parse(OAUTH_URL).buildUpon().appendQueryParameter("client_id", appId)
				.appendQueryParameter("redirect_uri", REDIRECT_URI).appendQueryParameter("type", "user_agent")
				.appendQueryParameter("display", "touch").appendQueryParameter("scope", PERMISSIONS).build().toString());
		dialog.show();
	}

	/**
	 * A Graph request with the kept token: a GET when params is null, else a multipart POST of the
	 * name/value pairs in params and of the file as "source". A Graph error is thrown as an
	 * IOException; an invalid token (code 190) is forgotten first.
	 */
	public static JSONObject request(Context context, String appId, String path, String[] params, File source) throws IOException, JSONException
	{
		String token = getAccessToken(context, appId);
		if (token == null)
			throw new IOException("No Facebook session");
		URL url = new URL(GRAPH_URL + path + (path.contains("?") ? "&" : "?") + "access_token=" + Uri.encode(token));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (params != null) {
			String boundary = "fbBoundary" + System.currentTimeMillis();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			for (int i = 0; i + 1 < params.length; i += 2)
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n" + params[i + 1] + "\r\n").getBytes("UTF-8"));
			if (source != null) {
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"source\"; filename=\"" + source.getName()
						+ "\"\r\nContent-Type: image/" + (source.getName().endsWith(".png") ? "png" : "jpeg") + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(source);
				FileUtils.copy(in, os);
				in.close();
				os.write("\r\n".getBytes("UTF-8"));
			}
			os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
		}
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		FileUtils.copy(is, body);
		is.close();
		JSONObject json = new JSONObject(body.toString("UTF-8"));
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			L.d("facebook graph error on " + path + ": " + error);
			if (error.optInt("code") == 190)
				storeAccessToken(context, appId, null);
			throw new IOException(error.optString("message"));
		}
		return json;
	}
}
