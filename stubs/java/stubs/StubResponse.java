/*
 * Stand-in for the outside servers the program talks to: one answer of StubServer.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds canned HTTP answers: text bodies get a UTF-8 charset added to their type, byte bodies and
 * pictures keep theirs, and header() adds extra headers in insertion order.
 */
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

	/** A placeholder picture (png or jpeg): the colour as background with one lighter oval in the middle. */
	public static StubResponse picture(String format, Color color, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(color.brighter().brighter());
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return bytes("image/" + format, out.toByteArray());
	}

	public StubResponse header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
