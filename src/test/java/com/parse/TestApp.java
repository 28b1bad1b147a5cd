package com.parse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fensavo.app.shamaj.drivecare.App;

/**
 * The app's Application for tests: grants the manifest's permissions as an install does, and resets the Parse
 * SDK, which Robolectric would otherwise initialise once more for each test in the same class loader.
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
		Parse.destroy();
		super.onCreate();
	}
}
