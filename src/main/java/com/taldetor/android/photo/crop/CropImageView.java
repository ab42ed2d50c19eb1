/*
 * Holds the crop box in picture pixels and draws and reads touches through two matrices that fit()
 * rebuilds from the current view size on every draw and every touch. A touch-down chooses between
 * resizing from a corner and moving the box. Later move events apply that choice. setImage must
 * run before the view is drawn or touched, since both paths read the bitmap.
 */
package com.taldetor.android.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture fitted into the view with a crop box of a fixed aspect, kept in picture pixels.
 * Dragging inside the box moves it; dragging a corner resizes it about the opposite corner.
 */
public class CropImageView extends View {

	/**
	 * In view pixels; it is turned into picture pixels at touch-down, and a third of it is the
	 * drawn handle radius.
	 */
	private static final float HANDLE_REACH = 24;
	/**
	 * In picture pixels; it is applied before the room limit, so near the picture edge a box can
	 * end up narrower.
	 */
	private static final float MIN_BOX = 32;

	private Bitmap bitmap = null;
	private float aspect = 1;
	private final RectF box = new RectF();
	private final Matrix toView = new Matrix();
	private final Matrix toPicture = new Matrix();
	private final Paint shade = new Paint();
	private final Paint outline = new Paint();

	private boolean moving = false;
	private boolean resizing = false;
	/**
	 * The anchor is the corner opposite the grabbed one and stays fixed while resizing; the last
	 * point is the previous touch in picture pixels.
	 */
	private float anchorX, anchorY, lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(0x99000000);
		outline.setColor(Color.WHITE);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3);
	}

	/**
	 * The box starts centred, at 4/5 of the largest box of the aspect width:height.
	 */
	public void setImage(Bitmap bitmap, int width, int height) {
		this.bitmap = bitmap;
		aspect = (float) width / height;
		// For a 1000x800 picture and aspect 1: w = min(1000, 800) * 0.8 = 640, giving the box
		// (180, 80, 820, 720).
		float w = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect) * 0.8f;
		float h = w / aspect;
		box.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
		invalidate();
	}

	public Rect getCropRect() {
		Rect rect = new Rect();
		box.round(rect);
		// Rounding can push an edge a fraction past the picture, so the result is clipped to it.
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return rect;
	}

	private void fit() {
		toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		toView.invert(toPicture);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		fit();
		canvas.drawBitmap(bitmap, toView, null);
		RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF b = new RectF();
		toView.mapRect(picture);
		toView.mapRect(b, box);
		// Four strips shade the picture outside the box: full-width bands above and below, and
		// side bands only between the box's top and bottom, so none overlap.
		canvas.drawRect(picture.left, picture.top, picture.right, b.top, shade);
		canvas.drawRect(picture.left, b.bottom, picture.right, picture.bottom, shade);
		canvas.drawRect(picture.left, b.top, b.left, b.bottom, shade);
		canvas.drawRect(b.right, b.top, picture.right, b.bottom, shade);
		canvas.drawRect(b, outline);
		canvas.drawCircle(b.left, b.top, HANDLE_REACH / 3, outline);
		canvas.drawCircle(b.right, b.top, HANDLE_REACH / 3, outline);
		canvas.drawCircle(b.left, b.bottom, HANDLE_REACH / 3, outline);
		canvas.drawCircle(b.right, b.bottom, HANDLE_REACH / 3, outline);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fit();
		float[] p = { event.getX(), event.getY() };
		toPicture.mapPoints(p);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float reach = toPicture.mapRadius(HANDLE_REACH);
			float[][] corners = { { box.left, box.top, box.right, box.bottom }, { box.right, box.top, box.left, box.bottom },
					{ box.left, box.bottom, box.right, box.top }, { box.right, box.bottom, box.left, box.top } };
			resizing = false;
			// There is no break, so when the box is small enough that several corners are in
			// reach, the last one in this order wins.
			for (float[] c : corners) {
				if (Math.abs(p[0] - c[0]) < reach && Math.abs(p[1] - c[1]) < reach) {
					resizing = true;
					anchorX = c[2];
					anchorY = c[3];
				}
			}
			moving = !resizing && box.contains(p[0], p[1]);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (moving) {
				// Clamps the step so the box stays inside the picture: with box.left at 10, a step
				// of -50 becomes -10.
				float dx = Math.max(-box.left, Math.min(p[0] - lastX, bitmap.getWidth() - box.right));
				float dy = Math.max(-box.top, Math.min(p[1] - lastY, bitmap.getHeight() - box.bottom));
				box.offset(dx, dy);
			} else if (resizing) {
				resize(p[0], p[1]);
			}
			invalidate();
		}
		// Stored on every event, including the touch-down, so the first move is measured from
		// where the finger landed.
		lastX = p[0];
		lastY = p[1];
		return true;
	}

	/**
	 * The corner follows the touch, keeping the aspect, at least MIN_BOX wide and inside the picture.
	 */
	private void resize(float x, float y) {
		// The signs let the corner cross over the anchor, which flips the box to the other side.
		float signX = x < anchorX ? -1 : 1;
		float signY = y < anchorY ? -1 : 1;
		float roomX = signX < 0 ? anchorX : bitmap.getWidth() - anchorX;
		float roomY = signY < 0 ? anchorY : bitmap.getHeight() - anchorY;
		// Takes the wider of the horizontal reach and the vertical reach turned into a width, so
		// the box covers the touch point.
		float w = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * aspect);
		// Example: anchor (100,100), aspect 2, picture 1000x500, touch (300,160): w = max(200,
		// 120) = 200, within min(900, 800), so h = 100 and the box is (100,100,300,200).
		w = Math.min(Math.max(w, MIN_BOX), Math.min(roomX, roomY * aspect));
		float h = w / aspect;
		float cornerX = anchorX + signX * w;
		float cornerY = anchorY + signY * h;
		box.set(Math.min(anchorX, cornerX), Math.min(anchorY, cornerY), Math.max(anchorX, cornerX), Math.max(anchorY, cornerY));
	}
}
