/*
 * Places, resizes, rotates and draws one shape (an SVG path, rectangle, rounded rectangle or oval)
 * in response to touch events. The first gesture anchors the shape at the touch point and
 * stretches it toward the finger. After that, a touch on the body, a corner handle or the rotate
 * handle drags, zooms or rotates the shape. A touch elsewhere commits a moved shape into
 * savedShape, draws it onto the given canvas and starts a new shape there. Position, scale and
 * rotation live in public fields that drawShape turns into drawable bounds and canvas transforms,
 * and ShapeOBJ sets the same fields to replay a committed shape.
 */
package com.taldetor.android.photo.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import com.taldetor.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Shape{
	
	private View drawingView = null;
	public Path path = null;
	public Paint paint = null;
	private Paint handlePaint = null;

	/**
	 * shape selects the geometry (0 SVG path, 1 rect, 2 rounded rect, 3 oval, per the constructor
	 * switch); shapeType is SHAPE_FILL or SHAPE_STROKE; shapeResId is a raw resource id, or -1 to
	 * read the SVG from svgPath.
	 */
	public int shapeResId,shapeType,shape;
	public String svgPath;

    public ShapeDrawable shapeDrawable = null;
    /**
     * Static, so one value is shared by every instance; ShapeItemView passes it as the SVG file
     * path.
     */
    public static String downloadedSvgPath = null;
	/**
	 * orig sizes are the unscaled drawable size; cur sizes are those times scaleX/scaleY,
	 * truncated to int, and go negative when a scale does.
	 */
	public int origWidth = 0, origHeight = 0;
	public int curWidth = 0, curHeight = 0;
	public float scaleX = 1, scaleY = 1;
	/**
	 * rect is the box at the current size, used for hit tests and handles; shapeRect is the
	 * unscaled box set as the drawable's bounds, which the canvas scale in drawShape enlarges.
	 */
	public Rect rect = new Rect();
	public Rect shapeRect = new Rect();
	
	public int xpos = 0, ypos = 0;
	public float startX = 0, startY = 0 ,offsetX = 0 ,offsetY = 0 ;
	private float centerX = 0, centerY = 0;
	private static final float TOUCH_TOLERANCE = 10;
	private static final float TOUCH_TOLERANCE_DEFAULUT = 0.6f;
	
	private Bitmap handle = null;
	private Bitmap handleRotate = null;
	private Context context = null;
	
	private boolean showRotateHandle = true;
	public boolean drawOnCanvas = true;
	public boolean isDrawHandle = false;
	/**
	 * firstTouch stays true until the first gesture has started and moved; touchMove marks a shape
	 * with something to commit; handleModeActive routes move and up events to the handle branch.
	 */
	public boolean firstTouch = true;
	public boolean touchMove = false;
	public boolean handleModeActive = false;
	public float rotateDegree = 0;
	/**
	 * startRotateDegree keeps the angle from earlier rotations; preDegree is the finger's angle
	 * around the center when the current rotation began.
	 */
	public float startRotateDegree = 0, preDegree = 0;
	
	//current action
	private int currentAction = ACTION_DRAG;
	private static final int ACTION_ZOOM = 2;
	private static final int ACTION_DRAG = 1;
	private static final int ACTION_ROTATE = 3;
	
	private static final String ZOOM_LEFT_TOP = "left_top";
	private static final String ZOOM_RIGHT_TOP = "right_top";
	private static final String ZOOM_LEFT_BOTTOM = "left_bottom";
	private static final String ZOOM_RIGHT_BOTTOM = "right_bottom";
	private String curZoomType = null;
	public static final int SHAPE_FILL = 0;
	public static final int SHAPE_STROKE = 1;

	/**
	 * Eight corner radii, an x and y pair per corner, for the rounded rectangle.
	 */
	float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };

	public Shape(Context context,int shapeId,String svgPath,int type,View view,int shape){
		this.context = context;
		this.drawingView = view;
		shapeResId = shapeId;
		shapeType = type;
		this.shape = shape;
		this.svgPath = svgPath;

		// Default size for the rect, rounded and oval shapes; an SVG replaces it with its own
		// size.
		origWidth = 35;
		origHeight = 35;
		
		switch (shape) {
			case 0://svg path
				SvgToPathConverter converter = new SvgToPathConverter();
	            InputStream is = null;
	            if(shapeResId == -1){
	            	//get from downloaded folder
	            	File svgFile = new File(svgPath);
	            	try {
		            	is = new FileInputStream(svgFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} 
	            }else{
	            	is = context.getResources().openRawResource(shapeResId);
	            }
				converter.parseSvg2Dom(is);
		        // Path and size come from the converter's static fields, so they reflect the
		        // latest parse.
		        path = SvgToPathConverter.path;
		        
		        origWidth = SvgToPathConverter.svgWidth;
		        origHeight = SvgToPathConverter.svgHeight;
		        
		        // PathShape scales the path from an origWidth by origHeight viewport to the
		        // drawable's bounds.
		        shapeDrawable = new ShapeDrawable(new PathShape(path , origWidth, origHeight));
				break;
				
			case 1://rect
				shapeDrawable = new ShapeDrawable(new RectShape());
				break;
	
			case 2://round
				shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
				break;
				
			case 3://OVAL:
				shapeDrawable = new ShapeDrawable(new OvalShape());
				break;
			// Only codes 0 to 3 create a drawable, and the paint copy below needs one.
			default:
				break;
		}
		
		paint = new Paint();
    	paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if(shapeType == SHAPE_STROKE){
			paint.setStyle(Paint.Style.STROKE);
		}
		

        curWidth = origWidth;
        curHeight = origHeight;
        
        // Paint.set copies settings, so later setColor, setStrokeWidth or setOpacity calls reach
        // the drawable only when initShapeData copies again on the next draw.
        shapeDrawable.getPaint().set(paint);
        initHandles();
	}
	
	public void setColor(int color){
        paint.setColor(color);
	}

	public void setStrokeWidth(int strokeWidth){
		paint.setStrokeWidth(strokeWidth);
	}
	
	public void setOpacity(int opacity){
		paint.setAlpha(opacity);
	}
	
	/**
	 * Maps xpos/ypos by removing the left/top offset and multiplying by canvasScale, then rebuilds
	 * the center, hit-test rect and drawable bounds. xpos and ypos are overwritten, so each call
	 * maps from the last result; scale 1 with zero offsets changes nothing. Example: xpos 100,
	 * left 20, scale 2 gives 160.
	 */
	private void initShapeData(float canvasScale, float left, float top){
        xpos = (int) ((xpos-left) * canvasScale);
        ypos = (int) ((ypos-top) * canvasScale);
        
        centerX = (xpos + curWidth*canvasScale/2);
        centerY = (ypos + curHeight*canvasScale/2);
        rect.set(xpos, ypos, xpos + curWidth, ypos + curHeight);
        shapeRect.set(xpos, ypos, xpos + origWidth, ypos + origHeight);
        
        shapeDrawable.setBounds(shapeRect);
        shapeDrawable.getPaint().set(paint);
	}
	
	/**
	 * Grows the scale by the finger's overshoot past the bottom-right corner, top-left fixed.
	 * Example: origWidth 35, scaleX 1, finger 35 px past rect.right gives scaleX 2, curWidth 70; a
	 * finger 10 px left of xpos gives diff -45 and curWidth -10.
	 */
	private void shapeZoomSimpleMode(float x_diff, float y_diff){
		scaleX += x_diff / origWidth;
		scaleY += y_diff / origHeight;
        curWidth = (int) ((origWidth*scaleX));
        curHeight = (int) ((origHeight*scaleY));
	}
	
	/**
	 * Shifts xpos/ypos by half the size change so the center stays put. Example: curWidth 70
	 * growing to 80 moves xpos left by 5, so each edge moves 5 px.
	 */
	private void shapeZoom(float x_diff, float y_diff){
		
		scaleX += x_diff / origWidth;
		scaleY += y_diff / origHeight;
		float old_curWidth = curWidth;
		float old_curHeight = curHeight;
        curWidth = (int) ((origWidth*scaleX));
        curHeight = (int) ((origHeight*scaleY));
        xpos += (int) ((old_curWidth-curWidth)/2);
        ypos += (int) ((old_curHeight-curHeight)/2);
	}
	
	/**
	 * A miss commits the current shape to c only if it was moved, then starts a new one at the
	 * touch point.
	 */
	public void touch_start(Canvas c,float x, float y,float left,float top,float canvasScale){

		if(firstTouch){
			touch_start_simple(x, y);
		}else{
			handleModeActive = touch_start_handle(x, y);
			if(!handleModeActive){
				if(touchMove){
					doneShape(c, left, top, canvasScale);
				}
				touch_start_simple(x, y);
			}else{
				touchMove = true;
			}
		}
	}
	
	/**
	 * drawOnCanvas is cleared before the snapshot, so a second call for the same placement commits
	 * nothing. Because it is now false, the shape is drawn into c without handles. The flags reset
	 * so the next touch begins a new shape.
	 */
	public void doneShape(Canvas c,float left,float top,float canvasScale){
		if(touchMove){
			if(drawOnCanvas){
				drawOnCanvas = false;
				savedShape = new ShapeOBJ(
						this.context,
						this.drawingView,
						shape,
						shapeResId,
						svgPath,
						shapeType,
						scaleX,
						scaleY,
						rotateDegree,
						xpos,
						ypos,
						this.paint,
						canvasScale,
						left,
						top
					);
				drawShape(c,canvasScale,left,top);
			}
		}
		firstTouch = true;
		isDrawHandle = false;
		touchMove = false;
	}
	
	public void touch_move(float x, float y) {
		if(!handleModeActive){
			touch_move_simple(x, y);
		}else{
			touch_move_handle(x, y);
		}
	}
	public void touch_up() {
		if(!handleModeActive){
			touch_up_simple();
		}else{
			touch_up_handle();
		}
	}

	/**
	 * Resets scale and rotation, anchors the top-left at the touch point at original size, and
	 * makes the shape live again.
	 */
	public void touch_start_simple(float x, float y){
		scaleX = 1; scaleY = 1; rotateDegree = 0; startRotateDegree = 0;
		curWidth = origWidth; curHeight = origHeight;
		
		drawOnCanvas = true;
		
        xpos = (int) x;
        ypos = (int) y;
        startX = x;
        startY = y;

        initShapeData(1, 0, 0);
	}
	
    /**
     * With drawOnCanvas false the handles are hidden and doneShape will not commit this shape; the
     * next touch starts fresh.
     */
    public void backLastStep(){
    	drawOnCanvas = false;
    	firstTouch = true;
    	handleModeActive = false;
    }
    
    /**
     * Returns false when the touch misses the shape and every handle, otherwise sets
     * currentAction. The point is turned back by the rotation so tests run in the shape's
     * unrotated frame.
     */
    private boolean touch_start_handle(float x, float y){
    	currentAction = ACTION_DRAG;
    		
        //Get is in rect.
    	if(!getIsInRect(rect, x, y ,-rotateDegree)){
	    	//Check 4 vertices
	    	boolean isInVertices = checkVerticesAndInitZoomType(rect, x, y ,-rotateDegree);
	    	if(isInVertices){
	    		isDrawHandle = true;
	    		currentAction = ACTION_ZOOM;
	    	}
	    	
	    	//check is in rotate
	    	boolean isInRrotate = checkIsInRotate(rect, x, y ,-rotateDegree);
	    	if(isInRrotate){
	    		isDrawHandle = true;
	    		currentAction = ACTION_ROTATE;
	    	}
	    		
	    	if(!isInRrotate && !isInVertices){
	    		isDrawHandle = false;
	    	}
		    		
	    	drawingView.invalidate();
    	
	    	if(currentAction == ACTION_DRAG){
	    		return false;
	    	}
    	}
	    	
    	if(currentAction == ACTION_DRAG){
    		isDrawHandle = true;
	    	// Keeps the finger's distance from the corner so the shape does not jump to the
	    	// finger.
	    	offsetX = x - xpos;
	    	offsetY = y - ypos;
    	}
    	if(currentAction == ACTION_ROTATE){
    		// Finger angle around the center; rotateShape measures the turn from here.
    		preDegree = (float)Math.toDegrees(Math.atan2(y-centerY, x-centerX));
    	}
    	return true;
    }
    
    public void touch_move_simple(float x, float y){
        float dx = Math.abs(x - startX);
        float dy = Math.abs(y - startY);
        // Until the finger moves 10 px on some axis the tap only places the shape, and touchMove
        // stays false.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			touchMove = true;
            shapeZoomSimpleMode(x-rect.right, y-rect.bottom);
            initShapeData(1, 0, 0);
        }
    }
    
    private void touch_move_handle(float x, float y){
        if(currentAction == ACTION_ZOOM){

			float[] p = {x,y};
			// The finger is un-rotated about the center so corner offsets run along the shape's
			// own axes.
			p = getRotatePoint(p, centerX, centerY, -rotateDegree);
			x = p[0]; y = p[1];
			
			// Signs make an outward corner move positive: a finger left of rect.left gives the
			// left-top corner a positive x change and grows the shape.
			if(curZoomType == ZOOM_LEFT_TOP)
				shapeZoom(-(x-rect.left), -(y-rect.top));
			if(curZoomType == ZOOM_RIGHT_TOP)
				shapeZoom(x-rect.right, -(y-rect.top));
			if(curZoomType == ZOOM_LEFT_BOTTOM)
				shapeZoom(-(x-rect.left), y-rect.bottom);
			if(curZoomType == ZOOM_RIGHT_BOTTOM)
				shapeZoom(x-rect.right, y-rect.bottom);
		}
		
		if(currentAction == ACTION_DRAG){
			xpos = (int)(x-offsetX) ;
			ypos = (int)(y-offsetY) ;
		}
		
		if(currentAction == ACTION_ROTATE){
			System.out.println("rotate");
			showRotateHandle = false;
			rotateShape(x, y);
		}

		drawingView.invalidate();
    }
    
    private void touch_up_handle(){
    	if(currentAction == ACTION_ROTATE){
			// Storing the finished angle lets the next rotation continue from it rather than from
			// zero.
			startRotateDegree = rotateDegree;
			showRotateHandle = true;
    	}
    }
    
    private void touch_up_simple(){
		// A plain tap leaves firstTouch set, so the next touch starts over instead of entering
		// handle mode.
		if(firstTouch && touchMove){
			firstTouch = false;
			isDrawHandle = true;
		}
    }
    
    /**
     * Turn since touch start, added to the stored angle and truncated to whole degrees. Example:
     * startRotateDegree 0, preDegree 0 (finger right of center), finger moved straight below:
     * atan2 gives 90, so rotateDegree is 90.
     */
    private void rotateShape(float x, float y){
		float nowDegre = (float) Math.toDegrees(Math.atan2(y-centerY,x-centerX));
		if (nowDegre <0)
		   nowDegre=360+nowDegre;
		
		rotateDegree = (int)(startRotateDegree + nowDegre -preDegree);
    }
    
    /**
     * The drawable is scaled by scaleX*canvasScale about its top-left and then rotated about the
     * center. Handles appear only while the shape is live and isDrawHandle is set.
     */
    public void drawShape(Canvas c,float canvasScale,float left,float top){
    	initShapeData(canvasScale, left, top);
    	
    	c.save();
    	c.rotate(rotateDegree, centerX, centerY); //rotate
    	c.scale(scaleX*canvasScale, scaleY*canvasScale, xpos, ypos);
		shapeDrawable.draw(c);
    	c.restore();
    	
    	if(drawOnCanvas){
    		//draw handle
    		if(isDrawHandle){
    			showHandle(c,rect,handlePaint,centerX,centerY,rotateDegree);
    		}
    	}
    }
    
    /**
     * Draws the dashed box, a handle centered on each corner and, unless a rotation is under way,
     * the rotate handle above the top-right corner, all turned by degree. The rotate handle's spot
     * must match checkIsInRotate.
     */
    private void showHandle(Canvas c,Rect rectBound,Paint handlePaint,float centerX,float centerY,float degree){
    	c.save();
    	c.rotate(degree, centerX, centerY); //rotate
    	c.drawRect(rectBound, handlePaint);
    	
		int handleWidth = handle.getWidth();
		int handleHeight = handle.getHeight();
		
		int left = rectBound.left-(handleWidth/2);
		int right = rectBound.right-(handleWidth/2);
		int top = rectBound.top-(handleHeight/2);
		int bottom = rectBound.bottom-(handleHeight/2);
		
		c.drawBitmap(handle, left, top, null);
		c.drawBitmap(handle, right, top, null);
		c.drawBitmap(handle, left, bottom, null);
		c.drawBitmap(handle, right, bottom, null);
		
		//draw rotate point
		if(showRotateHandle){
			int rotateX = rectBound.right;
			int rotateY = rectBound.top;
			
			// When a negative scale flips the rect, the greater x and smaller y still pick the
			// visual top-right corner.
			if(rectBound.left > rectBound.right){
				rotateX = rectBound.left;
			}
			if(rectBound.top > rectBound.bottom){
				rotateY = rectBound.bottom;
			}
			
			rotateX = rotateX - handle.getWidth()/2;
			rotateY = rotateY - handle.getHeight() - handleRotate.getHeight()/2;
			c.drawBitmap(handleRotate, rotateX , rotateY, null);
		}
		
		c.restore();
    }

    /**
     * Bitmaps are decoded once per instance; the dashed stroke is 7 px on, 4 px off.
     */
    private void initHandles(){
    	if(handle==null)
    		handle = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_square);
    	
    	if(handleRotate==null)
    		handleRotate = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_rotate);
    	
		handlePaint = new Paint();
		handlePaint.setColor(0xFFFD9831);
		handlePaint.setStyle(Paint.Style.STROKE);
	    DashPathEffect dashPath = new DashPathEffect(new float[]{7,4},1);
	    handlePaint.setPathEffect(dashPath);
    }

    /**
     * Each corner's hit box is a handle-sized square centered on it; corners are tried left-top,
     * right-top, left-bottom, right-bottom, and the first hit sets curZoomType.
     */
    private boolean checkVerticesAndInitZoomType(Rect rectBound,float x,float y,float degree){
    	boolean status = false;
    	//check left top.
    	
    	float[] p = {x,y};
    	p = getRotatePoint(p, rectBound.exactCenterX(), rectBound.exactCenterY(), degree);
    	x = p[0]; y = p[1];
    	
    	int w = handle.getWidth();
    	int h = handle.getHeight();
    	int left = rectBound.left-(w/2);
    	int right = rectBound.right-(w/2);
    	int top = rectBound.top-(h/2);
		int bottom = rectBound.bottom-(h/2);
    	
    	if(x>= left && x<=left+w && y>=top && y<=top+h){
    		status = true;
    		System.out.println("LEFT TOP!!!!!!");
    		curZoomType = ZOOM_LEFT_TOP;
    	}else if(x>= right && x<=right+w && y>=top && y<= top+h){
    		status = true;
    		System.out.println("RIGHT TOP!!!!!");
    		curZoomType = ZOOM_RIGHT_TOP;
    	}else if(x>= left && x<=left+w && y>=bottom && y<= bottom+h){
    		status = true;
    		System.out.println("LEFT BOTTOM!!!!!");
    		curZoomType = ZOOM_LEFT_BOTTOM;
    	}else if(x>= right && x<=right+w && y>=bottom && y<=bottom+h){
    		status = true;
    		System.out.println("RIGHT BOTTOM!!!!");
    		curZoomType = ZOOM_RIGHT_BOTTOM;
    	}
    			
    	return status;
    }
    
    /**
     * Edges are swapped when a negative scale flips the rect, so the test covers the drawn area;
     * edges count as inside.
     */
    private boolean getIsInRect(Rect rectBound, float x, float y ,float degree){
    	float[] p = {x,y};
    	p = getRotatePoint(p, rectBound.exactCenterX(), rectBound.exactCenterY(), degree);
    	x = p[0]; y = p[1];
    	
    	int rectLeft = rectBound.left;
    	int rectTop = rectBound.top;
    	int rectRight = rectBound.right;
    	int rectBottom = rectBound.bottom;
    	
    	if(rectBound.left > rectBound.right){
    		rectLeft = rectBound.right;
    		rectRight = rectBound.left;
    	}
    	    	
    	if(rectBound.top > rectBound.bottom){
    		rectTop = rectBound.bottom;
    		rectBottom = rectBound.top;
    	}
    	
    	if(x>rectRight || y>rectBottom || x <rectLeft || y<rectTop)
    		return false;
    	
    	return true;
    }
    
    /**
     * Standard rotation about the center; with y pointing down a positive angle turns clockwise,
     * like Canvas.rotate. Example: a point 10 px right of center turned 90 lands 10 px below it.
     */
    private float[] getRotatePoint(float[] point,float centerX,float centerY,float degree){
    	float x = point[0];
		float y = point[1];
		
		float x2 = centerX;
		float y2 = centerY;
		
		double radians = Math.toRadians(degree);
		float xnew = (float) ((x - x2)*Math.cos(radians) - (y - y2)*Math.sin(radians) + x2);
		float ynew = (float) ((x - x2)*Math.sin(radians) + (y - y2)*Math.cos(radians) + y2);
		float[] rf = {xnew, ynew};
		
		return rf;
    }
    
    /**
     * Hit box is the rotate bitmap where showHandle draws it, left and top edges included.
     */
    private boolean checkIsInRotate(Rect rectBound,float x, float y,float degree){
    	float[] p = {x,y};
    	p = getRotatePoint(p, rectBound.exactCenterX(), rectBound.exactCenterY(), degree);
    	x = p[0]; y = p[1];
    	
    	int rotateX = rectBound.right;
		int rotateY = rectBound.top;
		
		if(rectBound.left > rectBound.right){
			rotateX = rectBound.left;
		}
		if(rectBound.top > rectBound.bottom){
			rotateY = rectBound.bottom;
		}
		
		rotateX = rotateX - handle.getWidth()/2;
		rotateY = rotateY - handle.getHeight() - handleRotate.getHeight()/2;
    	
    	if(x>= rotateX && x<rotateX+handleRotate.getWidth()
    			&& y>=rotateY && y< rotateY+handleRotate.getHeight()){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Set by doneShape on commit; null before the first commit.
     */
    public ShapeOBJ savedShape = null;
}
