package com.fensavo.app.shamaj.drivecare;

import android.app.Application;

import com.parse.Parse;

/**
 * The app's start: sets up the Parse SDK that NewInstall and Edit save the details with.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.server(getString(R.string.parse_server))
				.build());
	}
}
