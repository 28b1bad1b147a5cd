/*
 * Lets a registered user change the stored owner, driver, vehicle, phone, password and email
 * details. onCreate fills the form from three private files. The email and password files are read
 * whole, and the details file is split on spaces into five fields, with '%' turned back into
 * spaces. On submit the form is checked in a fixed order, then the three files are rewritten in
 * the same format, the values are saved to a Parse object and MainActivity is opened. The system
 * back key and the back button both lead to Update.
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Edit extends Activity {
	
	/**
	 * Details file with five space-separated fields, where each field's own spaces are stored as
	 * '%'. NewInstall writes the same name and layout.
	 */
	private String file="dc_sha.db";
	/**
	 * Holds only the password text, with no separator.
	 */
	private String file1="dc_shapas.db";
	/**
	 * Holds only the email text.
	 */
	private String file3="dc_shaem.db";
	/**
	 * Submit opens MainActivity only while this is 0.
	 */
	int flag2=0;
	ImageButton submit,back;
	EditText ownername,drivername,vehiclenumber,phone1,phone2,password,repassword,email;
	/**
	 * temp to temp4 collect the five parsed fields in file order. tempemail and temppass start
	 * empty, so a missing file leaves those boxes blank.
	 */
	String temp="",temp1="",temp2="" ,temp3="",temp4="",temppass="",tempemail="",data1,data2,data3,data4,data5,data6,data7,data8;
	String space1,data11,data22,data33,data44,data55;
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and Update is then started in its place.
		super.onBackPressed();
		Intent i = new Intent(this,Update.class);
		startActivity(i);
	}
	
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit);
			
			submit = (ImageButton) findViewById(R.id.besubmit);
			back = (ImageButton) findViewById(R.id.beback);
			
			
			
			password =(EditText)findViewById(R.id.etepassword);
			repassword =(EditText)findViewById(R.id.eterepassword);
			
			ownername=(EditText)findViewById(R.id.eteowner);
			drivername=(EditText)findViewById(R.id.etedriver);
			vehiclenumber=(EditText)findViewById(R.id.etevehicle);
			
			phone1 =(EditText)findViewById(R.id.etephone1);
			phone2 =(EditText)findViewById(R.id.etephone2);
			email= (EditText)findViewById(R.id.eteemail);
			
			//************************************* For gettting EMAIL***********************************************
			
			try {
				FileInputStream fis2 = openFileInput(file3);
				// available() gives the size of the whole private file, so one buffer holds it.
				// For an empty file the buffer has length 0, read returns 0 and tempemail stays
				// empty.
				byte[] input = new byte[fis2.available()];
				while (fis2.read(input) > 0) {}
				tempemail+=new String(input);
				fis2.close();

			} catch (FileNotFoundException e) {
				// A missing file only prints the trace, and the email box is then shown empty.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
//***********************************For Getting PASSWORD************************************************
				
				try {
					FileInputStream fis = openFileInput(file1);
					byte[] input = new byte[fis.available()];
					while (fis.read(input) > 0) {}
					temppass += new String(input);
					fis.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//***********************************For getting other details by using seperator*****************************************************
			try {
					FileInputStream fin = openFileInput(file);
					// c1 keeps the previous byte, so a run of spaces advances counter only once.
					// It starts at 0, so a leading space already moves parsing to the second
					// field.
					int c;
					int c1=0;
					String space=" ";
					int counter=0;
					while ((c = fin.read()) != -1){ 
							
						// 32 is the space separator. Example: 'John%Doe Ann KA01 9876543' gives
						// temp 'John Doe', temp1 'Ann', temp2 'KA01' and temp3 '9876543', and
						// temp4 stays empty because no fifth field follows.
						if (c==32 && c1!=c)
							counter++;
						if(counter==0 && c!=32){
							
							// 37 is '%', the stored form of a space inside a field.
							if(c==37){
								temp = temp + space;
							}
							else
							
							temp = temp + Character.toString((char)c);
						}
						else if(counter==1 && c!=32){
							if(c==37){
								temp1 = temp1 + space;
								}
								else
								
							temp1 = temp1 + Character.toString((char)c);
						}

						else if(counter==2 && c!=32){
							if(c==37){
								temp2 = temp2 + space;
							}
							else
							
							temp2 = temp2 + Character.toString((char)c);
						}
						else if(counter==3 && c!=32){
							if(c==37){
								temp3 = temp3 + space;
							}
							else
							
							temp3 = temp3 + Character.toString((char)c);
						}
						else if(counter==4 && c!=32){
							if(c==37){
								temp4 = temp4 + space;
							}
							else
							
							temp4 = temp4 + Character.toString((char)c);
						}
						
						// Once counter passes 4, bytes match no branch and are dropped.
						c1=c;
						
					}	
					fin.close();
				} catch (Exception e) {
					// Any read error keeps the fields filled before it and shows this message.
					Toast.makeText(getBaseContext(), "No previous data", Toast.LENGTH_SHORT).show();
				}
			ownername.setText(temp);
			drivername.setText(temp1);
			vehiclenumber.setText(temp2);
			phone1.setText(temp3);
			phone2.setText(temp4);
			
			email.setText(tempemail);
			
			password.setText(temppass);
			// Both password boxes get the stored password, so an unchanged form passes the match
			// check on submit.
			repassword.setText(temppass);
			//************************************************Back Functionality********************************************************************************
				back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens Update and finishes this screen.
						Intent i = new Intent(getApplicationContext(),Update.class);
						startActivity(i);
						finish();
						
					}
				});
				submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						data1=ownername.getText().toString();
						
						data2=drivername.getText().toString();
						
						data3=vehiclenumber.getText().toString();
						
						data4=phone1.getText().toString();
						
						data5=phone2.getText().toString();
						
						data6=password.getText().toString();
						
						data7=repassword.getText().toString();
						
						data8=email.getText().toString();
						
						
						
						space1=" ";

						//*************************************Spaces are stored as '%' in the details file********************************************
						
						data11=data1.replace(" ","%");
						// Only the five details-file fields are encoded. replace swaps one char
						// for one, so the phone length checks below see the typed length.
						data22=data2.replace(" ","%");
						data33=data3.replace(" ","%");
						data44=data4.replace(" ","%");
						data55=data5.replace(" ","%");
						
						// phone2 (data55) is the one field that may be empty.
						if (data11.length() != 0 && data22.length() != 0 && data33.length() != 0 && data44.length() != 0 && data6.length() != 0 && data7.length() != 0 && data8.length() != 0) 
						{
							// phone1 must be 7 to 15 characters, spaces included.
							if (data44.length() >= 7 && data44.length() <= 15)
							{
								// phone2 passes when empty or 7 to 15 long. Example: length 5
								// fails both halves of the OR and shows the phone message.
								if ((data55.length() >= 7 || data55.length() <= 0) && data55.length() <= 15)
								{
									// The checks below run in order, and only the first failure is
									// shown.
									if(data44.equals(data55)){
										Toast.makeText(getBaseContext(), "Mobile numbers can't be same", Toast.LENGTH_SHORT).show();
										
									}
									else if(!(data6.equals(data7))){
										Toast.makeText(getBaseContext(), "Re-type password", Toast.LENGTH_SHORT).show();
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
											
										
											FileOutputStream fout1 = openFileOutput(file1,MODE_PRIVATE);
											fout1.write(data6.getBytes());
											
											FileOutputStream fout3 = openFileOutput(file3,MODE_PRIVATE);
											fout3.write(data8.getBytes());
											
											fout3.close();
											fout1.close();
											fOut.close();
											Toast.makeText(getBaseContext(), "Details saved & sent to mail.", Toast.LENGTH_SHORT).show();
										} 
										catch (Exception e) 
										{
											e.printStackTrace();
											// A write failure shows this message, but the Parse
											// save and the navigation below still run.
											Toast.makeText(getBaseContext(), "Please re-install the app", Toast.LENGTH_SHORT).show();
										}
										
										//*********************Sending data to server*************************************
									
										
								        ParseObject testObject = new ParseObject("database_edit");
								        testObject.put("Owner_name", data1);
								        testObject.put("Driver_name", data2);
								        testObject.put("Vehicle_number", data3);
								        testObject.put("Email_ID", data8);
								        testObject.put("Password", data6);
								        testObject.put("Mobile1", data4);
								        testObject.put("Mobile2", data5);
								        testObject.saveInBackground();
								        if(flag2==0)
								        {
								        	Intent i=new Intent(Edit.this,MainActivity.class);
								        	startActivity(i);
								        	finish();
								        }
								        
								        
									}
									
								}
									
							else {							
								Toast.makeText(getBaseContext(), "Please enter 10 digit number", Toast.LENGTH_SHORT).show();
									
							}
						} else {							
							Toast.makeText(getBaseContext(), "Please enter 10 digit number", Toast.LENGTH_SHORT).show();
								
						}
						
							} else {
								Toast.makeText(getBaseContext(), "Please enter details correctly", Toast.LENGTH_SHORT).show();
								
							}
					}
				});
		}
	/**
	 * Returns true if any network whose type name is WIFI or MOBILE reports connected. Other
	 * network types are ignored.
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
