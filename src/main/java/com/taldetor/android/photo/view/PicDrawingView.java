/*
 * Lets the user draw over a photo in a custom View. The photo is loaded scaled to fit the screen,
 * and the drawing goes into a separate bitmap 1.5 times the displayed size; touches map into that
 * bitmap by subtracting the image offset xpos/ypos and multiplying by drawingScale/currentZoom.
 * onTouchEvent feeds touch_start, touch_move and touch_up, which branch on
 * DrawingActivity.currentDrawingType to stamp symbols, drive shapes, clipart and artistic brushes,
 * or draw freehand paths and text. saveDataInArray records each finished step under its index in
 * pathList, and every 20th step the drawing bitmap is written to a snapshot file when an SD card
 * is available. undo rebuilds from the latest snapshot and replays later steps; zooming and
 * dragging change only currentZoom, xpos and ypos, which onDraw applies.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.L;
import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.brush.BrushInterface;
import com.taldetor.android.photo.brush.Dripp;
import com.taldetor.android.photo.brush.Nightmare;
import com.taldetor.android.photo.brush.Scatter;
import com.taldetor.android.photo.brush.Smoke;
import com.taldetor.android.photo.brush.Smoke2;
import com.taldetor.android.photo.brush.Webink;
import com.taldetor.android.photo.clipart.ClipArt;
import com.taldetor.android.photo.shape.Shape;
import com.taldetor.android.photo.shape.ShapeOBJ;
import com.taldetor.android.photo.sticker.Sticker;
import com.taldetor.android.photo.textart.TextArt;
import com.taldetor.android.photo.textart.TextArtStyle;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.Utils;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PicDrawingView extends View implements DrawingView{
    
    /**
     * mPath is in screen coordinates and is only shown live by onDraw; zoomedPath mirrors it in
     * drawing-bitmap coordinates and is what gets drawn into mBitmap and recorded for undo.
     */
    private Path mPath,zoomedPath;
    private Paint mBitmapPaint;
    private Canvas dCanvas;
    /**
     * The scaled filters multiply the emboss blur radius and blur radius by drawingScale; touch_up
     * uses them while committing a stroke when zoom is below drawingScale.
     */
    private MaskFilter mEmboss,mBlur,scaledmEmboss,scaledmBlur;
    /**
     * Holds only the user's drawing; the photo in origBitmap is drawn beneath it by onDraw and
     * save.
     */
    private Bitmap mBitmap;
    private Bitmap origBitmap;
    private float mX, mY;
    private float zoomedPathStartX = 0, zoomedPathStartY = 0;
    /**
     * Minimum movement in screen pixels, on either axis, before a freehand move adds a curve
     * segment; touch_up for text uses it on the net movement.
     */
    private static final float TOUCH_TOLERANCE = 4;
    
    /**
     * pathList and paintList get one entry per recorded step of every kind, so a step's index here
     * is the step number used as the key in the maps below.
     */
    private ArrayList<Path> pathList = new ArrayList<Path>(UNDO_MAX_SIZE) ;
    private ArrayList<Paint> paintList = new ArrayList<Paint>(UNDO_MAX_SIZE);
    /**
     * textPaintList, textArtObjList and textArtGradTopList are indexed by the position of a step's
     * key within textList, not by step number; reDraw finds that position by scanning textList
     * keys in insertion order.
     */
    private ArrayList<Paint> textPaintList= new ArrayList<Paint>(UNDO_MAX_SIZE);
    
    private LinkedHashMap<Integer, String> textList= new LinkedHashMap<Integer, String>(UNDO_MAX_SIZE);
    private ArrayList<TextArt> textArtObjList= new ArrayList<TextArt>(UNDO_MAX_SIZE);
    private ArrayList<Float> textArtGradTopList = new ArrayList<Float>(UNDO_MAX_SIZE);
    
    private LinkedHashMap<Integer, String> symbolList = new LinkedHashMap<Integer,String>(UNDO_MAX_SIZE);
    /**
     * symbolTypesList and symbolCoordinatList are indexed by position within symbolList keys, like
     * the text lists.
     */
    private ArrayList<Integer> symbolTypesList = new ArrayList<Integer>(UNDO_MAX_SIZE);
    private LinkedHashMap<Integer, Float> symbolScaleFactor = new LinkedHashMap<Integer, Float>(UNDO_MAX_SIZE);
    private ArrayList<ArrayList<PointF>> symbolCoordinatList = new ArrayList<ArrayList<PointF>>(UNDO_MAX_SIZE);
    /**
     * Stamps placed during the current symbol stroke, in drawing-bitmap coordinates; touch_start
     * makes a new list, so the list recorded for an earlier step is not changed afterward.
     */
    private ArrayList<PointF> currentSymbolCoordinates = new ArrayList<PointF>(); 
    
    /**
     * Keyed by step number; for these steps reDraw calls drawBrush instead of drawing the recorded
     * path.
     */
    private LinkedHashMap<Integer, BrushInterface> artisticBrushListHashMap = new LinkedHashMap<Integer, BrushInterface>(UNDO_MAX_SIZE);
    private LinkedHashMap<Integer, ShapeOBJ> shapeList = new LinkedHashMap<Integer, ShapeOBJ>(UNDO_MAX_SIZE);
    private LinkedHashMap<Integer, ClipArt> clipartList= new LinkedHashMap<Integer, ClipArt>(UNDO_MAX_SIZE);
    /**
     * Position of the last stamp in drawing-bitmap coordinates; touch_move measures the spacing of
     * the next stamp from here.
     */
    private float lastStickerCoordinateX  = 0;
    private float lastStickerCoordinateY = 0;
     
    /**
     * Number of recorded steps; saveDataInArray increments it with each pathList add, and undo
     * decrements it before reDraw removes the matching entry, so it stays equal to
     * pathList.size().
     */
    private int counter;
    private BrushInterface brush = null; 
    /**
     * origWidth/origHeight are the photo as loaded; scaled sizes are the displayed size at zoom 1;
     * current sizes are the displayed size at the current zoom.
     */
    int origWidth = 0;
    int origHeight = 0;
    int scaledWidth = 0;
    int scaledHeight = 0;
    int currentWidth = 0;
    int currentHeight = 0;
    /**
     * xpos/ypos are the screen position of the image's top-left corner and dx/dy its bottom-right
     * corner.
     */
    float xpos=0;
    float ypos=0;
    float dx=0;
    float dy=0;
    
    /* Zoom/drag vars */
    private float currentZoom = 1.0f;
    /**
     * currentZoom is 1 + zoomCount * zoomFactor, so zoom moves in steps of 0.25 from 1 up to
     * maxZoom 5, reached at zoomCount 16.
     */
    private float zoomFactor = 0.25f;
    private float maxZoom = 5f;
    private int zoomCount = 0;
    private float drawingScale = 1.5f;// The drawing bitmap is 1.5 times the displayed size
    /**
     * Pixels taken off the screen height when fitting and centering the image and when placing new
     * clipart.
     */
    private int offset = 40;
    
    /* Brushes Variables */
    private Paint mPaint=null;
    private Paint mTextPaint=null; 
    /**
     * Opacity and thickness for ordinary paint; the artistic brush values are kept apart and
     * passed to each new brush in touch_start.
     */
    private int currentOpacity = 255;
    private int currentLineThickness = 12;
    private int artisticBrushCurrentOpacity = 255;
    private int artisticBrushCurrentLineThickness = 12;
    private String drawingText=null;
    private TextArt textObj = null;
    /**
     * Added to the requested font size when building a TextArt.
     */
    private int fontPlus = 20;
    /**
     * Set by the freehand branch of touch_move once a segment is added; text mode uses that
     * branch, and touch_up checks this flag before drawing text.
     */
    private boolean isDrawText = false;
    
    
    /* Symbol Variables*/
    private Bitmap symbolBitmap = null;
    /**
     * Filters the bitmap while stamping live; reDraw stamps with a plain new Paint.
     */
    private Paint symbolPaint = new Paint();
    private String curSymbolPath = null;
    private int curSymbolType = 0;
    
    /* Shape Variables*/
    private float touchStartX = 0;
    private float touchStartY = 0;
    private Shape shapeObj = null;
    
    /* Clipart Variables*/
    private ClipArt clipartObj = null;
    
    /**
     * Snapshot interval for undo and the initial capacity of the history lists; it does not cap
     * the number of steps.
     */
    private static final int UNDO_MAX_SIZE = 20;
    /**
     * Path of the first snapshot file cut before its last underscore; reDraw rebuilds snapshot
     * paths as undoPath + "_" + step count.
     */
    private String undoPath = null;
    
    /* Pane Control Variables*/
    public static boolean isDrag = false;
    
    /**
     * symbolOffsetX/Y put the touch point at the stamp's center; offsetX/Y are the finger's
     * distance from the image corner during a drag; scaleFactor fits the photo to the screen.
     */
    float symbolOffsetX = 0, symbolOffsetY = 0, offsetX = 0, offsetY= 0;
    float scaleFactor = 1.0f;
    

    @SuppressWarnings("deprecation")
	public PicDrawingView(Context context) {
        super(context);
        try {
            /* Brushes */
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(0xFF00FF00);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(12);
            mPaint.setTypeface(Typeface.SERIF);
            
            /* Load the image scaled to 600x430 */
            origBitmap = PhotoUtils.getScaledBitmapFromRealPath(((DrawingActivity) context).getRecentImagePath(), 600, 430, PhotoContext.getContext().getImageOrientation());
            origWidth = origBitmap.getWidth();
            origHeight = origBitmap.getHeight();
            L.d("origWidth ==----------------"+origWidth);
            L.d("origHeight==----------------"+origHeight);
            int drawingScreenHeight = context.getResources().getDisplayMetrics().heightPixels-offset;
            // Scale the bitmap to fit the screen
            if ((origWidth > context.getResources().getDisplayMetrics().widthPixels) || (origHeight > drawingScreenHeight)){
                 scaleFactor = Math.min(((float)context.getResources().getDisplayMetrics().widthPixels/origWidth), ((float)drawingScreenHeight/origHeight));
                 
            }
            scaledWidth = (int)(origWidth * scaleFactor);
            scaledHeight = (int)(origHeight * scaleFactor);
            currentWidth = scaledWidth;
            currentHeight = scaledHeight;
            mBitmap = Bitmap.createBitmap((int)(scaledWidth * drawingScale ), (int)(scaledHeight * drawingScale),Bitmap.Config.ARGB_8888);
            dCanvas = new Canvas(mBitmap);
            
            // Centers the image horizontally and within the reduced height; the int subtraction is
            // halved with integer division before the float assignment.
            xpos=((context.getResources().getDisplayMetrics().widthPixels) - (scaledWidth))/2;
            ypos=(( drawingScreenHeight) - (scaledHeight)) / 2;
            dx=scaledWidth+xpos;
            dy=scaledHeight+ypos;
            mPath = new Path();
            zoomedPath = new Path();
            symbolPaint.setFilterBitmap(true);
            
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
            mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
            // Emboss blur radius and blur radius grow with drawingScale so strokes committed into
            // the larger bitmap look like the live preview.
            scaledmEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6*drawingScale, 3.5f*drawingScale);
            scaledmBlur = new BlurMaskFilter(8*drawingScale, BlurMaskFilter.Blur.NORMAL);

        }catch (Exception e){
        	e.printStackTrace();
        	 Utils.showToastShort(context, context.getResources().getString(R.string.msg_faild));
        	 ((DrawingActivity) context).finish();
        }
    }
    
    /**
     * Returns whether the view takes the gesture; only the clipart branch can return false, by
     * passing on clipart_touch_down's result. Each branch maps the touch with the factor
     * drawingScale/currentZoom and the offset xpos/ypos.
     */
    private boolean touch_start(float x, float y) {
        boolean result = false;
        touchStartX = x;
        touchStartY = y;
        if(DrawingActivity.currentDrawingType == DRAW_SYMBOL){
            result = true;
            currentSymbolCoordinates = new ArrayList<PointF>();
            // Half the symbol size converted to screen pixels, plus the image offset. Example at
            // zoom 1 with a 74-pixel symbol: 74/(2*1.5) ≈ 24.7, so sX works out to (x - xpos) *
            // 1.5 - 37, centering the stamp on the finger in bitmap coordinates.
            symbolOffsetX = ((symbolBitmap.getWidth()/(2*(drawingScale/currentZoom))) + xpos);
            symbolOffsetY = (symbolBitmap.getHeight()/(2*(drawingScale/currentZoom)) + ypos);
            dCanvas.save();
            float sX =((x - symbolOffsetX)*(drawingScale/currentZoom));
            float sY = ((y - symbolOffsetY)*(drawingScale/currentZoom));
            lastStickerCoordinateX = sX;
            lastStickerCoordinateY = sY;
            dCanvas.drawBitmap(symbolBitmap, (sX), (sY), symbolPaint);
            dCanvas.restore();
            currentSymbolCoordinates.add(new PointF(sX,sY));
        }else if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
            result = true;
            // If the shape reports a finished savedShape from this touch, it is recorded as a step
            // and cleared, so it is not recorded twice.
            shapeObj.touch_start(dCanvas, x, y, xpos, ypos,(drawingScale/currentZoom));
            if(shapeObj.savedShape != null){
            	saveDataInArray();
                shapeObj.savedShape = null;
            }
        }else if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
            result = clipartObj.clipart_touch_down(x, y);
        }else if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            result = true;
            // A new brush object is built for every stroke, bound to dCanvas with the current
            // color, thickness, opacity, scale and offset, so each recorded step keeps its own
            // instance for replay.
            if(DrawingActivity.selectedBrush == BRUSH_SCATTER){
                brush = new Scatter(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale/currentZoom),xpos,ypos);
            }
            if(DrawingActivity.selectedBrush == BRUSH_DRIPP){
                brush = new Dripp(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale/currentZoom),xpos,ypos);
            }
            if(DrawingActivity.selectedBrush == BRUSH_NIGHTMARE){
                brush = new Nightmare(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale/currentZoom),xpos,ypos);
                
            }
            if(DrawingActivity.selectedBrush == BRUSH_SMOKE){
                brush = new Smoke(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness,artisticBrushCurrentOpacity, (drawingScale/currentZoom),xpos,ypos);
                
            }
            if(DrawingActivity.selectedBrush == BRUSH_SMOKE2){
                brush = new Smoke2(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness,  artisticBrushCurrentOpacity,(drawingScale/currentZoom),xpos,ypos);
                
            }
            if(DrawingActivity.selectedBrush == BRUSH_WEBINK){
                brush = new Webink(getContext(), dCanvas, mPaint.getColor(),  artisticBrushCurrentLineThickness,artisticBrushCurrentOpacity, (drawingScale/currentZoom),xpos,ypos);
                
            }
            brush.touchStart(x,y);
            mPath.reset();
            zoomedPath.reset();
            mPath.moveTo(x, y);
            // Map the touch point into the coordinates of the larger drawing bitmap
            zoomedPathStartX = (drawingScale/currentZoom) * (x-xpos);
            zoomedPathStartY = (drawingScale/currentZoom) * (y-ypos);
            zoomedPath.moveTo(zoomedPathStartX, zoomedPathStartY);
            mX = x;
            mY = y;
        }else {
            result = true;
            mPath.reset();
            zoomedPath.reset();
            mPath.moveTo(x, y);
            // Map the touch point into the coordinates of the larger drawing bitmap
            zoomedPathStartX = (drawingScale/currentZoom) * (x-xpos);
            zoomedPathStartY = (drawingScale/currentZoom) * (y-ypos);
            zoomedPath.moveTo(zoomedPathStartX, zoomedPathStartY);
            mX = x;
            mY = y;
     
        }
       
        return result;
    }
    
    /**
     * Symbol mode returns early; every other mode is passed to its object or drawn as a smoothed
     * freehand curve.
     */
    private void touch_move(float x, float y, MotionEvent event) {
        if(DrawingActivity.currentDrawingType == DRAW_SYMBOL){
            int n = event.getHistorySize();
            float bitmapWidth = symbolBitmap.getWidth();
            float bitmapHeight = symbolBitmap.getHeight();
            // Squared minimum spacing between stamps, about 0.73 times the symbol diagonal; a
            // 32x32 symbol gives 0.53 * 2048 ≈ 1085, so stamps sit about 33 bitmap pixels apart.
            float distance = (bitmapWidth*bitmapWidth + bitmapHeight*bitmapHeight) * 0.53f;
            
            // Only the historical samples batched into this event are used, not the current x, y;
            // each sample can place at most one stamp.
            for (int i = 0; i < n; i++){
                float px =  event.getHistoricalX(i)-symbolOffsetX;
                float py = event.getHistoricalY(i)- symbolOffsetY;
                float sX =(px*(0.1f*drawingScale/(0.1f*currentZoom)));
                float sY = (py*((0.1f*drawingScale/(0.1f*currentZoom))));
                
                float curDistance=(lastStickerCoordinateX - sX)*(lastStickerCoordinateX-sX) + (lastStickerCoordinateY- sY)*(lastStickerCoordinateY-sY);
                // The 0.1f factors cancel, so koef is sqrt(distance/curDistance); when curDistance
                // ≥ distance it is at most 1, and the stamp is placed exactly the minimum spacing
                // along the line toward the sample, not at the sample.
                float koef = (float)Math.sqrt((0.1f*distance)/(0.1f*curDistance));
                
                if(curDistance >= distance){
                    lastStickerCoordinateX = lastStickerCoordinateX + koef*(sX-lastStickerCoordinateX);
                    lastStickerCoordinateY = lastStickerCoordinateY + koef*(sY-lastStickerCoordinateY);
                    dCanvas.save();
                    dCanvas.drawBitmap(symbolBitmap, (lastStickerCoordinateX), (lastStickerCoordinateY),symbolPaint);
                    dCanvas.restore();
                    // Each stamp is recorded as a point for replay, in the order it was drawn.
                    currentSymbolCoordinates.add(new PointF(lastStickerCoordinateX,lastStickerCoordinateY));
                }
            }
            return;
        }else if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
            shapeObj.touch_move(x, y);
        }else if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
            clipartObj.clipart_touch_move(x, y);
        }else if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            brush.touch_move(x, y);
        }else {
            // These locals hide the dx/dy fields that hold the image's bottom-right corner.
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                isDrawText = true;
                // The previous point is the control point and the midpoint to the new point is the
                // end point, which smooths the stroke; touch_up closes the path at the last
                // accepted point.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

                // Same curve in the coordinates of the larger drawing bitmap
                zoomedPath.quadTo((drawingScale/currentZoom) * (mX-xpos),(drawingScale/currentZoom) * (mY-ypos),(drawingScale/currentZoom) * (((x + mX) / 2) - xpos),(drawingScale/currentZoom) * (((y + mY) / 2) - ypos));
                mX = x;
                mY = y;
            }
        }
    }
    
    /**
     * Commits the gesture into dCanvas and records it, except for shapes and clipart, whose
     * objects handle their own commit.
     */
    private void touch_up(float x, float y) {
        if(DrawingActivity.currentDrawingType == DRAW_SYMBOL){
            saveDataInArray();

        }else if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            brush.touch_up();
            saveDataInArray();
            invalidate();
        }else if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
        	shapeObj.touch_up();
        }else if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
        	clipartObj.clipart_touch_up();
        }else if(DrawingActivity.currentDrawingType == DRAW_TEXT){
            float dx = Math.abs(x - touchStartX);
            float dy = Math.abs(y - touchStartY);
            // Text is drawn along the path only if the touch moved in either direction
            if(isDrawText){
                // The net movement from the touch-down point must reach the tolerance on either
                // axis, so a tap that only wobbled draws no text.
                if (!(dx < TOUCH_TOLERANCE
                        && dy < TOUCH_TOLERANCE)) {
                    if (textObj != null) {
                        drawTextArt(dCanvas, textObj, drawingText, zoomedPath, zoomedPathStartY);
                    } else {
                    	dCanvas.drawTextOnPath(drawingText, zoomedPath, 0,0,mTextPaint);
                    }
                    // Recorded after drawing, so a snapshot it writes holds this step; the recorded
                    // path is a copy of zoomedPath, which is reset right after.
                    saveDataInArray();
                    zoomedPath.reset();
                    mPath.reset();
                }
            }
        }else {
            // The filter is swapped before saveDataInArray copies mPaint, so the recorded paint
            // keeps the scaled filter for replay, and it is swapped back afterward for the next
            // stroke.
            if ((mPaint.getMaskFilter() == mEmboss) && (currentZoom < drawingScale)) {
                mPaint.setMaskFilter(scaledmEmboss);// Emboss filter depends on the zoom value 
            } 
            if ((mPaint.getMaskFilter() == mBlur) && (currentZoom < drawingScale)) {
                mPaint.setMaskFilter(scaledmBlur);// Blur filter depends on the zoom value 
            }
            // Example: thickness 12 gives width 18 in the bitmap at zoom 1 and 12 at zoom 1.5;
            // onDraw sets the width back to currentLineThickness for the live preview.
            mPaint.setStrokeWidth(drawingScale *(currentLineThickness/currentZoom));// Make drawings stroke size related to the current zoom value 
            mPath.lineTo(mX, mY);
            zoomedPath.lineTo((drawingScale/currentZoom) * (mX-xpos), (drawingScale/currentZoom) * (mY-ypos));
            dCanvas.drawPath(zoomedPath, mPaint);
            saveDataInArray();
            mPath.reset();
            zoomedPath.reset();
            if (mPaint.getMaskFilter() == scaledmEmboss) {
                mPaint.setMaskFilter(mEmboss);
            } 
            if (mPaint.getMaskFilter() == scaledmBlur) {
                mPaint.setMaskFilter(mBlur);
            } 
            
        }
    }
    
    /**
     * Type-specific records are keyed by pathList.size() before the add, which is the index this
     * step gets. A path and paint are always added, even for symbols, shapes and clipart, so step
     * indices stay aligned.
     */
    private void saveDataInArray(){
        
        if(DrawingActivity.currentDrawingType == DRAW_TEXT){
            textArtObjList.add(textObj);
            textArtGradTopList.add(zoomedPathStartY);
            textList.put(pathList.size(), drawingText);
            textPaintList.add(new Paint(mTextPaint));
        }
        if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
            shapeList.put(pathList.size(),shapeObj.savedShape);
           
        }
        if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
            clipartList.put(pathList.size(), clipartObj);
        }
        if(DrawingActivity.currentDrawingType == DRAW_SYMBOL){
            symbolList.put(pathList.size(), curSymbolPath);
            symbolTypesList.add(curSymbolType);
            symbolScaleFactor.put(pathList.size(),drawingScale/currentZoom);
            symbolCoordinatList.add(currentSymbolCoordinates);
        }
        if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            artisticBrushListHashMap.put(pathList.size(), brush);
        }
        

        pathList.add(new Path(zoomedPath)); // zoomedPath is kept because mPath is reset after drawing
        paintList.add(new Paint(mPaint));
        counter++;
        // Runs after the increment, so a snapshot named with counter N holds steps 0 to N-1.
        saveUndoBitmapToFile();
    }
    
    
    /**
     * Commits any pending object of the old type first. The stroke width is mapped with integer
     * division, for example 12 to 1 and 30 to 4.
     */
    public void drawShape(int shapeResId,int shapeType,int shape,int strokeWidth,int opacity){
        onDrawingTypeChange(DRAW_SHAPE);
        shapeObj = new Shape(getContext(), shapeResId, Shape.downloadedSvgPath, shapeType, this, shape);
        shapeObj.setColor(mPaint.getColor());
        shapeObj.setStrokeWidth((strokeWidth / 6)-1);
        shapeObj.setOpacity(opacity);
    }
    
    
    /**
     * A TextArt is built only when a style map is given; otherwise mTextPaint is used. Example:
     * fontSize 30 at zoom 1 gives text size 45 and stroke 5 in bitmap units, fixed at this call
     * until drawText runs again.
     */
    public void drawText(String text,int fontSize, HashMap<Object, Object> textArtStyle){
        onDrawingTypeChange(DRAW_TEXT);
        textObj = null;
        if(textArtStyle != null){
            
            textObj = new TextArt(getContext(), textArtStyle, text, fontPlus+fontSize);
        }
        drawingText = text;
        if(mTextPaint == null){
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setStrokeJoin(Paint.Join.ROUND);
            mTextPaint.setStrokeCap(Paint.Cap.ROUND);
            mTextPaint.setTypeface(Typeface.SERIF);
        }
        // Text paint follows the main paint
        mTextPaint.setColor(mPaint.getColor()); 
        mTextPaint.setMaskFilter(mPaint.getMaskFilter()); 
        mTextPaint.setTextSize( (drawingScale/currentZoom) * fontSize); // font size Related to zoom value 
        mTextPaint.setStrokeWidth((drawingScale/currentZoom) * fontSize / 9);
    }
    
    /**
     * The gradient spans the text bounds shifted by gradientTop, the y where the text path starts
     * in bitmap coordinates, so it follows the text vertically.
     */
    private void drawTextArt(Canvas canvas, TextArt textArt, String text, Path path, float gradientTop){
        Shader shader;  
        float gradStartY = gradientTop + textArt.textBounds.top;  
        float gradEndY = gradientTop + textArt.textBounds.bottom;
        
        // A color of TextArtStyle.NONE leaves that paint without a gradient shader. Otherwise the gradient runs
        // vertically over the text bounds, offset by gradientTop.
        if(textArt.borderGradTopColor != TextArtStyle.NONE){
            shader = new LinearGradient(0, gradStartY ,0 , gradEndY, textArt.borderGradTopColor, textArt.borderGradBottomColor, Shader.TileMode.CLAMP);
            textArt.borderPaint.setShader(shader);
        }
        if(textArt.textGradTopColor != TextArtStyle.NONE){
            shader = new LinearGradient(0, gradStartY ,0 , gradEndY, textArt.textGradTopColor, textArt.textGradBottomColor, Shader.TileMode.CLAMP);
            textArt.textPaint.setShader(shader);
        }
        // The border paint is drawn after the fill so the outline lies on top.
        canvas.drawTextOnPath(text, path, 0,0,textArt.textPaint);
        canvas.drawTextOnPath(text, path, 0,0,textArt.borderPaint);

    }
    
    /**
     * For types 0 and 1 the source bitmap is recycled after scaling, so the caller must not draw
     * it again; type 2 returns the source itself, and any other type returns null.
     */
    private Bitmap getSymbolBitmap(Bitmap bitmap, int curSymbolType){
        Bitmap symbol = null;
 
         switch(curSymbolType){
            case 0:// Small icon, 32x32
                symbol = PhotoUtils.scale(bitmap, 32, 32);
                bitmap.recycle();
                break;
            case 1: // Medium icon, 74x74
                symbol = PhotoUtils.scale(bitmap, 74, 74);
                bitmap.recycle();
                break;
            case 2:// Big icon is used unscaled
                symbol = bitmap;
                break;
        }
        
        return symbol;
    }
    
    /**
     * The sticker bitmap comes from Sticker.downloadedBitmap, so it must be loaded before this
     * call; the previous symbol bitmap is recycled before it is replaced.
     */
    public void drawSymbol(String stickerPath, int curSymbolType){
        onDrawingTypeChange(DRAW_SYMBOL);
        curSymbolPath = stickerPath;
        this.curSymbolType = curSymbolType;
        if(symbolBitmap != null){
            symbolBitmap.recycle();
            symbolBitmap = null;
        }
        symbolBitmap = getSymbolBitmap(Sticker.downloadedBitmap,curSymbolType);
    }
  

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        // Drag mode only moves the image; drawing mode sends each action to its touch handler.
        switch (event.getAction()) {
        
            case MotionEvent.ACTION_DOWN:
                if(isDrag){
                    // Keeps where the finger gripped the image so the image moves without jumping.
                    offsetX = x-xpos;
                    offsetY = y-ypos;
                }else{
                    mPath.reset();
                    zoomedPath.reset();
                    boolean result = touch_start(x, y);
                    invalidate();
                    // If touch_start returns false, the rest of the gesture is not delivered to
                    // this view.
                    return result; 
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isDrag){
                    // Positions are truncated to whole pixels while dragging.
                    xpos=(int)(x-offsetX);
                    ypos=(int)(y-offsetY);
                    dx=currentWidth+xpos;
                    dy=currentHeight+ypos;
                }else{
                    touch_move(x, y, event);
                }
                invalidate();
                break;
        case MotionEvent.ACTION_UP:
                if(!isDrag){
                    touch_up(x, y);
                    invalidate();
                }
                break;

         }
        return true;
    }
    
    /**
     * The canvas is scaled by currentZoom about the image corner, so the photo and drawing are
     * drawn into the zoom-1 rectangle and enlarged together; initData shifts xpos/ypos to keep the
     * center in place.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        L.d("-------------MEMORY--------");
        Utils.dumpMemory();
        if(mBitmap!= null){
            Rect rect = new Rect();
            canvas.save();
            canvas.scale(currentZoom, currentZoom,xpos,ypos);
            rect.set((int)xpos,(int)ypos, (int)xpos + (scaledWidth),(int)ypos + (scaledHeight));
            canvas.drawBitmap(origBitmap, null, rect, new Paint());
            canvas.drawBitmap(mBitmap, null, rect, mBitmapPaint);
            canvas.restore();
            // The live path is drawn after restore, unscaled in screen coordinates, with the width
            // set back to currentLineThickness because touch_up enlarged it for the bitmap.
            mPaint.setStrokeWidth(currentLineThickness);
            canvas.drawPath(mPath, mPaint);
            // A shape preview is shown only while its touch is moving; clipart is drawn live with
            // its handles until it is committed.
            if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)){
            	if(shapeObj.drawOnCanvas){
            		if(shapeObj.touchMove){
            			shapeObj.drawShape(canvas, 1, 0, 0);
            			
            		}
            	}
            }
            if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
                clipartObj.drawClipArt(canvas, 0, 0 , 1, new Paint());
                if(clipartObj.isDrawHandle){
                    clipartObj.showHandle(canvas, clipartObj.crect, clipartObj.handleRectPaint, clipartObj.centerX, clipartObj.centerY, clipartObj.rotateDegree);
                }
            }
  
           
        }
    }
    
   
    /**
     * Save 
     * */
    public void save() {
        Bitmap savedBitmap = Bitmap.createBitmap(origWidth, origHeight,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(savedBitmap);

        Bitmap drawingBitmap = Bitmap.createScaledBitmap(mBitmap, origWidth,
                origHeight, true);
        c.drawBitmap(origBitmap, 0, 0, new Paint());
        c.drawBitmap(drawingBitmap, 0, 0, mBitmapPaint);
        c.drawPath(mPath, mPaint);

        File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir),
                "recent_"+System.currentTimeMillis(), savedBitmap,
                getContext(), Bitmap.CompressFormat.PNG, false);
        savedBitmap.recycle();
        drawingBitmap.recycle();
        System.gc();
  
        String path = workingFile.getAbsolutePath();
        
        PhotoContext.getContext().setRecentImagePath(path);
        
        ((DrawingActivity)getContext()).pm.storeRecentImagePath(path);
        
    }

    /**
     * Filter choices take effect on the next stroke; currentOpacity is applied to mPaint again on
     * each change.
     */
    public void setEmboss() {
        if (mPaint.getMaskFilter() != mEmboss) {
            mPaint.setMaskFilter(mEmboss);
        } 
        mPaint.setAlpha(currentOpacity);
    }

    public void setBlur() {
        if (mPaint.getMaskFilter() != mBlur) {
            mPaint.setMaskFilter(mBlur);
        } 
        mPaint.setAlpha(currentOpacity);
    }
    
    public void setMarker() {
        mPaint.setMaskFilter(null);
        mPaint.setAlpha(currentOpacity);
    }
    
    /**
     * For ordinary paint the width is first reset to the old thickness, then the new one is
     * stored; touch_up and onDraw apply it.
     */
    public void strokeWidthChanged(int width) {
        if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            artisticBrushCurrentLineThickness = width;
          }else{
              mPaint.setStrokeWidth(currentLineThickness); // Reset to stroke back to the current Width because if we zoom in ot out the stroke could be changed
              currentLineThickness = width;
        }
    }

    /**
     * The new opacity reaches mPaint only when setEmboss, setBlur, setMarker or colorChanged next
     * run.
     */
    public void opacityChanged(int opacity) {
        if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH){
            
            artisticBrushCurrentOpacity = opacity;
          }else{
              mPaint.setAlpha(currentOpacity); // Reset alpha back to the current opacity
              currentOpacity = opacity;
        }
    }

    /**
     * Calling onDrawingTypeChange with the current type commits a pending clipart or shape in the
     * old color before the color changes. setColor replaces the alpha, so currentOpacity is
     * applied again.
     */
    public void colorChanged(int color) {
        if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
        	shapeObj.setColor(color);
        	invalidate();
        }else if(((DrawingActivity.currentDrawingType == DRAW_TEXT) && (textObj == null))){
        	onDrawingTypeChange(DRAW_TEXT);
        }else{
            onDrawingTypeChange(DrawingActivity.currentDrawingType);
        }
        mPaint.setColor(color);
        mPaint.setAlpha(currentOpacity); // Reset opacity back to the current Opacity because this also reseting the opacity
    }
    
    public void bgColorChanged(int color){
        //do nothing
    }
    
    public Paint getMPaint() {
        return mPaint;
    }

    public void setMPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }
    
    /**
     * Drops the drawing, photo and symbol bitmaps; after this, onDraw draws nothing until mBitmap
     * is set again.
     */
    public void clearBitmaps(){
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap=null;
        }
        if(origBitmap != null){
            origBitmap = null;
        }
        if(symbolBitmap != null){
            symbolBitmap.recycle();
            symbolBitmap = null;
        }
        System.gc();
    }

    /**
     * Starts from a blank drawing bitmap and empty history with counter 0.
     */
    public void newDrawing() {
        clearDraw();
        pathList = new ArrayList<Path>(UNDO_MAX_SIZE) ;
        paintList = new ArrayList<Paint>(UNDO_MAX_SIZE);
        textList = new LinkedHashMap<Integer, String>(UNDO_MAX_SIZE);
        shapeList = new LinkedHashMap<Integer, ShapeOBJ>(UNDO_MAX_SIZE);
        clipartList = new LinkedHashMap<Integer, ClipArt>(UNDO_MAX_SIZE);
        textArtObjList = new ArrayList<TextArt>(UNDO_MAX_SIZE);
        textPaintList = new ArrayList<Paint>();
        textArtGradTopList = new ArrayList<Float>(UNDO_MAX_SIZE);
        symbolList = new LinkedHashMap<Integer,String>(UNDO_MAX_SIZE);
        symbolTypesList = new ArrayList<Integer>(UNDO_MAX_SIZE);
        symbolScaleFactor = new LinkedHashMap<Integer, Float>(UNDO_MAX_SIZE);
        symbolCoordinatList = new ArrayList<ArrayList<PointF>>(UNDO_MAX_SIZE);
        artisticBrushListHashMap = new LinkedHashMap<Integer, BrushInterface>(UNDO_MAX_SIZE);
        counter = 0;
        invalidate();
    }
    
    /**
     * Replaces mBitmap with a blank bitmap of the same size and rebinds dCanvas, so earlier
     * references to the old bitmap must not be used.
     */
    private void clearDraw(){
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap=null;
        }
        mBitmap = Bitmap.createBitmap((int)(drawingScale*scaledWidth), (int)(drawingScale*scaledHeight),Bitmap.Config.ARGB_8888);
        dCanvas.setBitmap(mBitmap);
        System.gc();
        if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
            shapeObj.backLastStep();
        }
    }
    
    /**
     * Example: counter 20 writes a snapshot named "undo_file_20"; undoPath is set once, from the
     * first file saved.
     */
    private void saveUndoBitmapToFile() {
        if (FileUtils.isSdcardAvailable() && (counter!=0)){
            if (counter % UNDO_MAX_SIZE==0){
                String name = "undo_file_" + counter;
                File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir),
                        name, mBitmap, getContext(), Bitmap.CompressFormat.PNG,false);
                if(undoPath == null && workingFile != null){
                    undoPath = workingFile.getAbsolutePath().substring(0,
                            workingFile.getAbsolutePath().lastIndexOf("_"));
                    
                    
                }
            }
        }
    }

    /**
     * Called by undo after counter drops to len. Example: len 45 gives start 40, so snapshot 40
     * holding steps 0 to 39 is loaded, steps 40 to 44 are replayed, and then the records of step
     * 45 are removed; len 15 replays 0 to 14 on a blank bitmap.
     */
    private void reDraw() {
        int len=counter;
        int num = 0;
        int i;
        int start = (counter / UNDO_MAX_SIZE) * UNDO_MAX_SIZE;
        if (counter>=0){
            if(start!=0){
                mBitmap.recycle();
                mBitmap = null;
                System.gc();
                try{
                    Bitmap tmp = BitmapFactory.decodeFile(undoPath +"_"+ start);
                    // The decoded file is copied as a mutable ARGB_8888 bitmap so dCanvas can draw
                    // into it.
                    mBitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
                    tmp.recycle();
                    dCanvas.setBitmap(mBitmap);
                    System.gc();
                }catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToastShort(getContext(), "No SD card Available!");
                    // Without the snapshot the whole history is replayed on a blank bitmap.
                    start = 0;
                    clearDraw();
                }
                if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
                    shapeObj.backLastStep();
                }
            }
            for(i = start; i < len; i++){
                Path path = pathList.get(i);
                Paint paint = paintList.get(i);
                
                // The text lists are positional, so the key's position among textList keys selects
                // the paint, TextArt and gradient top.
                if (textList.containsKey(i)){
            		num = 0;
            		for(int k = 0; k<textList.size();k++){
            			
            			int t =(Integer) textList.keySet().toArray()[k];
            			if(t == i){
            				num = k;
            			}
            			
            		}
            		
            		if(textArtObjList.get(num) != null){
            			drawTextArt(dCanvas, textArtObjList.get(num), textList.get(i), path, textArtGradTopList.get(num));
            		}else{
            			dCanvas.drawTextOnPath(textList.get(i), path, 0,0,textPaintList.get(num));
            		}
                }else{
                    // The sticker is read again from its file and resized by its recorded type,
                    // then stamped at each recorded point in order.
                    if(symbolList.containsKey(i)&&(symbolList.get(i) != null)){
                		num = 0;
                		for(int k = 0; k<symbolList.size();k++){
                			int t =(Integer) symbolList.keySet().toArray()[k];
                			if(t==i){
                				num = k;
                			}
                			
                		}
                        
            			String stickerPath = symbolList.get(i);
                        int resType = symbolTypesList.get(num);
                        Bitmap b = BitmapFactory.decodeFile(stickerPath);
                        Bitmap bitmap = getSymbolBitmap(b,resType);
                        for(int j = 0; j<symbolCoordinatList.get(num).size(); j++){
                            float x = symbolCoordinatList.get(num).get(j).x;
                            float y = symbolCoordinatList.get(num).get(j).y;
                            dCanvas.save();
                            dCanvas.drawBitmap(bitmap, (x),(y), new Paint());
                            dCanvas.restore();
                        }
                        bitmap.recycle();
                    }else if(shapeList.containsKey(i)){
                        ShapeOBJ shape = shapeList.get(i);
                        shape.drawShape(dCanvas);
                    }
                    // Clipart and brushes replay from their own objects; steps with no brush also
                    // draw the recorded path with its recorded paint.
                    if(clipartList.containsKey(i)){
                        ClipArt clipart = clipartList.get(i);
                        clipart.drawClipArt(dCanvas, 0, 0 , 1, null);
                    }
                    if(artisticBrushListHashMap.containsKey(i)){
                        BrushInterface brushObj = artisticBrushListHashMap.get(i);
                        brushObj.drawBrush(dCanvas);
                    }else{
                        dCanvas.drawPath(path, paint);
                    }
                }
            }
            // The undone step's records sit at index len; positional lists are removed by the
            // key's position, maps by key.
            if(textList.containsKey(len)){
        		num = 0;
        		for(int k = 0; k<textList.size();k++){
        			
        			int t =(Integer) textList.keySet().toArray()[k];
        			if(t==len){
        				num = k;
        			}
        			
        		}
        		textArtObjList.remove(num);
        		textPaintList.remove(num);
        		textArtGradTopList.remove(num);
        		textList.remove(len);
            }else if(symbolList.containsKey(len)&&(symbolList.get(len) != null)){
        		num = 0;
        		for(int k = 0; k<symbolList.size();k++){
        			int t =(Integer) symbolList.keySet().toArray()[k];
        			if(t==len)
        				num = k;
        		}	
                symbolList.remove(len);
                symbolTypesList.remove(num);
                symbolCoordinatList.remove(num);
          
            }else{
                if(shapeList.containsKey(len)){
                    shapeList.remove(len);
                }
                if(clipartList.containsKey(len)){
                    clipartList.remove(len);
                }
                if(artisticBrushListHashMap.containsKey(len)){
                    artisticBrushListHashMap.remove(len);
                }
            }
            // len is an int, so these remove by index from the lists, while the map removals above
            // take len as an Integer key.
            pathList.remove(len);
            paintList.remove(len);
            invalidate();
        }
    }

    public void redo() {
    }

    /**
     * Does nothing when no steps are recorded.
     */
    public void undo() {
        if (pathList.size() != 0){
            counter--;
            clearDraw();
            reDraw();
        }    
    }
    
    /**
     * Logs heap and external allocation in megabytes.
     */
    public static void dumpMemory() {
        final long heap = Runtime.getRuntime().totalMemory() / (1024 * 1024);
        final long external = VMRuntime.getRuntime().getExternalBytesAllocated() / (1024 * 1024);
        
        Log.d(L.LOGTAG, "Memory - heap:" + heap + " external:" + external + " total:" + (heap+external));
    }

  
    public int getBgColor() {

        return 0;
    }
    
    /**
     * Recomputes the displayed size for the zoom and shifts the corner by half the change so the
     * center stays put. Example: 480 wide at zoom 1.25 gives 600, and xpos drops by 60.
     */
    private void initData(){
    	int oldW = currentWidth;
    	int oldH = currentHeight;
        currentWidth  = (int)(scaledWidth * currentZoom);
        currentHeight = (int)(scaledHeight * currentZoom);
        xpos += (oldW - currentWidth)/2;
        ypos += (oldH - currentHeight)/2;
        dx=xpos+currentWidth;
    	dy=ypos+currentHeight;
    }
    
    /**
     * Stops at zoomCount 16 (zoom 5); the layout and redraw still run at the limit.
     */
    public void zoomin() {
        if ((zoomCount * zoomFactor) < (maxZoom - 1.0f)) {
            zoomCount++;
            currentZoom = (1.0f + (zoomCount * zoomFactor));
        }
        initData();
        invalidate();

    }

    /**
     * Stops at zoomCount 0 (zoom 1).
     */
    public void zoomout() {
        
        if (zoomCount > 0 && ((zoomCount * zoomFactor) >= 0.0f)) {
            zoomCount--;
             currentZoom = (1.0f + (zoomCount * zoomFactor));
        }
        initData();
        invalidate();
    }
    
	/**
	 * New clipart is centered horizontally by its starting width and placed at half the reduced
	 * screen height; the vertical value uses integer division.
	 */
	public void drawClipart(int resId, int type, boolean drawOnCanvas){
        onDrawingTypeChange(DRAW_CLIPART);
        if(resId != -1){
            Utils.showToastLong(getContext(), R.string.clipart_msg_low_quality);
        }
        clipartObj = new ClipArt(getContext(), resId, type, this);
  
        clipartObj.X = ((getContext().getResources().getDisplayMetrics().widthPixels) - (clipartObj.startOrigWidth))/2.0f;
        clipartObj.Y = ((getContext().getResources().getDisplayMetrics().heightPixels) - (offset))/2;
    }
	
	/**
	 * Must run before the type changes, because saveDataInArray chooses what to record from
	 * currentDrawingType. Clipart is drawn with the inverse factor currentZoom/drawingScale and
	 * the image offset to place it in the drawing bitmap.
	 */
	public void onDrawingTypeChange(int drawingType){
        // Commit a pending clipart or shape before switching the drawing type
        if((DrawingActivity.currentDrawingType == DRAW_CLIPART) && (clipartObj != null)){
            clipartObj.drawClipArt(dCanvas, xpos, ypos , 1/(drawingScale/currentZoom), new Paint());
            saveDataInArray();
            clipartObj = null;
        }
        if((DrawingActivity.currentDrawingType == DRAW_SHAPE) && (shapeObj != null)) {
           shapeObj.doneShape(dCanvas,xpos,ypos,(drawingScale/currentZoom));
           if(shapeObj.savedShape != null){
        	   saveDataInArray();
               shapeObj.savedShape = null;
           }
           
               
        }
        DrawingActivity.currentDrawingType = drawingType;
	}
    
}
