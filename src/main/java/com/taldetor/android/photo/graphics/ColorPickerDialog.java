/*
 * Shows a dialog with a colour picker drawn by hand: a hue bar, a bar running from black to the
 * chosen hue, and a ring whose sweep gradient goes from the chosen colour through white and back,
 * around a centre disc showing the current colour. Touches on the hue bar reset both the second
 * bar and the ring. Touches on the second bar reset only the ring. Touches elsewhere pick along
 * the ring by angle, or confirm when they start and end on the disc. A confirmed colour goes from
 * the view to a wrapper listener built in onCreate, which forwards it to the caller and closes the
 * dialog.
 */
package com.taldetor.android.photo.graphics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    /**
     * The caller's listener; the view never calls it directly, only through the wrapper made in
     * onCreate, which then dismisses the dialog.
     */
    private OnColorChangedListener mListener;
    private int mInitialColor;

    private static class ColorPickerView extends

    View {
        private Paint mCenterPaint;
        private Paint mainPaint;
        private Paint satPaint;
        private Paint circlePaint;
        private Paint textPaint;
        private int[] mColors;                  // rainbow colors of the hue bar
        /**
         * Stops for the ring's sweep gradient; the first and last entries are equal, so the ring
         * joins without a seam at angle 0 and interpColor gives the same colour at unit 0 and 1.
         */
        private int[] circleColors;
        /**
         * Stops for the second bar: black at the left end and the last hue-bar pick at the right.
         */
        private int[] satColors;
        private OnColorChangedListener mListener;
        /**
         * Bar geometry in pixels: both bars span x 30 to 270, the hue bar is drawn at y 25 to 35
         * and the second bar 60 pixels lower; onTouchEvent uses the same values for its hit tests,
         * so they must change together.
         */
        private int mainWidth=270,mainHeight=10,xPos=30,yPos=25;
        private float strokeWidth=10;
        private Shader lineHueGrad=null,lineSatGrad=null,circleGrad=null;
        private int margin=60,textMargin=10;
        ColorPickerView(Context c, OnColorChangedListener l, int color) {
            super(c);
            mListener = l;
            // Seven stops with the same colour at both ends, so the hue sequence closes; a touch
            // on the hue bar is mapped to a point along them.
            mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                    0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

            circleColors = new int[]{color, 0xffffffff, color};
            satColors=new int[]{0xff000000,color};
            lineHueGrad=new LinearGradient(xPos, yPos, mainWidth, mainHeight, mColors, null, Shader.TileMode.CLAMP);
            mainPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            mainPaint.setShader(lineHueGrad);
            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setStrokeWidth(strokeWidth);

            satPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            satPaint.setStyle(Paint.Style.STROKE);
            satPaint.setStrokeWidth(strokeWidth);

            circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.STROKE);
            // The ring's stroke is as wide as the disc's radius (25); onDraw derives the ring
            // radius from this width.
            circlePaint.setStrokeWidth(CENTER_RADIUS);
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setColor(color);
            mCenterPaint.setStrokeWidth(5);

            textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(12);
        }

        /**
         * True while a gesture that began on the centre disc is in progress; onDraw then adds a
         * halo, and ACTION_UP confirms only while it is set.
         */
        private boolean mTrackingCenter;
        private boolean mHighlightCenter;

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawText("Hue", xPos, yPos-textMargin, textPaint);
            canvas.drawRect(xPos, yPos, mainWidth, mainHeight+yPos, mainPaint);

            canvas.drawText("Saturation", xPos, yPos+margin-textMargin, textPaint);
            // Gradients are rebuilt on every draw because touches replace satColors and
            // circleColors with new arrays.
            lineSatGrad=new LinearGradient(xPos, yPos+margin, mainWidth, mainHeight+margin+yPos, satColors, null, Shader.TileMode.CLAMP);
            satPaint.setShader(lineSatGrad);
            canvas.drawRect(xPos, yPos+margin, mainWidth, mainHeight+margin+yPos, satPaint);

            canvas.drawText("Brightness", xPos, yPos+margin+50, textPaint);
            // Centred at the origin, which after the translate below is the ring's centre; the
            // sweep starts on the positive x axis, matching the atan2 mapping in onTouchEvent.
            circleGrad= new SweepGradient(0,0,circleColors,null);
            circlePaint.setShader(circleGrad);
            // r = 100 - 25 * 0.5 = 87.5, so the 25-pixel stroke covers radii 75 to 100 around the
            // centre.
            float r = CENTER_X - circlePaint.getStrokeWidth()*0.5f;

            // Moves the origin to (150, 230); the ring, disc and halo are drawn relative to it,
            // and onTouchEvent subtracts the same offsets.
            canvas.translate(CENTER_XX, CENTER_YY);

            canvas.drawOval(new RectF(-r, -r, r, r), circlePaint);

            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            // Halo: a stroked circle of radius 25 + 5 = 30 around the disc; the style is then set
            // back to FILL so the next draw paints a solid disc.
            if (mTrackingCenter) {
                int c = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                canvas.drawCircle(0, 0,
                        CENTER_RADIUS + mCenterPaint.getStrokeWidth(),
                        mCenterPaint);

                mCenterPaint.setStyle(Paint.Style.FILL);
                mCenterPaint.setColor(c);
            }
        }

        private static final int CENTER_X = 100;
        private static final int CENTER_Y = 100;
        private static final int CENTER_XX=CENTER_X+50;
        private static final int CENTER_YY=CENTER_Y+130;
        private static final int CENTER_RADIUS = 25;
        /**
         * Touch radius for the disc is 32, larger than the drawn 25, so touches at its edge still
         * count.
         */
        private static final int CENTER_RADIUS_C = CENTER_RADIUS+7;

        /**
         * Blends one channel linearly: s 0, d 255, p 0.5 gives 0 + round(127.5) = 128.
         */
        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }

        /**
         * Maps a unit in [0,1] to a colour along the stops, clamping values outside that range to
         * the end stops and blending each ARGB channel between the two neighbouring stops. With
         * the 7 hue stops, unit 0.5 gives p 3.0 and i 3, so colors[3] exactly; unit 0.55 gives p
         * 3.3, blending colors[3] and colors[4] at 0.3.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        private static final float PI = 3.1415925f;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x1 = event.getX();
            float y1 = event.getY();
            // Hue bar hit area is x 30 to 270 and y 25 to 75, taller than the drawn bar; it is
            // handled for every action, so dragging updates continuously. At x 150, unit = (150 -
            // 30) / 240 = 0.5.
            if(x1>=xPos && x1<=mainWidth && y1>= yPos && y1<=mainHeight+strokeWidth+yPos+30){
                float unit = (x1-xPos) / (mainWidth-xPos);
                int color = interpColor(mColors, unit);
                circleColors=new int[]{color, 0xffffffff, color};
                satColors=new int[]{0xff000000,color};
                mCenterPaint.setColor(color);
                invalidate();
            }else if(x1>=xPos&&x1<=mainWidth&&y1>=yPos+margin&&y1<=mainHeight+strokeWidth+margin+yPos+30){
                float unit = (x1-xPos) / (mainWidth-xPos);
                int color = interpColor(satColors, unit);
                circleColors=new int[]{color, 0xffffffff, color};
                mCenterPaint.setColor(color);
                invalidate();

            }else{

            // Position relative to the ring's centre, the point onDraw translates the canvas to.
            float x = event.getX()-CENTER_XX;
            float y = event.getY()-CENTER_YY;
            boolean inCenter = (int) java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS_C;

            switch (event.getAction()) {
                // A down outside the disc falls through to ACTION_MOVE, so the first touch on the
                // ring already picks a colour.
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    // While the disc is tracked, moves only toggle the highlight and never change
                    // the colour.
                    if (mTrackingCenter) {
                        if (mHighlightCenter != inCenter) {
                            mHighlightCenter = inCenter;
                            invalidate();
                        }
                    } else {
                        float angle = (float)java.lang.Math.atan2(y, x);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle/(2*PI);
                        if (unit < 0) {
                            unit += 1;
                        }
                        mCenterPaint.setColor(interpColor(circleColors, unit));
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        if (inCenter) {
                            // Confirms only when the gesture both started and ended on the disc;
                            // this listener is the wrapper from onCreate, which dismisses the
                            // dialog.
                            mListener.colorChanged(mCenterPaint.getColor());
                        }
                        mTrackingCenter = false;    // so we draw w/o halo
                        invalidate();
                     }
                    break;
            }
            }
            // Always consumes the event, so the view keeps receiving the move and up events of the
            // gesture.
            return true;
        }
    }

    public ColorPickerDialog(Context context,
            OnColorChangedListener listener,
            int initialColor) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the caller's listener so that confirming on the disc also closes the dialog.
        OnColorChangedListener l = new OnColorChangedListener() {
            public void colorChanged(int color) {
                mListener.colorChanged(color);
                dismiss();
            }
        };

        setContentView(new ColorPickerView(getContext(), l, mInitialColor));
        setTitle("Pick a Color");
    }
}
