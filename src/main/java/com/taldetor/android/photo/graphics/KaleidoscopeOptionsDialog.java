/*
 * Dialog with one seek bar for the kaleidoscope count, laid out from a resource. The bar is
 * 0-based, while its label and the value sent on OK are one higher. OK passes that value to the
 * listener's strokeWidthChanged, Cancel resets the bar from
 * KaleidoscopeDrawingView.kaleidoscopeCount, and either button closes the dialog.
 */
package com.taldetor.android.photo.graphics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldetor.android.R;
import com.taldetor.android.photo.view.KaleidoscopeDrawingView;

public class KaleidoscopeOptionsDialog extends Dialog implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

    private TextView                    mValueText;
    private OnStrokeWidthChangedListener listener;
    private String                      mSuffix;
    private SeekBar                     lineThicknessSeekBar;
    private final int                   WIDTH_ID=1;

    public KaleidoscopeOptionsDialog(Context context, OnStrokeWidthChangedListener listenerObj) {
        super(context);

        listener=listenerObj;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaleidoscop_options_dialog);
        setTitle("Kaleidoscope options");

        lineThicknessSeekBar =  (SeekBar) findViewById(R.id.thiknessId);
        // Replaces the layout id with WIDTH_ID so onProgressChanged can recognise the bar.
        lineThicknessSeekBar.setId(WIDTH_ID);
        lineThicknessSeekBar.setOnSeekBarChangeListener(this);

        mValueText              =   (TextView) findViewById(R.id.thiknessTextId);
        Button cancel           =   (Button) findViewById(R.id.button_cancel);
        Button ok               =   (Button) findViewById(R.id.button_ok);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);


    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {


        // The label shows progress + 1, so progress 0 reads ": 1"; mSuffix is appended only when
        // it is non-null.
        String t=String.valueOf(value+1);
        if(seek.getId()==WIDTH_ID){
            t= mSuffix == null ? t : t.concat(mSuffix);
            mValueText.setText(": "+t);
        }

    }

    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }


    public void onClick(View v) {

        if(v.getId()==R.id.button_ok){
            // Sends progress + 1, the same value the label shows.
            listener.strokeWidthChanged(lineThicknessSeekBar.getProgress()+1);
        }
        if(v.getId()==R.id.button_cancel){
            // Cancel moves the bar back to the current KaleidoscopeDrawingView.kaleidoscopeCount
            // (progress + 1) without notifying the listener.
            lineThicknessSeekBar.setProgress(KaleidoscopeDrawingView.kaleidoscopeCount - 1);


        }
        // Every click reaching here closes the dialog after it is handled.
        dismiss();
    }

}
