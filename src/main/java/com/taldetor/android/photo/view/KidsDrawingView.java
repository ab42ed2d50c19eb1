/*
 * Finger painting view for children: each touch-down picks a random colour, mask filter and stroke
 * width, and optionally plays a random sound. In brush mode the stroke is built as a smoothed Path
 * and committed to the off-screen bitmap mBitmap through dCanvas on release. In shape mode a
 * random Shape is created on touch-down, and the previous one is finalised onto the bitmap. onDraw
 * paints bgColor, then the bitmap, then any in-progress path or shape preview, so the bitmap
 * itself keeps a transparent background.
 */
package com.taldetor.android.photo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.L;
import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.SinContext;
import com.taldetor.android.SinPreferenceManager;
import com.taldetor.android.photo.AndrawingContext;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.shape.Shape;
import com.taldetor.android.photo.shape.ShapeRes;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.SoundUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class KidsDrawingView extends View implements DrawingView
{
	int scaledWidth = 0;
	int scaledHeight = 0;
	boolean zoomed = false;
	float zoomOffsetX = 0;
	float zoomOffsetY = 0;
	private long lastTouchTime = -1;
	private Bitmap mBitmap;
	private Canvas dCanvas;
	private Path mPath;
	private Paint mBitmapPaint;
	private Paint mPaint;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	private int currentOpacity = 255;
	private Context context = null;
	static final String LOGTAG = "sin";
	
	private final int MARKER = 0;
	private final int EMBOSS = 1;
	private final int BLUR = 2;
	
	private int[] markerType = {MARKER,EMBOSS,BLUR};
	private int offSet = 40;
	
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	private int bgColor = Color.WHITE;
	/**
	 * Shape being placed in shape mode; null until the first touch-down in that mode and reset to
	 * null by onDrawingTypeChange.
	 */
	private Shape shapeObj = null;
	
	public KidsDrawingView(Context c) {
		super(c);
		context = c;
		// Intialize paint
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);
		// The height reserves offSet (40) pixels; the fallback below uses the full display height
		// instead.
		scaledWidth = SinContext.getContext(null).getScreenWidth();
		scaledHeight = SinContext.getContext(null).getScreenHeight() - offSet;
		
		if(scaledWidth == 0 || scaledHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			// The cast requires the view to be created with an Activity context; the measured size
			// is stored back into SinContext.
			Activity act = (Activity)getContext();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			SinContext.getContext(null).setScreenHeight(dm.heightPixels);
			SinContext.getContext(null).setScreenWidth(dm.widthPixels);
			scaledWidth = dm.widthPixels;
			scaledHeight = dm.heightPixels;
		} 
		// Initilize bitmap

		mBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
				Bitmap.Config.ARGB_8888);
		dCanvas = new Canvas(mBitmap);
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}
	
	private void touch_start(float x, float y) {
		Log.d(L.LOGTAG,"Draw.touch_start() - (thisTime-lastTouchTime)="+(System.currentTimeMillis()-lastTouchTime));
		
		mPath.reset();
		
		mPath.moveTo(x, y);
		
		mX = x;
		mY = y;
	}

	/**
	 * Movements under TOUCH_TOLERANCE on both axes are ignored. Otherwise the curve uses the last
	 * point as control and the midpoint as end, e.g. from mX=10 to x=20 it ends at 15, which
	 * smooths the stroke.
	 */
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Finishes at the last accepted point, burns the path into the bitmap, and resets it so onDraw
	 * stops drawing it as a live stroke.
	 */
	private void touch_up() {
		Log.d(L.LOGTAG,"Draw.touch_up() - (thisTime-lastTouchTime)="+(System.currentTimeMillis()-lastTouchTime));
		mPath.lineTo(mX, mY);
		dCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		// drawing type 1 is brush mode, 4 is shape mode
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Randomise the paint first, because setRandomShapesParams copies mPaint's colour into
			// the new shape.
			setRandomParams();
			// Picks a uniformly random entry of AndrawingContext.soundArray.
			if(SinPreferenceManager.soundOn) {				
				Random r = new Random();
				int randomSoundNum = r.nextInt(AndrawingContext.soundArray.length);
				SoundUtils.getInstance().playFromResource(getContext(),AndrawingContext.soundArray[randomSoundNum]);
			}
			if(DrawingActivity.currentDrawingType == DRAW_SIMPLE) { 
				touch_start(x, y);
			}
			if(DrawingActivity.currentDrawingType == DRAW_SHAPE) {				
				// Draws the previous shape permanently onto the bitmap without its handle before
				// it is replaced.
				if(shapeObj != null) {
					shapeObj.isDrawHandle = false;
					shapeObj.drawShape(dCanvas, 1, 0, 0);
				}
				// Must run before shapeObj.touch_start, because it creates shapeObj.
				setRandomShapesParams();				
				shapeObj.touch_start(dCanvas,x,y,0,0,1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if(DrawingActivity.currentDrawingType == DRAW_SIMPLE) {			
				touch_move(x, y);
			}
			if(DrawingActivity.currentDrawingType == DRAW_SHAPE) {
				// Relies on the shape created on ACTION_DOWN of the same gesture.
				shapeObj.touch_move(x,y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(DrawingActivity.currentDrawingType == DRAW_SIMPLE) {			
				touch_up();
			}
			if(DrawingActivity.currentDrawingType == DRAW_SHAPE) {
				shapeObj.touch_up();	
				shapeObj.isDrawHandle = false;
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// mBitmap is null after clearBitmaps, and then nothing is drawn.
		if (mBitmap != null) {
			canvas.drawColor(bgColor);
			Rect rect = new Rect();	
			rect.set(0, 0, scaledWidth, scaledHeight);
			// The bitmap is stretched into a scaledWidth by scaledHeight rectangle.
			canvas.drawBitmap(mBitmap, null, rect, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
			if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
				if(shapeObj.drawOnCanvas && shapeObj.touchMove) {
					shapeObj.drawShape(canvas, 1, 0, 0);				
				}
			}
		}
	}

	@Override
	public void save() {
		Bitmap saveBitmap; 
		saveBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(saveBitmap);
		tmpCanvas.drawColor(bgColor);
		tmpCanvas.drawBitmap(mBitmap, new Matrix(), new Paint());
		String fileName = "" + System.currentTimeMillis();
		final File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir), fileName,
                saveBitmap, context, Bitmap.CompressFormat.PNG, false);
		String path = workingFile.getAbsolutePath();
    	PhotoContext.getContext().setRecentImagePath(path);
    	(((DrawingActivity)getContext())).pm.storeRecentImagePath(path);
		saveBitmap.recycle();
		saveBitmap = null;
	}

	@Override
	public void setEmboss() {
		// Identity check, so the same filter instance is not set again.
		if (mPaint.getMaskFilter() != mEmboss) {
			mPaint.setMaskFilter(mEmboss);
		}
	}

	@Override
	public void setBlur() {
		if (mPaint.getMaskFilter() != mBlur) {
			mPaint.setMaskFilter(mBlur);
		}
	}

	@Override
	public void setMarker() {
		mPaint.setMaskFilter(null);
	}
	
	@Override
	public void strokeWidthChanged(int width) {
	}
	
	@Override
	public void opacityChanged(int opacity) {
	}
	
	@Override
	public Paint getMPaint() {
		return mPaint;
	}

	public void setMPaint(Paint paint) {
		this.mPaint = paint;
	}
	
	@Override
	public void clearBitmaps() {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	/**
	 * Picks a random entry of ShapeRes.shapes_simple (nextInt throws if the array is empty) and
	 * gives the new shape the current paint colour, which setRandomParams has just randomised.
	 */
	public void setRandomShapesParams() {
		int shape;
		Random r = new Random();
		int randomIndex =  r.nextInt(ShapeRes.shapes_simple.length);
		if(randomIndex < ShapeRes.shapes_simple.length) {
			shape = ShapeRes.shapes_simple[randomIndex];
		} else {
			shape = 0;
		}
		shapeObj = new Shape(getContext(),ShapeRes.shapes_simple[randomIndex],null,0,this,shape);
		shapeObj.setColor(mPaint.getColor());	
	}
	private void setRandomParams() {
		Random r = new Random(); 
		
		// Each channel is 0 to 255.
		mPaint.setColor(Color.rgb(r.nextInt(256),r.nextInt(256),r.nextInt(256)));
		
		// Index 0 to 2, matching the MARKER, EMBOSS and BLUR constants.
		int markerTypeIndex = r.nextInt(markerType.length);
		
		switch(markerTypeIndex) {
			case MARKER:
				setMarker();
				break;
			case EMBOSS:
				setEmboss();
				break;
			case BLUR:
				setBlur();
		}
		
		// Width ranges from 10 to 23 pixels.
		mPaint.setStrokeWidth(r.nextInt(14 ) + 10);
	}
	@Override
	public void colorChanged(int color) {
		
	}

	@Override
	public void newDrawing() {
		// Fresh transparent bitmap; the background returns to white.
		mBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		dCanvas = new Canvas(mBitmap);
		bgColor = Color.WHITE;
		invalidate();
	}
	public void setBrushMode() {
		onDrawingTypeChange(DRAW_SIMPLE);
	}
	public void setShapeMode() {
		onDrawingTypeChange(DRAW_SHAPE);
	}
	@Override
	public void redo() {
		
	}

	@Override
	public void undo() {
		
	}

	@Override
	public void drawSymbol(String path, int symbolType) {
		
	}

	@Override
	public void zoomin() {
		
	}

	@Override
	public void zoomout() {
		
	}

	@Override
	public void bgColorChanged(int color) {
		if(SinPreferenceManager.soundOn) {		
			SoundUtils.getInstance().playFromResource(getContext(), R.raw.sound_15);
		}
		// The passed colour is not used; a random RGB colour is chosen instead.
		Random r =  new Random();
		bgColor = Color.rgb(r.nextInt(256),r.nextInt(256),r.nextInt(256));
		invalidate();
	}

	@Override
	public void drawText(String text,int fontSize, HashMap<Object, Object> textArtStyle) {
		
	}

	@Override
	public void drawShape(int resId, int type,
			int shape, int strokeWidth, int opacity) {
		
	}

	@Override
	public void drawClipart(int resId, int type, boolean drawOnCanvas) {
		
	}

	@Override
	public void onDrawingTypeChange(int drawingType) {
		// When the current mode is shape mode, the pending shape is committed to the bitmap and
		// dropped, so it is not lost or redrawn as a preview after the mode changes.
		if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
			shapeObj.doneShape(dCanvas,0,0,1);
			shapeObj = null;
		}
		DrawingActivity.currentDrawingType = drawingType;
	}

	@Override
	public int getBgColor() {
		return bgColor;
	}
}
