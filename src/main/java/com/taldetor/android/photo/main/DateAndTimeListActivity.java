/*
 * Builds the texts once in onCreate from a single Date and hands them to
 * CommonPhraseListActivity.showTexts, which lists them and returns the tapped one.
 */
package com.taldetor.android.photo.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.taldetor.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the present date and time in a few formats; the one tapped comes back as "text".
 */
public class DateAndTimeListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_date_text);
		Date now = new Date();
		// All five formats use the device's default locale; the two patterns give the full weekday
		// name, and the full month name with the year.
		String[] texts = {
			DateFormat.getDateInstance(DateFormat.LONG).format(now),
			DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(now),
			DateFormat.getTimeInstance(DateFormat.SHORT).format(now),
			new SimpleDateFormat("EEEE").format(now),
			new SimpleDateFormat("MMMM yyyy").format(now)
		};
		CommonPhraseListActivity.showTexts(this, (ListView) findViewById(R.id.dateListId), texts);
	}
}
