/*
 * Keeps one movable clip-art item, a bitmap or an SVG, and handles dragging, resizing from corner
 * handles and rotating it. The constructor loads the image from a resource or from the static
 * downloaded fields and sets its starting size. drawClipArt must run before any touch, because it
 * builds crect and the centre that the hit tests use, and clipart_touch_down returns false while
 * crect is null. On touch down the code picks an action by testing the body, the corner handles
 * and the rotate handle, after undoing the item's rotation; touch move applies that action, and
 * touch up sets the base angle for the next rotation. showHandle draws the outline and handles
 * with the same layout the hit tests use.
 */
package com.taldetor.android.photo.clipart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.taldetor.android.R;
import com.taldetor.android.photo.svg.Svg;

import java.io.File;

public class ClipArt {

    private Context context = null;
    /**
     * The action is chosen on touch down and applied on each move until the next touch down.
     */
    private static final int ACTION_DRAG = 1;
    private static final int ACTION_ZOOM = 2;
    private static final int ACTION_ROTATE = 3;
    /**
     * curZoomType is only ever set to these constants, so the == checks in clipart_touch_move
     * match by reference.
     */
    private static final String ZOOM_LEFT_TOP = "left_top";
    private static final String ZOOM_LEFT_BOTTOM = "left_bottom";
    private static final String ZOOM_RIGHT_TOP = "right_top";
    private static final String ZOOM_RIGHT_BOTTOM = "right_bottom";
    public int clipartType = 0;
    public static final int CLIPART_BITMAP = 0;
    public static final int CLIPART_SVG = 1;
    public static final int CLIPART_BITMAP_MAX_WIDTH = 300;
    public static final int CLIPART_BITMAP_MAX_HEIGHT = 300;
    /**
     * These must be set before constructing with resource id -1, which is how downloaded clip art
     * is chosen.
     */
    public static Bitmap downloadedBitmap = null;
    public static String downloadedSvgPath = null;
    public int resId;
    public Paint handleRectPaint = null;
    /**
     * X,Y is the item's top-left corner, and offesetX,offesetY is where the finger sat inside the
     * item when a drag began.
     */
    public float X = 10;
    public float Y = 10;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float offesetX = 0;
    public float offesetY = 0;
    /**
     * rotateDegree is the current angle, startRotateDegree the angle when the current rotation
     * began, and preDegree the touch angle at touch down.
     */
    public float rotateDegree = 0.0f;
    public float startRotateDegree = 0.0f;
    public float preDegree = 0.0f;
    public Bitmap bitmap = null;
    public float curWidth = 0;
    public float curHeight = 0;
    public int origWidth = 0;
    public int origHeight = 0;
    /**
     * Base size for resizing: the scale factors are multiplied against it.
     */
    public float startOrigWidth = 0;
    public float startOrigHeight = 0;
    private float startScale = 1.0f; // Divisor for the initial clipart size
    public Rect crect = null;
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    private Svg svgObj = null;
    private View drawingView = null;
    private Bitmap handle = null;
    private Bitmap handleRotate = null;
    private boolean showRotateHandle = true;
    public boolean isDrawHandle = false;
    private int currentAction = ACTION_DRAG;
    private String curZoomType = null;

    public ClipArt(Context context, int clipartResId, int clipartType, View drawingView) {
        this.clipartType = clipartType;
        this.context = context;
        this.drawingView = drawingView;

        if (clipartType == CLIPART_BITMAP)
            initBitmapProperties(context, clipartResId);
        if (clipartType == CLIPART_SVG) {
            initSvgProperties(context, clipartResId);
        }

        // A downloaded 600x400 bitmap gets startScale 3 and starts at 200x133, because the int
        // cast drops 133.33 to 133.
        curWidth = (int)(origWidth / startScale);
        curHeight = (int)(origHeight / startScale);
        startOrigWidth = curWidth;
        startOrigHeight = curHeight;

        handleRectPaint = new Paint();
        handleRectPaint.setColor(0xffff7904);
        handleRectPaint.setStyle(Paint.Style.STROKE);
        handleRectPaint.setStrokeWidth(1.0f);

        // The handles show as soon as the item is created.
        isDrawHandle = true;
        initHandles();
    }

    private void initBitmapProperties(Context context, int clipartResId) {

        if (clipartResId != -1)
            bitmap = BitmapFactory.decodeResource(context.getResources(), clipartResId);
        else
            bitmap = downloadedBitmap;

        // Downloaded cliparts wider than 150 start scaled down.
        if (clipartResId == -1 && bitmap.getWidth() > 150)
            startScale = 3.0f;

        origWidth = bitmap.getWidth();
        origHeight = bitmap.getHeight();
    }

