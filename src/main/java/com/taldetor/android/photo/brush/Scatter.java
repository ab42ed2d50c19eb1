/*
 * Sprays filled circles at random offsets around each touch move. Each move builds one circle in
 * mPath, stores a copy in pathList, draws it straight onto the construction canvas and clears
 * mPath. drawBrush replays every stored circle with the shared paint. touch_up stores the current
 * mPath and appends the current pathList size to drawingPoints as a stroke boundary. The static
 * defaults are overwritten by each constructor.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Random;

public class Scatter implements BrushInterface {

    private Path       mPath = null;             
    private Paint      mPaint = null;
    private int lineColor = Color.BLUE; 
    private int lineAlpha = 20;
    private int lineWidth = 12;
    private Canvas canvas;

    private float scale = 1.0f;
    
    private ArrayList<Path> pathList = new ArrayList<Path>();
    private ArrayList<Integer> drawingPoints = new ArrayList<Integer>();
    
    private static int defaultWidth = 30;
    private static int defaultAlpha = 80;
    
    /**
     * Both are recomputed from the scaled width, e.g. width 20 gives a spread of 30 and a largest
     * radius of 19.
     */
    private int pointerRadius = 50;
    private int maxCircleRadius = 30;
    
    private float top, left;
    
    public Scatter(Context context, Canvas canvas, int brushColor, float brushWidth,int brushAlpha,float scale, float left, float top) {
        
        lineColor = brushColor;
        this.scale = scale;
        
        this.left = left;
        this.top = top;
        
        lineAlpha=brushAlpha;
        defaultAlpha= brushAlpha;
        
        // At least 1, as a thin brush zoomed in would otherwise scale to 0.
        lineWidth=Math.max(1, (int)(brushWidth*scale));
        defaultWidth = (int)brushWidth;
        
        // Stays at least 1 because lineWidth is at least 1 (1 * 1.5 truncates to 1), so both
        // nextInt bounds stay positive.
        pointerRadius = (int)(lineWidth*1.5);
        maxCircleRadius = lineWidth;
        
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(lineColor);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(lineAlpha);
        
        mPath = new Path();
        
        this.canvas = canvas;
    }
      
    @Override
    public void touchStart(float x, float y) {
        // Coordinates are ignored; circles only appear on move.
        mPath.reset();
    }

    @Override
    public void touch_move(float x, float y) {
        
        Random rand = new Random();
        
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        // a circle of random radius at a random offset from the touch point
        float circleX = _x + rand.nextInt(pointerRadius);
        float circleY = _y + rand.nextInt(pointerRadius);
        
        mPath.addCircle(circleX, circleY, rand.nextInt(maxCircleRadius), Path.Direction.CW);
        // Saving before the reset means each stored path holds exactly one circle.
        saveDataInArray();
        drawCurrent(canvas);
        
        mPath.reset();
        
    }

    private void setLastPoint() {
        drawingPoints.add(pathList.size());
    }
    
    private void saveDataInArray() {
            Path temp = new Path(mPath);
            pathList.add(temp);
    }
    
    public void drawCurrent(Canvas mCanvas) { 
        mCanvas.drawPath(mPath, mPaint);
    }
    
    public void drawBrush(Canvas mCanvas) {
       
        for(int i=0; i<pathList.size();i++) {            
            Path currentPath = pathList.get(i);
            mCanvas.drawPath(currentPath, mPaint);
        }
        
    }
    
    /**
     * Also recolours replayed circles, since every stored path is drawn with this one paint.
     */
    public void setColor(int newColor) {
        lineColor = newColor;
        mPaint.setColor(lineColor);
    }
    
    @Override
    public void touch_up() {
        saveDataInArray();
        setLastPoint();
    }
    
    public static int getDefaultWidth() {return defaultWidth;}
    public static int getDefaultAlpha() {return defaultAlpha;}
}
