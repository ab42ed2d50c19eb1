/*
 * Lets the user draw strokes that are repeated around the screen center as rotated and mirrored
 * copies, like a kaleidoscope, and saves the result as a tiled PNG. Touch events build a Path
 * whose coordinates are relative to that center. On release the path and copies of its three
 * paints go into parallel history lists and are drawn into an offscreen bitmap. onDraw shows the
 * background, that bitmap and the stroke still in progress. Undo rebuilds the bitmap from the
 * history minus its last stroke, and save tiles a scaled copy of the bitmap into a grid before
 * writing it out.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * This class is responsible for kaleidoscope drawing
 */

public class SnowFlakesKaleidoscopeDrawingView extends View implements
		DrawingView {

	// drawing path
	private Path mPath;

	// drawing X, Y locations
	private float mX, mY;
	
	// hardness of drawing strokes
	private int hard = 10;

	// kaleidoscope bitmap
	private Bitmap kBitmap;

	// screen size
	int screenWidth = 0, screenHeight = 0;

	// width height center of view
	int width = 0, height = 0;
	float centerX = 0, centerY = 0;

	/**
	 * Minimum change in either axis, in pixels, before a move event is accepted as a new point of
	 * the stroke.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	// paints small medium and bigg
	private Paint mPaintSmall = null, mPaintBig = null, mPaintMedium = null;

	/**
	 * Subtracted from the display height, so the square drawing bitmap is this many pixels shorter
	 * than the screen.
	 */
	private int offSet = 40;

	//Color properties
	private int bgColor = Color.BLUE;

	/**
	 * Last accepted point of the stroke, relative to the center; touch_move snaps new points to it
	 * and ends each quadTo there.
	 */
	private float startX = 0, startY = 0;
    
    /**
     * Where the bitmap sits on the view: on a 1920x1080 display screenHeight is 1040, the bitmap
     * is 1040 square, left is (1920-1040)/2 = 440, and top is always 0 because height equals
     * screenHeight.
     */
    private int left = 0, top = 0;
    
	public static boolean RANDOM_COLORS = true;

	public static boolean RANDOM_LINES = true;

	public static int kaleidoscopeCount = 8; // number of kaleidoscope paths

	/**
	 * Number of rotated copies per stroke; each copy is also drawn mirrored, so 6 gives 12 images.
	 */
	private int count = 6;

	// Undo history
	// ////////////////////////////////
	
	private ArrayList<Path> pathList = new ArrayList<Path>();
	/**
	 * These lists and pathList are parallel: index i of each holds one finished stroke, and all
	 * five are added to and removed from together.
	 */
	private ArrayList<Paint> paintListBig = new ArrayList<Paint>();
	private ArrayList<Paint> paintListMedium = new ArrayList<Paint>();
	private ArrayList<Paint> paintListSmall = new ArrayList<Paint>();
	private ArrayList<Integer> countList = new ArrayList<Integer>();
	
	/**
	 * Count of saved strokes, raised in saveDataInArray and lowered in undo.
	 */
	private int counter;

	/**
	 * Base width; the paints get 1x (mPaintBig), 3x (mPaintMedium) and 6x (mPaintSmall) of it.
	 */
	private int lineWidth = 2;

	public SnowFlakesKaleidoscopeDrawingView(Context c) {
		super(c);

		mPaintSmall = new Paint();
		mPaintSmall.setAntiAlias(true);
		mPaintSmall.setDither(true);
		mPaintSmall.setStyle(Paint.Style.STROKE);
		mPaintSmall.setStrokeJoin(Paint.Join.ROUND);
		mPaintSmall.setStrokeCap(Paint.Cap.ROUND);
		mPaintSmall.setStrokeWidth(lineWidth * 6);
		mPaintSmall.setColor(lineColor);
		mPaintSmall.setAlpha(40);

		mPaintBig = new Paint();
		mPaintBig.setColor(lineColor);
		mPaintBig.setAntiAlias(true);
		mPaintBig.setDither(true);
		mPaintBig.setStyle(Paint.Style.STROKE);
		mPaintBig.setStrokeJoin(Paint.Join.ROUND);
		mPaintBig.setStrokeCap(Paint.Cap.ROUND);
		mPaintBig.setStrokeWidth(lineWidth);
		mPaintBig.setAlpha(100);

		mPaintMedium = new Paint();
		mPaintMedium.setAntiAlias(true);
		mPaintMedium.setDither(true);
		mPaintMedium.setStyle(Paint.Style.STROKE);
		mPaintMedium.setStrokeJoin(Paint.Join.ROUND);
		mPaintMedium.setStrokeCap(Paint.Cap.ROUND);
		mPaintMedium.setStrokeWidth(lineWidth * 3);
		mPaintMedium.setColor(lineColor);
		mPaintMedium.setAlpha(40);

		screenHeight = c.getResources().getDisplayMetrics().heightPixels
				- offSet;

		screenWidth = c.getResources().getDisplayMetrics().widthPixels;

		// The drawing bitmap is a square whose side is the usable screen height.
		height = screenHeight;
		width = height;

		left = (screenWidth-screenHeight)/2;
		top = (screenHeight-height)/2;
		
		// Center of the screen, not of the bitmap; drawing into the bitmap subtracts left and top
		// to reach its own center.
		centerX = screenWidth / 2f;
		centerY = screenHeight / 2f;

		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		mCanvas = new Canvas(mBitmap);

		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	@Override
	public void newDrawing() {
		
		// New lists replace the old ones, then a blank bitmap is made, so the repaint shows no
		// strokes.
		pathList = new ArrayList<Path>();
		paintListSmall = new ArrayList<Paint>();
		paintListMedium = new ArrayList<Paint>();
		paintListBig = new ArrayList<Paint>();
		countList = new ArrayList<Integer>();

		counter = 0;

		clearDraw();
		invalidate();
	}
	
	public void setCount(int c){
		count = c;
	}
	
	public void setHardness(int h){
		hard = h;
	}
	
	public void setLineWidth(int w){
		this.lineWidth = w;
		mPaintMedium.setStrokeWidth(w * 3);
		mPaintBig.setStrokeWidth(w);
		mPaintSmall.setStrokeWidth(w*6);
	}
	
	public int getCount(){
		return count;
	}
	
	public int getHardness(){
		return hard;
	}
	
	public int getLineWidth(){
		return lineWidth;
	}

	/**
	 * The point is shifted so the screen center is the origin, which is the point every
	 * kaleidoscope copy turns around.
	 */
	private void touch_start(float x, float y) {
		mPath.reset();
		startX = x - centerX;
		startY = y - centerY;
		mPath.moveTo(startX, startY);

		mX = startX;
		mY = startY;
	}

	/**
	 * The old bitmap's pixels are freed and a blank one of the same size replaces it; mCanvas must
	 * be rebuilt because it drew into the freed bitmap.
	 */
	private void clearDraw() {

		mBitmap.recycle();
		mBitmap = null;
		
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}
	
	// repaints every stroke except the last one and drops it from the history
	private void reDraw(){
				
		// Each kept stroke is drawn with the paints and count stored for it, so width or count
		// changes made after it was drawn don't alter it.
		clearDraw();
		
		// Needs a non-empty history, which undo checks; with one stroke the loop draws nothing and
		// the bitmap ends blank.
		int length = pathList.size()-1;
		
		for(int i=0; i<length; i++){
			
			Path p = pathList.get(i);
			Paint s = paintListSmall.get(i);
			Paint m = paintListMedium.get(i);
			Paint b = paintListBig.get(i);
			int c = countList.get(i);
			
			drawKaleidoscopeOnCanvas(p, s, b, m, c, mCanvas, left, top);
		}
		
		int size = pathList.size();
		int sizeNew = size-1;
		pathList.remove(sizeNew);
		paintListMedium.remove(sizeNew);
		paintListSmall.remove(sizeNew);
		paintListBig.remove(sizeNew);
		countList.remove(sizeNew);

		invalidate();
	}

	@Override
	public void undo() {
		
		// Skips when there is no history, since reDraw removes the element at size-1.
		if(pathList.size()!=0){
		counter--;
		reDraw();
		}
	}

	/**
	 * With hard at 10 and last point (0,0), a move to (6,30) passes the tolerance, x lies within
	 * 10 of 0 and snaps to 0, and the segment runs straight to (0,30); larger hardness flattens
	 * near-vertical and near-horizontal motion into straight lines.
	 */
	private void touch_move(float x, float y) {
		float tmpX = x - centerX;
		float tmpY = y - centerY;
		float dx = Math.abs(tmpX - mX);
		float dy = Math.abs(tmpY - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			
			// mX and mY keep the raw point, so the tolerance test compares unsnapped positions.
			mX = tmpX;
			mY = tmpY;
			
			if(Math.abs(startX-tmpX) <= hard){
				tmpX = startX;				
			}
			if(Math.abs(startY-tmpY) <= hard){
				tmpY = startY;
			}

			startX = tmpX;
			startY = tmpY;
		}
		
		// After an accepted move the control and end points coincide, giving a straight segment;
		// after a rejected one the control is the raw touch and the end is the previous point.
		mPath.quadTo(tmpX, tmpY, startX, startY);
	}

	/**
	 * Offsetting by left and top makes the stroke land at the bitmap's center; resetting the path
	 * stops onDraw from drawing it a second time on top.
	 */
	private void touch_up() {
		drawKaleidoscopeOnCanvas(mPath, mPaintSmall, mPaintBig, mPaintMedium,
				count, mCanvas, left, top);
		mPath.reset();
	}

	// draws the path rotated count times around the center, each copy also mirrored
	private void drawKaleidoscopeOnCanvas(Path path, Paint s, Paint b, Paint m,
			int count, Canvas canvas, int l, int t) {
		// 360 / count is integer division: count 6 gives steps of 60 ending at 360, count 7 gives
		// steps of 51 so the last copy sits at 357.
		int angle = 0;
		for (int i = 0; i < count; i++) {
			angle += (360 / count);

			canvas.save();
			canvas.translate(centerX-l, centerY-t);
			canvas.rotate(angle);
			canvas.drawPath(path, s);
			canvas.drawPath(path, b);
			canvas.drawPath(path, m);
			canvas.restore();

			canvas.save();
			canvas.translate(centerX-l, centerY-t);
			// Scaling x by -1 before rotating reflects each copy across the vertical axis through
			// the center.
			canvas.scale(-1, 1);
			canvas.rotate(angle);
			canvas.drawPath(path, s);
			canvas.drawPath(path, b);
			canvas.drawPath(path, m);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The stroke is recorded before touch_up, because touch_up resets mPath.
			saveDataInArray();
			touch_up();
			invalidate();
			break;
		default:
			break;
		}

		return true;
	}

	private void saveDataInArray() {
		
		// Copies are stored so later setLineWidth calls on the live paints don't change strokes
		// already in the history.
		pathList.add(new Path(mPath));
		paintListMedium.add(new Paint(mPaintMedium));
		paintListSmall.add(new Paint(mPaintSmall));
		paintListBig.add(new Paint(mPaintBig));
		countList.add(count);
		
		counter++;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawColor(bgColor);

			// Drawn before the bitmap, so the bitmap's opaque pixels cover this center mark.
			canvas.drawCircle(centerX, centerY, 5, mPaintSmall);
			canvas.drawBitmap(mBitmap, left, top, mBitmapPaint);

			// The live stroke goes straight onto the view with zero offsets, so it turns around
			// the screen center, the same point that maps to the bitmap's center.
			drawKaleidoscopeOnCanvas(mPath, mPaintSmall, mPaintBig,
					mPaintMedium, count, canvas, 0, 0);

		}

	}

	@Override
	public void save() {

		if (!FileUtils.isSdcardAvailable()) {
			Utils.showToastShort(getContext(), "No SD card Available!");
		} else {
			// The file is named with the current time in milliseconds and written as PNG; the cast
			// below means the view must be hosted in a DrawingActivity.
			createKaleidoscopeBitmap();

			String fileName = "" + System.currentTimeMillis();
			File workingFile = PhotoUtils.saveBitmapToSdCard(getResources()
					.getString(R.string.resent_dir), fileName, this.kBitmap,
					getContext(), Bitmap.CompressFormat.PNG, false);
			String absPath = workingFile.getAbsolutePath();
			PhotoContext.getContext().setRecentImagePath(absPath);
			((DrawingActivity) getContext()).pm.storeRecentImagePath(absPath);
		}
	}

	// tiles a scaled copy of the drawing into a grid
	private void createKaleidoscopeBitmap() {
		// Columns, rows and spacing come from static fields of DrawingActivity; the column count
		// must be non-zero for the division below.
		int widthCount = DrawingActivity.kaleidoscope_col;
		int heightCount = DrawingActivity.kaleidoscope_row;
		int offset = DrawingActivity.kaleidoscope_distance;

		int bitmapWidth = mBitmap.getWidth();
		// A 1040-pixel bitmap with 3 columns, 2 rows and spacing 10 gives 346x346 tiles and an
		// output of 346*3+2*10 = 1058 by 346*2+10 = 702 pixels.
		int w = bitmapWidth / widthCount;
		int h = w;
		Bitmap tmpBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);

		int canvasWidth = w * widthCount + (widthCount - 1) * offset;
		int canvasHeight = h * heightCount + (heightCount - 1) * offset;

		this.kBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(kBitmap);

		// The gaps between tiles and the tiles' transparent areas show this fill.
		canvas.drawColor(bgColor);

		for (int x = 0; x < widthCount; x++) {
			for (int y = 0; y < heightCount; y++) {
				canvas.drawBitmap(tmpBitmap, x * (w + offset), y * (h + offset),
						new Paint());
			}
		}
	}

	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Paint mBitmapPaint;
	private int lineColor = Color.WHITE;

	/**
	 * Returns null rather than one of the stroke paints.
	 */
	@Override
	public Paint getMPaint() {
		return null;
	}

	@Override
	public void opacityChanged(int opacity) {
	}

	@Override
	public void drawShape(int resId, int type, int shape,
			int strokeWidth, int opacity) {

	}

	@Override
	public void drawSymbol(String path, int symbolType) {

	}

	@Override
	public void drawClipart(int resId, int type, boolean drawOnCanvas) {

	}

	@Override
	public void onDrawingTypeChange(int type) {

	}

	@Override
	public void setBlur() {

	}

	@Override
	public void setMarker() {

	}

	@Override
	public void setEmboss() {
	}

	@Override
	public void zoomin() {

	}

	@Override
	public void zoomout() {

	}

	@Override
	public void clearBitmaps() {

	}

	@Override
	public void drawText(String text, int fontSize, HashMap<Object, Object> textArtStyle) {

	}

	@Override
	public void colorChanged(int color) {
	}

	@Override
	public void strokeWidthChanged(int width) {
	}

    @Override
    public int getBgColor() {
        return bgColor;
    }

    /**
     * The color is ignored, so bgColor stays blue.
     */
    @Override
    public void bgColorChanged(int color) {
    }

	@Override
	public void redo() {

	}

}
