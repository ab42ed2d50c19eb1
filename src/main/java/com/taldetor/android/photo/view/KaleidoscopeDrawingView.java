/*
 * Paints kaleidoscope patterns from touch strokes. Each stroke is recorded relative to where the
 * finger went down. It is then stamped count times around the centre, each copy also mirrored,
 * onto an off-screen square bitmap. onTouchEvent drives touch_start, touch_move and touch_up, and
 * onDraw shows the background, the committed bitmap and the live stroke. Each finished stroke's
 * path, paint and count go into three parallel lists, so undo can rebuild the bitmap from all but
 * the last. save tiles a scaled copy of the bitmap into a grid and writes it as a PNG.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class KaleidoscopeDrawingView extends View implements DrawingView
{
	/**
	 * Moves under 4 px on both axes are ignored, giving fewer, smoother path segments.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	
	/**
	 * When true, every new stroke gets a random colour, overriding colorChanged.
	 */
	public static boolean RANDOM_COLORS = true;
	
	/**
	 * Holds the raw progress from onSegmentCountChange, which can differ from count (13 gives
	 * count 15).
	 */
	public static int kaleidoscopeCount = 8;

	int screenWidth = 0;
	int screenHeight = 0;

	int width = 0;
	int height = 0;

	float centerX = 0;
	float centerY = 0;

	private int counter;

	private Bitmap mBitmap;
	private Canvas dCanvas;
	private Path mPath;
	private Paint mBitmapPaint;

	private float mX, mY;

	private int currentOpacity = 255;

	private int currentLineThickness = 12;

	private MaskFilter mEmboss;
	private MaskFilter mBlur;

	private int offset = 40;

	private int bgColor = Color.BLACK;
	

	private float startX = 0;
	private float startY = 0;
	
	

	private int left = 0;
	private int top = 0;

	private int[] colorArray = new int[] {-6689536, -16711728, -65793, -395521, -16753298, -35840, -1310976, -13238528, -16726529, -14679942, -13172661, -12058587, -65287, -65450, -65516};

	/**
	 * Number of rotated copies per stroke; each is also drawn mirrored, so a stroke makes 2 *
	 * count draws.
	 */
	private int count = 8;

	/**
	 * pathList, paintList and countList are parallel: index i in each describes the same stroke.
	 */
	private ArrayList<Path> pathList = new ArrayList<Path>();
	
	private ArrayList<Paint> paintList = new ArrayList<Paint>();
	
	private ArrayList<Integer> countList = new ArrayList<Integer>();

	private int plusSize = 0;
	
	private Bitmap kBitmap = null;

	private Paint mPaint;
	
	public KaleidoscopeDrawingView(Context context)
	{
		super(context);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);		
		mPaint.setColor(Color.GREEN);

		// Example: a 1080 x 1920 display gives screenHeight 1880, a 1880 square, left = (1080 -
		// 1880) / 2 = -400, top 0, and a centre at (540, 940).
		screenHeight = getContext().getResources().getDisplayMetrics().heightPixels - offset;
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

		// square drawing area sized by the screen height
		height = screenHeight + plusSize;
		width = height;

		left = (screenWidth - width) / 2;
		top = (screenHeight - height) / 2;

		centerX = screenWidth / 2f;
		centerY = screenHeight / 2f;

		// Holds committed strokes only; it starts transparent, so onDraw's background colour shows
		// through.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dCanvas = new Canvas(mBitmap);
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	/**
	 * The path starts at the origin and stores offsets from the touch-down point, so every stroke
	 * radiates from the view centre wherever the finger lands.
	 */
	private void touch_start(float x, float y)
	{
		mPath.reset();
		startX = x;
		startY = y;
		mPath.moveTo(0, 0);
		mX = 0;
		mY = 0;
	}

	

	private void touch_move(float x, float y)
	{
		
		// Compares the finger's offset from the start point with the last recorded offset.
		float dx = Math.abs(x - startX - mX);
		float dy = Math.abs(y - startY - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			// The previous point is the control point and the midpoint is the end. Example: from
			// (0,0), a move to offset (10,0) curves to (5,0) and records (10,0).
			mPath.quadTo(mX, mY, (x - startX + mX) / 2, (y - startY + mY) / 2);
			mX = x - startX;
			mY = y - startY;
		}
	}

	private void setRandomParams() 
	{
		Random r = new Random();
		
		
		mPaint.setColor(Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
		
		// setColor replaces alpha with the colour's own, so the chosen opacity is reapplied.
		mPaint.setAlpha(currentOpacity);
		
	}

	private void touch_up()
	{
		// The path is committed to the bitmap, then reset so the live preview in onDraw
		// disappears.
		drawKaleidoscopeOnCanvas(mPath, mPaint, count, dCanvas, left, top);				
		mPath.reset();
	}
	
	/**
	 * left and top shift the centre into bitmap coordinates for dCanvas; onDraw passes 0 because
	 * the view canvas is already in screen coordinates.
	 */
	private void drawKaleidoscopeOnCanvas(Path path, Paint paint, int count, Canvas canvas, int left, int top)
	{
		int rotate = 0;
		
		for (int i = 0; i < count; i++)
		{
			// Integer division: count 8 steps 45 degrees up to 360, while count 7 steps 51 and
			// ends at 357.
			rotate = rotate + 360 / count;
			canvas.save();
			canvas.translate(centerX - left, centerY - top); // move
																// to
																// center
			canvas.rotate(rotate); // rotate to the segment angle
			//draw primitive 
			canvas.drawPath(path, paint);
			canvas.restore();
			
			canvas.save();
			canvas.translate(centerX - left, centerY - top); // move
																// to
																// center
			canvas.scale(-1, 1); 
			canvas.rotate(rotate); // rotate to the segment angle
			//draw primitive 
			canvas.drawPath(path, paint);
			canvas.restore();				
		}
	}
	
	/**
	 * Copies are stored so that later path resets and paint changes leave the saved stroke
	 * untouched.
	 */
	private void saveDataInArray(){	
		pathList.add(new Path(mPath));
		paintList.add(new Paint(mPaint));
		countList.add(count);
		
		counter++;			
	}


	/**
	 * Rebuilds the bitmap from every stroke except the last, then drops the last. With 3 strokes,
	 * len is 2, so indexes 0 and 1 are replayed and 2 is removed. With one stroke, the bitmap ends
	 * blank.
	 */
	private void reDraw(){
		clearDraw();
		
		int len = pathList.size() - 1;

		for(int i = 0; i< len; i++){
			Path p = pathList.get(i);
			Paint pt = paintList.get(i);
			int c = countList.get(i);
			drawKaleidoscopeOnCanvas(p, pt, c, dCanvas, left, top);	
		}
		
		pathList.remove(len);
		paintList.remove(len);
		countList.remove(len);
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While the preview dialog is open, touches are not consumed.
		if(DrawingActivity.isOpenPreviewDialog)
			return false;
		
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if(RANDOM_COLORS)
					setRandomParams();
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);					
				invalidate();
				break;
			case MotionEvent.ACTION_UP:	
				//Saving the Path and Paint then storing them in Array 
				//so that we can use them at the time of UNDO	
				saveDataInArray();
				touch_up();
				invalidate();
				break;
		}
		return true;
	}
		
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	
		if (mBitmap != null)
		{
			canvas.drawColor(bgColor);
			
			// A 5 px dot in the current paint marks the kaleidoscope centre.
			canvas.drawCircle(centerX, centerY, 5, mPaint);			
			
			canvas.drawBitmap(mBitmap, left, top, mBitmapPaint);			
							
			// Preview of the stroke in progress, drawn straight onto the view each frame.
			drawKaleidoscopeOnCanvas(mPath, mPaint, count, canvas, 0, 0);			
		}
	}

	@Override
	public void save()
	{
		
		if( !FileUtils.isSdcardAvailable() )
		{
			Utils.showToastShort(getContext(), "No SD card Available!");
		}
		else
		{
			createKaleidoscopeBitmap();			
			
			// The current time in milliseconds names the file.
			String fileName = "" + System.currentTimeMillis();
			
			File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir), fileName, kBitmap, getContext(), Bitmap.CompressFormat.PNG, false);
			if(workingFile == null)
			{
				Utils.showToastShort(getContext(), "No Space on SD card");
			}
			else
			{
				String path = workingFile.getAbsolutePath();
				// The saved path is recorded both in the shared context and through the activity.
				PhotoContext.getContext().setRecentImagePath(path);	
				((DrawingActivity)getContext()).pm.storeRecentImagePath(path);
			}
		}
	}
	
	
	/**
	 * Example: 3 columns, 2 rows, distance 10 and an 1880 px bitmap give 626 px square tiles. The
	 * output is 1898 x 1262, with tiles at x 0, 636, 1272 and y 0, 636. Tiles stay square because
	 * the source bitmap is square.
	 */
	private void createKaleidoscopeBitmap(){
		int c = DrawingActivity.kaleidoscope_col;
		int r = DrawingActivity.kaleidoscope_row;
		int d = DrawingActivity.kaleidoscope_distance;
		
		int bitmapWidth = mBitmap.getWidth()/c;
		int bitmapHeight = bitmapWidth;
		
		Bitmap kBitmapPart = Bitmap.createScaledBitmap(mBitmap, bitmapWidth, bitmapHeight, true);
		kBitmap = Bitmap.createBitmap(c* bitmapWidth + (c - 1) * d, r * bitmapHeight + (r - 1) * d, Bitmap.Config.ARGB_8888);		
		Canvas kCanvas = new Canvas(kBitmap);
		kCanvas.drawColor(bgColor);
		
		for(int i = 0 ; i < c; i++)
		{
			for(int j = 0; j < r; j++)
			{
				kCanvas.drawBitmap(kBitmapPart, (bitmapWidth + d)*i, ( bitmapHeight + d) * j, new Paint());
			}
		}
		
	}
	

	@Override
	public Paint getMPaint()
	{
		return mPaint;
	}
	
	public void setMPaint(Paint mPaint)
	{
		this.mPaint = mPaint;
	}

	@Override
	public void clearBitmaps()
	{
		// Once this runs, onDraw skips all drawing because mBitmap is null.
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}		
	}
	
	@Override
	public void newDrawing()
	{
		// Fresh lists drop the undo history; the background returns to black.
		pathList = new ArrayList<Path>();
		paintList = new ArrayList<Paint>();
		countList = new ArrayList<Integer>();
		
		bgColor = Color.BLACK;
		counter = 0;
		clearDraw();
		invalidate();
	}

	private void clearDraw()
	{
		// dCanvas must be rebuilt because the old one targets the recycled bitmap.
		mBitmap.recycle();
		mBitmap = null;
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dCanvas = new Canvas(mBitmap);
	}

	@Override
	public void setEmboss()
	{
		if (mPaint.getMaskFilter() != mEmboss)
		{
			mPaint.setMaskFilter(mEmboss);
		}		
		// Alpha is reapplied after the filter change, as the other brush setters do.
		mPaint.setAlpha(currentOpacity);
	}

	@Override
	public void setBlur()
	{
		if (mPaint.getMaskFilter() != mBlur)
		{
			mPaint.setMaskFilter(mBlur);
		}		
		mPaint.setAlpha(currentOpacity);
	}

	@Override
	public void setMarker()
	{
		mPaint.setMaskFilter(null);		
		mPaint.setAlpha(currentOpacity);
	}

	@Override
	public void strokeWidthChanged(int width)
	{
		// A zero opacity is raised to full when the width changes, so strokes do not stay
		// invisible.
		if (currentOpacity == 0)
		{
			currentOpacity = 255;
		}
		mPaint.setAlpha(currentOpacity);
		currentLineThickness = width;
		mPaint.setStrokeWidth(currentLineThickness);
	}

	@Override
	public void opacityChanged(int opacity)
	{
		currentOpacity = opacity;
		mPaint.setAlpha(opacity);
	}

	@Override
	public void colorChanged(int color)
	{
		mPaint.setColor(color);
		mPaint.setAlpha(currentOpacity);
	}

	@Override
	public void bgColorChanged(int color)
	{
		bgColor = color;
		invalidate();
	}

	@Override
	public void onDrawingTypeChange(int type)
	{
		// Only records the type in the activity.
		DrawingActivity.currentDrawingType = type;
	}

	// above 12 segments, use the next count that divides 360 evenly
	public void onSegmentCountChange(int progress)
	{
		// Example: 13 and 14 don't divide 360, so 13 gives 15; 16 gives 18, and 21 gives 24. Above
		// 24 the loop never runs and count stays unchanged.
		if(progress > 12){
			for(int i = progress; i <= 24; i++){
				if(360%i == 0){
					count = i;
					break;
				}
			}			
		}
		else
			count = progress;
		
		kaleidoscopeCount = progress;
	}

	@Override
	public void zoomin()
	{
	}

	@Override
	public void zoomout()
	{
	}

	@Override
	public void redo()
	{
	}

	@Override
	public void undo()
	{
		// With no strokes recorded, undo does nothing.
		if(pathList.size()!=0)
		{
			counter--;
			reDraw();
		}		
	}

	@Override
	public int getBgColor() 
	{
		return bgColor;
	}

	@Override
	public void drawText(String txt, int fontSize, HashMap<Object, Object> textStyleParams)
	{
	}

	@Override
	public void drawSymbol(String path, int symbolType)
	{
	}

	@Override
	public void drawShape(int resId, int type, int shape, int strokeWidth, int opacity)
	{
	}

	@Override
	public void drawClipart(int resId, int type, boolean drawOnCanvas)
	{
	}
}
