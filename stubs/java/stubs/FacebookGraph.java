// Stand-in for Facebook's Graph API (https://graph.facebook.com) and its photo host (fbcdn.example):
// answers the Graph paths the com.taldetor.facebook classes call from stubs/data/facebook.json
// (a user, friends, albums, photos, likes), draws the photos as placeholder PNGs, keeps uploaded
// photos so that later reads see them, and answers unknown ids and bad tokens with Graph-style errors.
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookGraph {
	public static final String PHOTO_HOST = "fbcdn.example";

	private static JSONObject data;
	private static final Map<String, String> tokens = new HashMap<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static int nextId = 9001;

	public static synchronized void start() {
		StubServer.start();
		if (data == null)
			reset();
		StubServer.register("graph.facebook.com", FacebookGraph::graph);
		StubServer.register(PHOTO_HOST, FacebookGraph::photo);
	}

	/** Reloads the data file and forgets uploads, albums made and likes changed since. */
	public static synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(StubServer.file("data/facebook.json").toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
		uploads.clear();
	}

	/** What the sign-in stand-in calls when the user approves the app: a new token for it. */
	public static synchronized String issueToken(String appId) {
		String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, appId);
		return token;
	}

	/** The user clicks "Like" (or "Unlike") on a page. */
	public static synchronized void setLiked(String pageId, boolean liked) throws JSONException {
		JSONArray likes = data.getJSONArray("likes"), kept = new JSONArray();
		for (int i = 0; i < likes.length(); i++)
			if (!likes.getString(i).equals(pageId))
				kept.put(likes.getString(i));
		if (liked)
			kept.put(pageId);
		data.put("likes", kept);
	}

	private static synchronized StubResponse graph(StubRequest r) {
		try {
			// Any token issued here is accepted for every object, edge and method, with no expiry
			// and no permission check, whereas Graph API tokens expire and carry only the
			// permissions the user granted.
			if (!tokens.containsKey(r.param("access_token")))
				return error(190, "OAuthException", "Invalid OAuth access token.");
			String[] p = r.path.replaceAll("^/+|/+$", "").split("/");
			String id = p[0].equals("me") ? data.getJSONObject("user").getString("id") : p[0];
			JSONObject object = find(id);
			if (object == null)
				return error(100, "GraphMethodException", "Unsupported " + r.method.toLowerCase() + " request. Object with ID '" + id + "' does not exist");
			if (p.length == 1)
				return StubResponse.json(object.toString());
			String edge = p[1], kind = kind(id);
			boolean user = kind.equals("user");
			if (r.method.equals("POST"))
				return post(r, id, kind, edge);
			JSONArray list = new JSONArray();
			if (user && edge.equals("friends") && id.equals(data.getJSONObject("user").getString("id"))) {
				for (JSONObject f : each("friends"))
					list.put(find(f.getString("id")));
			} else if (user && edge.equals("albums")) {
				for (JSONObject a : each("albums"))
					if (a.getString("owner").equals(id))
						list.put(find(a.getString("id")));
			} else if (edge.equals("photos") && (user || kind.equals("album"))) {
				for (JSONObject ph : each("photos"))
					if (ph.getString("album").equals(id) || (user && owner(ph.getString("album")).equals(id)))
						list.put(find(ph.getString("id")));
			} else if (user && edge.equals("likes") && id.equals(data.getJSONObject("user").getString("id"))) {
				JSONArray likes = data.getJSONArray("likes");
				for (int i = 0; i < likes.length(); i++)
					if (p.length < 3 || likes.getString(i).equals(p[2]))
						list.put(find(likes.getString(i)) != null ? find(likes.getString(i)) : new JSONObject().put("id", likes.getString(i)));
			} else {
				// Only the friends, albums, photos and likes edges are answered; any other edge
				// gets error 100, though Graph API has many more.
				return error(100, "OAuthException", "(#100) Tried accessing nonexisting field (" + edge + ")");
			}
			// Lists come back whole with no paging object, and query parameters such as fields or
			// limit are ignored, unlike Graph API, which pages long lists and returns the fields
			// asked for.
			return StubResponse.json(new JSONObject().put("data", list).toString());
		} catch (Exception e) {
			return error(1, "GraphMethodException", "An unknown error has occurred: " + e);
		}
	}

	private static StubResponse post(StubRequest r, String id, String kind, String edge) throws Exception {
		String userId = data.getJSONObject("user").getString("id");
		boolean user = kind.equals("user");
		if (user && id.equals(userId) && edge.equals("albums")) {
			if (r.param("name") == null || r.param("name").isEmpty())
				return error(100, "OAuthException", "(#100) Invalid parameter: name");
			String albumId = String.valueOf(nextId++);
			data.getJSONArray("albums").put(new JSONObject().put("id", albumId).put("owner", userId).put("name", r.param("name"))
					.put("description", r.param("message") == null ? "" : r.param("message")));
			return StubResponse.json(new JSONObject().put("id", albumId).toString());
		}
		if (!edge.equals("photos") || !(user ? id.equals(userId) : kind.equals("album") && owner(id).equals(userId)))
			return error(200, "OAuthException", "(#200) Permissions error");
		byte[] source = r.file("source");
		if (source == null || source.length == 0)
			return error(324, "OAuthException", "(#324) Requires upload file");
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(source));
		if (image == null)
			return error(324, "OAuthException", "(#324) Missing or invalid image file");
		String albumId = id;
		if (user) {
			// Photos posted to the wall go into the user's "Wall Photos" album.
			albumId = null;
			for (JSONObject a : each("albums"))
				if (a.getString("owner").equals(userId) && a.getString("name").equals("Wall Photos"))
					albumId = a.getString("id");
			if (albumId == null) {
				albumId = String.valueOf(nextId++);
				data.getJSONArray("albums").put(new JSONObject().put("id", albumId).put("owner", userId).put("name", "Wall Photos"));
			}
		}
		String photoId = String.valueOf(nextId++);
		String ext = (source[0] & 0xff) == 0xff ? "jpg" : "png";
		data.getJSONArray("photos").put(new JSONObject().put("id", photoId).put("album", albumId).put("ext", ext)
				.put("name", r.param("message") == null ? "" : r.param("message")).put("width", image.getWidth()).put("height", image.getHeight()));
		uploads.put(photoId, source);
		JSONObject answer = new JSONObject().put("id", photoId);
		if (user)
			answer.put("post_id", userId + "_" + photoId);
		return StubResponse.json(answer.toString());
	}

	/** The Graph object with this id, or null. */
	private static JSONObject find(String id) throws JSONException {
		JSONObject u = data.getJSONObject("user");
		for (JSONObject f : each("friends"))
			if (f.getString("id").equals(id))
				u = f;
		if (u.getString("id").equals(id))
			return new JSONObject().put("id", id).put("name", u.getString("name"))
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://" + PHOTO_HOST + "/p/" + id + ".png")));
		for (JSONObject a : each("albums"))
			if (a.getString("id").equals(id)) {
				int count = 0;
				for (JSONObject ph : each("photos"))
					if (ph.getString("album").equals(id))
						count++;
				JSONObject from = find(a.getString("owner"));
				return new JSONObject().put("id", id).put("name", a.getString("name")).put("count", count)
						.put("from", new JSONObject().put("id", from.getString("id")).put("name", from.getString("name")));
			}
		for (JSONObject ph : each("photos"))
			if (ph.getString("id").equals(id)) {
				String file = id + "." + ph.optString("ext", "png");
				return new JSONObject().put("id", id).put("name", ph.getString("name")).put("width", ph.getInt("width")).put("height", ph.getInt("height"))
						.put("picture", "https://" + PHOTO_HOST + "/t/" + file).put("source", "https://" + PHOTO_HOST + "/n/" + file)
						.put("album", new JSONObject().put("id", ph.getString("album")));
			}
		for (JSONObject page : each("pages"))
			if (page.getString("id").equals(id))
				return page;
		return null;
	}

	private static String kind(String id) throws JSONException {
		for (String key : new String[] { "albums", "photos", "pages" })
			for (JSONObject o : each(key))
				if (o.getString("id").equals(id))
					return key.substring(0, key.length() - 1);
		return "user";
	}

	private static String owner(String albumId) throws JSONException {
		for (JSONObject a : each("albums"))
			if (a.getString("id").equals(albumId))
				return a.getString("owner");
		return "";
	}

	private static List<JSONObject> each(String key) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	private static StubResponse error(int code, String type, String message) {
		try {
			return StubResponse.text(400, "application/json",
					new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code)).toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** fbcdn.example: /p/USER.png profile pictures, /t/PHOTO.ext thumbnails, /n/PHOTO.ext full size. */
	private static synchronized StubResponse photo(StubRequest r) {
		try {
			String[] p = r.path.replaceAll("^/+", "").split("/");
			if (p.length != 2 || p[1].indexOf('.') < 0)
				return null;
			String id = p[1].substring(0, p[1].indexOf('.'));
			if (uploads.containsKey(id))
				return StubResponse.bytes(p[1].endsWith("jpg") ? "image/jpeg" : "image/png", uploads.get(id));
			JSONObject o = find(id);
			if (o == null)
				return null;
			String color = null;
			int w = 100, h = 100;
			for (JSONObject u : each("friends"))
				if (u.getString("id").equals(id))
					color = u.getString("color");
			if (data.getJSONObject("user").getString("id").equals(id))
				color = data.getJSONObject("user").getString("color");
			for (JSONObject ph : each("photos"))
				if (ph.getString("id").equals(id) && !p[0].equals("p")) {
					color = ph.getString("color");
					w = ph.getInt("width");
					h = ph.getInt("height");
					if (p[0].equals("t")) {
						int max = Math.max(w, h);
						w = w * 130 / max;
						h = h * 130 / max;
					}
				}
			if (color == null)
				return null;
			return StubResponse.picture("png", Color.decode(color), w, h);
		} catch (Exception e) {
			return StubResponse.status(500, e.toString());
		}
	}

}
