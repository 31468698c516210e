/*
 * Shows the four usage counters from Settings2 as a two-line list. Each row is a map whose title
 * and value keys SimpleAdapter binds to text1 and text2 of R.layout.list_item.
 */
package com.garlevio.speakerphoneex_pro.stats;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.Settings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StatsActivity extends ListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		List<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
		
		HashMap<String, String> temp;
		temp = new HashMap<String, String>();
		// Counts are read once here and turned into strings by concatenation, so the list shows
		// the values at creation time and does not refresh while the activity stays open. Rows
		// keep insertion order: auto answer, auto hang-up, speaker on, speaker off.
		temp.put("title", this.getString(R.string.stats_countautoanswer)); temp.put("value", Settings2.getAutoAnswerCount() + ""); items.add(temp);
		temp = new HashMap<String, String>();
		temp.put("title", this.getString(R.string.stats_countautohangup)); temp.put("value", Settings2.getAutoHangupCount() + ""); items.add(temp);
		temp = new HashMap<String, String>();
		temp.put("title", this.getString(R.string.stats_countspeakeron)); temp.put("value", Settings2.getSpeakerOnCount() + ""); items.add(temp);
		temp = new HashMap<String, String>();
		temp.put("title", this.getString(R.string.stats_countspeakeroff)); temp.put("value", Settings2.getSpeakerOffCount() + ""); items.add(temp);
		
		// The key array and the id array pair up by position, so reordering one without the other
		// swaps the columns.
		SimpleAdapter adapt = new SimpleAdapter(this, items, R.layout.list_item,
		        new String[] {"title", "value"},
		        new int[] {android.R.id.text1, android.R.id.text2});
		
		setListAdapter(adapt);
	}
}
