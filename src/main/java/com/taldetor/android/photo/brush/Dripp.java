/*
 * Paints a smooth stroke that leaves random vertical drips below each move point. Touch
 * coordinates are shifted by left/top and multiplied by scale into canvas space. Each touch_move
 * extends the main path with a quadratic curve and draws it, plus one new drip, straight onto the
 * canvas given at construction. touch_up finishes the stroke and stores a copy; drawBrush redraws
 * the stored strokes with the shared paint and every drip with its own paint. touchStart must come
 * first in each stroke, because it sets the start point that the curves grow from.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Random;

public class Dripp implements BrushInterface{
    
    private Path       mPath;             
    private Paint      mPaint;
    private Canvas canvas;

    private float scale = 1.0f;
    /**
     * Completed strokes, one copy added per touch_up.
     */
    private ArrayList<Path> pathList = new ArrayList<Path>();
    /**
     * Parallel to additionalLinePaints: entry i of each list belongs to the same drip.
     */
    private ArrayList<Path> additionalLines = new ArrayList<Path>();
    private ArrayList<Paint> additionalLinePaints = new ArrayList<Paint>();
    
    /**
     * Static and shared by all instances; each constructor overwrites it, so the getters report
     * the last brush built.
     */
    private static int defaultWidth = 15;
    private static int defaultAlpha = 140;
    
    private int lineWidth = 12;
    private int lineAlpha = 125;
    private int lineColor = 0;
    private int lineMaxHeight = 200;
    
    private float top, left;
    
    private float startX, startY;
    
    
    /**
     * The main stroke width is brushWidth times scale, truncated, e.g. 10 * 1.5 gives 15.
     * brushAlpha only affects the drips, because the main paint's alpha ends at 255.
     */
    public Dripp(Context context, Canvas canvas, int brushColor, float brushWidth,int brushAlpha, float scale,float left, float top) {
        lineColor = brushColor;
        this.scale = scale;
        this.top = top;
        this.left = left;
        
        this.canvas = canvas;
        
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(defaultWidth);
        mPaint.setAlpha(defaultAlpha);
        mPaint.setColor(lineColor);
        mPaint.setAntiAlias(true);
        
        mPath = new Path();
        
        lineAlpha=brushAlpha;
        defaultAlpha= brushAlpha;
        mPaint.setAlpha(255);
        
        lineWidth=(int)(brushWidth*scale);
        defaultWidth = (int)brushWidth;
        mPaint.setStrokeWidth(lineWidth);
    }

    
    public void touchStart(float x, float y) {
        // Maps screen to canvas space, e.g. x=150, left=50, scale=2 gives 200.
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        mPath.reset();
        mPath.moveTo(_x, _y);
        
        startX = _x;
        startY = _y;
    }
    
    public void touch_move(float x, float y) {

        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        Random rand = new Random();
        
        // Uses the previous point as the control point and ends midway to the new one. For
        // example, from (0,0) to (10,20) the curve ends at (5,10), which keeps joins smooth.
        mPath.quadTo(startX, startY, (startX + _x) / 2, (startY + _y) / 2);
        
        // a drip line of random length, width and alpha below the current point
        Path path = new Path();
        Paint pnt = new Paint();
        
        pnt.setStyle(Paint.Style.STROKE);
        pnt.setColor(lineColor);
        
        // Drip alpha is in [0.4, 0.8] of lineAlpha; the + 1 keeps the bound positive when
        // lineAlpha is below 3.
        pnt.setAlpha(lineAlpha* 2 / 5 + rand.nextInt(lineAlpha* 2 / 5 + 1));
        
        pnt.setStrokeCap(Paint.Cap.ROUND);
        pnt.setStrokeJoin(Paint.Join.ROUND);
        
        // The drip runs from 3 pixels below the point to a random 0..199 pixels below it; this
        // length is not scaled.
        path.moveTo(_x, _y + 3);
        path.lineTo(_x, rand.nextInt(lineMaxHeight) + _y);
        // Width is in [0, 2/3] of lineWidth; the + 1 keeps the bound positive when lineWidth is
        // below 2.
        pnt.setStrokeWidth(rand.nextInt(lineWidth * 2 / 3 + 1));
        
        additionalLines.add(path);
        additionalLinePaints.add(pnt);
        
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(path, pnt);
        
        startX = _x;
        startY = _y;
        
    }
    
    public void touch_up () {
        // Closes the last half-segment that the midpoint curves leave open.
        mPath.lineTo(startX, startY);
        canvas.drawPath(mPath, mPaint);
        
        saveDataInArray();
        // Clears the live path so the next stroke starts empty; the stored copy is unaffected.
        mPath.reset();
    }
    
    private void saveDataInArray() {
            Path temp = new Path(mPath);
            pathList.add(temp);
    }
    
    /**
     * All strokes are drawn first, so every drip lands on top of them whatever order they were
     * made in.
     */
    public void drawBrush(Canvas canvas) {
        for(int i=0; i<pathList.size();i++) {            
            Path currentPath = pathList.get(i);
            canvas.drawPath(currentPath, mPaint);
            
        }
        
        for(int i=0; i<additionalLines.size();i++) {            
            Path currentPath = additionalLines.get(i);
            Paint currentPnt = additionalLinePaints.get(i);
            canvas.drawPath(currentPath, currentPnt);
            
        }
        
    }
    
    public static int getDefaultWidth() {return defaultWidth;}
    public static int getDefaultAlpha() {return defaultAlpha;}
}
