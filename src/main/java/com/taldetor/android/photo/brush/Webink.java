/*
 * Draws a web-like ink stroke: each move links the new touch point to the last few points of the
 * same stroke. Points are mapped into canvas coordinates with the view offset and scale.
 * touch_move draws only that move's lines onto the constructor's canvas and also adds them to
 * mPath. touch_up stores a copy of mPath in pathList, and drawBrush later redraws every stored
 * stroke with the one shared paint.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class Webink implements BrushInterface{
	
	private ArrayList <Path> pathList = new ArrayList <Path>();
	private Paint mPaint;
	private Path mPath;
	private Canvas canvas;
	private float lineWidth = 0.5f;
	private int lineAlpha = 200;

	private int lineColor;
	private static int defaultWidth = 10;
	private static int defaultAlpha = 200;
	private float scale = 1;
	
	private float left;
	private float top;
	
	private ArrayList <Point> linePoints = new ArrayList<Point>();
	
	private final int MAX_LENGTH = 8; 
	public Webink(Context context, Canvas canvas, int color, float lineWidth, int alpha, float scale, float left, float top) {
		
		this.scale = scale;
		this.left = left;
		this.top = top;
		this.canvas = canvas;
		lineAlpha = alpha;
		this.lineColor = color;
		// The stroke is much thinner than the width passed in: a width of 10 draws 0.5 wide.
		this.lineWidth = lineWidth/20;
		
		defaultWidth = (int)lineWidth;
		defaultAlpha = alpha;
		
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(this.lineWidth);
		mPaint.setColor(lineColor);
		mPaint.setAlpha(lineAlpha);
		mPaint.setAntiAlias(true);
		
		mPath = new Path();
	}

	
	
	@Override
	public void touchStart(float x, float y) {
		
		
		x = (x - left) * scale;
		y = (y - top) * scale;	
		
		// Clearing the points stops web lines from linking one stroke to the one before it.
		linePoints.clear();
		
		Point xy = new Point();
		// Points are truncated to ints, so web lines end on whole-unit positions.
		xy.x = (int)x;
		xy.y = (int)y;
		linePoints.add(xy);
		
		mPath.reset();
		mPath.moveTo(x, y);
	}

	@Override
	public void touch_move(float x, float y) {
		
		
		x = (x - left) * scale;
		y = (y - top) * scale;	
		
		// p holds only this move's lines, so drawing it does not repaint the whole stroke each
		// time.
		Path p = new Path();
		p.moveTo(x, y);
		mPath.lineTo(x, y);
		mPath.moveTo(x, y);
		Point xy = new Point();
		xy.x = (int)x;
		xy.y = (int)y;
		linePoints.add(xy);
		// The new point is added before the check, so the list never holds more than 7 points: the
		// current one and up to 6 earlier ones.
		if(linePoints.size() >= MAX_LENGTH)
			linePoints.remove(0);
		
		
		// Connect the current point to each of the recent points
		for(int i = 0 ; i < linePoints.size(); i++){
			// The list includes the current point, so one of these lines has zero length.
			mPath.lineTo(linePoints.get(i).x, linePoints.get(i).y);
			p.lineTo(linePoints.get(i).x, linePoints.get(i).y);
			mPath.moveTo(x, y);
			p.moveTo(x, y);
		}
		
		// Draws onto the canvas given at construction, not the one passed to drawBrush.
		this.canvas.drawPath(p, mPaint);
	}

	@Override
	public void touch_up() {
		
		// The copy is taken before the reset, since the reset empties mPath.
		saveDataInArray();
		mPath.reset();
	}
	
	private void saveDataInArray() {

		pathList.add(new Path(mPath));
	}

	@Override
	public void drawBrush(Canvas canvas) {

		for (int i = 0; i < pathList.size(); i++) {

			// Every stored stroke uses mPaint, so all of them share one colour, width and alpha.
			canvas.drawPath(pathList.get(i), mPaint);
		}
	}

	public static int getDefaultWidth() {
		return defaultWidth;
	}

	public static int getDefaultAlpha() {
		return defaultAlpha;
	}

}
