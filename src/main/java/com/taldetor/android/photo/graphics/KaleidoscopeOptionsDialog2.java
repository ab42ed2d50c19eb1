/*
 * Dialog with three seek bars for kaleidoscope rows, columns and distance, laid out from a
 * resource. Rows and columns are shown and applied as progress + 1, and distance as progress - 50,
 * so progress 0 means -50 and 50 means 0. OK hands the three values to the owning
 * DrawingActivity's initKaleidoscopeImage. Cancel moves the bars back to DrawingActivity's static
 * kaleidoscope_row, kaleidoscope_col and kaleidoscope_distance using the inverse mappings. Both
 * buttons close the dialog.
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
import com.taldetor.android.photo.DrawingActivity;

public class KaleidoscopeOptionsDialog2 extends Dialog implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private String rowSuffix;
    private TextView rowText;
    private SeekBar rowSeekBar;
    private final int ROW_ID = 1;
    private String colSuffix;
    private TextView columnText;
    private SeekBar columnSeekBar;
    private final int COL_ID = 2;
    private String distanceSuffix;
    private TextView distanceText;
    private SeekBar distanceSeekBar;
    private final int DIS_ID = 3;

    /**
     * Kept so OK can reach the activity; the cast in onClick fails unless the dialog was created
     * with a DrawingActivity.
     */
    private Context context = null;

    public KaleidoscopeOptionsDialog2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaleidoscope_colrow_options_dialog);
        setTitle("Kaleidoscope options");

        rowSeekBar = (SeekBar) findViewById(R.id.rowSeekId);
        // Each bar's layout id is replaced with a small constant so onProgressChanged can tell the
        // three bars apart.
        rowSeekBar.setId(ROW_ID);
        rowSeekBar.setOnSeekBarChangeListener(this);
        rowText = (TextView) findViewById(R.id.rowsTextId);

        columnSeekBar = (SeekBar) findViewById(R.id.columnSeekId);
        columnSeekBar.setId(COL_ID);
        columnSeekBar.setOnSeekBarChangeListener(this);
        columnText = (TextView) findViewById(R.id.columnTextId);

        distanceSeekBar = (SeekBar) findViewById(R.id.distanceSeekId);
        distanceSeekBar.setId(DIS_ID);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        distanceText = (TextView) findViewById(R.id.distanceTextId);

        Button cancel = (Button) findViewById(R.id.button_cancel);
        Button ok = (Button) findViewById(R.id.button_ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {

        String t;
        if (seek.getId() == ROW_ID) {
            t = String.valueOf(value + 1);
            t = rowSuffix == null ? t : t.concat(rowSuffix);
            rowText.setText(": " + t);
        }
        if (seek.getId() == COL_ID) {
            t = String.valueOf(value + 1);
            t = colSuffix == null ? t : t.concat(colSuffix);
            columnText.setText(": " + t);
        }
        if (seek.getId() == DIS_ID) {
            // The offset of 50 centres distance on zero; it must match the -50 in onClick and the
            // +50 used on cancel.
            t = String.valueOf(value - 50);
            t = distanceSuffix == null ? t : t.concat(distanceSuffix);
            distanceText.setText(": " + t);
        }

    }

    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }

    public void onClick(View v) {

        if (v.getId() == R.id.button_ok) {
            ((DrawingActivity)context).initKaleidoscopeImage(rowSeekBar.getProgress() + 1,
                    columnSeekBar.getProgress() + 1, distanceSeekBar.getProgress() - 50);
        }
        if (v.getId() == R.id.button_cancel) {
            // Every setProgress that moves a bar also fires onProgressChanged, so the labels
            // follow the restored values.
            rowSeekBar.setProgress(DrawingActivity.kaleidoscope_row - 1);
            columnSeekBar.setProgress(DrawingActivity.kaleidoscope_col - 1);
            distanceSeekBar.setProgress(DrawingActivity.kaleidoscope_distance + 50);
        }
        dismiss();
    }
}
