/*
 * Stand-in for the outside servers the program talks to: one request as StubServer read it.
 */
package stubs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubRequest {

	public final String method;
	public final String host;
	public final String path;
	public final Map<String, String> query;
	public final Map<String, String> headers;
	public final byte[] body;

	private final Map<String, String> form = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> parts = new HashMap<String, byte[]>();

	StubRequest(String method, String host, String target, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.host = host;
		int q = target.indexOf('?');
		this.path = q < 0 ? target : target.substring(0, q);
		this.query = decodeForm(q < 0 ? "" : target.substring(q + 1));
		this.headers = headers;
		this.body = body;
		String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form.putAll(decodeForm(new String(body, StandardCharsets.UTF_8)));
		} else if (type.startsWith("multipart/")) {
			readParts(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		}
	}

	/** A parameter from the query, the url-encoded form or a multipart text field. */
	public String param(String name) {
		if (query.containsKey(name)) {
			return query.get(name);
		}
		if (form.containsKey(name)) {
			return form.get(name);
		}
		byte[] part = parts.get(name);
		return part == null ? null : new String(part, StandardCharsets.UTF_8);
	}

	/** The bytes of a multipart part. */
	public byte[] file(String name) {
		return parts.get(name);
	}

	static Map<String, String> decodeForm(String s) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	private void readParts(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				return;
			}
			String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			int n = partHeaders.indexOf("name=\"");
			if (n >= 0) {
				String name = partHeaders.substring(n + 6, partHeaders.indexOf('"', n + 6));
				byte[] content = new byte[next - 2 - (headersEnd + 4)];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
