package com.taldetor.android.photo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taldetor.android.R;

/**
 * Lists the common phrases; the one tapped comes back as the "text" extra with RESULT_OK.
 */
public class CommonPhraseListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_common_phrase);
		showTexts(this, (ListView) findViewById(R.id.phrasesListId), getResources().getStringArray(R.array.dialog_standart_text));
	}

	/** Fills the list with the texts and returns the tapped one to the caller. */
	static void showTexts(final Activity activity, ListView list, final String[] texts) {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, texts));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("text", texts[position]);
				activity.setResult(RESULT_OK, data);
				activity.finish();
			}
		});
	}
}
