/*
 * Builds its whole layout in code. The trace from the ExceptionHandler extra fills a scrolling
 * text view that takes all the height left above a row of two buttons of equal width. Send passes
 * the trace through a chooser to any app that accepts a message/rfc822 send, and either button
 * then closes the screen.
 */
package com.taldetor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonor.rat.ExceptionHandler;
import com.taldetor.android.R;

/**
 * Shows the trace of a crash; the user sends it by e-mail or closes the screen.
 */
public class ExceptionReportActivity extends Activity implements View.OnClickListener {

	private String trace;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.application_error);
		trace = getIntent().getStringExtra(ExceptionHandler.EXTRA_TRACE);

		TextView traceView = new TextView(this);
		traceView.setId(android.R.id.message);
		traceView.setText(trace);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(traceView);

		sendButton = new Button(this);
		sendButton.setId(android.R.id.button1);
		sendButton.setText("Send report");
		sendButton.setOnClickListener(this);
		Button closeButton = new Button(this);
		closeButton.setId(android.R.id.button2);
		closeButton.setText(R.string.button_close);
		closeButton.setOnClickListener(this);

		LinearLayout buttons = new LinearLayout(this);
		// A width of 0 with weight 1 on both buttons splits the row into two equal halves.
		buttons.addView(sendButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 gives the scroll view all the height the button row leaves,
		// so the buttons stay on screen under a long trace.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.application_error));
			intent.putExtra(Intent.EXTRA_TEXT, trace);
			startActivity(Intent.createChooser(intent, "Send report"));
		}
		// Runs for both buttons; for Send it runs after the chooser has been started.
		finish();
	}
}
