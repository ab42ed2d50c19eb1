/*
 * Touch-driven brush contract: touchStart, touch_move and touch_up build strokes, and drawBrush
 * replays them.
 */
package com.taldetor.android.photo.brush;

import android.graphics.Canvas;

public interface BrushInterface {
    void touchStart(float x, float y);
    
    void touch_move(float x, float y);
    
    void touch_up();
    
    void drawBrush(Canvas mCanvas);
}
