/*
 * Implements a zoomable, pannable drawing surface whose touch handling switches on
 * DrawingActivity.currentDrawingType between freehand lines, text along a path, sticker stamping,
 * shapes, clip-art and artistic brushes. Each committed action is painted through dCanvas into
 * mBitmap, an off-screen bitmap drawingScale times the screen size, and onDraw stretches that
 * bitmap back onto the screen under the current zoom and pan. A screen point maps into the bitmap
 * as (drawingScale / currentZoom) * (x - xpos). saveDataInArray records each action in lists keyed
 * by its index in pathList and writes a PNG snapshot every UNDO_MAX_SIZE actions; undo reloads the
 * nearest snapshot and replays the later entries.
 */
package com.taldetor.android.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * Mode changes go through onDrawingTypeChange, which first commits any pending clip-art or shape;
 * drawShape, drawText, drawSymbol and drawClipart each call it before setting up their new tool.
 */
public class SimpleDrawingView extends View implements DrawingView {
	/*local data*/

	/*touch constant*/
    private static final float TOUCH_TOLERANCE = 3;
    
    
    /*all the draw data for undo begin*/
    
    //start X and Y position when start touch.
    private float touchStartX;
    /**
     * Where the current gesture began, in screen coordinates; touch_up in text mode compares the
     * release point against it.
     */
    private float touchStartY;
    
    //to check the mouse is draging or not.
    public static boolean isDrag = false;
    
    //pathlist has the path object for all the draw.
    private ArrayList<Path> pathList = new ArrayList<Path>(20);
    
    //it has the current Paint object for Path.
    private ArrayList<Paint> paintList = new ArrayList<Paint>(20);
    //it has the current Paint object for Text path
    private ArrayList<Paint> textPaintList = new ArrayList<Paint>(20);
    
    //keeps the drawing text with the index of the current drawing number.
    private LinkedHashMap<Integer, String> textList = new LinkedHashMap<Integer, String>(20);
    //keeps the TextArt class object which has some values needed to draw Text Art on canvas.
    private ArrayList <TextArt> textArtObjList = new ArrayList<TextArt>(20);
    
    //Just keep the last Text Art Gradient Top to draw correct gradient in undo.
    private ArrayList <Float> textArtGradTopList = new ArrayList<Float>(20);
    
    /**
     * Sticker file path per sticker entry, keyed by that entry's index in pathList; reDraw decodes
     * the file again to replay it.
     */
    private LinkedHashMap<Integer, String> symbolList = new LinkedHashMap<Integer, String>(20);
    /**
     * Sticker size type per sticker entry, kept in the insertion order of symbolList's keys, so
     * position k here belongs to the k-th key there.
     */
    private ArrayList <Integer> symbolTypesList = new ArrayList<Integer>(20);
    
    //keeps the scale factor of each sticker drawing.
    private LinkedHashMap<Integer, Float> symbolScaleFactor = new LinkedHashMap<Integer, Float>(20);
    
    //keeps all the selected sticker coordinates.
    private ArrayList <ArrayList<PointF>> symbolCoordinatList = new ArrayList<ArrayList<PointF>>(20);
    /**
     * Bitmap-space top-left corners stamped during the current sticker gesture; touch_start gives
     * it a fresh list, so the list already stored in symbolCoordinatList is not extended by later
     * gestures.
     */
    private ArrayList<PointF> currentSymbolCoordinates = new ArrayList<PointF>();
    
    /**
     * Brush object per artistic brush entry, keyed by pathList index; reDraw asks it to draw
     * itself instead of drawing the saved path.
     */
    private LinkedHashMap<Integer, BrushInterface> artisticBrushListHashMap= new LinkedHashMap<Integer, BrushInterface>(20);
    /**
     * Finished shape per shape entry, keyed by pathList index and filled from shapeObj.savedShape.
     */
    private LinkedHashMap<Integer, ShapeOBJ> shapeList = new LinkedHashMap<Integer, ShapeOBJ>(20);
    /**
     * Clip-art per clip-art entry, keyed by pathList index; the live ClipArt object is stored
     * here, not a copy made by this class.
     */
    private LinkedHashMap<Integer, ClipArt> clipartList = new LinkedHashMap<Integer, ClipArt>(20);
   
    
    /*all the draw data for undo end*/
    
    /*symbol/sticker begin*/
    private float lastStickerCoordinateX = 0;
    /**
     * Bitmap position of the last sticker stamp; touch_move measures spacing from here, so the gap
     * depends on stamp positions rather than on how far apart the touch samples are.
     */
    private float lastStickerCoordinateY = 0;
    /**
     * Last screen point added to mPath; touch_move uses it as the control point of the next curve.
     */
    private float mX, mY;
    /**
     * Holds all committed drawing. clearDraw and reDraw replace this bitmap, so dCanvas must be
     * re-pointed with setBitmap whenever it changes.
     */
    private Bitmap mBitmap;
    private Canvas dCanvas;
    /**
     * mPath is in screen coordinates and only drives the live preview in onDraw; zoomedPath
     * mirrors it in bitmap coordinates and is what gets painted into mBitmap and copied into
     * pathList.
     */
    private Path mPath;
    private Path zoomedPath;
    /**
     * Bitmap-space start of zoomedPath; text art uses the y value as the base of its vertical
     * gradient, and saveDataInArray stores it for replay.
     */
    private float zoomedPathStartX = 0;
    private float zoomedPathStartY = 0;
    private Paint mBitmapPaint;
    /**
     * Unscaled effects that setEmboss and setBlur put on mPaint; touch_up swaps them for the
     * scaled versions while painting into the larger bitmap.
     */
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    /**
     * The same effects with radii multiplied by drawingScale, e.g. blur 8 becomes 12 and emboss
     * blur 3.5 becomes 5.25.
     */
    private MaskFilter scaledmEmboss;
    private MaskFilter scaledmBlur;
    /**
     * Artistic brush of the current gesture; touch_start builds it, and touch_move and touch_up
     * call it, so a brush must exist before a move or release in brush mode.
     */
    private BrushInterface brush = null ;
   
