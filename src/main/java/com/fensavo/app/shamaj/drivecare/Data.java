/*
 * Reads the trip log file line by line when the screen is created, turns each space-separated line
 * into a six-field Usagedata, and shows the rows through a Usagedataadapter with the datarow
 * layout. Pressing back leaves this screen and opens MainActivity again.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The trip log: one row for each line that Operation appends to dc_shadata.db.
 */
public class Data extends Activity {
	private String file2 = "dc_shadata.db";
	List<Usagedata> trips = new ArrayList<Usagedata>();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed has already finished this screen, so this starts a new MainActivity
		// in its place.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput(file2)));
			String line;
			while ((line = in.readLine()) != null) {
				// date km start end duration faults
				String[] d = line.split(" ");
				// A line such as "01-02-2026 1.5 9:0:1:AM 9:10:1:AM 0:10:0 0" gives date,
				// distance, start, stop, duration and faults in that order.
				trips.add(new Usagedata(d[0], d[1], d[2], d[3], d[4], d[5]));
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new Usagedataadapter(this, R.layout.datarow, trips));
	}
}
