/*
 * Runs registration and editing against the Parse server named in the string resources. It then
 * queries that server's REST interface until the saved object shows up. Each test instance gets an
 * owner name with a nanoTime suffix, so a query by owner finds only this run's object. The @Before
 * step gives the network entries type names so the app's connectivity check can recognise them.
 * fill and editScreen drive a form up to its submit click, and the tests then check the private
 * files, the next screen and the server.
 */
package com.fensavo.app.shamaj.drivecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Registration and edit write the files and save their object on the Parse server. */
public class ServerTest extends AppTest {
	/**
	 * The suffix keeps objects from earlier runs on the shared server out of this instance's
	 * queries.
	 */
	final String owner = "Ann Lee " + System.nanoTime();
	ConnectivityManager cm;

	/** Names the network entries as a device does; Robolectric leaves them unnamed. */
	@Before
	public void network() {
		cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The server's objects of the class whose owner is this test's, once one has arrived. */
	JSONObject arrived(String cls) throws Exception {
		// The where parameter is a URL-encoded JSON match on Owner_name, in the form the Parse
		// REST query takes.
		String where = URLEncoder.encode(new JSONObject().put("Owner_name", owner).toString(), "UTF-8");
		// The app saves in the background, so this polls up to 100 times with a 100 ms pause,
		// about ten seconds plus request time.
		for (int tries = 0; tries < 100; tries++) {
			HttpURLConnection c = (HttpURLConnection) new URL(app().getString(R.string.parse_server) + "classes/" + cls + "?where=" + where).openConnection();
			c.setRequestProperty("X-Parse-Application-Id", app().getString(R.string.parse_app_id));
			// An error status makes getInputStream throw, which fails the test instead of
			// retrying.
			JSONArray found = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("results");
			if (found.length() > 0)
				return found.getJSONObject(0);
			// Idling between tries lets any work the save posted to the main looper run.
			idle();
			Thread.sleep(100);
		}
		throw new AssertionError("no " + cls + " object on the server");
	}

	/**
	 * Fills every NewInstall field and submits. Only repassword varies, to exercise the check that
	 * the two passwords match.
	 */
	private NewInstall fill(String repassword) {
		NewInstall form = opened(launch(MainActivity.class), NewInstall.class);
		type(form, R.id.etowner, owner);
		type(form, R.id.etdriver, "Bob");
		type(form, R.id.etvehicle, "Car 7");
		type(form, R.id.etphone1, "5551234");
		type(form, R.id.etphone2, "5554321");
		type(form, R.id.etpassword, "secret");
		type(form, R.id.etrepassword, repassword);
		type(form, R.id.etemail, "ann@example.com");
		type(form, R.id.etspeed, "60");
		form.findViewById(R.id.bsubmit).performClick();
		return form;
	}

	@Test
	public void registrationSavesFilesAndServerObject() throws Exception {
		NewInstall form = fill("secret");
		// Words are separated by single spaces, and each space inside a detail becomes %,
		// including those in the owner's suffixed name.
		assertEquals(owner.replace(" ", "%") + " Bob Car%7 5551234 5554321", read("dc_sha.db"));
		assertEquals("secret", read("dc_shapas.db"));
		assertEquals("60", read("dc_shaspee.db"));
		assertEquals("ann@example.com", read("dc_shaem.db"));
		// A successful registration goes on to Instruct.
		opened(form, Instruct.class);
		JSONObject o = arrived("database");
		// On the server the values keep their spaces, unlike in the file.
		String[] keys = {"Driver_name", "Vehicle_number", "Speed_limit", "Email_ID", "Password", "Mobile1", "Mobile2"};
		String[] want = {"Bob", "Car 7", "60", "ann@example.com", "secret", "5551234", "5554321"};
		for (int k = 0; k < keys.length; k++)
			assertEquals(want[k], o.getString(keys[k]));
	}

	@Test
	public void registrationWithDifferentPasswordsSavesNothing() {
		NewInstall form = fill("other");
		assertEquals("Re-type password.", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught before anything is written, so the details file never appears.
		assertFalse(new File(app().getFilesDir(), "dc_sha.db").exists());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/**
	 * Seeds the files, opens Update, passes the password dialog and picks Other Details. It then
	 * checks that Edit is filled from the files, with the retyped password taken from dc_shapas.db
	 * and the email from dc_shaem.db, before swapping in this instance's owner name.
	 */
	private Edit editScreen() throws Exception {
		write("dc_sha.db", DETAILS);
		write("dc_shapas.db", "secret");
		write("dc_shaem.db", "ann@example.com");
		Update update = launch(Update.class);
		update.findViewById(R.id.bedit).performClick();
		typeInDialog(R.id.etp, "secret");
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE); // "Other Details"
		Edit edit = opened(update, Edit.class);
		assertEquals("Ann Lee", text(edit, R.id.eteowner));
		assertEquals("Car 7", text(edit, R.id.etevehicle));
		assertEquals("5554321", text(edit, R.id.etephone2));
		assertEquals("secret", text(edit, R.id.eterepassword));
		assertEquals("ann@example.com", text(edit, R.id.eteemail));
		type(edit, R.id.eteowner, owner);
		return edit;
	}

	@Test
	public void editSavesChangesAndServerObject() throws Exception {
		Edit edit = editScreen();
		edit.findViewById(R.id.besubmit).performClick();
		assertEquals(owner.replace(" ", "%") + " Bob Car%7 5551234 5554321", read("dc_sha.db"));
		opened(edit, MainActivity.class);
		// An edit is saved to the database_edit class, not to database.
		assertEquals("Bob", arrived("database_edit").getString("Driver_name"));
	}

	@Test
	public void editWithoutNetworkSavesNothing() throws Exception {
		Edit edit = editScreen();
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		edit.findViewById(R.id.besubmit).performClick();
		assertEquals("No internet connection for registration.", ShadowToast.getTextOfLatestToast());
		// The details file keeps its seeded content, and Edit stays open.
		assertEquals(DETAILS, read("dc_sha.db"));
		assertNull(shadowOf(edit).getNextStartedActivity());
	}
}