    private void initSvgProperties(Context context, int clipartResId) {
        if (clipartResId != -1) {
            // An SVG given by resource id is loaded and drawn as a bitmap.
            clipartType = CLIPART_BITMAP;
            initBitmapProperties(context, clipartResId);
        } else {
            File svg = new File(downloadedSvgPath);
            svgObj = new Svg(context, svg);
            origWidth = svgObj.getOrigWidth();
            origHeight = svgObj.getOrigHeight();
        }
    }

    public void drawSvg(Canvas canvas) {
        svgObj.drawSvg(canvas);
    }

    public void drawClipArt(Canvas c, float offsetXValue, float offsetYValue, float scale,
            Paint pnt) {
        // An SVG is drawn through canvas translate and scale; a bitmap is stretched into crect.
        // Both are rotated about the centre of crect.
        if (clipartType == CLIPART_SVG) {
            refreshClipartProperties(offsetXValue, offsetYValue, scale);
            c.save();
            c.rotate(rotateDegree, centerX, centerY);
            c.translate(X, Y);
            c.scale(scaleX, scaleY);
            drawSvg(c);
            c.restore();
        } else {
            refreshClipartProperties(offsetXValue, offsetYValue, scale);
            c.save();
            c.rotate(rotateDegree, centerX, centerY);
            c.drawBitmap(bitmap, null, crect, pnt);
            c.restore();
        }
    }

    private void refreshClipartProperties(float offsetXValue, float offsetYValue, float scale) {
        // Convert the current size and position by the given scale and offset
        curHeight = curHeight / scale;
        curWidth = curWidth / scale;

        
        Y = (Y / scale - offsetYValue / scale);
        X = (X / scale - offsetXValue / scale);
        scaleX = scaleX / scale;
        scaleY = scaleY / scale;

        // Fix flipping of clipart when resize handle move
        if (clipartType == CLIPART_BITMAP) {
            // Dragging a handle past the opposite edge makes the size negative; moving the origin
            // and taking the absolute value keeps the rect upright, so Y 100 with height -30
            // becomes Y 70 with height 30.
            if (curHeight < 0) {
                Y = Y + curHeight;
                curHeight = Math.abs(curHeight);
            }

            if (curWidth < 0) {
                X = X + curWidth;
                curWidth = Math.abs(curWidth);
            }
            scaleX = Math.abs(scaleX);
            scaleY = Math.abs(scaleY);
        }

        // Rounded bounding rect of the clipart
        crect = new Rect();
        crect.left = Math.round(X);
        crect.right = Math.round(X + curWidth);
        crect.top = Math.round(Y);
        crect.bottom = Math.round(Y + curHeight);
        centerX = crect.exactCenterX();
        centerY = crect.exactCenterY();
    }

    public boolean clipart_touch_down(float x, float y) {
        if (crect == null)
            return false;
        currentAction = ACTION_DRAG;
        // Hit tests rotate the touch by -rotateDegree about the centre, so they can check against
        // the unrotated crect.
        if (!getIsInRect(crect, x, y, -rotateDegree)) {
            boolean scaleFlag = checkVerticesAndInitZoomType(crect, x, y, -rotateDegree);
            if (scaleFlag) {
                isDrawHandle = true;
                currentAction = ACTION_ZOOM;
            }
            // Rotation is tested after the corners, so if both handles are hit, rotate wins.
            boolean rotateFlag = checkIsInRotate(crect, x, y, -rotateDegree);
            if (rotateFlag) {
                isDrawHandle = true;
                currentAction = ACTION_ROTATE;
            }

            // A touch that hits nothing hides the handles and returns false, so the caller can
            // treat the touch as not consumed.
            if (!rotateFlag && !scaleFlag)
                isDrawHandle = false;

            drawingView.invalidate();
            if (currentAction == ACTION_DRAG)
                return false;
        }

        if (currentAction == ACTION_DRAG) {
            isDrawHandle = true;
            // Keeping the finger's offset stops the item from jumping so that its corner sits
            // under the finger.
            offesetX = x - X;
            offesetY = y - Y;
            drawingView.invalidate();
        }

        if (currentAction == ACTION_ROTATE)
            preDegree = (float)Math.toDegrees(Math.atan2(y - centerY, x - centerX));

        return true;
    }

