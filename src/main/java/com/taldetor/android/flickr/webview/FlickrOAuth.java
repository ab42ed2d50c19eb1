/*
 * Drives the whole Flickr exchange from one screen. onCreate picks sign-in or the call, each
 * network step runs on its own thread through inBackground, and results go back to the UI thread
 * to change the content layout or to finish. askAuthorization and getAccessToken share the request
 * token kept in a field. The access token and its secret are stored in the default shared
 * preferences, which accessParameters reads for every later signed call. Any exception in a step
 * ends the screen with a toast, and since no result is set, the caller gets RESULT_CANCELED.
 */
package com.taldetor.android.flickr.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.taldetor.android.L;
import com.taldetor.android.picasa.adapter.ImageActivity;
import com.taldetor.android.picasa.adapter.PicasaAdapter;
import com.taldetor.android.picasa.model.PicasaItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Flickr for the program: OAuth 1.0a sign-in with the app's key and secret (request token, the
 * user's authorisation in a WebView, access token kept in preferences so later starts skip it),
 * then one method.
 * <p>
 * Extras: String "fApiKey", String "fApiSecret", String "method":
 * <ul>
 * <li>"getPhotos": the user's photos (flickr.people.getPhotos) in a grid; a tap returns RESULT_OK
 * with String "path", the photo's large-size https URL (its last segment ends in ".jpg").</li>
 * <li>"upload": uploads the picture at the file path of String extra "path"; returns RESULT_OK with
 * String "photoId" after Flickr took it.</li>
 * </ul>
 * A failed sign-in or call shows a toast and finishes with RESULT_CANCELED.
 */
public class FlickrOAuth extends ImageActivity {

	private static final String TAG = "FlickrOAuth - ";
	private static final String OAUTH_URL = "https://www.flickr.com/services/oauth/";
	private static final String REST_URL = "https://api.flickr.com/services/rest";
	private static final String UPLOAD_URL = "https://up.flickr.com/services/upload/";
	private static final String CALLBACK_URL = "flickroauth://callback";
	private static final String PREF_TOKEN = "flickr_oauth_token";
	private static final String PREF_TOKEN_SECRET = "flickr_oauth_token_secret";