    //keeps the undo's counter.
    private int counter;
    //every this many drawings a snapshot of the bitmap is saved for undo.
    private static final int UNDO_MAX_SIZE = 20;
    //current canvas height and width.
    int scaledWidth = 0, scaledHeight = 0, currentWidth = 0, currentHeight = 0;
    //current x and y position.
    float xpos = 0, ypos = 0, dx = 0, dy = 0;
    //current zooming factor.
	private float currentZoom = 1.0f;
	// using for zooming in and out every zooming step size.
	private float zoomFactor = 0.25f;
	//maximum zooming limit
	private float maxZoom = 5;
	//using to count zooming in and out.
	private int zoomCount = 0;
	//drawing scale the size of the drawing.
	private float drawingScale = 1.5f;
    //control the Y position of canvas
    private int offset = 40; 
    
    //current painting object. using it to draw Path.
    private Paint mPaint = null;
   
    //current painting object. using it to draw Text on Path.
    private Paint mTextPaint = null;
    
    /**
     * Alpha (0 to 255) and width for plain lines, kept apart from mPaint because setColor replaces
     * the alpha and the width is rescaled for each commit.
     */
    private int currentOpacity = 255;
    private int currentLineThickness = 12;
    
    /**
     * Separate alpha and width for artistic brushes, handed to each new brush in touch_start.
     */
    private int artisticBrushCurrentOpacity = 255;
    private int artisticBrushCurrentLineThickness = 12;
        
    /**
     * Text drawn along the path in text mode, set by drawText.
     */
    private String drawingText = null;
    
    //current TextArt object. 
    private TextArt textObj = null;
    
    //font plus for adjusting the size of the text.
    private int fontPlus = 20;
    
    //to check is there any drawing happens or just single touch.
    private boolean isDrawText = false;
    
    //current symbol/sticker bitmap
    private Bitmap symbolBitmap = null;
    
    //symbol/sticker painting
    private Paint symbolPaint = new Paint();
    
    //keeps the current sticker file path
    private String curSymbolPath = null;
    
    //keeps the current sticker resource type. 0=small, 1=medium, 2=large.
    private int curSymbolType = 0;
    
    //symbol/sticker drawing offset.
    float symbolOffsetX = 0, symbolOffsetY=0, offsetX=0, offsetY=0;
    
    /*symbol/sticker end*/
    
    /*shape*/
    private Shape shapeObj = null; 
    
    /*clipart*/
    private ClipArt clipartObj = null;
    
    //keeps the background color for the whole drawing.
    private int bgColor = Color.WHITE;
    /**
     * bgColor is painted only underneath mBitmap, in onDraw and save, so changing it needs no
     * replay.
     */
    private Paint bgPaint = new Paint();
    
    //path to read the undo temp files.
    private String undoPath = null;
    
    /**
     * Sets up the default green, round-capped 12 px stroke paint and allocates the drawing bitmap
     * from the display size.
     */
    public SimpleDrawingView(Context c) {
        super(c);
       
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF00FF00);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
        mPaint.setTypeface(Typeface.SERIF);

        // The canvas height leaves out offset pixels; a 1080x1920 display gives scaledWidth 1080
        // and scaledHeight 1880.
        scaledWidth = c.getResources().getDisplayMetrics().widthPixels;
        scaledHeight = c.getResources().getDisplayMetrics().heightPixels -offset;
        
        currentWidth = scaledWidth;
        currentHeight = scaledHeight;
        
