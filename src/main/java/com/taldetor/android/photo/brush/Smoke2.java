/*
 * Draws a smoke-like stroke as several trailing lines, each chasing the touch point with a damped
 * spring. The constructor turns the width into the number of lines, and init gives each line a
 * Painter with a slightly darker shade than the one before. touchStart maps the touch into canvas
 * coordinates and restarts every Painter there. touch_move updates the target and calls drawSmoke,
 * which moves each Painter, draws its newest segment straight onto the canvas and adds it to the
 * Painter's stored path for drawBrush.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Smoke2 implements BrushInterface{
	
	/**
	 * The constructor replaces this with the brush width, so the width sets how many trailing
	 * lines there are.
	 */
	private int lineCount = 12;
	private int lineAlpha = 150;
	/**
	 * Static, so each construction overwrites them for every instance, and the getters report the
	 * last values passed in.
	 */
	private static int defaultWidth = 30;
	private static int defaultAlpha = 150;
	private int lineColor;
	private float scale = 1;
	private float left;
	private float top;
	
	private class Painter {
		/**
		 * dx,dy is the line's position, ax,ay its velocity, div the spring pull and ease a damping
		 * factor drawn from 0.6 to 0.8, so the lines lag by different amounts.
		 */
		float dx = 240, dy = 300;
		float ax = 0, ay = 0;
		float div = 0.1f;
		float ease = (float) (Math.random() * 0.2 + 0.6);
		
		public float startX=0;
		public float startY=0;
		/**
		 * pth keeps the whole stroke for redraws, while tempPath only ever holds the newest
		 * segment.
		 */
		public Path pth = new Path();
		public Path tempPath = new Path();
		public Paint pnt = new Paint();
		
		private static final int SCREEN_WIDTH = 480;
		private static final int SCREEN_HEIGHT = 600;
		
		public Painter(int color, int currentIndex) {			
			pnt.setAntiAlias(true);
			pnt.setColor(color);
			pnt.setStrokeWidth(0.5f);			
			pnt.setStrokeJoin(Paint.Join.ROUND);
			pnt.setStrokeCap(Paint.Cap.ROUND);
			pnt.setStyle(Paint.Style.STROKE);
			// lineAlpha is set in the constructor before init runs, so each Painter gets the alpha
			// that was passed in.
			pnt.setAlpha(lineAlpha);
		}
	}
	
	private float x, y;
	private Painter[] painters;
	private Canvas canvas;	
	private Path mPath;
	
	public Smoke2(Context context, Canvas canvas, int color, float lineWidth, int alpha , float scale, float left, float top) {
		this.lineAlpha = alpha;
		this.lineColor = color;
		// The width is truncated, so 12.7 gives 12 lines, and a width below 1 gives no Painters
		// and nothing is drawn.
		lineCount = (int)lineWidth;
		this.scale = scale;
		this.left = left;
		this.top = top;
		defaultWidth = (int)lineWidth;
		defaultAlpha = alpha;
		
		painters = new Painter[lineCount];
		this.canvas = canvas;
		init();
		mPath = new Path();
	}
	
	@Override
	public void touchStart(float x, float y) {
		
			
		// Subtracts the view offset, then scales: with left 100, scale 2 and x 150, the canvas x
		// is 100.
		x = (x - left) * scale;
		y = (y - top) * scale;			
		
		this.x = x;
		this.y = y;
		
		Painter p;

		int size = painters.length;
		// Each line restarts at the touch point, but ax and ay keep the values left from the
		// previous stroke.
		for (int i = 0; i < size; i += 1)  {
				p = painters[i];
				p.dx = x;
				p.dy = y;
				p.startX = x;
				p.startY = y;
				p.pth.reset();
				p.tempPath.reset();
				p.pth.moveTo(x, y);
				p.tempPath.moveTo(x, y);
		}
		mPath.moveTo(x, y);
	}
	
	@Override
	public void touch_move(float x, float y) {		
		
		x = (x - left)*scale;
		y = (y - top)*scale;	
		
		this.x = x;
		this.y = y;
		drawSmoke();		
		
		
	}

	@Override
	public void touch_up() {
		
	
		
	}
	
	@Override
	public void drawBrush(Canvas canvas) {
		for (int i = 0; i < lineCount; i += 1) {
			canvas.drawPath(painters[i].pth, painters[i].pnt);
		}
		
	}
	
	private void init() {

		int r = Color.red(lineColor); 
		int g = Color.green(lineColor); 
		int b = Color.blue(lineColor);
		
		
		for (int i = 0; i < lineCount; i++) {

			// Integer division takes off 1/(2*lineCount) of each channel per line: with 12 lines,
			// red 240 becomes 230, then 221, and a channel under 24 does not change.
			r = r - r/(lineCount*2);
			g = g - g/(lineCount*2);
			b = b - b/(lineCount*2);

			painters[i] = new Painter(Color.rgb(r,g,b), i);
		}
	}

	public void drawSmoke() {
		int length = painters.length;
		Painter p;
		for (int i = 0; i < length; i++) {
			p = painters[i];
			// Spring step: with dx 100, target 0, ax 0, div 0.1 and ease 0.7, ax becomes 7 and dx
			// becomes 93.
			p.dx = p.dx - (p.ax = (p.ax + (p.dx - this.x) * p.div) * p.ease);
			p.dy = p.dy - (p.ay = (p.ay + (p.dy - this.y) * p.div) * p.ease);
			
			// The curve uses the old position as its control point and ends halfway to the new
			// one, so each segment starts where the last ended and the joins stay smooth.
			p.pth.quadTo(p.startX, p.startY, (p.dx+p.startX)/2, (p.dy+p.startY)/2);
			p.tempPath.quadTo(p.startX, p.startY, (p.dx+p.startX)/2, (p.dy+p.startY)/2);
			
			canvas.drawPath(p.tempPath, p.pnt);
			
		
			// Clearing tempPath and moving it to the midpoint means the next draw paints only the
			// new piece.
			p.tempPath.reset();
			
			p.tempPath.moveTo((p.dx+p.startX)/2, (p.dy+p.startY)/2);
			
			p.startX = p.dx;
			p.startY = p.dy;
		}
	}
	
	/**
	 * Copies each Painter's colour and stroke path. The new Painters start with fresh motion state
	 * and an empty tempPath.
	 */
	public Painter[] getCopy(Painter[] painter){
		
		Painter[] retVal = new Painter[painter.length];
		
		for(int i = 0; i < lineCount; i++){
			
			retVal[i] = new Painter(painter[i].pnt.getColor() , i);
			retVal[i].pth = new Path(painter[i].pth);
		}
		return retVal;
	}
	
	public static int getDefaultWidth() {
		return defaultWidth;
	}

	public static int getDefaultAlpha() {
		return defaultAlpha;
	}
}
