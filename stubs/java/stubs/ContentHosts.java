/*
 * Stand-in for the content hosts the drawing screens download from: stickers.example (sticker PNGs for
 * SelectStickerActivity), shapes-host.example (SVG shapes for SelectShapeActivity) and assets.example (clipart
 * icons for ImageAdapter and SVG cliparts for SelectClipartActivity). They are plain static files under
 * stubs/hosts/<host>/<path>, one solid placeholder shape each (PNGs made with ImageMagick convert; sticker_<n>.png
 * has the form and colour of its grid icon ic_sticker_<n>, shape_<n>.svg the form of the picker's icon shape_<n>,
 * each clipart icon the form and colour of its clipart); a path without a file answers 404.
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
