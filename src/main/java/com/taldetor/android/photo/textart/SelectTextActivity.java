/*
 * Lets the user type a caption, pick one of the text-art styles shown in a grid, choose a font
 * size and hand the result back to the activity that started this one. The EditText and the grid
 * both rebuild a single preview view in the preview panel, and the selected style index lives in a
 * field that the Done button returns along with the text and the raw seek bar value. Phrases,
 * location text and date/time text come from separate list activities. Their returned "text" is
 * appended to the EditText, which in turn refreshes the preview.
 */
package com.taldetor.android.photo.textart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldetor.android.R;
import com.taldetor.android.photo.bean.ContextBean;
import com.taldetor.android.photo.main.CommonPhraseListActivity;
import com.taldetor.android.photo.main.DateAndTimeListActivity;
import com.taldetor.android.photo.main.LocationListActivity;
import com.taldetor.android.util.Utils;


public class SelectTextActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; the activity creates that
	 * dialog once and reuses it on later calls.
	 */
	public static final int DIALOG_ADD_TEXT = 9;
	
	private TextArtView textArtView = null;
	/**
	 * -1 means no style has been picked: the preview then uses the default paint, and -1 is
	 * returned as "styleIndex".
	 */
	private int selectedTextStyleIndex = -1;
	private EditText editText = null;
	private LinearLayout textPreviewPanel = null;
	private SeekBar fontSizeSeekBar = null;
	private TextView fontSizeValueText;
	
	/**
	 * Three request codes, all accepted by onActivityResult, which treats every result the same
	 * way.
	 */
	private final int REQUEST_GET_LOCATION_BASED_TEXT = 1;
	private final int REQUEST_GET_DATE_AND_TIME_TEXT = 2;
	private final int REQUEST_GET_COMMON_PHRASE = 3;
	
	/**
	 * Read from the "fromDialog" extra; when true, onCreate opens a list activity straight away,
	 * chosen by fromDrawTextDialogType.
	 */
	private boolean fromDrawTextDialog = false;
	private String fromDrawTextDialogType = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // The window feature must be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.select_text);
        
        // With no extras, getExtras returns null and the getBoolean call throws; the catch keeps
        // the defaults false and "".
        try 
        {
        	Bundle bundle = getIntent().getExtras();
        	fromDrawTextDialog = bundle.getBoolean("fromDialog",false);
        	fromDrawTextDialogType = bundle.getString("type");
        }
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        textPreviewPanel = (LinearLayout) findViewById(R.id.text_preview_panel);
        // The panel must already be looked up, because initPreviewText clears it and adds to it.
        initPreviewText("Preview Text",selectedTextStyleIndex);
        
        editText = (EditText) findViewById(R.id.text_edit_id);
        editText.addTextChangedListener(new TextWatcher() 
        {
    	    // Each edit rebuilds the preview in the current style; unlike a grid click, an empty
    	    // field is previewed as empty text.
    	    public void afterTextChanged(Editable s) 
    	    {
    	    	String text = editText.getText().toString();
    	    	
    	    	initPreviewText(text, selectedTextStyleIndex);
    	    }

			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
        });
        
        GridView grid = (GridView) findViewById(R.id.textGrid);
	    grid.setAdapter(new TextArtAdapter());
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {

			// The position indexes TextArtStyle.all in the same order the adapter uses, so it can
			// be stored directly as the style index.
			public void onItemClick(AdapterView parrent, View view, int position, long id) 
			{
				String text = editText.getText().toString();
				if(text.equals("")) text = "Preview Text";
				initPreviewText(text, position);
				selectedTextStyleIndex = position;
			}
	    });
        
        fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size_seekBar_id);
        // The activity is the listener, so onProgressChanged below mirrors the value in
        // fontSizeValueText.
        fontSizeSeekBar.setOnSeekBarChangeListener(this); 
        
        fontSizeValueText = (TextView) findViewById(R.id.font_size_text_id);
        
        Button doneBatton = (Button) findViewById(R.id.text_done_button_id);
        doneBatton.setOnClickListener(new View.OnClickListener() 
        {
         	public void onClick(View arg0) 
         	{	
         		// An empty field blocks finishing; otherwise fontSize is the raw seek bar progress
         		// and styleIndex may still be -1.
         		String text = editText.getText().toString();
         		if(!text.equals(""))
         		{
         			Intent data = new Intent();
         			data.putExtra("text",text);
         			data.putExtra("fontSize",fontSizeSeekBar.getProgress());
         			data.putExtra("styleIndex",selectedTextStyleIndex);
         			
         			setResult(RESULT_OK, data);
         			finish();
         		}
         		else
         		{
         			Utils.showToastLong(SelectTextActivity.this, "Please enter text");
         		}	
         	}
        });
        

        Button addStandartTextButton = (Button) findViewById(R.id.add_standart_text_button);
        addStandartTextButton.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// Shows the list built in onCreateDialog; its choice starts one of the three list
				// activities.
				showDialog(DIALOG_ADD_TEXT);
			}
		});
        
        Button backBatton = (Button) findViewById(R.id.text_back_button_id);
        backBatton.setOnClickListener(new View.OnClickListener() 
        {
         	public void onClick(View arg0)
         	{	
         		setResult(RESULT_CANCELED);
         		finish();
         	}
        });
        
        // Only the types "location_text" and "time_text" open a list here; any other type leaves
        // the screen as it is.
        if(fromDrawTextDialog)
        {
	        if(fromDrawTextDialogType.equals("location_text"))
	        {
	        	Intent intent = new Intent(this, LocationListActivity.class);
                startActivityForResult(intent, REQUEST_GET_LOCATION_BASED_TEXT);
	        }
	        if(fromDrawTextDialogType.equals("time_text"))
	        {
	        	Intent intent = new Intent(this, DateAndTimeListActivity.class);
                startActivityForResult(intent, REQUEST_GET_DATE_AND_TIME_TEXT);
	        }
        }
	}
	
	/**
	 * Replaces the panel's only child: a styled TextArtView at size 40 when a style index is set,
	 * else a plain view drawn with the paint from ContextBean.
	 */
	private void initPreviewText(String text,int styleIndex)
	{
		textPreviewPanel.removeAllViews();
		
		textArtView = null;
		
		if(styleIndex != -1)
			textArtView = new TextArtView(this, TextArtStyle.all.get(styleIndex), text, 40);
		else
			textArtView = new TextArtView(this, ContextBean.getContext().getPaint(), text);

		textPreviewPanel.addView(textArtView);
	}
	
	/**
	 * Each grid cell shows the sample "ABC" at size 30 in an 80 by 40 cell; a new view is built on
	 * every call and convertView is not reused.
	 */
	public class TextArtAdapter extends BaseAdapter
	{
		public View getView(int position, View convertView, ViewGroup parent) 
	    {
			TextArtView textArtView = new TextArtView(SelectTextActivity.this, TextArtStyle.all.get(position), "ABC", 30);
			LinearLayout ll = new LinearLayout(SelectTextActivity.this);
			ll.setLayoutParams(new GridView.LayoutParams(80, 40)); 
			ll.addView(textArtView);

			return ll;
	    }	    

		@Override
		public final int getCount() 
		{
			return TextArtStyle.all.size();
		}

		@Override
		public final Object getItem(int position) 
		{
			return TextArtStyle.all.get(position);
		}

		@Override
		public final long getItemId(int position) 
		{
			return position;
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		
		switch (id) 
	    {
	        case DIALOG_ADD_TEXT:
	        	// The item positions follow the order of R.array.dialog_add_text: 0 common phrase,
	        	// 1 location, 2 date and time.
	        	dialog = new AlertDialog.Builder(SelectTextActivity.this).
                        setItems(R.array.dialog_add_text, new DialogInterface.OnClickListener()
                        {
                                public void onClick(DialogInterface dialog1, int whichItem) 
                                {
                                    switch(whichItem) 
                                    {
                                        case 0:
                                        	Intent intent = new Intent(SelectTextActivity.this, CommonPhraseListActivity.class);
                                                startActivityForResult(intent, REQUEST_GET_COMMON_PHRASE);
                                            break;
                                        case 1:
                                        	Intent intent2 = new Intent(SelectTextActivity.this, LocationListActivity.class);
                                            startActivityForResult(intent2, REQUEST_GET_LOCATION_BASED_TEXT);
                                            break;
                                        case 2:
                                        	Intent intent3 = new Intent(SelectTextActivity.this, DateAndTimeListActivity.class);
                                            startActivityForResult(intent3, REQUEST_GET_DATE_AND_TIME_TEXT);
                                            break;
                                    }
                                    
                                    // Closes the list once the chosen activity has been started.
                                    dialog1.cancel();
                                }                               
                        }).create();
                        break;
           default:
      	     // Any other id is left to the default Activity handling.
      	     dialog = super.onCreateDialog(id);
      	     break;
		}
		
		return dialog;
	}
	
	// implement from SeekBar Listener
	public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
	{
		// The id check keeps the label tied to the font size bar; progress 12 shows as ": 12".
		if(seekBar.getId() == R.id.font_size_seekBar_id)
		{
			fontSizeValueText.setText(": " + progress);
		}
	}
	
	public void onStartTrackingTouch (SeekBar seekBar) 
	{
	}
	public void onStopTrackingTouch (SeekBar seekBar)
	{
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results that are not RESULT_OK, such as cancelling the list, are ignored.
		if(resultCode == RESULT_OK && 
			(requestCode == REQUEST_GET_LOCATION_BASED_TEXT || requestCode == REQUEST_GET_COMMON_PHRASE || requestCode == REQUEST_GET_DATE_AND_TIME_TEXT) )
		{	
			Bundle bundle = data.getExtras();
        	String text = bundle.getString("text");
        	// Appending fires the TextWatcher, so the preview picks up the added text without a
        	// separate refresh.
        	editText.append(text);
		}
	}
}
