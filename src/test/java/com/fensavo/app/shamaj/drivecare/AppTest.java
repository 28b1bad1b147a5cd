/*
 * Shared static helpers for the Robolectric tests. They write and read the app's private files,
 * run the work queued on the main looper, follow the intent an activity started last into a set-up
 * activity, read view text, and type into or press the latest alert dialog. A test usually writes
 * files first, then launches an activity, clicks, and calls press or idle before it checks the
 * result.
 */
package com.fensavo.app.shamaj.drivecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Drives the app's screens as a user does: the helpers that the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Basic details as the app stores them: five words separated by spaces, with % for a space
	 * inside a word, so "Car%7" shows as "Car 7".
	 */
	static final String DETAILS = "Ann%Lee Bob Car%7 5551234 5554321";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Replaces the whole file in the app's private storage with the text's bytes, encoded in the
	 * default charset.
	 */
	static void write(String file, String text) throws Exception {
		FileOutputStream out = app().openFileOutput(file, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	static String read(String file) throws Exception {
		FileInputStream in = app().openFileInput(file);
		String text = new String(in.readAllBytes());
		in.close();
		return text;
	}

	/**
	 * Runs the tasks due on the main looper now, so posted click work and dialog callbacks finish
	 * before the test asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one opened last, after checking its class. */
	static <T extends Activity> ActivityController<T> opening(Activity from, Class<T> cls) {
		// Takes the intent off the shadow's queue, so a second call returns the next one. If
		// nothing was started, this is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup creates, starts and resumes the activity with that intent, as a real launch would.
		return Robolectric.buildActivity(cls, i).setup();
	}

	static <T extends Activity> T opened(Activity from, Class<T> cls) {
		return opening(from, cls).get();
	}

	static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The text that a view of the screen shows. */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The id must belong to the custom view of the latest alert dialog, such as its password or
	 * speed field.
	 */
	static void typeInDialog(int id, String text) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(id)).setText(text);
	}

	/** Presses a button of the dialog that is showing. */
	static void press(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// A dialog button's handling runs through the main looper, so idle lets it finish before
		// the caller checks.
		idle();
	}
}
