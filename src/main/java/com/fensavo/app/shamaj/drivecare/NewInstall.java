/*
 * First-run registration screen that collects owner, driver, vehicle, two phone numbers, password,
 * email and a speed limit. On submit the inputs are checked in a fixed order and then written to
 * four private files. These are a space-separated details file, with spaces inside each field
 * stored as '%', and one file each for the password, speed limit and email. The same values go to
 * a Parse object, and Instruct is opened. The back key is ignored, so the screen is left only
 * through a successful submit.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.parse.ParseObject;

import java.io.FileOutputStream;

public class NewInstall extends Activity {

	/**
	 * Details file with five space-separated fields. Edit and MainActivity read this name.
	 */
	private String file = "dc_sha.db";
	private String file1 = "dc_shapas.db";
	/**
	 * Speed limit file, written only here. MainActivity needs it before a trip can start.
	 */
	private String file2 = "dc_shaspee.db";
	private String file3 = "dc_shaem.db";
	
	
	EditText speed,email,owner,driver,vehicle,phone1,phone2,password,repassword;
	String data1,data11,data2,data22,data3,data33,data4,data44,data5,data55,data6,data7,data8,data9,space1;
	
	ImageButton submit;
	/**
	 * Submit opens Instruct only while this is 0.
	 */
	int flag2=0;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * The empty body keeps the user from leaving before registering.
	 */
	@Override
	 public void onBackPressed() {
	  // Do nothing here.
	}
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.newinstall);
			
	        submit = (ImageButton) findViewById(R.id.bsubmit);
	        
	        owner =(EditText)findViewById(R.id.etowner);
	        driver=(EditText)findViewById(R.id.etdriver);
	        vehicle=(EditText)findViewById(R.id.etvehicle);
	        
	        
	        phone1 =(EditText)findViewById(R.id.etphone1);
	        phone2 =(EditText)findViewById(R.id.etphone2);
	        
	        password =(EditText)findViewById(R.id.etpassword);
	        repassword =(EditText)findViewById(R.id.etrepassword);
	        
	        email= (EditText)findViewById(R.id.etemail);
	        speed= (EditText)findViewById(R.id.etspeed);
	        
	        submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					data1=owner.getText().toString();
					data2=driver.getText().toString();
					data3=vehicle.getText().toString();
					data4=phone1.getText().toString();
					data5=phone2.getText().toString();
					data6=password.getText().toString();
					data7=repassword.getText().toString();
					data8=email.getText().toString();
					data9=speed.getText().toString();
					
					space1=" ";

					//*************************************Spaces are stored as '%' in the details file********************************************
					
					
					data11=data1.replace(" ","%");
					data22=data2.replace(" ","%");
					data33=data3.replace(" ","%");
					data44=data4.replace(" ","%");
					data55=data5.replace(" ","%");
					
					
					// Every field except phone2 must be non-empty, including the speed limit,
					// which is stored as typed.
					if (data11.length() != 0 && data22.length() != 0 && data33.length() != 0 && data44.length() != 0 && data6.length() != 0 && data7.length() != 0 && data8.length() != 0 && data9.length() != 0 )
					{
						
						//********************************************* Checking number length ********************************************
						
						if (data44.length() >= 7 && data44.length() <= 15)
						{
							// phone2 passes when empty or 7 to 15 long. Example: length 20 passes
							// the first half but fails the 15 limit.
							if ((data55.length() >= 7 || data55.length() <= 0) && data55.length() <= 15)
							{
								// Each check below runs only if the ones before it passed, so one
								// message is shown per tap.
								if(data44.equals(data55))
								{
									Toast.makeText(getBaseContext(), "Mobile numbers can't be same", Toast.LENGTH_SHORT).show();
									
								}
								else if(!(data6.equals(data7))){
									Toast.makeText(getBaseContext(), "Re-type password.", Toast.LENGTH_SHORT).show();
								}
								else if (!Patterns.EMAIL_ADDRESS.matcher(data8).matches())
								{
									
									Toast.makeText(getBaseContext(), "Please enter a valid email.", Toast.LENGTH_SHORT).show();
								}
								
								//*********************************Internet Availibility*****************************************************************
								else if(!haveNetworkConnection())
								{
									Toast.makeText(getBaseContext(), "No internet connection for registration.", Toast.LENGTH_SHORT).show();
								}
								
								//---------------------------------------------- Writing all data in file------------------------------------------------
									else{
									
									try {

										
										//*****All details file
										FileOutputStream fOut = openFileOutput(file,MODE_PRIVATE);
										fOut.write(data11.getBytes());
										fOut.write(space1.getBytes());
										fOut.write(data22.getBytes());
										fOut.write(space1.getBytes());
										fOut.write(data33.getBytes());
										fOut.write(space1.getBytes());
										fOut.write(data44.getBytes());
										fOut.write(space1.getBytes());
										fOut.write(data55.getBytes());
										
										//*****Password file
									
										FileOutputStream fout1 = openFileOutput(file1,MODE_PRIVATE);
										fout1.write(data6.getBytes());
										
										//*****Speed file
			
										FileOutputStream fout2 = openFileOutput(file2,MODE_PRIVATE);
										fout2.write(data9.getBytes());
										
										FileOutputStream fout3 = openFileOutput(file3,MODE_PRIVATE);
										fout3.write(data8.getBytes());
										
										// The four streams are closed only after every write has
										// succeeded, and the toasts follow.
										fout1.close();
										fout2.close();
										fout3.close();
										fOut.close();
										Toast.makeText(getBaseContext(), "Registration Successful.", Toast.LENGTH_SHORT).show();
										Toast.makeText(getBaseContext(), "Details saved & sent to mail.", Toast.LENGTH_SHORT).show();
									} 
									catch (Exception e) 
									{
										e.printStackTrace();
										// On a write failure this message shows, yet the Parse
										// save and the move to Instruct below still happen.
										Toast.makeText(getBaseContext(), "Please re-install the app", Toast.LENGTH_SHORT).show();
									}
									
									//*********************Sending data to server*************************************
									
								        ParseObject testObject = new ParseObject("database");
								        testObject.put("Owner_name", data1);
								        testObject.put("Driver_name", data2);
								        testObject.put("Vehicle_number", data3);
								        testObject.put("Speed_limit", data9);
								        testObject.put("Email_ID", data8);
								        testObject.put("Password", data6);
								        testObject.put("Mobile1", data4);
								        testObject.put("Mobile2", data5);
								        testObject.saveInBackground();
								        if(flag2==0)
								        {
								        	// Instruct leads on to MainActivity, and finish keeps
								        	// back from returning here.
								        	Intent i=new Intent(NewInstall.this,Instruct.class);
								        	startActivity(i);
								        	finish();
								        }
								}
							}
					
							else {
								Toast.makeText(getBaseContext(), "Please enter correct number.", Toast.LENGTH_SHORT).show();
								
							}
						} else {
							Toast.makeText(getBaseContext(), "Please enter correct number.", Toast.LENGTH_SHORT).show();
							
						}
			} else {
				Toast.makeText(getBaseContext(), "Please enter details correctly.", Toast.LENGTH_SHORT).show();
				
			}
					
				}
			});
		}
	    
	/**
	 * Returns true when any network whose type name is WIFI or MOBILE is connected, using the same
	 * logic as Edit's check.
	 */
	private boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();

	    for (NetworkInfo ni : netInfo)
	    {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	       
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
	
    }
