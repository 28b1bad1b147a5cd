/*
 * Tracks one drive from GPS fixes: it shows speed in km/h, adds up distance, flags time spent over
 * a stored speed limit, and on stop appends a trip record and texts a fault report. onCreate reads
 * the limit and the five owner, driver, vehicle and phone fields from private files, wires the
 * stop and refresh buttons, then registers SpeedoActionListener for GPS updates. The listener
 * writes the shared fields res, counter, finalcounter, reportlat and reportlong on each fix, and
 * the stop handler reads them to build the record and the message. Updates are removed in
 * onDestroy.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Operation extends Activity {
	private LocationManager lm;
	private LocationListener ll;
	/**
	 * startlat and startlong hold the last fix that was added into the distance, so they move
	 * forward after each counted step.
	 */
	double startlat;
	double startlong;
	double curlat;
	double curlong;
	/**
	 * Speed limit in km/h, compared with mySpeed, which is also in km/h.
	 */
	double limit;
	double mySpeed;
	double distance,acc;
	private TextView sreading,warning,dreading,lreading;
	/**
	 * counter counts over-limit fixes since the last fault and is not reset by a fix under the
	 * limit; finalcounter counts faults, one per six such fixes.
	 */
	int counter = 0, finalcounter = 0;
	/**
	 * res is the trip distance in metres; reportlat and reportlong hold the position of the latest
	 * fault.
	 */
	double reportlong = 0.0, reportlat = 0.0, res = 0.0,res1=0.0;
	private String file = "dc_sha.db";
	private String file1 = "dc_shaspee.db";
	private String file2 = "dc_shadata.db";
	String space1 = " ";
	/**
	 * The five fields of dc_sha.db: owner, driver and vehicle, then the two phone numbers; temp4
	 * stays empty if the file has no fifth field.
	 */
	String temp = "", temp1 = "", temp2 = "", temp3 = "",temp4="";
	String sp = "", date, starttime, endtime,finaldistance,finalcounter1,duration;
	ImageButton stop,refresh;
	long s,e,diff;
	long diffSeconds;
	long diffMinutes;
	long diffHours;

	double lastSpeed;
	/**
	 * False until the first fix of this trip arrives.
	 */
	boolean anchored;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lm.removeUpdates(ll);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.op);
		sreading = (TextView) findViewById(R.id.tvsreading);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"font.ttf");
        sreading.setTypeface(typeFace);
		warning = (TextView) findViewById(R.id.warning);
		dreading = (TextView) findViewById(R.id.tvdreading);
		 stop = (ImageButton) findViewById(R.id.bstop);
		 refresh=(ImageButton)findViewById(R.id.brefresh);
		 lreading=(TextView)findViewById(R.id.tvlreading);
		 res=0.0;
	 	sreading.setText("0");
		sreading.setTextColor(Color.BLACK);
		dreading.setText("0.0");	
		warning.setText("NORMAL");
		warning.setTextColor(Color.BLACK);
		// starting time
		s=System.currentTimeMillis();
		Calendar ca = Calendar.getInstance();
		// Unpadded 12-hour time, e.g. 3:05:09 PM is written as 3:5:9:PM.
		SimpleDateFormat sdf1 = new SimpleDateFormat("h:m:s:a");
		starttime = sdf1.format(ca.getTime());
		// limit from file
		try {
			FileInputStream fis = openFileInput(file1);
			// available() sizes the buffer to the whole file; the loop ends when read returns -1
			// at the end, or 0 for an empty file.
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) {
			}
			sp += new String(input);
			fis.close();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Speed limit not set.",
					Toast.LENGTH_SHORT).show();
		}
		// sp is the limit text exactly as Update saved it, parsed as km/h.
		limit = Double.parseDouble(sp);
		// date
		Calendar cb = Calendar.getInstance();
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
		date = sdf2.format(cb.getTime());
		// owner, driver, vehicle and phone numbers
		try {
			FileInputStream fin = openFileInput(file);
			int c, cr;
			c = cr = 0;
			String space = " ";
			int counter = 0;
			while ((c = fin.read()) != -1) {
				// Fields are split by runs of spaces: only the first space of a run moves to the
				// next field, because cr holds the previous byte. In all five fields '%' (37) stands
				// for a space inside a value. Fields 3 and 4 are the phone numbers.
				if (c == 32 && cr != c)
					counter++;
				// Example: the bytes "Ann%Lee  Car" give temp "Ann Lee" and temp1 "Car"; the
				// double space counts once. A leading space would move the first value into temp1.
				if (counter == 0 && c != 32)
					if (c == 37)
						temp += space;
					else
						temp += Character.toString((char) c);
				else if (counter == 1 && c != 32)
					if (c == 37)
						temp1 += space;
					else
						temp1 += Character.toString((char) c);
				else if (counter == 2 && c != 32)
					if (c == 37)
						temp2 += space;
					else
						temp2 += Character.toString((char) c);
				else if (counter == 3 && c != 32)
					if (c == 37)
						temp3 += space;
					else
						temp3 += Character.toString((char) c);
				else if (counter == 4 && c != 32)
					if (c == 37)
						temp4 += space;
					else
						temp4 += Character.toString((char) c);
				cr = c;
			}
			fin.close();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Please re-install the app.",
					Toast.LENGTH_SHORT).show();
		}
		acc = 0.0;
		mySpeed = 0.0;
		lastSpeed = 0.0;
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Shows the raw limit text, not the parsed number.
		lreading.setText(sp);
		ll = new SpeedoActionListener();
		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Metres to km with one decimal, e.g. 12345 m gives "12.3".
				res1 = res / 1000.0;
                finaldistance = String.format("%.1f", res1);
				// Fault counts of 100 or more are recorded as "M".
				if (finalcounter < 100)
                    finalcounter1 = String.valueOf(finalcounter);
				else
                    finalcounter1 = "M";
				e=System.currentTimeMillis();
				diff = e-s;
				// Example: diff 3,725,000 ms gives 1 hour, 2 minutes, 5 seconds, so duration is
				// "1:2:5"; hours wrap at 24 and no field is zero-padded.
				diffSeconds = diff / 1000 % 60;
				diffMinutes = diff / (60 * 1000) % 60;
				diffHours = diff / (60 * 60 * 1000) % 24;
                duration= diffHours + ":" + diffMinutes + ":" + diffSeconds;
				String newline = "\n";

				Calendar cc = Calendar.getInstance();
				SimpleDateFormat sdf3 = new SimpleDateFormat("h:m:s:a");	
				endtime = sdf3.format(cc.getTime());
				

				try {
					// MODE_APPEND adds one line per trip: date, distance, start, end, duration and
					// faults, separated by single spaces.
					FileOutputStream fOut = openFileOutput(file2,
							MODE_APPEND);
					fOut.write(date.getBytes());
					fOut.write(space1.getBytes());
					fOut.write(finaldistance.getBytes());	
					fOut.write(space1.getBytes());
					fOut.write(starttime.getBytes());
					fOut.write(space1.getBytes());
					fOut.write(endtime.getBytes());
					fOut.write(space1.getBytes());
					fOut.write(duration.getBytes());
					fOut.write(space1.getBytes());
					fOut.write(finalcounter1.getBytes());
					fOut.write(newline.getBytes());
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A message goes out only when at least one fault was recorded on this trip.
				if (finalcounter > 0) {
					Toast.makeText(getApplicationContext(), "Sending data.",
							Toast.LENGTH_SHORT).show();
					SmsManager smsMan = SmsManager.getDefault();
					String message ="DriveCare\nFault: "+finalcounter+" times. Owner: "+temp+". Driver: "
					+temp1+". Vehicle: "+temp2+"\nLast detected at \nhttps://maps.google.com/maps?q="+
							reportlat+","+reportlong;
					// Names and the link can take the text past 160 characters, so it goes in parts.
					ArrayList<String> parts = smsMan.divideMessage(message);
					// Sent to the first phone number; the same parts go to the second number when
					// one is stored.
					smsMan.sendMultipartTextMessage(temp3, null, parts, null, null);
					
					if(temp4!="")
					{
						smsMan.sendMultipartTextMessage(temp4, null, parts, null, null);
					}
				}
		
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				// The stop handler starts MainActivity and closes this screen; onDestroy then
				// removes the GPS updates.
				finish();

			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Toast.makeText(getApplicationContext(), "Refreshed.",
						Toast.LENGTH_SHORT).show();
				// Refresh clears only the distance and the display; counter, finalcounter, the
				// start time and the last fault position carry on.
				res=0.0;
			 	sreading.setText("0");
				sreading.setTextColor(Color.BLACK);
				dreading.setText("0.0");	
				warning.setText("NORMAL");
				warning.setTextColor(Color.BLACK);
			}
		});
		// A minimum time and distance of 0 ask for every GPS fix; this needs ll to have been
		// created above.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll);
	}

	private class SpeedoActionListener implements LocationListener {
		public void onLocationChanged(Location location) {
			if (location != null) {
				curlat = location.getLatitude();
				curlong = location.getLongitude();
				// The trip's first fix anchors the distance, as a last known fix may be from
				// before the trip.
				if (!anchored) {
					startlat = curlat;
					startlong = curlong;
					anchored = true;
				}
				Location locationA = new Location("point A");
				locationA.setLatitude(startlat);
				locationA.setLongitude(startlong);
				Location locationB = new Location("point B");
				locationB.setLatitude(curlat);
				locationB.setLongitude(curlong);
				// distanceTo gives metres between the anchor and the new fix.
				distance = locationA.distanceTo(locationB);
				// Steps of 5 m or less are not added and the anchor stays put, so small moves add
				// up until they pass 5 m. Example: fixes 3 m apart leave the second uncounted, and
				// the third, 6 m from the anchor, adds 6.
				if (distance > 5.0) {
					res = res + distance;
                    dreading.setText(String.format("%.1f", res / 1000.0));
                    startlong = curlong;
					startlat = curlat;
				}
				
				if (location.hasSpeed()) {
					// getSpeed is in m/s, and ×3.6 gives km/h, e.g. 20 m/s gives 72.
					mySpeed = location.getSpeed() * 3.6;
					// The cast drops the fraction, so 72.9 shows as 72.
					sreading.setText(String.format("%d", (int)mySpeed));
					
				if (mySpeed > limit) {
					counter++;
					sreading.setTextColor(Color.parseColor("#d41313"));
					warning.setTextColor(Color.parseColor("#d41313"));
					warning.setText("SLOW DOWN");
				
					}
				else {
					 	sreading.setTextColor(Color.BLACK);
						warning.setTextColor(Color.BLACK);	
						warning.setText("NORMAL");
					}
				
				// On the sixth over-limit fix since the last fault, a fault is counted, its
				// position is kept for the message, and counting starts again.
				if (counter>5) {
					finalcounter++;
					reportlat = curlat;
					reportlong = curlong;
					counter = 0;
				}
				
					
				} 
				else {
					// Without a speed the display shows 0; counter and the distance are left as
					// they are.
					sreading.setText("0");
					sreading.setTextColor(Color.BLACK);
					}										
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
