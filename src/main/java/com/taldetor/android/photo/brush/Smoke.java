/*
 * Draws several thin lines in shades of the brush colour that chase the finger with spring-like
 * easing, giving a smoky trail. The constructor takes the line count from brushWidth, and init
 * builds one Painter per line. touchStart puts every painter's pen and target at the touch point.
 * Each touch_move updates the target and runs drawSmoke, which steps every painter once, draws the
 * new segment onto the construction canvas and appends it to that painter's full path. drawBrush
 * replays the full paths, which touchStart clears, so only the latest stroke is kept. touch_up
 * does nothing.
 */
package com.taldetor.android.photo.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Smoke implements BrushInterface {
    private float x, y;    
    
    private Canvas canvas;
    
    private int lineCount = 12;
    private int lineAlpha = 150;
    private float scale = 1.0f;
    private int lineColor;
    private static int defaultWidth = 45;
    private static int defaultAlpha = 220;
    
    private float top, left;
    private Painter [] painters;
    private Path mPath;
    
    public Smoke(Context context, Canvas canvas, int brushColor, float brushWidth,int brushAlpha,float scale, float left, float top) {


        lineAlpha=brushAlpha;
        // brushWidth is truncated to give the number of lines; 0 yields no painters, and every
        // loop then does nothing.
        lineCount=(int)brushWidth;
        defaultAlpha= brushAlpha;
        // Set before init runs, so each Painter's ease uses this instance's line count.
        defaultWidth = (int) brushWidth;
        this.scale = scale;
        
        this.left = left;
        this.top = top;
        lineColor = brushColor;
        painters = new Painter[lineCount];
        this.canvas = canvas;
        
        init();
        
        mPath = new Path();
        }
    
    public void touchStart(float x, float y) {
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        this.x = _x;
        this.y = _y;
        
        int max = painters.length;
        for (int i = 0; i < max; i++) { 
            painters[i].dx = _x;
            painters[i].dy = _y;
            painters[i].startX = _x;
            painters[i].startY = _y;
            
            painters[i].pth.reset();
            painters[i].tempPath.reset();
            
            painters[i].pth.moveTo(_x, _y);
            painters[i].tempPath.moveTo(_x, _y);            
        }
        mPath.moveTo(_x, _y);
    }
    
    public void touch_move(float x, float y) {
        float _x = (x-left)*scale;
        float _y = (y-top)*scale;
        
        this.x = _x;
        this.y = _y;
        
        drawSmoke();
    }
    
    @Override
    public void touch_up() {
        
    }
    
    @Override
    public void drawBrush(Canvas canvas) {
        for (int i=0; i < lineCount; i++) {
            canvas.drawPath(painters[i].pth, painters[i].pnt);
        }
    }
    
    // the first half of the lines gets lighter shades, the second half darker ones
    private void init() {
        // Channels start at half the brush colour. The first half of the lines grows each channel
        // by a 1/lineCount step, and the second half shrinks it. For example, red 200 with 12
        // lines gives 108, 117, 126, and so on. Integer division leaves a channel below lineCount
        // unchanged.
        int rr = Color.red(this.lineColor)/2;
        int gg = Color.green(this.lineColor)/2; 
        int bb = Color.blue(this.lineColor)/2;
      
        for (int i = 0; i < lineCount/2; i++) {
            rr+= rr/(lineCount); 
            gg+= gg/(lineCount); 
            bb+= bb/(lineCount);  
            painters[i] = new Painter(Color.rgb(rr, gg, bb), i);
          }
        for (int i = lineCount/2; i < lineCount; i++) {
            rr-= rr/(lineCount); 
            gg-= gg/(lineCount); 
            bb-= bb/(lineCount);  
            painters[i] = new Painter(Color.rgb(rr, gg, bb), i);
    }}
    
    // every line follows the touch point with its own easing
    public void drawSmoke() {
        int length = painters.length; 
        for (int i = 0; i < length; i++) {
            // Spring step: acceleration gains a tenth of the distance to the target, is damped by
            // ease, and moves the pen. For example, pen 0, target 100, ease 0.6: ax becomes -10,
            // then -6, and dx becomes 6.
            painters[i].ax+= (painters[i].dx - x) * painters[i].div;
            painters[i].ay+= (painters[i].dy - y) * painters[i].div;
            painters[i].ax*= painters[i].ease;
            painters[i].ay*= painters[i].ease;
            painters[i].dx-= painters[i].ax;
            painters[i].dy-= painters[i].ay;
        
            // Same midpoint curve as the other brushes: the old position is the control point, and
            // the curve ends halfway to the new one.
            painters[i].pth.quadTo(painters[i].startX, painters[i].startY, 
                  (painters[i].dx + painters[i].startX) / 2, (painters[i].dy + painters[i].startY) / 2);
            
            painters[i].tempPath.quadTo(painters[i].startX, painters[i].startY, 
                  (painters[i].dx + painters[i].startX) / 2, (painters[i].dy + painters[i].startY) / 2);
            
            // tempPath holds only this step's segment. It is drawn live, then restarted at the
            // segment end so the next step continues from there.
            canvas.drawPath(painters[i].tempPath, painters[i].pnt);
            painters[i].tempPath.reset();
            painters[i].tempPath.moveTo((painters[i].dx + painters[i].startX) / 2, (painters[i].dy + painters[i].startY) / 2);
            
            
            painters[i].startX = painters[i].dx;
            painters[i].startY = painters[i].dy;
            }}
    
        /**
         * The initial dx/dy of 240 and 300 are overwritten by touchStart before any drawing.
         */
        private class Painter {
                private final static int SCREEN_WIDTH = 480;
                private final static int SCREEN_HEIGHT = 600; 
                float dx = SCREEN_WIDTH / 2;
                float dy = SCREEN_HEIGHT / 2;
                float ax = 0, ay = 0;            
                float div = .1f;
                public float startX = 0, startY = 0;
                public Path pth = new Path();
                public Path tempPath = new Path();
                public Paint pnt = new Paint();
                float ease;
                
                public Painter(int color, int n) {
                    this.pnt.setAntiAlias(true);
                    this.pnt.setColor(color);
                    this.pnt.setStrokeWidth(0.5f);
                    this.pnt.setStrokeJoin(Paint.Join.ROUND);
                    this.pnt.setStrokeCap(Paint.Cap.ROUND);
                    this.pnt.setStyle(Paint.Style.STROKE);
                    this.pnt.setAlpha(lineAlpha);
                    // For example, with 12 lines, n=0 gives ease 0.6 and n=11 about 0.78. Higher
                    // ease keeps more momentum, so later lines overshoot further.
                    this.ease = (float) ((1.0*n/defaultWidth)*0.2 + 0.6);

    }}
        
            /**
             * Copies colour, index-based ease and the full path, but not tempPath or the position
             * fields. The loop runs defaultWidth times, so the input array needs at least that
             * many entries.
             */
            public Painter[] getCopy(Painter [] painter) { 
            Painter[] returnValue = new Painter[painter.length]; 
            for (int i = 0; i < defaultWidth; i++) {
                returnValue[i] = new Painter(painter[i].pnt.getColor(), i); 
                returnValue[i].pth = new Path(painter[i].pth); 
            }
            return returnValue; 
    }
            
            public static int getDefaultWidth() {return defaultWidth;}
            public static int getDefaultAlpha() {return defaultAlpha;}
}
