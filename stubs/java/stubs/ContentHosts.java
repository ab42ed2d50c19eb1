/*
 * Stand-in for the content hosts the drawing screens download from: stickers.example (sticker PNGs for
 * SelectStickerActivity), shapes-host.example (SVG shapes for SelectShapeActivity) and assets.example (clipart
 * icons for ImageAdapter and SVG cliparts for SelectClipartActivity). They are plain static files under
 * stubs/hosts/<host>/<path>, one solid placeholder shape each (made with ImageMagick convert); a path without
 * a file answers 404.
 */
package stubs;

public final class ContentHosts {

	private ContentHosts() {
	}

	/** Starts the stub server, which serves these hosts from their folders. */
	public static void start() {
		StubServer.start();
	}
}
