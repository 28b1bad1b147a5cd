/*
 * Home screen that decides whether a trip can start and routes to the profile screens. On the
 * first launch it starts NewInstall. It then reads three private files and sets a flag for each
 * one that is missing or empty. The start button needs basic details, a speed limit and GPS before
 * opening Operation. The profile button opens a dialog leading to Update or, if trip data exists,
 * to Data. The screen finishes whenever it is paused, so each return to it re-reads the files.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.FileInputStream;

public class MainActivity extends Activity{
	ImageButton start,profile;
	/**
	 * Speed limit file written by NewInstall. An empty or missing file sets flag1.
	 */
	private String file1="dc_shaspee.db";
	/**
	 * Details file written by NewInstall and Edit. An empty or missing file sets flag.
	 */
	private String file="dc_sha.db";
	/**
	 * Trip data file. An empty or missing file sets flag2 and blocks the Trip Details choice.
	 */
	private String file2="dc_shadata.db";
	int flag, flag1, flag2;
	final Context context = this;
	String temp = "",temp1 = "",temp2 = "";
	
	private LocationManager lm;
	@Override
	protected void onPause() {
		// Finishing on pause means that opening any other screen ends this one. The next visit
		// builds it again and reloads the flags.
		super.onPause();
		finish();
	}
	@Override
	public void onBackPressed() {
		// Back finishes without calling super, which closes the screen the same way.
		finish();
	}
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		 SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
         Boolean isFirstRun = prefs.getBoolean("isFirstRun", true);
         // Starting NewInstall pauses this screen and so finishes it. Registration later returns
         // here through Instruct.
         if (isFirstRun)
         {
                 	//show start activity
                 startActivity(new Intent(MainActivity.this, NewInstall.class));
         }
         // The flag is cleared right after NewInstall is launched, not when registration
         // completes, so later launches skip it.
         getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		
	    
	    start=(ImageButton)findViewById(R.id.bstart);
	    profile = (ImageButton) findViewById(R.id.bprofile);
	    
	    
	    //------------------------------------Getting speed limit data-----------------------------------------------------
   	
	    try {
			  FileInputStream fin1 = openFileInput(file1);
			  int c;
				// Bytes are cast one by one to char to build the whole file as text. Only whether
				// it is empty is used here.
				while( (c = fin1.read()) != -1){
					 temp1= temp1 +  Character.toString((char)c); 
					}
				fin1.close();
		  		 		 } 
    catch(Exception e){}
	 // == works as an empty test because temp1 still holds the same "" literal when nothing was
	 // read or the open failed. Any byte read makes a new string.
	 if (temp1 == ""){
      	flag1 = 1;
	 }
    
//------------------------------------Getting First Time Data-----------------------------------------------------
	
	    
 	  try {
 		  FileInputStream fin = openFileInput(file);
 		  int c;
 			while( (c = fin.read()) != -1){
 				 temp= temp +  Character.toString((char)c); 
 				}
 			fin.close();
 	  		 		 } 
 catch(Exception e){}
  if (temp == ""){
  	flag = 1;
  }
  
//------------------------------------Getting Trip Data---------------------------------------

  try {
	  FileInputStream fin2 = openFileInput(file2);
	  int c;
		while( (c = fin2.read()) != -1){
			 temp2= temp2 +  Character.toString((char)c); 
			}
		fin2.close();
  		 		 } 
 catch(Exception e){}
if (temp2 == ""){
    flag2 = 1;
}
	    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    start.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		    			   // Any one of the three blockers enters this branch, but the messages
		    			   // follow a priority: missing details, then missing speed limit, then
		    			   // GPS. Example: with GPS off and no details, only the details message
		    			   // appears.
		    			   if(!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) || flag==1 || flag1==1)
			           {
			       		     
				        	   if(flag == 1)
			       		     {
				        		   Toast.makeText(getBaseContext(), "Please enter  basic details", Toast.LENGTH_SHORT).show();
			       		     }
				        	   else if(flag1 == 1)
				        	   {
				        		   Toast.makeText(getBaseContext(), "Please enter  speed limit", Toast.LENGTH_SHORT).show();
				        	   }
				        	   else{
				        	   Toast.makeText(getApplicationContext(),"Please enable GPS", Toast.LENGTH_SHORT).show();

				        	   // After 1900 ms the location settings screen opens and this screen
				        	   // finishes.
				        	   new Handler().postDelayed(new Runnable() {
				        		          
				        		         
					        	            @Override
					        	            public void run() {
					        	                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					        	                startActivity(i);
					        	                
					        	                finish();
					        	            }
					        	        }, 1900);
			        	 
				        	   }
			           }
			           else {	
			        	   
				        		// All three checks passed. Operation starts, and onPause then
				        		// finishes this screen.
				        		Intent i = new Intent(getApplicationContext(), Operation.class);
				        		startActivity(i);
				        		
			           }
		        	}
		    });
		    
		    profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutInflater li1 = LayoutInflater.from(context);
					View promptsView1 = li1.inflate(R.layout.change, null);
					
					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
							context);
			 
				alertDialogBuilder1.setView(promptsView1);
					
				// setCancelable(false) stops back from closing the dialog on its own, so the key
				// listener below handles it.
				alertDialogBuilder1
					.setCancelable(false)
					
					.setNegativeButton("Basic Details",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
					// This screen is not finished here, but onPause still ends it.
					Intent i = new Intent(getApplicationContext(), Update.class);
					startActivity(i);	
								}
				  }).setPositiveButton("Trip Details",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							// flag2 was set in onCreate, so trip data written later is seen only
							// on a fresh visit.
							if(flag2 == 1)
							{
								Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_LONG).show();
							}
						else{
								Intent i = new Intent(getApplicationContext(), Data.class);
						    	startActivity(i);
						    	finish();  
						    }
							
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					      
				            @Override
				            public boolean onKey(DialogInterface dialog, int keyCode,
				                    KeyEvent event) {
				                        if ((keyCode ==  KeyEvent.KEYCODE_BACK)) { 
				                            // Cancels only on release of a press that was not
				                            // canceled, so the down event does not close the
				                            // dialog early. Returning true consumes the key.
				                            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				                            	 dialog.cancel();
				                                return true;
				                            }
				                        }
				                        return false;
				                    }
				        }); 
				AlertDialog alertDialog1 = alertDialogBuilder1.create();
				alertDialog1.show();
							}
						});
	}
}
