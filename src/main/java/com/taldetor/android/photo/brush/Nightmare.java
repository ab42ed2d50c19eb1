/*
 * Draws a scribble of jittered line segments around the touch point, derived from a short history
 * of recent touch positions. touchStart seeds the history with the start point and a second point
 * 10 pixels away. Each touch_move appends the new point, trims the history, and for every pair of
 * consecutive history points draws one random segment across the current point onto the
 * construction canvas, while also recording it in mPath. touch_up stores a copy of mPath, and
 * drawBrush replays stored paths with the shared paint. The static defaults are overwritten by
 * each constructor.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Random;

public class Nightmare implements BrushInterface {
    
    private Path       mPath;             
    private Paint      mPaint;

    
    private int lineAlpha = 100;
    private float  lineWidth = 0.3f;
    
    private float scale = 1.0f;
    private ArrayList<Path> pathList = new ArrayList<Path>();
    
    private static int defaultWidth = 9;
    private static int defaultAlpha = 60;
    
    /**
     * Canvas-space points, truncated to int, that the segments are derived from.
     */
    private ArrayList <Point> linePoints = new ArrayList<Point>();
    
    private float top, left;
    
    private Canvas canvas = null;
    
    /**
     * Once size reaches 50 the oldest point is dropped, so at most 49 remain after each move.
     */
    private final int MAX_LENGTH = 50;
    
    private int lineColor;
    
    /**
     * The stroke is a hairline of brushWidth / 30 * scale, e.g. 9 / 30 * 1 = 0.3, with alpha
     * brushAlpha.
     */
    public Nightmare(Context context, Canvas canvas, int brushColor, float brushWidth,int brushAlpha, float scale, float left, float top) {
        
        this.canvas = canvas;
        lineColor = brushColor;
        this.scale = scale;
        
        this.left = left;
        this.top = top;
        
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setColor(brushColor);
        mPaint.setAlpha(lineAlpha);
        mPaint.setAntiAlias(true);
        
        mPath = new Path();
        
        lineAlpha=brushAlpha;
        defaultAlpha= brushAlpha;
        mPaint.setAlpha(defaultAlpha);
        lineWidth=(brushWidth/30)*scale;
        defaultWidth = (int)brushWidth;
        mPaint.setStrokeWidth(lineWidth);
    }

    public void touchStart(float x, float y) {
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        linePoints.clear();
        Point tempPoint = new Point();
        tempPoint.x = (int)_x;
        tempPoint.y = (int)_y;
        
        linePoints.add(tempPoint);
        
        tempPoint = new Point();
        // The second seed means the first move already has three points and yields two segments.
        tempPoint.x = (int)_x+10;
        tempPoint.y = (int)_y+10;
        
        linePoints.add(tempPoint);
        mPath.reset();
        mPath.moveTo(_x, _y);
    }
    
    public void touch_move(float x, float y) {
        
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        Random rand = new Random();
        Path path = new Path();
        path.moveTo(_x, _y);
        
        mPath.moveTo(_x, _y);
        
        Point tempPoint = new Point();
        tempPoint.x = (int)_x;
        tempPoint.y = (int)_y;
        
        linePoints.add(tempPoint);
        
        if(linePoints.size()>=MAX_LENGTH) {
            linePoints.remove(0);
        }
        
        
        for(int i=1; i<linePoints.size();i++) {
            // The gap between neighbouring points, tripled, sets the jitter range. A zero gap
            // becomes 20 because nextInt needs a positive bound.
            int differenceX = Math.abs((linePoints.get(i).x - (linePoints.get(i-1).x)))*3;
            int differenceY = Math.abs((linePoints.get(i).y - (linePoints.get(i-1).y)))*3;
            if(differenceX==0) {
                differenceX = 20;
            }
            if(differenceY==0) {
                differenceY=20;
            }
            // Offset of the history point from the current touch point.
            float tempX = linePoints.get(i).x-_x;
            float tempY = linePoints.get(i).y-_y;
            
            //first side
            int randomX = rand.nextInt(differenceX);
            int randomY = rand.nextInt(differenceY);
            
            // The segment starts at twice the offset beyond the current point, plus jitter, and
            // ends at the mirrored side, minus jitter. For example, with current x 100 and history
            // x 110, tempX is 10, so x goes from 120+r to 90-r.
            mPath.moveTo(tempX*2 + _x + randomX, tempY*2 + _y + randomY);
            path.moveTo(tempX*2 + _x + randomX, tempY*2 + _y + randomY);
            
            //second side
            randomX = rand.nextInt(differenceX);
            randomY = rand.nextInt(differenceY);
            
            mPath.lineTo(_x - tempX - randomX, _y - tempY - randomY);
            // Restarts the contour at the current point so the next segment is not joined to this
            // one.
            mPath.moveTo(_x, _y);
            
            path.lineTo(_x - tempX - randomX, _y - tempY - randomY);
            path.moveTo(_x, _y);
            
            path.moveTo(_x, _y);
        }
       
        // Only this move's segments are drawn live; the temporary path is then discarded, and
        // mPath keeps the record.
        canvas.drawPath(path, mPaint);
        path.reset();
        
    }
    
    public void touch_up () {
        saveDataInArray();
        mPath.reset();
    }
    
    private void saveDataInArray() {
        Path temp = new Path(mPath);
        pathList.add(temp);
    }
   
    public void drawBrush(Canvas canvas) {
        for(int i=0; i<pathList.size();i++) {            
            Path currentPath = pathList.get(i);
            canvas.drawPath(currentPath, mPaint);
        }
    }
    
    public static int getDefaultWidth() {return defaultWidth;}
    public static int getDefaultAlpha() {return defaultAlpha;}


}