    public void clipart_touch_move(float x, float y) {
        if (currentAction == ACTION_ZOOM) {
            float[] cx = {
                    x, y
            };
            // Undoing the rotation means the edge distances below are measured along the item's
            // own axes.
            float[] p = getRotatePoint(cx, centerX, centerY, -rotateDegree);
            x = p[0];
            y = p[1];
            if (curZoomType == ZOOM_LEFT_TOP) {
                // For left and top edges, moving outward gives a smaller coordinate, so the sign
                // is flipped: left 100 and x 90 give a growth of 10.
                clipartZoom(-(x - crect.left), -(y - crect.top));
            }
            if (curZoomType == ZOOM_RIGHT_TOP) {
                clipartZoom((x - crect.right), -(y - crect.top));
            }
            if (curZoomType == ZOOM_LEFT_BOTTOM) {
                clipartZoom(-(x - crect.left), (y - crect.bottom));
            }
            if (curZoomType == ZOOM_RIGHT_BOTTOM) {
                clipartZoom((x - crect.right), (y - crect.bottom));
            }
        }

        if (currentAction == ACTION_DRAG) {
            // The int casts keep the item on whole-unit positions while dragging.
            X = (int)(x - offesetX);
            Y = (int)(y - offesetY);
        }

        if (currentAction == ACTION_ROTATE) {
            showRotateHandle = false;
            rotateClipArt(x, y);
        }

        drawingView.invalidate();
    }

    public void clipart_touch_up() {
        if (currentAction == ACTION_ROTATE) {
            startRotateDegree = rotateDegree;
            showRotateHandle = true;
        }
    }

    private void rotateClipArt(float x, float y) {

        float angle = (float)Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        if (angle < 0.0f) // Normalize to 0..360
            angle = 360 + angle;
        // Adds the swept angle to the start angle and truncates: start 30, preDegree 10 and angle
        // 50 give 70.
        rotateDegree = (int)(startRotateDegree + angle - preDegree);
    }

    private void clipartZoom(float cx, float cy) {
      
        // The scale grows by the drag distance over the base size: base width 200 and cx 20 add
        // 0.1.
        scaleX += (cx / startOrigWidth);
        scaleY += (cy / startOrigHeight);

        float oldW = curWidth;
        float oldH = curHeight;

        curWidth = (int)(startOrigWidth * scaleX);
        curHeight = (int)(startOrigHeight * scaleY);

        // Shifting by half the size change keeps the centre in place: a width going from 200 to
        // 220 moves X by -10.
        X += (int)((oldW - curWidth) / 2);

        Y += (int)((oldH - curHeight) / 2);
        drawingView.invalidate();
    }

    private float[] getRotatePoint(float[] point, float pivotX,
            float pivotY, float degrees) {

        float x1 = point[0];
        float y1 = point[1];

        float outPutPointX = 0;
        float outPutPointY = 0;

        // Standard 2D rotation of the point about the pivot by the given degrees.
        double radians = Math.toRadians(degrees);
        outPutPointX = (float)((x1 - pivotX) * Math.cos(radians)
                - (y1 - pivotY) * Math.sin(radians) + pivotX);
        outPutPointY = (float)((x1 - pivotX) * Math.sin(radians)
                + (y1 - pivotY) * Math.cos(radians) + pivotY);

        float[] returnValue = {
                outPutPointX, outPutPointY
        };
        return returnValue;
    }

    private boolean getIsInRect(Rect rectangle, float mouseX, float mouseY, float dgr) {

        float cx = rectangle.exactCenterX();
        float cy = rectangle.exactCenterY();
        float[] cm = {
                mouseX, mouseY
        };
        float[] p = getRotatePoint(cm, cx, cy, dgr);
        float cpx = p[0];
        float cpy = p[1];

        int itL = rectangle.left;
        int itT = rectangle.top;
        int itR = rectangle.right;
        int itB = rectangle.bottom;

        // The edges are swapped when reversed, so the test still works on a flipped rect.
        if (rectangle.left > rectangle.right) {
            itL = rectangle.right;
            itR = rectangle.left;
        }
        if (rectangle.top > rectangle.bottom) {
            itT = rectangle.bottom;
            itB = rectangle.top;
        }

        // The edges count as inside.
        if ((cpx > itR) || (cpy > itB) || (cpx < itL) || (cpy < itT))
            return false;
        return true;
    }

