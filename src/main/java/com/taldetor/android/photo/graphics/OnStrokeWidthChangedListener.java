/*
 * Callback receiving a stroke width and opacity chosen in dialogs.
 */
package com.taldetor.android.photo.graphics;

public interface OnStrokeWidthChangedListener{

    public void strokeWidthChanged(int strokeWidth);
    
    public void opacityChanged(int opacity);
    
}
