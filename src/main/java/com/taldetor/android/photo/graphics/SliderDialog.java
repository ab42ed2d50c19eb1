/*
 * Dialog built in code with two seek bars and one OK button: line thickness runs from 0 to 50 and
 * starts at 12, opacity runs from 0 to 255 and starts at 255. Each bar has a value label above and
 * a caption below. onCreate builds the view through onCreateDialogView, whose setProgress calls
 * fire onProgressChanged and fill the labels with the starting values. Pressing OK sends both raw
 * bar positions to the listener and closes the dialog.
 */
package com.taldetor.android.photo.graphics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldetor.android.R;

public class SliderDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

    private TextView                    mSplashText;
    private TextView                    mValueText;
    
    private SeekBar opacitySeekBar;
    private TextView oSplashText;
    private TextView oValueText;
    
    private Context                     mContext;

    private String                      mDialogMessage, mSuffix;

    private String oDialogMessage, oSuffix;
    /**
     * Thickness settings that onCreateDialogView reads once; mValue only tracks setProgress.
     */
    private int                         mDefault, mMax, mValue = 0;
    private int oDefault, oMax;
    private OnStrokeWidthChangedListener listener;
    
    private SeekBar                     lineThicknessSeekBar;
    private final int STROKE_WIDTH_ID=1;
    private final int OPACITY_ID=2;
    
    public SliderDialog(Context context,OnStrokeWidthChangedListener listenerObj) {
        super(context);

        mContext    =   context;
        listener=listenerObj;
        mDialogMessage  =   "Line Thickness";
        oDialogMessage  =   "Opacity";
        mSuffix         =   "";
        oSuffix         =   "";
        mDefault        =   12;
        oDefault    =   255;
        mMax            =   50;
        oMax    =   255;
        
    }
    
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);

        mValueText          =   new TextView(mContext);
        mValueText.setGravity(Gravity.CENTER_HORIZONTAL);
        mValueText.setTextSize(20);
        params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(mValueText, params);

        lineThicknessSeekBar =   new SeekBar(mContext);
        lineThicknessSeekBar.setId(STROKE_WIDTH_ID);
        // The listener is attached before setProgress so the starting value reaches the label.
        lineThicknessSeekBar.setOnSeekBarChangeListener(this);
        layout.addView(lineThicknessSeekBar, new LinearLayout.LayoutParams(250, LayoutParams.WRAP_CONTENT));
        // The maximum is set before the progress because a SeekBar clamps progress to its current
        // maximum.
        lineThicknessSeekBar.setMax(mMax);
        lineThicknessSeekBar.setProgress(mDefault);

        mSplashText =   new TextView(mContext);
        if (mDialogMessage != null)
        {
            mSplashText.setText(mDialogMessage);
        }
        layout.addView(mSplashText);

        oValueText          =   new TextView(mContext);
        oValueText.setGravity(Gravity.CENTER_HORIZONTAL);
        oValueText.setTextSize(20);
        params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.addView(oValueText, params);

        opacitySeekBar  =   new SeekBar(mContext);
        opacitySeekBar.setId(OPACITY_ID);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        layout.addView(opacitySeekBar, new LinearLayout.LayoutParams(250, LayoutParams.WRAP_CONTENT));
        // Without this, 255 would be clamped to the SeekBar's default maximum of 100.
        opacitySeekBar.setMax(oMax);
        opacitySeekBar.setProgress(oDefault);

        oSplashText =   new TextView(mContext);
        if (oDialogMessage != null)
        {
            oSplashText.setText(oDialogMessage);
        }
        layout.addView(oSplashText);
        
        LinearLayout layout1 = new LinearLayout(mContext);
        
        
        Button b = new Button(mContext);
        b.setText(R.string.button_ok);
        b.setOnClickListener(this);
        
        layout1.setPadding(0,20,0,0);
        layout1.addView(b,new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT));
        
        layout.addView(layout1);
        
        return layout;
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        
        // Labels show the raw position with no offset, so thickness can read 0.
        String t=String.valueOf(value);
        if(seek.getId()==STROKE_WIDTH_ID)
            mValueText.setText(mSuffix == null ? t : t.concat(mSuffix));
        if(seek.getId()==OPACITY_ID)
            oValueText.setText(oSuffix == null ? t : t.concat(oSuffix));

    }

    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(onCreateDialogView());
    }
    
    /**
     * Only changes mMax, which the bar reads when the view is built, so it takes effect only
     * before onCreate.
     */
    public void setMax(int max) {
        mMax = max;
    }
    
    public int getMax() {
        return mMax;
    }
    
    /**
     * Records the value and moves the thickness bar once it exists; before onCreate, only mValue
     * is set.
     */
    public void setProgress(int progress) {
        mValue = progress;
    
        if (lineThicknessSeekBar != null){
            lineThicknessSeekBar.setProgress(progress);
        }
    }
    
    /**
     * Returns the last value passed to setProgress, not the bar's current position.
     */
    public int getProgress() {
        return mValue;
    }

    public void onClick(View v)
    {
        // The OK button is the only view using this listener, so any click reports both positions.
        listener.strokeWidthChanged(lineThicknessSeekBar.getProgress());
        listener.opacityChanged(opacitySeekBar.getProgress());
        this.dismiss();
        
    }
    
}