    private void initHandles() {
        // Each handle bitmap is decoded only the first time.
        if (handle == null)
            handle = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_square);
        if (handleRotate == null)
            handleRotate = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.handle_rotate);
    }

    private boolean checkIsInRotate(Rect r, float x, float y, float deg) {

        float cx = r.exactCenterX();
        float cy = r.exactCenterY();
        float[] cm = {
                x, y
        };
        float[] p = getRotatePoint(cm, cx, cy, deg);
        float cpx = p[0];
        float cpy = p[1];

        int rx = r.right;
        int ry = r.top;

        if (r.left > r.right) {
            rx = r.left;
        }
        if (r.top > r.bottom) {
            ry = r.bottom;
        }

        // The rotate handle lines up horizontally with the top-right corner handle and sits above
        // it by one handle height plus half its own height; the test excludes the right and bottom
        // edges.
        rx = rx - handle.getWidth() / 2;

        ry = ry - handle.getHeight() - handleRotate.getHeight() / 2;

        return cpx >= rx && cpx < rx + handleRotate.getWidth() && cpy >= ry
                && cpy < ry + handleRotate.getHeight();
    }

    private boolean checkVerticesAndInitZoomType(Rect r, float x, float y, float deg) {

        float cx = r.exactCenterX();
        float cy = r.exactCenterY();
        float[] cm = {
                x, y
        };
        float[] p = getRotatePoint(cm, cx, cy, deg);
        float cpx = p[0];
        float cpy = p[1];

        // Each corner's hit box is a handle-sized square centred on that corner, checked in the
        // order left-top, right-top, left-bottom, right-bottom, and the first match wins.
        int w = handle.getWidth();
        int h = handle.getHeight();

        int LTLeft = r.left - w / 2;
        int RBLeft = r.right - w / 2;
        int LTTop = r.top - h / 2;
        int RBTop = r.bottom - h / 2;

        if (cpx >= LTLeft && cpx <= LTLeft + w && cpy >= LTTop && cpy <= LTTop + h) {
            System.out.println("LEFT TOP!!!!!!");
            this.curZoomType = ZOOM_LEFT_TOP;
            return true;
        }

        if (cpx >= RBLeft && cpx <= RBLeft + w && cpy >= LTTop && cpy <= LTTop + h) {
            System.out.println("RIGHT TOP!!!!!");
            curZoomType = ZOOM_RIGHT_TOP;
            return true;
        }

        if (cpx >= LTLeft && cpx <= LTLeft + w && cpy >= RBTop && cpy <= RBTop + h) {
            System.out.println("LEFT BOTTOM!!!!!");
            curZoomType = ZOOM_LEFT_BOTTOM;
            return true;
        }

        if (cpx >= RBLeft && cpx <= RBLeft + w && cpy >= RBTop && cpy <= RBTop + h) {
            System.out.println("RIGHT BOTTOM!!!!");
            curZoomType = ZOOM_RIGHT_BOTTOM;
            return true;
        }
        return false;
    }

    public void showHandle(Canvas canvas, Rect r, Paint pnt, float cenX, float cenY, float deg) {

        // The outline and handles line up with the hit tests only when deg and the centre match
        // rotateDegree and the centre of crect.
        canvas.save();
        canvas.rotate(deg, cenX, cenY);
        canvas.drawRect(r, pnt);
        int w = handle.getWidth();
        int h = handle.getHeight();

        int LTLeft = r.left - w / 2;
        int RBLeft = r.right - w / 2;
        int LTTop = r.top - h / 2;
        int RBTop = r.bottom - h / 2;

        canvas.drawBitmap(handle, LTLeft, LTTop, null);
        canvas.drawBitmap(handle, RBLeft, LTTop, null);
        canvas.drawBitmap(handle, LTLeft, RBTop, null);
        canvas.drawBitmap(handle, RBLeft, RBTop, null);

        // The rotate handle is hidden while a rotation is being dragged and shown again on touch
        // up.
        if (showRotateHandle) {
            int rx = r.right;
            int ry = r.top;

            if (r.left > r.right)
                rx = r.left;

            if (r.top > r.bottom)
                ry = r.bottom;

            // This uses the same placement as checkIsInRotate, so the drawn handle covers its hit
            // area.
            rx = rx - handle.getWidth() / 2 ;
            ry = ry - handle.getHeight() - handleRotate.getHeight() / 2;

            canvas.drawBitmap(handleRotate, rx, ry, null);
        }
        canvas.restore();
    }
   
}