        // With drawingScale 1.5 that display yields a 1620x2820 bitmap; at zoom 1.5 one bitmap
        // pixel covers one screen pixel.
        mBitmap = Bitmap.createBitmap((int)(scaledWidth*drawingScale), (int)(scaledHeight*drawingScale), Bitmap.Config.ARGB_8888);
        dCanvas = new Canvas(mBitmap);
        dx = scaledWidth + xpos;
        dy = scaledHeight + ypos;
        mPath = new Path();
        zoomedPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        
        //scaledup for scaling drawing path.
        scaledmEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6*drawingScale, 3.5f*drawingScale);
        scaledmBlur = new BlurMaskFilter(8*drawingScale, BlurMaskFilter.Blur.NORMAL);
        
    }
    
    // ////////////TOUCH ACTION///////////////////////////////

    private boolean touch_start(float x, float y) {

        // Dispatches the finger-down on the current mode. Sticker, shape and clip-art modes return
        // early; artistic-brush mode falls through, so its path is also reset and started like a
        // plain line.
        touchStartX = x;
        touchStartY = y;
        
        if (DrawingActivity.currentDrawingType == DRAW_SYMBOL) {
        	
        	// for sticker
        	 	currentSymbolCoordinates = new ArrayList<PointF>();
		        
		        // Half the sticker's on-screen size plus the pan offset, so the stamp is centred
		        // under the finger. A 74 px sticker at zoom 1 gives 74 / (2 * 1.5) ≈ 24.7; a touch
		        // at x=100 with xpos 0 stamps at (100 - 24.7) * 1.5 ≈ 113 in bitmap space.
		        symbolOffsetX = (symbolBitmap.getWidth() / (2.f * (drawingScale / currentZoom))) + xpos;
		        symbolOffsetY = (symbolBitmap.getHeight() / (2.f * (drawingScale / currentZoom))) + ypos;
		        
	            dCanvas.save();
	            float sX = (x-symbolOffsetX)* (drawingScale / currentZoom);
	            float sY = (y-symbolOffsetY)* (drawingScale / currentZoom);
	            lastStickerCoordinateX = sX;
	            lastStickerCoordinateY = sY;
	            dCanvas.drawBitmap(symbolBitmap, sX, sY ,symbolPaint);
	            dCanvas.restore();
	            currentSymbolCoordinates.add(new PointF(sX, sY));
           
            return true;
        } else if (DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
        	//touch start for for Shape drawing
        	shapeObj.touch_start(dCanvas, x, y, xpos, ypos,(drawingScale / currentZoom));
        	// A shape finished by this touch comes back in savedShape; it is recorded as its own
        	// entry and cleared so onDrawingTypeChange does not record it a second time.
        	if(shapeObj.savedShape != null){
        		saveDataInArray();
        		shapeObj.savedShape = null;
        	}
            return true;
        } else if (DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null) {
        	
        	//touch down for ClipArt
        	return clipartObj.clipart_touch_down(x, y);
        } else if (DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH) {
        	
        	// A new brush is made on each touch-down from the selected type, current colour and
        	// artistic size and opacity; if no type matches, the previous brush object stays in
        	// use.
        	if(DrawingActivity.selectedBrush== BRUSH_SCATTER)
        		brush = new Scatter(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        	if(DrawingActivity.selectedBrush== BRUSH_DRIPP)
        		brush = new Dripp(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        	if(DrawingActivity.selectedBrush== BRUSH_NIGHTMARE)
        		brush = new Nightmare(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        	if(DrawingActivity.selectedBrush== BRUSH_SMOKE)
        		brush = new Smoke(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        	if(DrawingActivity.selectedBrush== BRUSH_SMOKE2)
        		brush = new Smoke2(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        	if(DrawingActivity.selectedBrush== BRUSH_WEBINK)
        		brush = new Webink(getContext(), dCanvas, mPaint.getColor(), artisticBrushCurrentLineThickness, artisticBrushCurrentOpacity, (drawingScale / currentZoom),xpos, ypos);
        		
        	
        	brush.touchStart(x, y);
        }
        
         //for drawing line.
            mPath.reset();
            zoomedPath.reset();
            mPath.moveTo(x, y);
            // Start of zoomedPath mapped into bitmap space: at zoom 1.25 the factor is 1.5 / 1.25
            // = 1.2, so x=110 with xpos 10 becomes 120.
            zoomedPathStartX = ((drawingScale / currentZoom)*(x - xpos));
            zoomedPathStartY = ((drawingScale / currentZoom)*(y - ypos));
            zoomedPath.moveTo(zoomedPathStartX, zoomedPathStartY);
            mX = x;
            mY = y;

        return true;
    }
	/**
	 * Extends the gesture in the current mode; only plain lines and text reach the path code at
	 * the end, since every other mode returns first.
	 */
	private void touch_move(float x, float y, MotionEvent event) {
        
		if (DrawingActivity.currentDrawingType == DRAW_SYMBOL) {
			
			// Draw symbol/sticker when mouse moving.
			
			final int historySize = event.getHistorySize();
			final float w = symbolBitmap.getWidth();
			final float h = symbolBitmap.getHeight();
			// Squared spacing between stamps, 0.53 of the squared diagonal, about 0.73 of the
			// diagonal. A 32x32 sticker gives 0.53 * 2048 ≈ 1085, so stamps land about 33 px apart
			// in bitmap space.
			final float distance = 0.53f * (w * w + h * h);
			
			
			// Only the batched historical samples are walked, and each one yields at most one
			// stamp.
			for (int i = 0; i < historySize; i++) {
				float ev_x =  event.getHistoricalX(i);
				float ev_y =  event.getHistoricalY(i);

				
				// The 0.1f factors cancel, leaving the same drawingScale / currentZoom mapping as
				// touch_start.
				float sX = ((ev_x - symbolOffsetX))* (drawingScale * 0.1f / (currentZoom * 0.1f));
				float sY = ((ev_y - symbolOffsetY))* (drawingScale * 0.1f / (currentZoom * 0.1f));

				float curDistance = (((lastStickerCoordinateX - sX) * (lastStickerCoordinateX - sX)) + ((lastStickerCoordinateY - sY) * (lastStickerCoordinateY - sY)));
				// koef scales the step so the new stamp lands exactly the spacing distance from
				// the last one, along the line toward the sample: step length is sqrt(curDistance)
				// * sqrt(distance / curDistance) = sqrt(distance). It is only applied once
				// curDistance reaches distance.
				float koef = (float) Math.sqrt(0.1f * distance / (0.1f * curDistance));
				if (curDistance >= distance) {

					lastStickerCoordinateX += (sX - lastStickerCoordinateX) * koef;
					lastStickerCoordinateY += (sY - lastStickerCoordinateY) * koef;

					dCanvas.save();
					dCanvas.drawBitmap(symbolBitmap, lastStickerCoordinateX, lastStickerCoordinateY, symbolPaint);
					dCanvas.restore();
					currentSymbolCoordinates.add(new PointF(lastStickerCoordinateX, lastStickerCoordinateY));
				}
			}
	        
            return;
        } else if (DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
        	//touch move for Shape
        	shapeObj.touch_move(x, y);
        	
            return;
        } else if (DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null) {
        	
        	//touch move for ClipArt 
        	clipartObj.clipart_touch_move(x, y);
        	return;
        } else if (DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH) {
        	
        	//touch move for Artistic Brush
        	brush.touch_move(x, y);
        	return;
        }
        	
        	
        
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under TOUCH_TOLERANCE on both axes are ignored. Each accepted point ends a
        // quadratic curve at the midpoint between the previous and current point, with the
        // previous point as control, which smooths the line; zoomedPath gets the same curve mapped
        // into bitmap space.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            isDrawText = true;
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            zoomedPath.quadTo(((drawingScale / currentZoom)*(mX - xpos)), ((drawingScale / currentZoom)*(mY - ypos)), 
            		((drawingScale / currentZoom)*((x + mX)/2 - xpos)), ((drawingScale / currentZoom)*((y + mY) / 2 - ypos)));
            mX = x;
            mY = y;
            
        }
    }
    
    /**
     * Commits the gesture for the current drawing type. Where saveDataInArray is called, it runs
     * after the bitmap is drawn, so a snapshot it writes holds this entry.
     */
    private void touch_up(float x, float y) {
        
    	// Sticker stamps are already in the bitmap from touch_start and touch_move; releasing only
    	// records them.
    	if (DrawingActivity.currentDrawingType == DRAW_SYMBOL) {
    		
    		//when mouse up save the data with current symbol coordinates and so on.
    		saveDataInArray();   		
            return;
        }
    	
    	if (DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH) {
    		
    		//when mouse up save the data with current artistic brush and coordinates and so on.
    		brush.touch_up();
    		
    		saveDataInArray();
    		
    		invalidate();
    		
            return;
        } else if (DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
        	
        	//touch up for shape
        	shapeObj.touch_up();

            // Shape and clip-art releases record nothing here; a shape is recorded when
            // touch_start or onDrawingTypeChange yields a savedShape, clip-art only in
            // onDrawingTypeChange.
            return;
        }  
        else if (DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null) {
        	
        	//touch up for clipart
        	clipartObj.clipart_touch_up();
            return;
        } 
        else if (DrawingActivity.currentDrawingType == DRAW_TEXT) {
	        float dx = Math.abs(x - touchStartX);
	        float dy = Math.abs(y - touchStartY);
	
	        // Text is committed only after a real drag that moved at least TOUCH_TOLERANCE from
	        // the start point on either axis.
	        if (!isDrawText || (dx < TOUCH_TOLERANCE && dy < TOUCH_TOLERANCE)) {
	            return;
	        } else {
	        	//when mouse up draw text at the end.
	        	if(textObj != null) {
	        		// Text-art objects draw with their own gradient paints; plain text uses
	        		// mTextPaint along the same bitmap-space path.
	        		drawTextArt(dCanvas, textObj, drawingText, zoomedPath, zoomedPathStartY);
	        	}
	        	else
	        		dCanvas.drawTextOnPath(drawingText, zoomedPath, 0.0f, 0.0f, mTextPaint);
	        	
	        	saveDataInArray();
	        	zoomedPath.reset();
	        	mPath.reset();
	        }

        } else {
            
        	//if current drawing type is drawing line then check for emboss and blur masking.
        	
        	if(mPaint.getMaskFilter() == mEmboss) {
        		// Below zoom drawingScale one screen pixel spans more than one bitmap pixel, so a
        		// blur or emboss is swapped for its scaled filter for this commit.
        		if(currentZoom < drawingScale)
        			mPaint.setMaskFilter(scaledmEmboss);
        	}
        	if(mPaint.getMaskFilter() == mBlur) {
        		if(currentZoom < drawingScale)
        			mPaint.setMaskFilter(scaledmBlur);
        	}
        	
        	
        	// Width in bitmap pixels: thickness 12 at zoom 1 gives 1.5 * 12 = 18; at zoom 1.5 it
        	// stays 12.
        	mPaint.setStrokeWidth(drawingScale * (currentLineThickness / currentZoom));
            // The path closes at the last accepted point; the release point itself is not added.
            mPath.lineTo(mX, mY);
            zoomedPath.lineTo((drawingScale / currentZoom)*(mX - xpos), (drawingScale / currentZoom)*(mY - ypos));
            dCanvas.drawPath(zoomedPath, mPaint);
            
            //save path in ArrayList<Path> pathList and paint in ArrayList<Paint> paintList
            saveDataInArray();
           
            mPath.reset();
            zoomedPath.reset();
            
            // paintList already holds a copy of mPaint with the scaled filter, so replay matches
            // what was painted; the unscaled filter is restored only afterwards for the next
            // stroke.
            if(mPaint.getMaskFilter() == scaledmEmboss)
            	mPaint.setMaskFilter(mEmboss);
            if(mPaint.getMaskFilter() == scaledmBlur)
            	mPaint.setMaskFilter(mBlur);
        }
    }
    
    /**
     * Records the action just committed. Every map key is pathList.size() taken before the path is
     * appended, so it equals the index the new path gets: with 7 entries, new text is keyed 7 and
     * its path lands at pathList[7]. Paths and paints are copied because zoomedPath is reset and
     * mPaint keeps changing after this returns.
     */
    private void saveDataInArray() {
    	
    	//save current TextArt parameters in arrays.
    	if(DrawingActivity.currentDrawingType == DRAW_TEXT) {
    		// textObj is null for plain text; reDraw then falls back to the text paint stored at
    		// the same position.
    		textArtObjList.add(textObj);
    		textArtGradTopList.add(zoomedPathStartY);
    		textList.put(pathList.size(), drawingText);
    		textPaintList.add(new Paint(mTextPaint));
    		
    	}
    	
    	//save current Shape parameters in arrays.
     	if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
    		shapeList.put(pathList.size(), shapeObj.savedShape);   		
    		
    	}
     	
     	//save current ClipArt parameters in arrays.
     	if(DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null)
     		
     		 clipartList.put(pathList.size(), clipartObj);
    	  	
    	//save current Symbol parameters in arrays.
    	if(DrawingActivity.currentDrawingType == DRAW_SYMBOL) {
    		symbolList.put(pathList.size(), curSymbolPath);
    		symbolTypesList.add(curSymbolType);
    		// Scale at which the sticker was stamped, keyed like symbolList.
    		symbolScaleFactor.put(pathList.size(), (drawingScale / currentZoom));
    		symbolCoordinatList.add(currentSymbolCoordinates);
    	}
    	
    	//save current Artistic brush parameters in arrays.
    	if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH) {
    		   artisticBrushListHashMap.put(pathList.size(), brush);
    	}
    	
    	//save the path data.
    	pathList.add(new Path(zoomedPath));
        paintList.add(new Paint(mPaint));
        
        // counter counts committed entries; a snapshot is attempted each time it reaches a
        // multiple of UNDO_MAX_SIZE.
        counter++;
        
    	saveUndoBitmapToFile();
    }
 
    /**
     * Commits any pending shape or clip-art, then builds the new shape with the current colour.
     * The slider width becomes strokeWidth / 6 - 1 in integer arithmetic, e.g. 60 becomes 9.
     */
    @Override
    public void drawShape(int resid, int type, int shape, int strokeWidth, int opacity) {
    	onDrawingTypeChange(DRAW_SHAPE);
    	shapeObj = new Shape(getContext(), resid, Shape.downloadedSvgPath, type, this, shape);
    	shapeObj.setColor(mPaint.getColor());
    	shapeObj.setStrokeWidth(strokeWidth / 6 - 1);
    	shapeObj.setOpacity(opacity);
    }
    
    /**
     * Prepares text mode; nothing is drawn until touch_up. With a style, a TextArt is built at
     * textSize + fontPlus, e.g. 30 becomes 50. mTextPaint is created once, then takes mPaint's
     * colour and mask filter on each call, with size and stroke scaled into bitmap space: textSize
     * 36 at zoom 1 gives size 54 and stroke 6.
     */
    @Override
    public void drawText(String text, int textSize, HashMap<Object, Object> textArtStyle) {
    	
    	onDrawingTypeChange(DRAW_TEXT);
    	
    	textObj = null;
    	if(textArtStyle != null) {
    		textObj = new TextArt(getContext(), textArtStyle, text, textSize + fontPlus);
    	}
	    	
		drawingText = text;
		
		if(mTextPaint == null) {
		
	        mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
	        mTextPaint.setStyle(Paint.Style.STROKE);
	        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
	        mTextPaint.setStrokeCap(Paint.Cap.ROUND);
	        mTextPaint.setTypeface(Typeface.SERIF);
	        
		}
    	mTextPaint.setColor(mPaint.getColor());
    	mTextPaint.setMaskFilter(mPaint.getMaskFilter());
    	mTextPaint.setTextSize((drawingScale / currentZoom)*textSize);
		mTextPaint.setStrokeWidth((drawingScale / currentZoom)*textSize/9);

    }
    
    /**
     * TextArtStyle.NONE marks a colour with no gradient. Otherwise the vertical gradient spans the text
     * bounds shifted down by startY, the path's starting y in bitmap space.
     */
    private void drawTextArt(Canvas canvas, TextArt textArtObj, String drawText, Path path, float startY) {
		
    	// Shaders are rebuilt on each call because startY differs between entries, including on
    	// replay.
    	float top = textArtObj.textBounds.top + startY;
		float bottom = textArtObj.textBounds.bottom + startY;
		
    	if(textArtObj.borderGradTopColor != TextArtStyle.NONE) {
        	Shader myTextBorderShader = new LinearGradient(0, top, 0, bottom, textArtObj.borderGradTopColor, textArtObj.borderGradBottomColor, Shader.TileMode.CLAMP); 
        	textArtObj.borderPaint.setShader(myTextBorderShader);
        }
        
    	if(textArtObj.textGradTopColor != TextArtStyle.NONE) {
    		Shader myTextShader = new LinearGradient(0, top, 0, bottom, textArtObj.textGradTopColor, textArtObj.textGradBottomColor, Shader.TileMode.CLAMP); 
    		textArtObj.textPaint.setShader(myTextShader);
        }
    	
    	// The fill is drawn first and the border over it.
    	canvas.drawTextOnPath(drawText, path, 0.0f, 0.0f, textArtObj.textPaint);
    	canvas.drawTextOnPath(drawText, path, 0.0f, 0.0f, textArtObj.borderPaint);
		
	}
    
    /**
     * Turns a decoded sticker into its stamp size: type 0 gives 32x32 and type 1 gives 74x74,
     * recycling the input; type 2 returns the input itself. Any other type yields null.
     */
    private Bitmap getSymbolBitmap(Bitmap bitmap, int type) {
		
		Bitmap symbol = null;
		
		switch (type) {
		case 0:
			symbol = PhotoUtils.scale(bitmap, 32, 32);
			bitmap.recycle();
			break;
		case 1:
			symbol = PhotoUtils.scale(bitmap, 74, 74);
			bitmap.recycle();
			break;
		case 2:
			symbol = bitmap;
			break;
		}
		
		return symbol;
	}

    //Select a symbol/sticker for drawing.
	@Override
	public void drawSymbol(String stickerPath, int type) {
		// Sticker mode stamps from Sticker.downloadedBitmap, which getSymbolBitmap recycles for
		// types 0 and 1. The previous stamp bitmap is recycled before being replaced.
		onDrawingTypeChange(DRAW_SYMBOL);
		curSymbolPath = stickerPath;
		curSymbolType = type;
		
        if (symbolBitmap != null) {
        	symbolBitmap.recycle();
        	symbolBitmap = null;
		}
        
		symbolBitmap = getSymbolBitmap(Sticker.downloadedBitmap, type);
	}
    
	/**
	 * With isDrag false touches draw; with it true they pan the canvas. ACTION_DOWN returns
	 * touch_start's result, so a false from clip-art keeps the rest of that gesture from reaching
	 * this view.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
       
        
        
        switch(event.getAction()) {
        
            case MotionEvent.ACTION_DOWN:
            	
            	if(!isDrag) {
	    			mPath.reset();
					zoomedPath.reset();
	               
	                boolean result = touch_start(x,y);
	                
	                invalidate();
					
					return result;
	    		} 
    			// The grip offset keeps the point under the finger fixed while panning: with xpos
    			// 50, a touch at 200 gives offsetX 150, and moving to 260 sets xpos to 110.
    			offsetX = x - xpos;
            	offsetY = y - ypos;         	
            
            	break;
            case MotionEvent.ACTION_MOVE:
            	if(!isDrag) {
	                touch_move(x, y, event);
	                
            	} else {
            		xpos = (int)(x - offsetX); 
	            	ypos = (int)(y - offsetY);
	            	
	            	// dx and dy track the right and bottom edges of the zoomed canvas.
	            	dx = currentWidth + xpos;
	            	dy = currentHeight + ypos;
	                    
            	}
            		
            	invalidate();
                break;
            case MotionEvent.ACTION_UP:
            	if(!isDrag)
            	{
	              touch_up(x, y);
	              invalidate();
	              
            	}	
                break;
        }
       
        return true;
    }
    
    
   
    
    /**
     * Paints the background and the stored bitmap under the zoom and pan, then the live overlays
     * in screen space.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);
        
        System.out.println("-------------MEMORY--------");
        Utils.dumpMemory();
        
        if (mBitmap != null) {
        	
        	Rect rect = new Rect();
        	         	
            canvas.save();
            //make rectangle from new offset and current x and y positions
 
            canvas.scale(currentZoom, currentZoom, xpos, ypos);
            // The rect is the unzoomed canvas size at the pan offset; the scale around (xpos,
            // ypos) enlarges it by currentZoom, and drawBitmap shrinks the drawingScale-sized
            // bitmap into it.
            rect.set((int)xpos, (int)ypos, (int)xpos + scaledWidth, (int)ypos + scaledHeight);
 
            // draw the background the size of the canvas with the new offset
            bgPaint.setColor(bgColor);
            canvas.drawRect(rect, bgPaint);
            // draw the Bitmap
            canvas.drawBitmap(mBitmap, null, rect, mBitmapPaint);
            // restore the previous canvas parameters so this section doesn't appear twice
            canvas.restore();
            
            
            	// The live stroke is drawn in screen coordinates at the plain thickness, outside
            	// the zoom transform, since mPath is already in screen space; this also resets the
            	// width touch_up scaled.
            	mPaint.setStrokeWidth(currentLineThickness);
            	canvas.drawPath(mPath, mPaint);
            
            
            // Shape and clip-art previews are drawn straight onto the view; they reach mBitmap
            // only when committed.
            if (DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null && shapeObj.drawOnCanvas) {
            	if(shapeObj.touchMove) 
            		shapeObj.drawShape(canvas, 1.0f, 0.0f, 0.0f);
            	
            }
            
            
            if (DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null) {
            	clipartObj.drawClipArt(canvas, 0.0f, 0.0f, 1.0f, new Paint());
            	
            	if(clipartObj.isDrawHandle)
            		clipartObj.showHandle(canvas, clipartObj.crect, clipartObj.handleRectPaint, clipartObj.centerX, clipartObj.centerY, clipartObj.rotateDegree);
            }
                   
           
        }
    }
    
   
    
    /**
     * Flattens the background colour under the bitmap into a new image at full bitmap size, writes
     * it as a PNG named by the current time and stores its path as the recent image.
     */
    @Override
	public void save() {
    	String fileName = ""+System.currentTimeMillis();
    	Bitmap savedBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
    	Canvas savedCanvas = new Canvas(savedBitmap);
    	savedCanvas.drawColor(bgColor);
    	savedCanvas.drawBitmap(mBitmap, 0,0,new Paint());
    	File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir), fileName, savedBitmap,
    						this.getContext(), Bitmap.CompressFormat.PNG, false);
    	if(savedBitmap != null) {
    		savedBitmap.recycle();
    	}
    	
    	String path = workingFile.getAbsolutePath();
    	PhotoContext.getContext().setRecentImagePath(path);
    	((DrawingActivity)getContext()).pm.storeRecentImagePath(path);
	}
	
	/**
	 * The brush setters change only mPaint's mask filter and reapply currentOpacity; setMarker
	 * removes the filter.
	 */
	@Override
	public void setEmboss() {
		//	Apply brush effect
		if (mPaint.getMaskFilter() != mEmboss) {
    		mPaint.setMaskFilter(mEmboss);
        } 
    	mPaint.setAlpha(currentOpacity);
	}
	    
	@Override
	public void setBlur() {
		//	Apply brush effect
		if (mPaint.getMaskFilter() != mBlur) {
    		mPaint.setMaskFilter(mBlur);
        } 
    	mPaint.setAlpha(currentOpacity);
	}
	
	@Override
	public void setMarker() {
		//	Apply brush effect
		mPaint.setMaskFilter(null);
		mPaint.setAlpha(currentOpacity);
	}
	   
	/**
	 * Artistic brushes keep their own width for the next brush; for other modes
	 * currentLineThickness is what touch_up and onDraw later apply to mPaint.
	 */
	@Override
	public void strokeWidthChanged(int i) {
			//changing the line thickness of the selected brush effect
		if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH)
			artisticBrushCurrentLineThickness = i;
		else {
			mPaint.setStrokeWidth(currentLineThickness);
			currentLineThickness = i;
		}
		
	}
	    
	/**
	 * Artistic brushes keep their own alpha for the next brush; for other modes currentOpacity is
	 * reapplied by the brush setters and colorChanged.
	 */
	@Override
    public void opacityChanged(int i) {
    	//changing the opacity of the selected brush effect
		if(DrawingActivity.currentDrawingType == DRAW_ARTISTIC_BRUSH)
			artisticBrushCurrentOpacity = i;
		else {
			mPaint.setAlpha(currentOpacity);
			currentOpacity = i;
		}
		
	}
	
	/**
	 * A live shape is recoloured in place. Otherwise onDrawingTypeChange runs with the current
	 * type, which commits pending clip-art or shape without leaving the mode. The alpha is
	 * reapplied after setColor because the colour value carries its own alpha.
	 */
	@Override
	public void colorChanged(int color) {
		//	changing the mPaint Color
		
		if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
			shapeObj.setColor(color);
			invalidate();
		}
		else if(DrawingActivity.currentDrawingType == DRAW_TEXT && textObj == null){
			onDrawingTypeChange(DRAW_TEXT);
		} else 
			onDrawingTypeChange(DrawingActivity.currentDrawingType);
		
		mPaint.setColor(color);
		mPaint.setAlpha(currentOpacity);
	}
	    
	@Override
	public Paint getMPaint() {
		// Getting the mPaint
		return mPaint;
	}
	   
	public void setMPaint(Paint p) {
		//setting the mPaint
		mPaint = p;
		   
	}

	/**
	 * Releases the drawing bitmap; onDraw skips drawing while mBitmap is null, and clearDraw
	 * allocates a new one.
	 */
	@Override
	public void clearBitmaps() {
		//	Clear the Bitmap
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		System.gc();
		
	}
	   
	/**
	 * Starts over with a blank bitmap, white background, empty history and counter 0. undoPath is
	 * kept, so later snapshots reuse the same prefix.
	 */
	@Override
	public void newDrawing() {
		
		clearDraw();
		
		bgColor = Color.WHITE;
		
		pathList = new ArrayList<Path>(20);
        paintList = new ArrayList<Paint>(20);
        textList = new LinkedHashMap<Integer, String>(20);
        shapeList = new LinkedHashMap<Integer, ShapeOBJ>(20);
        clipartList = new LinkedHashMap<Integer, ClipArt>(20);
        
        textArtObjList = new ArrayList<TextArt>(20);
        textPaintList = new ArrayList<Paint>();
        textArtGradTopList = new ArrayList<Float>(20);
		symbolList = new LinkedHashMap<Integer, String>(20);
	    symbolTypesList = new ArrayList<Integer>(20);
	    symbolScaleFactor = new LinkedHashMap<Integer, Float>(20);
	    symbolCoordinatList = new ArrayList<ArrayList<PointF>>(20);
	    artisticBrushListHashMap = new LinkedHashMap<Integer, BrushInterface>(20);
	    
		
		counter = 0;
		invalidate();
	}

	/**
	 * Swaps in a blank bitmap of the same size and re-points dCanvas at it; undo calls this before
	 * reDraw.
	 */
	private void clearDraw() {
        
        if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		        
        mBitmap = Bitmap.createBitmap((int)(scaledWidth*drawingScale), (int)(scaledHeight*drawingScale), Bitmap.Config.ARGB_8888);
        dCanvas.setBitmap(mBitmap);
        
        
        
        System.gc();
        
        if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
        	shapeObj.backLastStep();
        }
             		
    }
	 
	 /**
	  * Writes mBitmap as a PNG only when counter is a positive multiple of UNDO_MAX_SIZE, as
	  * undo_file_20, undo_file_40 and so on, so each snapshot holds exactly the first counter
	  * entries.
	  */
	 private void saveUndoBitmapToFile() {
		
	 	if(FileUtils.isSdcardAvailable() && counter != 0 && (counter % UNDO_MAX_SIZE ==0)) {
			String fileName = "undo_file_" + counter ;
			
			File workingFile = PhotoUtils.saveBitmapToSdCard(getResources().getString(R.string.resent_dir), fileName, mBitmap, 
					getContext(), Bitmap.CompressFormat.PNG, false);
			// undoPath keeps the absolute path up to its last underscore, set once; reDraw
			// rebuilds a snapshot name by appending an underscore and the count.
			if(undoPath == null && workingFile != null)
				undoPath = workingFile.getAbsolutePath().substring(0, workingFile.getAbsolutePath().lastIndexOf("_"));

		}
		
	}

	/**
	 * Rebuilds the bitmap after undo has lowered counter, so len is the index of the entry being
	 * removed. startCount is the last snapshot at or below it: with len 45 it is 40, snapshot 40
	 * is loaded and entries 40 to 44 replayed; with len 19 it is 0 and entries 0 to 18 are
	 * replayed on the blank bitmap from clearDraw. The undone entry is then dropped from every
	 * list.
	 */
	private void reDraw() {
		
		int len = counter;
		int startCount = (counter / UNDO_MAX_SIZE) * UNDO_MAX_SIZE;
		
		if(counter >= 0) {
			if(startCount != 0) {
				
				mBitmap.recycle();
				mBitmap = null;
				
				System.gc();
		
				//Canvas recreate 
				try {
					
					// If the snapshot cannot be read, the whole history is replayed on a blank
					// bitmap instead.
					Bitmap tmp = BitmapFactory.decodeFile(undoPath + "_" + startCount);
					// A mutable copy is made because a bitmap decoded from a file is immutable and
					// dCanvas cannot draw into it.
					mBitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
					tmp.recycle();
					
			        dCanvas.setBitmap(mBitmap);
				
			        System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToastShort(getContext(), "No SD card Available!");
					startCount = 0;
					clearDraw();
				}
			
		     	
					
		     	if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
		     		
		     		shapeObj.backLastStep();
		     	}
		     	
			}
			
			for(int i = startCount; i < len; i++) {

				Path path = pathList.get(i);
				Paint paint = paintList.get(i);
			
				if(textList.containsKey(i)) {
					
					// num is the position of key i among textList's keys in insertion order, which
					// is this entry's position in textArtObjList, textPaintList and
					// textArtGradTopList.
					int num = 0;
					for(int k = 0; k < textList.size(); k++) {
						
						if(((Integer)textList.keySet().toArray()[k]).intValue() == i) {
							num = k;
						}
					}
					
					
					if(textArtObjList.get(num) != null) {
						drawTextArt(dCanvas, textArtObjList.get(num), textList.get(i), path, textArtGradTopList.get(num));
					}
					else
						dCanvas.drawTextOnPath(textList.get(i), path, 0.0f, 0.0f, textPaintList.get(num));
				} else {

				//draw symbols/stickers in here.

					if(symbolList.containsKey(i) && symbolList.get(i) != null) {
						
						// The same position lookup, here for symbolTypesList and
						// symbolCoordinatList.
						int num = 0;
						for(int k = 0; k < symbolList.size(); k++) {
							
							if(((Integer)symbolList.keySet().toArray()[k]).intValue() == i) {
								num = k;
							}
						}
						
						
						String s = symbolList.get(i);
						int resType = symbolTypesList.get(num);
						
						// The sticker is decoded again from its file and reduced to its saved
						// type, then recycled once its stamps are drawn.
						Bitmap b = BitmapFactory.decodeFile(s);
						Bitmap bitmap = getSymbolBitmap(b, resType);
						
								
						// Each point is one stamp, replayed in the order the stamps were drawn.
						for(int j = 0; j < symbolCoordinatList.get(num).size(); j++) {
							float x = symbolCoordinatList.get(num).get(j).x;
							float y = symbolCoordinatList.get(num).get(j).y;
							
							dCanvas.save();
							if(bitmap != null && !bitmap.isRecycled())
								dCanvas.drawBitmap(bitmap, x, y, new Paint());
							dCanvas.restore();
							
						}
						if(bitmap != null)
							bitmap.recycle();
					} else if(shapeList.containsKey(i)) {
						ShapeOBJ shape = shapeList.get(i);
						shape.drawShape(dCanvas);
					}
					
					// Clip-art and brush checks run after the sticker or shape branch; any entry
					// without a brush also has its saved path drawn with its saved paint.
					if(clipartList.containsKey(i)) {
						ClipArt clipart = clipartList.get(i);
						clipart.drawClipArt(dCanvas, 0.0f, 0.0f, 1.0f, null);
					}
					
					if(artisticBrushListHashMap.containsKey(i)) {
						BrushInterface brushObj = artisticBrushListHashMap.get(i);
						brushObj.drawBrush(dCanvas);
					} else
						dCanvas.drawPath(path, paint);
				}
			}
			
			// Entry len is removed: the parallel lists by its position num, the maps by key.
			if(textList.containsKey(len)) {
				
				int num = 0;
				for(int k = 0; k < textList.size(); k++) {
					
					if(((Integer)textList.keySet().toArray()[k]).intValue() == len) {
						num = k;
					}
				}
				
				textArtObjList.remove(num);
				textPaintList.remove(num);
				textArtGradTopList.remove(num);
				textList.remove(len);
			} else if(symbolList.containsKey(len) && symbolList.get(len) != null) {
				
				
				int num = 0;
				for(int k = 0; k < symbolList.size(); k++) {
					
					if(((Integer)symbolList.keySet().toArray()[k]).intValue() == len) {
						num = k;
					}
				}
				
				symbolList.remove(len);
				symbolTypesList.remove(num);
				symbolCoordinatList.remove(num);

			} else {
				
				if(shapeList.containsKey(len))
					shapeList.remove(len);
				
				if(clipartList.containsKey(len))
					clipartList.remove(len);
				
				if(artisticBrushListHashMap.containsKey(len))
					artisticBrushListHashMap.remove(len);
			}
			
			
				// ArrayList.remove(int) removes by position here, while the map removals above
				// take len as a boxed key.
				pathList.remove(len);
				paintList.remove(len);
				
					
				invalidate();
			
		}	
	}
	   
	/**
	 * Does nothing on an empty history. Otherwise counter drops to the index of the last entry,
	 * which reDraw replays up to and then deletes.
	 */
	@Override
	public void undo() {
		//Calling for Undo
	
		if(pathList.size()!=0) {
			counter--;
			
			clearDraw();
			reDraw();
		}
		
	}
    // Redo is not supported.
	@Override
    public void redo() {
       
    }
    
	/**
	 * Logs the heap and the VM's external allocations in whole megabytes, each rounded down by
	 * integer division.
	 */
	public static void dumpMemory() {
		long allocatedHeap = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        long allocatedExternal = VMRuntime.getRuntime().getExternalBytesAllocated() / 1024 / 1024;
        Log.d(L.LOGTAG, "Memory - heap:" + allocatedHeap + " external:" + allocatedExternal + " total:" + (allocatedHeap + allocatedExternal));
	}

	/**
	 * Recomputes the zoomed size and shifts the pan so the centre stays put: scaledWidth 1080
	 * going from zoom 1 to 1.25 gives currentWidth 1350 and moves xpos by (1080 - 1350) / 2 =
	 * -135.
	 */
	private void initData() {
        // Initiazing the size of Bitmap and setting the x and y position
        int oldW = currentWidth;
        int oldH = currentHeight;
        
        currentWidth = (int)(scaledWidth * currentZoom);
        currentHeight = (int)(scaledHeight* currentZoom);
 
        xpos += (oldW - (currentWidth)) / 2;
        ypos += (oldH - (currentHeight)) / 2;
 
        dx = xpos + currentWidth;
        dy = ypos + currentHeight;
    }
 
	/**
	 * Each step adds zoomFactor, so currentZoom = 1 + zoomCount * 0.25. The guard stops at
	 * zoomCount 16, making 5.0 the largest zoom; initData runs even when the limit leaves the zoom
	 * unchanged.
	 */
	@Override
    public void zoomin() {
        // ZoomIn the Bitmap
		
		if( (zoomCount * zoomFactor) < maxZoom - 1) {
			zoomCount += 1;
			currentZoom = 1 + (zoomCount * zoomFactor);
		} 
		initData();
		
		invalidate();
    }
 
	/**
	 * Steps back only while zoomCount is above 0, so the zoom never drops below 1.0.
	 */
	@Override
    public void zoomout() {
        // ZoomOut the Bitmap
		
		if(zoomCount > 0) {
			if((zoomCount * zoomFactor) >= 0) {
				zoomCount -= 1;
				currentZoom = 1 + (zoomCount * zoomFactor);
			}
		}
		initData();
		invalidate();
    }
	
	
	/**
	 * Only stores the colour and repaints; nothing in mBitmap or the history changes.
	 */
	@Override
	public void bgColorChanged(int color) {
		//	Change the background color
		bgColor = color;
		invalidate();
	}

	/**
	 * Commits any pending shape or clip-art, then places the new clip-art centred horizontally and
	 * at half the usable screen height. A resId other than -1 shows a low-quality notice.
	 */
	@Override
	public void drawClipart(int resId, int type, boolean drawOnCanvas) {
		
		onDrawingTypeChange(DRAW_CLIPART);
		if(resId != -1)
			Utils.showToastLong(getContext(), R.string.clipart_msg_low_quality );
		clipartObj = new ClipArt(getContext(), resId, type, this);
		clipartObj.X = (getContext().getResources().getDisplayMetrics().widthPixels - clipartObj.startOrigWidth) / 2f;
		clipartObj.Y = (getContext().getResources().getDisplayMetrics().heightPixels - offset) / 2;
		invalidate();
		
	}
	
	/**
	 * Finalises pending work before switching: clip-art is painted into the bitmap at the pan
	 * offset with scale currentZoom / drawingScale (0.67 at zoom 1), recorded and dropped; a shape
	 * is finished with doneShape and recorded if that yields savedShape. The type is set last
	 * because saveDataInArray picks what to record from the type still current.
	 */
	@Override
	public void onDrawingTypeChange(int type) {
		if(DrawingActivity.currentDrawingType == DRAW_CLIPART && clipartObj != null) {
			clipartObj.drawClipArt(dCanvas, xpos, ypos, 1/(drawingScale / currentZoom), new Paint());
			saveDataInArray();
			clipartObj = null;
			
		}
		
		if(DrawingActivity.currentDrawingType == DRAW_SHAPE && shapeObj != null) {
			shapeObj.doneShape(dCanvas, xpos, ypos, (drawingScale / currentZoom));
			if(shapeObj.savedShape != null){
        		saveDataInArray();
        		shapeObj.savedShape = null;
			}
		}
		
		DrawingActivity.currentDrawingType = type;
	}

	@Override
	public int getBgColor() {
		return bgColor;
	}
	
}
