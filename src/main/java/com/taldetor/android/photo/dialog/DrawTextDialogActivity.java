/*
 * Asks which kind of text to draw and returns the answer to the caller. Each of the two buttons
 * logs an analytics click, then returns RESULT_OK with a "type" extra of "location_text" or
 * "time_text" and closes.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taldetor.android.R;
import com.taldetor.android.SinContext;

public class DrawTextDialogActivity extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      // Both buttons looked up below must exist in this layout, or findViewById returns null
	      // and setting the listener fails.
	      setContentView(R.layout.dialog_tag_geo_location);
	        
	      Button locationButton = (Button)findViewById(R.id.button_locationTextId);
	      locationButton.setOnClickListener(this);
	      
	      Button timeButton = (Button)findViewById(R.id.button_timeTextId);
	      timeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The event is tracked before the result is built, so every choice is logged even though
		// finish follows at once.
		if(v.getId()==R.id.button_locationTextId){
			SinContext.trackEvent("clicks", "draw_text_dialog_location", "clicked");
			Intent intent = new Intent();
	    	intent.putExtra("type", "location_text");
	    	setResult(RESULT_OK, intent); 
	    	finish();
		}
		if(v.getId()==R.id.button_timeTextId){
			SinContext.trackEvent("clicks", "draw_text_dialog_time", "clicked");
			Intent intent = new Intent();
	    	intent.putExtra("type", "time_text");
	    	setResult(RESULT_OK, intent); 
	    	finish();
		}
	}
}
