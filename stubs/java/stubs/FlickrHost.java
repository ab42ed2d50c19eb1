// Stand-in for Flickr: its OAuth 1.0a endpoints (https://www.flickr.com/services/oauth/...; the authorisation
// page answers as if the user approved: see FlickrSignIn), the REST API (https://api.flickr.com/services/rest,
// flickr.people.getPhotos in JSON), the upload API (https://up.flickr.com/services/upload/, which keeps the
// picture) and the photo host (live.staticflickr.com). Apps, the user and photos come from stubs/data/flickr.json;
// every signed request is checked with HMAC-SHA1 against the app's and the token's secrets.
package stubs;

import java.awt.Color;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.auth.oauth.OAuthParameters;
import com.google.api.client.http.GenericUrl;

public class FlickrHost {
	public static final String PHOTO_HOST = "live.staticflickr.com";
	/** The fields of an upload that its signature covers (all but "photo"). */
	private static final String[] UPLOAD_FIELDS = {"title", "description", "tags", "is_public", "is_friend", "is_family"};

	private static JSONObject data;
	/** Request token -> its secret, callback and, once authorised, verifier. */
	private static final Map<String, JSONObject> requestTokens = new HashMap<>();
	/** Access token -> its secret. */
	private static final Map<String, String> accessTokens = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static long nextId = 52000001;

	public static synchronized void start() {
		StubServer.start();
		if (data == null)
			data = PicasaHost.read("data/flickr.json");
		StubServer.register("www.flickr.com", FlickrHost::oauth);
		StubServer.register("api.flickr.com", FlickrHost::rest);
		StubServer.register("up.flickr.com", FlickrHost::upload);
		StubServer.register(PHOTO_HOST, FlickrHost::picture);
	}

	/** A photo of the user's stream (uploads included), or null. */
	public static synchronized JSONObject photo(String id) {
		for (JSONObject p : PicasaHost.each(data.optJSONArray("photos")))
			if (p.optString("id").equals(id))
				return p;
		return null;
	}

	/** The bytes an upload kept, or null. */
	public static synchronized byte[] uploaded(String id) {
		return uploads.get(id);
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static synchronized StubResponse oauth(StubRequest r) throws Exception {
		Map<String, String> o = header(r);
		if (r.path.equals("/services/oauth/request_token")) {
			if (!signed(r, o, null) || o.get("oauth_callback") == null)
				return StubResponse.status(401, "oauth_problem=signature_invalid");
			String token = random().substring(0, 17) + "-" + random().substring(0, 16), secret = random().substring(0, 16);
			requestTokens.put(token, new JSONObject().put("secret", secret).put("callback", o.get("oauth_callback")));
			return StubResponse.text(200, "text/plain", "oauth_callback_confirmed=true&oauth_token=" + token + "&oauth_token_secret=" + secret);
		}
		if (r.path.equals("/services/oauth/authorize")) {
			JSONObject t = requestTokens.get(r.param("oauth_token"));
			if (t == null)
				return StubResponse.text(400, "text/html", "<html><body>Oops! This authorisation link is not valid.</body></html>");
			String verifier = random().substring(0, 16);
			t.put("verifier", verifier);
			return StubResponse.text(302, "text/html", "").header("Location",
					t.getString("callback") + "?oauth_token=" + r.param("oauth_token") + "&oauth_verifier=" + verifier);
		}
		if (r.path.equals("/services/oauth/access_token")) {
			JSONObject t = o == null ? null : requestTokens.get(o.get("oauth_token"));
			if (t == null || !signed(r, o, t.getString("secret")) || !t.optString("verifier").equals(o.get("oauth_verifier")))
				return StubResponse.status(401, "oauth_problem=token_rejected");
			requestTokens.remove(o.get("oauth_token"));
			String token = random().substring(0, 17) + "-" + random().substring(0, 16), secret = random().substring(0, 16);
			accessTokens.put(token, secret);
			JSONObject user = data.getJSONObject("user");
			return StubResponse.text(200, "text/plain", "fullname=" + user.getString("fullname").replace(" ", "%20")
					+ "&oauth_token=" + token + "&oauth_token_secret=" + secret
					+ "&user_nsid=" + user.getString("nsid").replace("@", "%40") + "&username=" + user.getString("username"));
		}
		return StubResponse.status(404, "Not found");
	}

	private static synchronized StubResponse rest(StubRequest r) throws Exception {
		Map<String, String> o = header(r);
		String secret = o == null ? null : accessTokens.get(o.get("oauth_token"));
		if (secret == null)
			return fail(98, "Invalid auth token");
		if (!signed(r, o, secret))
			return fail(96, "Invalid signature");
		// Only flickr.people.getPhotos is served here; any other method gets error 112, though
		// Flickr's REST API has many more methods.
		if (!"flickr.people.getPhotos".equals(r.param("method")))
			return fail(112, "Method \"" + r.param("method") + "\" not found");
		String userId = r.param("user_id");
		if (!"me".equals(userId) && !data.getJSONObject("user").getString("nsid").equals(userId))
			return fail(2, "Unknown user");
		List<JSONObject> all = PicasaHost.each(data.getJSONArray("photos"));
		int perPage = r.param("per_page") == null ? 100 : Integer.parseInt(r.param("per_page"));
		int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
			JSONObject p = all.get(i);
			// Every listed photo gets farm 66 and ispublic 1, isfriend 0, isfamily 0, whatever its
			// upload asked for, whereas Flickr reports each photo's own farm and privacy flags.
			list.put(new JSONObject().put("id", p.getString("id")).put("owner", data.getJSONObject("user").getString("nsid"))
					.put("secret", p.getString("secret")).put("server", p.getString("server")).put("farm", 66)
					.put("title", p.getString("title")).put("ispublic", 1).put("isfriend", 0).put("isfamily", 0));
		}
		JSONObject photos = new JSONObject().put("page", page).put("pages", (all.size() + perPage - 1) / perPage)
				.put("perpage", perPage).put("total", all.size()).put("photo", list);
		return StubResponse.json(new JSONObject().put("photos", photos).put("stat", "ok").toString());
	}

