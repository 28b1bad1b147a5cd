/*
 * Shows the stored owner, driver, vehicle and phone details and lets the user change them after
 * entering a password. onCreate reads the password from dc_shapas.db and parses the five
 * space-separated fields of dc_sha.db, in the same format Operation reads, into the text views.
 * The edit button builds three dialogs but shows only the password prompt. A matching password
 * opens a choice dialog: "Speed Limit" opens a prompt that overwrites dc_shaspee.db, which
 * Operation reads as its limit, and "Other Details" starts Edit. onPause finishes the activity, so
 * it is closed whenever another screen covers it.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Update extends Activity {
	ImageButton back, edit;
	/**
	 * The same file names that Operation opens, so a change made here applies to the next trip.
	 */
	private String file = "dc_sha.db", file1 = "dc_shapas.db", file2 = "dc_shaspee.db";
	String temp = "", temp1 = "", temp2 = "", temp3 = "", temp4 = "";
	final Context context = this;
	String pass="";
	String pa,sp1="";
	TextView uowner,udriver,uvehicle,uphone1,uphone2;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means going back here always builds a fresh screen that reads the
		// files again.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		back = (ImageButton) findViewById(R.id.bback);
		edit = (ImageButton) findViewById(R.id.bedit);
		uowner = (TextView) findViewById(R.id.etuowner);
		udriver = (TextView) findViewById(R.id.etudriver);
		uvehicle = (TextView) findViewById(R.id.etuvehicle);
		uphone1 = (TextView) findViewById(R.id.etuphone1);
		uphone2 = (TextView) findViewById(R.id.etuphone2);
		// receives the pass
		try {
			FileInputStream fis = openFileInput(file1);
			// Reads the whole file into one buffer, as Operation does for the limit.
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) {
			}
			pass += new String(input);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// receives details
		try {
			FileInputStream fin = openFileInput(file);
			int c, cr;
			c = cr = 0;
			String space = " ";
			int counter = 0;
			// Same field format that Operation reads: '%' becomes a space in all five fields.
			while ((c = fin.read()) != -1) {
				if (c == 32 && cr != c)
					counter++;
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
			// Reached when dc_sha.db is missing; the fields then show as empty.
			Toast.makeText(getBaseContext(), "Please enter the details",
					Toast.LENGTH_SHORT).show();
		}
		uowner.setText(temp);
		udriver.setText(temp1);
		uvehicle.setText(temp2);
		uphone1.setText(temp3);
		uphone2.setText(temp4);
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {			

				LayoutInflater li = LayoutInflater.from(context);
				// The limit prompt is built first because the choice dialog's button must be able
				// to reach its builder, and anonymous handlers can only use final locals.
				final View promptsView2 = li.inflate(R.layout.speed, null);
				final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
						context);
				alertDialogBuilder2.setView(promptsView2);
				final EditText user = (EditText) promptsView2
						.findViewById(R.id.ets);
				alertDialogBuilder2
						.setCancelable(false)
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								})
						.setPositiveButton("Submit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The text is stored exactly as typed; MODE_PRIVATE
										// replaces the old value, and Operation parses it with
										// Double.parseDouble.
										sp1 = user.getText()
												.toString();
										try {
											FileOutputStream fout2 = openFileOutput(
													file2, MODE_PRIVATE);
											fout2.write(sp1.getBytes());
											fout2.close();
										} catch (Exception e1) {
											Toast.makeText(
													getBaseContext(),
													"Please re-install the app",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
				
				
				LayoutInflater li1 = LayoutInflater.from(context);
				final View promptsView1 = li1.inflate(R.layout.change, null);
				final AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
						context);
				alertDialogBuilder1.setView(promptsView1);
				// Not cancelable, so only its two buttons or the back-key handler below close it.
				alertDialogBuilder1.setCancelable(false)
						.setNegativeButton("Speed Limit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										AlertDialog alertDialog2 = alertDialogBuilder2.create();
										alertDialog2.show();
									}
								})
						.setPositiveButton("Other Details",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										Intent i = new Intent(getApplicationContext(),Edit.class);
										startActivity(i);
										finish();
									}
								}).setOnKeyListener(new DialogInterface.OnKeyListener() {
									public boolean onKey(DialogInterface dialog, int keyCode,
											KeyEvent event) {
										// Closes the dialog on release of an uncanceled back key
										// and returns true so the key goes no further.
										if (keyCode == KeyEvent.KEYCODE_BACK
												&& event.getAction() == KeyEvent.ACTION_UP
												&& !event.isCanceled()) {
											dialog.cancel();
											return true;
										}
										return false;
									}
								});
				
				LayoutInflater li2 = LayoutInflater.from(context);
				final View promptsView = li2.inflate(R.layout.passalert, null);
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setView(promptsView);
				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.etp);
				alertDialogBuilder
						.setCancelable(false)
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								})
						.setPositiveButton("Submit",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										pa = userInput.getText().toString();
										// Exact, case-sensitive match against the whole content of
										// the password file.
										if (pa.equals(pass)) {
											InputMethodManager imm = (InputMethodManager) getSystemService(
													Context.INPUT_METHOD_SERVICE);
											// Hides the keyboard opened for the password field
											// before the next dialog appears.
											imm.hideSoftInputFromWindow(
													promptsView.getWindowToken(),
													0);
											AlertDialog alertDialog1 = alertDialogBuilder1.create();
											alertDialog1.show();
										} else {
											// A wrong password closes the prompt, so the user must
											// press edit again.
											dialog.cancel();
											Toast.makeText(
													getApplicationContext(),
													"Password Incorrect",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
				
				// Only the password prompt is shown directly; the other two dialogs open from its
				// handlers.
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

}