	/**
	 * One transport serves the token requests, the REST call and the upload.
	 */
	private final HttpTransport transport = new NetHttpTransport();
	private String apiKey;
	private String apiSecret;
	private String method;
	private FrameLayout contentLayout;
	private ProgressDialog progressDialog;
	/**
	 * Set by askAuthorization and read by getAccessToken, whose request it signs with its token
	 * secret.
	 */
	private OAuthCredentialsResponse requestToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flickr_main_layout);
		contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
		apiKey = getIntent().getStringExtra("fApiKey");
		apiSecret = getIntent().getStringExtra("fApiSecret");
		method = getIntent().getStringExtra("method");
		L.d(TAG, "onCreate() - method: " + method);

		// The dialog can be cancelled, and cancelling it finishes the screen.
		progressDialog = ProgressDialog.show(this, "", "Connecting to Flickr, please wait...", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		// Only the presence of the token key decides this; it is read on the UI thread before the
		// background step starts.
		final boolean signedIn = PreferenceManager.getDefaultSharedPreferences(this).contains(PREF_TOKEN);
		inBackground(new Step() {
			public void run() throws Exception {
				if (signedIn) {
					runMethod();
				} else {
					askAuthorization();
				}
			}
		});
	}

	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Starts a new thread for each step. Any exception it throws is handled on the UI thread: the
	 * progress dialog is dismissed, a toast shows the exception message and the screen finishes.
	 */
	private void inBackground(final Step step) {
		new Thread(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgress();
							Toast.makeText(FlickrOAuth.this, "Flickr: " + e.getMessage(), Toast.LENGTH_LONG).show();
							finish();
						}
					});
				}
			}
		}).start();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * The HMAC key joins the app secret and the token secret; the request-token step passes null
	 * because it has no token secret yet.
	 */
	private OAuthHmacSigner signer(String tokenSecret) {
		OAuthHmacSigner signer = new OAuthHmacSigner();
		signer.clientSharedSecret = apiSecret;
		signer.tokenSharedSecret = tokenSecret;
		return signer;
	}

	/** Gets a request token and shows Flickr's authorisation page for it. */
	private void askAuthorization() throws Exception {
		OAuthGetTemporaryToken getToken = new OAuthGetTemporaryToken(OAUTH_URL + "request_token");
		getToken.transport = transport;
		getToken.consumerKey = apiKey;
		getToken.signer = signer(null);
		// After the user approves, Flickr redirects to this URL, and shouldOverrideUrlLoading
		// below catches it.
		getToken.callback = CALLBACK_URL;
		requestToken = getToken.execute();

		OAuthAuthorizeTemporaryTokenUrl authorizeUrl = new OAuthAuthorizeTemporaryTokenUrl(OAUTH_URL + "authorize");
		authorizeUrl.temporaryToken = requestToken.token;
		// Upload needs write permission; any other method asks for read only.
		authorizeUrl.set("perms", "upload".equals(method) ? "write" : "read");
		final String url = authorizeUrl.build();
		// The WebView is created and attached on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				WebView webView = new WebView(FlickrOAuth.this);
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning false lets any other page, such as Flickr's login, load in the
						// WebView as usual.
						if (!url.startsWith(CALLBACK_URL)) {
							return false;
						}
						// The verifier from the redirect's query string is what getAccessToken
						// trades, together with the request token, for the access token.
						final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
						contentLayout.removeAllViews();
						// The WebView is removed and the progress dialog shown again while the
						// exchange and the method call run.
						progressDialog.show();
						inBackground(new Step() {
							public void run() throws Exception {
								getAccessToken(verifier);
								runMethod();
							}
						});
						return true;
					}
				});
				contentLayout.addView(webView);
				webView.loadUrl(url);
				dismissProgress();
			}
		});
	}

	private void getAccessToken(String verifier) throws Exception {
		OAuthGetAccessToken getToken = new OAuthGetAccessToken(OAUTH_URL + "access_token");
		getToken.transport = transport;
		getToken.consumerKey = apiKey;
		getToken.signer = signer(requestToken.tokenSecret);
		getToken.temporaryToken = requestToken.token;
		getToken.verifier = verifier;
		OAuthCredentialsResponse accessToken = getToken.execute();
		// Once both values are stored, the next onCreate finds PREF_TOKEN and skips the sign-in.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_TOKEN, accessToken.token)
				.putString(PREF_TOKEN_SECRET, accessToken.tokenSecret).commit();
	}

	/** Signs requests with the kept access token. */
	private OAuthParameters accessParameters() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		OAuthParameters parameters = new OAuthParameters();
		parameters.consumerKey = apiKey;
		parameters.token = prefs.getString(PREF_TOKEN, null);
		parameters.signer = signer(prefs.getString(PREF_TOKEN_SECRET, null));
		return parameters;
	}

	/**
	 * Any method other than "upload", null included, lists the photos.
	 */
	private void runMethod() throws Exception {
		if ("upload".equals(method)) {
			upload();
		} else {
			getPhotos();
		}
	}

	private void getPhotos() throws Exception {
		GenericUrl url = new GenericUrl(REST_URL);
		url.set("method", "flickr.people.getPhotos");
		// "me" stands for the signed-in user; nojsoncallback=1 asks for plain JSON, so the body
		// parses directly as a JSONObject.
		url.set("user_id", "me");
		url.set("format", "json");
		url.set("nojsoncallback", "1");
		// Passing the OAuth parameters as the request initializer makes the factory sign this GET
		// with the stored access token.
		JSONObject rsp = new JSONObject(transport.createRequestFactory(accessParameters()).buildGetRequest(url)
				.execute().parseAsString());
		// Flickr reports failures in the body's stat field; its message becomes the exception text
		// shown in the toast.
		if (!"ok".equals(rsp.getString("stat"))) {
			throw new Exception(rsp.optString("message"));
		}
		JSONArray photos = rsp.getJSONObject("photos").getJSONArray("photo");
		final PicasaAdapter adapter = new PicasaAdapter(this, this, false, photos.length());
		for (int i = 0; i < photos.length(); i++) {
			JSONObject photo = photos.getJSONObject(i);
			String base = "https://live.staticflickr.com/" + photo.getString("server") + "/" + photo.getString("id")
					+ "_" + photo.getString("secret");
			PicasaItem item = new PicasaItem();
			item.setId(photo.getString("id"));
			item.setTitle(photo.optString("title"));
			item.setThumb(base + "_q.jpg");
			item.setUrl(base + "_b.jpg");
			adapter.addItem(item);
		}
		// The grid is built on the UI thread because this method runs on a background thread.
		runOnUiThread(new Runnable() {
			public void run() {
				GridView grid = new GridView(FlickrOAuth.this);
				grid.setNumColumns(3);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						// The tapped position indexes adapter.items, and that item's large URL
						// goes back to the caller.
						intent.putExtra("path", adapter.items.get(position).getUrl());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
				contentLayout.removeAllViews();
				contentLayout.addView(grid);
				dismissProgress();
			}
		});
	}

	/** Flickr's upload API: a multipart POST of the photo, OAuth-signed without the photo itself. */
	private void upload() throws Exception {
		// A missing "path" extra makes the File constructor throw, and inBackground turns that
		// into a toast and a cancelled result.
		File file = new File(getIntent().getStringExtra("path"));
		GenericUrl url = new GenericUrl(UPLOAD_URL);
		// A single part named "photo"; its content type is guessed from the file name, so "x.jpg"
		// gives image/jpeg.
		MultipartContent content = new MultipartContent()
				.setMediaType(new HttpMediaType("multipart/form-data").setParameter("boundary", "__END_OF_PART__"))
				.addPart(new MultipartContent.Part(
						new HttpHeaders().set("Content-Disposition", "form-data; name=\"photo\"; filename=\"" + file.getName() + "\""),
						new FileContent(URLConnection.guessContentTypeFromName(file.getName()), file)));
		OAuthParameters oauth = accessParameters();
		// The nonce and timestamp must be set before computeSignature, because both are part of
		// the signed string.
		oauth.computeNonce();
		oauth.computeTimestamp();
		oauth.computeSignature("POST", url);
		// This factory has no initializer, so the Authorization header computed above is set by
		// hand.
		HttpRequest request = transport.createRequestFactory().buildPostRequest(url, content);
		request.getHeaders().setAuthorization(oauth.getAuthorizationHeader());
		String rsp = request.execute().parseAsString();
		// The upload answer is read with a regex rather than a parser; without a photoid element,
		// the whole response body becomes the error text.
		Matcher photoId = Pattern.compile("<photoid>(\\w+)</photoid>").matcher(rsp);
		if (!photoId.find()) {
			throw new Exception(rsp);
		}
		final Intent intent = new Intent();
		intent.putExtra("photoId", photoId.group(1));
		// The result is set and the screen finished on the UI thread after the progress dialog is
		// dismissed.
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgress();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
