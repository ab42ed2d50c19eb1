// Stand-in for Picasa Web Albums' data API (https://picasaweb.google.com/data/feed/api/user/...) and its
// photo host (lh3.googleusercontent.com): the user's album list and an album's photo feed, as Atom computed
// from stubs/data/picasa.json for the account whose "lh2" token the request carries (tokens come from
// issueToken, called by the account stand-in GoogleAccounts); the pictures are drawn from their colours.
package stubs;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicasaHost {
	public static final String PHOTO_HOST = "lh3.googleusercontent.com";

	private static JSONObject data;
	private static final Map<String, String> tokens = new HashMap<>();

	public static synchronized void start() {
		StubServer.start();
		if (data == null)
			data = read("data/picasa.json");
		StubServer.register("picasaweb.google.com", PicasaHost::feed);
		StubServer.register(PHOTO_HOST, PicasaHost::picture);
	}

	static JSONObject read(String file) {
		try {
			return new JSONObject(new String(Files.readAllBytes(StubServer.file(file).toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The accounts of the data file: what the phone's account list holds. */
	static synchronized List<JSONObject> accounts() {
		return each(data.optJSONArray("accounts"));
	}

	/** What Google's sign-in hands the phone for an account: a new "lh2" auth token. */
	public static synchronized String issueToken(String accountName) {
		String token = "DQAAA" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, accountName);
		return token;
	}

	private static synchronized StubResponse feed(StubRequest r) throws JSONException {
		String auth = r.headers.get("authorization");
		String account = auth == null ? null : tokens.get(auth.replace("GoogleLogin auth=", ""));
		if (account == null)
			return StubResponse.status(401, "Token invalid");
		JSONObject user = null;
		for (JSONObject a : accounts())
			if (a.getString("name").equals(account))
				user = a;
		String[] p = r.path.split("/");
		if (!r.path.startsWith("/data/feed/api/user/") || p.length < 6)
			return StubResponse.status(404, "Not found");
		String owner = p[5].equals("default") ? user.getString("user") : p[5];
		String self = "https://picasaweb.google.com" + r.path;
		List<JSONObject> albums = new ArrayList<>();
		for (JSONObject a : each(data.getJSONArray("albums")))
			if (a.getString("owner").equals(owner))
				albums.add(a);
		if (p.length == 6)
			return atom(self, owner, user.getString("nickname"), albums);
		if (p.length == 8 && p[6].equals("albumid"))
			for (JSONObject a : albums)
				if (a.getString("id").equals(p[7]))
					return atom(self, a.getString("title"), user.getString("nickname"), each(a.getJSONArray("photos")));
		return StubResponse.status(404, "No album found.");
	}

	/** An Atom feed with one entry per album or photo; an album's pictures are its cover. */
	private static StubResponse atom(String id, String title, String author, List<JSONObject> entries) throws JSONException {
		StringBuilder x = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
				.append("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'")
				.append(" xmlns:gphoto='http://schemas.google.com/photos/2007' xmlns:media='http://search.yahoo.com/mrss/'>")
				.append("<id>").append(esc(id)).append("</id><title type='text'>").append(esc(title)).append("</title>")
				.append("<author><name>").append(esc(author)).append("</name></author>")
				.append("<openSearch:totalResults>").append(entries.size()).append("</openSearch:totalResults>");
		for (JSONObject e : entries) {
			String url = "https://" + PHOTO_HOST + "/" + e.getString("id") + "/";
			String name = esc(e.getString("title")) + ".jpg";
			x.append("<entry><id>").append(esc(id)).append("/").append(e.getString("id")).append("</id>")
					.append("<title type='text'>").append(esc(e.getString("title"))).append("</title>")
					.append("<gphoto:id>").append(e.getString("id")).append("</gphoto:id>")
					.append("<media:group><media:content url='").append(url).append(name).append("' type='image/jpeg' medium='image'/>")
					.append("<media:thumbnail url='").append(url).append("s72/").append(name).append("' height='72' width='72'/>")
					.append("</media:group></entry>");
		}
		return StubResponse.text(200, "application/atom+xml", x.append("</feed>").toString());
	}

	/** GET /<photo or album id>/[s<size>/]<title>.jpg: the picture, or its thumbnail no larger than size. */
	private static synchronized StubResponse picture(StubRequest r) throws Exception {
		String[] p = r.path.split("/");
		for (JSONObject a : each(data.getJSONArray("albums"))) {
			List<JSONObject> all = each(a.getJSONArray("photos"));
			all.add(a);
			for (JSONObject e : all) {
				if (p.length < 3 || !e.getString("id").equals(p[1]))
					continue;
				int w = e.optInt("width", 400), h = e.optInt("height", 400);
				if (p.length == 4 && p[2].matches("s\\d+")) {
					int size = Integer.parseInt(p[2].substring(1)), max = Math.max(w, h);
					w = w * size / max;
					h = h * size / max;
				}
				return StubResponse.picture("jpeg", Color.decode(e.getString("color")), w, h);
			}
		}
		return StubResponse.status(404, "Not found");
	}


	static List<JSONObject> each(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optJSONObject(i));
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
	}
}
