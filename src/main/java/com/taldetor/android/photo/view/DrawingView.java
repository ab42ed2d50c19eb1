/*
 * Defines the contract a drawing screen talks to, and each implementing view decides which
 * operations do anything. It covers adding content, undo and redo, zoom, saving, paint and brush
 * settings, and the background colour. Callers change settings through the set and changed
 * methods, or reach the paint directly through getMPaint.
 */
package com.taldetor.android.photo.view;

import android.graphics.Paint;

import java.util.HashMap;

public interface DrawingView
{	
	/**
	 * Drawing-mode codes, passed to onDrawingTypeChange; they run from 1 to 6.
	 */
	public static final int DRAW_SIMPLE = 1;
	public static final int DRAW_TEXT = 2;
	public static final int DRAW_SYMBOL = 3;
	public static final int DRAW_SHAPE = 4;
	public static final int DRAW_CLIPART = 5;
	public static final int DRAW_ARTISTIC_BRUSH = 6;
	

	
	/**
	 * Brush codes run from 1 to 10 and reuse the drawing-mode values, so an int alone does not say
	 * which set it belongs to.
	 */
	public static final int BRUSH_MARKER = 1;
	public static final int BRUSH_BLUR = 2;
	public static final int BRUSH_EMBOSS = 3;
	public static final int BRUSH_ERASE = 4;	
	public static final int BRUSH_WEBINK = 5;
	public static final int BRUSH_SMOKE = 6;
	public static final int BRUSH_NIGHTMARE = 7;
	public static final int BRUSH_DRIPP = 8;	
	public static final int BRUSH_SCATTER = 9;
	public static final int BRUSH_SMOKE2 = 10;
	
	
	// Text
	public void drawText(String txt, int fontSize, HashMap<Object, Object> textStyleParams);
	
	public void drawSymbol(String path, int symbolType);
	
	public void drawShape(int resId, int type, int shape, int strokeWidth,int opacity);
	
	public void drawClipart(int resId, int type, boolean drawOnCanvas);
	
	public void undo();
	
	public void zoomin();
	
	public void zoomout();
	
	public void save();
	
	public void redo();
	
	public void setMarker();
	
	public void setEmboss();
	
	public void setBlur();
	
	public void strokeWidthChanged(int progress);
	
	public void opacityChanged(int opacity);
	
	public void colorChanged(int color);
	
	/**
	 * Returns the implementation's live paint, so edits to it affect the next strokes.
	 */
	public Paint getMPaint();
	
	public void clearBitmaps();
	
	public void newDrawing();
	
	public void onDrawingTypeChange(int type);
	
	public void bgColorChanged(int color);
	
	public int getBgColor();
	
}
