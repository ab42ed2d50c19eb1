/*
 * Stand-in for the outside servers the program talks to: one answer of StubServer.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubResponse {

	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	private StubResponse(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static StubResponse json(String json) {
		return text(200, "application/json", json);
	}

	public static StubResponse text(int status, String contentType, String body) {
		return new StubResponse(status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public static StubResponse bytes(String contentType, byte[] body) {
		return new StubResponse(200, contentType, body);
	}

	public static StubResponse status(int code, String message) {
		return text(code, "text/plain", message);
	}

	public StubResponse header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