	private static StubResponse fail(int code, String message) throws Exception {
		return StubResponse.json(new JSONObject().put("stat", "fail").put("code", code).put("message", message).toString());
	}

	private static synchronized StubResponse upload(StubRequest r) throws Exception {
		Map<String, String> o = header(r);
		String secret = o == null ? null : accessTokens.get(o.get("oauth_token"));
		if (secret == null || !r.method.equals("POST") || !signed(r, o, secret, UPLOAD_FIELDS))
			return rsp("<err code=\"98\" msg=\"Invalid auth token\" />", "fail");
		byte[] photo = r.file("photo");
		if (photo == null || photo.length == 0)
			return rsp("<err code=\"2\" msg=\"No photo specified\" />", "fail");
		String id = String.valueOf(nextId++);
		// Only the title of an upload is kept; description, tags and the privacy flags count
		// toward the signature but are then dropped, while Flickr stores them with the photo.
		data.getJSONArray("photos").put(new JSONObject().put("id", id).put("secret", random().substring(0, 10))
				.put("server", "65535").put("title", r.param("title") == null ? "" : r.param("title")));
		uploads.put(id, photo);
		return rsp("<photoid>" + id + "</photoid>", "ok");
	}

	private static StubResponse rsp(String body, String stat) {
		return StubResponse.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"" + stat + "\">\n" + body + "\n</rsp>\n");
	}

	/** GET /<server>/<id>_<secret>_<size>.jpg: the kept upload, or the photo drawn from its colour (size q: 150 x 150). */
	private static synchronized StubResponse picture(StubRequest r) throws Exception {
		String[] p = r.path.split("/");
		String[] name = p.length == 3 ? p[2].replace(".jpg", "").split("_") : new String[0];
		JSONObject photo = name.length == 3 ? photo(name[0]) : null;
		if (photo == null || !photo.getString("secret").equals(name[1]) || !photo.getString("server").equals(p[1]))
			return StubResponse.status(404, "Not found");
		// A kept upload is served byte for byte at every size suffix, where Flickr serves a
		// resized copy for each size.
		if (uploads.containsKey(name[0]))
			return StubResponse.bytes("image/jpeg", uploads.get(name[0]));
		// Only suffix q is drawn at its square size; every other suffix, such as s (75 x 75 square
		// on Flickr), gets the photo's full width and height here.
		boolean square = name[2].equals("q");
		return StubResponse.picture("jpeg", Color.decode(photo.getString("color")),
				square ? 150 : photo.getInt("width"), square ? 150 : photo.getInt("height"));
	}

	/** The OAuth parameters of the Authorization header, or null. */
	private static Map<String, String> header(StubRequest r) throws Exception {
		String h = r.headers.get("authorization");
		if (h == null || !h.startsWith("OAuth "))
			return null;
		Map<String, String> o = new HashMap<>();
		for (String pair : h.substring(6).split(",")) {
			String[] kv = pair.trim().split("=", 2);
			o.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
		}
		return o;
	}

	/** Whether the request's signature is the HMAC-SHA1 of its method, address and parameters (query and the given fields). */
	private static boolean signed(StubRequest r, Map<String, String> o, String tokenSecret, String... fields) {
		if (o == null)
			return false;
		String appSecret = null;
		for (JSONObject app : PicasaHost.each(data.optJSONArray("apps")))
			if (app.optString("key").equals(o.get("oauth_consumer_key")))
				appSecret = app.optString("secret");
		if (appSecret == null || !"HMAC-SHA1".equals(o.get("oauth_signature_method")))
			return false;
		OAuthHmacSigner signer = new OAuthHmacSigner();
		signer.clientSharedSecret = appSecret;
		signer.tokenSharedSecret = tokenSecret;
		OAuthParameters check = new OAuthParameters();
		check.signer = signer;
		check.consumerKey = o.get("oauth_consumer_key");
		check.nonce = o.get("oauth_nonce");
		check.timestamp = o.get("oauth_timestamp");
		check.token = o.get("oauth_token");
		check.verifier = o.get("oauth_verifier");
		check.callback = o.get("oauth_callback");
		check.version = o.get("oauth_version");
		GenericUrl url = new GenericUrl("https://" + r.host + r.path);
		url.putAll(r.query);
		for (String f : fields)
			if (r.param(f) != null)
				url.set(f, r.param(f));
		try {
			check.computeSignature(r.method, url);
		} catch (Exception e) {
			return false;
		}
		return check.signature.equals(o.get("oauth_signature"));
	}
}
