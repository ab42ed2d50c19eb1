/*
 * Presents a dialog-style screen of five controls and reports the one pressed back to the
 * launching activity. Four of them return RESULT_OK with a "button" extra naming the choice. The
 * cancel button returns RESULT_CANCELED with no data. Every handled click calls finish, so one
 * choice closes the screen.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldetor.android.R;

public class CancelDrawingDialogActivity extends Activity implements View.OnClickListener{

	/**
	 * All five controls share this activity as listener. The save, upload and post controls are
	 * LinearLayout rows, not buttons, so each cast must match the view type in the layout or it
	 * throws.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_drawing);
        
        Button okButton = (Button)findViewById(R.id.button_okId);
        okButton.setOnClickListener(this);
        
        Button cancelButton = (Button)findViewById(R.id.button_cancelId);
        cancelButton.setOnClickListener(this);
        
        LinearLayout saveSDButton = (LinearLayout)findViewById(R.id.button_saveSDId);
        saveSDButton.setOnClickListener(this);
        
        LinearLayout uloadFBButton = (LinearLayout)findViewById(R.id.button_uploadFBId);
        uloadFBButton.setOnClickListener(this);
        
        LinearLayout fbWallButton = (LinearLayout)findViewById(R.id.button_postFBId);
        fbWallButton.setOnClickListener(this);
  	}

	/**
	 * The caller tells choices apart by the "button" string. A view id outside these cases falls
	 * through the switch and leaves the screen open.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.button_saveSDId:   
			intent.putExtra("button", "button_saveSD");
			setResult(RESULT_OK, intent); 
	    	finish();
	    	break;
		case R.id.button_uploadFBId:   
			intent.putExtra("button", "button_uploadFB");
			setResult(RESULT_OK, intent); 
	    	finish();
	    	break;
		case R.id.button_postFBId:   
			intent.putExtra("button", "button_postFB");
			setResult(RESULT_OK, intent); 
	    	finish();
	    	break;
		case R.id.button_okId:   
			intent.putExtra("button", "button_ok");
			setResult(RESULT_OK, intent); 
	    	finish();
	    	break;
		// No intent is attached here, so the caller receives null data and must check the result
		// code before reading extras.
		case R.id.button_cancelId:
	    	setResult(RESULT_CANCELED);
	    	finish();
	    	break;
		}	
	}
}
