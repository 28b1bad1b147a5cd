/*
 * Shows the instructions layout after registration. A tap anywhere on it shows a reminder, opens
 * MainActivity and finishes this screen, so back does not return here.
 */
package com.fensavo.app.shamaj.drivecare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Instruct extends Activity {
LinearLayout instruct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruct);
		
		instruct=(LinearLayout)findViewById(R.id.instruct);
		
		instruct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "Check your details before use.", Toast.LENGTH_SHORT).show();
				Intent i=new Intent(Instruct.this,MainActivity.class);
				startActivity(i);
				finish();
				
			}
		});
	}

}
