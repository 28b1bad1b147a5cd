/*
 * Drives trips through MainActivity's start button and Operation, using the app's shadow
 * LocationManager. The tests cover the checks on stored details and GPS before a start, the speed,
 * distance and warnings from simulated fixes, and the stop that logs the trip and texts a fault
 * message. trip writes the details and a 50 km/h limit and then opens Operation from MainActivity.
 * Each fix goes through simulateLocation and idle so Operation's listener has run before the
 * checks.
 */
package com.fensavo.app.shamaj.drivecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** A trip: the start checks, tracking by GPS, and the stop. */
public class TripTest extends AppTest {
	/**
	 * The app's own location service, so fixes simulated on its shadow reach Operation's listener.
	 */
	LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);

	private MainActivity pressStart() {
		MainActivity main = launch(MainActivity.class);
		shadowOf(main).getNextStartedActivity(); // NewInstall, on the first run
		main.findViewById(R.id.bstart).performClick();
		idle();
		return main;
	}

	@Test
	public void startChecksDetailsAndGps() throws Exception {
		MainActivity main = pressStart();
		// Without dc_sha.db, start refuses with a toast and opens nothing.
		assertEquals("Please enter  basic details", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		write("dc_sha.db", DETAILS);
		write("dc_shaspee.db", "50");
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main = pressStart();
		assertEquals("Please enable GPS", ShadowToast.getTextOfLatestToast());
		// With GPS off, the location settings screen opens only after a delay: nothing has opened
		// at 1.8 s, and the intent is there by 1.9 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		opened(pressStart(), Operation.class);
	}

	/**
	 * Speed is in metres per second, and Operation shows km/h, so 10 reads as 36 and 20 as 72.
	 */
	static Location fix(double lat, double lon, float metresPerSecond) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(metresPerSecond);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private void drive(Location l) {
		shadowOf(lm).simulateLocation(l);
		idle();
	}

	/** Starts a trip with the given details and a limit of 50 km/h. */
	private ActivityController<Operation> trip(String details) throws Exception {
		write("dc_sha.db", details);
		write("dc_shaspee.db", "50");
		return opening(pressStart(), Operation.class);
	}

	@Test
	public void trackingShowsSpeedDistanceAndWarnings() throws Exception {
		Operation op = trip(DETAILS).get();
		assertEquals("50", text(op, R.id.tvlreading));
		drive(fix(10, 20, 10)); // the first fix is where the trip starts, at 36 km/h
		assertEquals("36", text(op, R.id.tvsreading));
		// The first fix only sets the starting point, so the distance stays at 0.0.
		assertEquals("0.0", text(op, R.id.tvdreading));
		assertEquals("NORMAL", text(op, R.id.warning));
		drive(fix(10.01, 20, 20)); // 1.1 km north at 72 km/h
		assertEquals("72", text(op, R.id.tvsreading));
		// 0.01 degree of latitude is about 1.11 km, shown to one decimal place as 1.1.
		assertEquals("1.1", text(op, R.id.tvdreading));
		// 72 km/h is over the 50 km/h limit.
		assertEquals("SLOW DOWN", text(op, R.id.warning));
		drive(fix(10.01, 20.00001, 20)); // about 1 m: not counted
		assertEquals("1.1", text(op, R.id.tvdreading));
		// With the two fixes before, this makes six fixes over the limit, which count as one fault
		// in finalcounter.
		for (int k = 0; k < 4; k++)
			drive(fix(10.01, 20, 20));
		assertEquals(1, op.finalcounter);
		// Refresh sets the distance back to 0.0 and the warning back to NORMAL.
		op.findViewById(R.id.brefresh).performClick();
		assertEquals("0.0", text(op, R.id.tvdreading));
		assertEquals("NORMAL", text(op, R.id.warning));
	}

	@Test
	public void stopLogsTheTripAndTextsFaults() throws Exception {
		// The phone's SMS service, which Robolectric lacks: SmsManager.divideMessage asks it for the subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null));
		// The proxy answers asBinder with a new Binder, methods returning int with 1, methods
		// returning boolean with false, and all others with null.
		ActivityController<Operation> trip = trip(DETAILS);
		Operation op = trip.get();
		op.findViewById(R.id.bstop).performClick();
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		// An untouched trip logs one line: today's date, 0.0 km, start and stop times, a duration
		// of 0:0 and seconds, and 0 faults.
		assertTrue(read("dc_shadata.db").matches(today + " 0\\.0 \\S+ \\S+ 0:0:\\d+ 0\n"));
		// With no faults, no text message is sent.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		opened(op, MainActivity.class);
		// Stop also finishes Operation, and destroying it removes its location listener.
		assertTrue(op.isFinishing());
		trip.destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		op = trip("Ann%Marie%Lee Robert%Brown KA%01%AB%1234 5551234 ").get(); // as registered with no second number
		for (int k = 0; k < 6; k++)
			drive(fix(12.9715987, 77.5945627, 20));
		op.findViewById(R.id.bstop).performClick();
		String[] lines = read("dc_shadata.db").split("\n");
		// The second trip's line is appended after the first trip's line.
		assertEquals(2, lines.length);
		assertTrue(lines[1].matches(today + " 0\\.0 \\S+ \\S+ 0:0:\\d+ 1"));
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// The message goes to the first number; the second number is empty in these details.
		assertEquals("5551234", sms.getDestinationAddress());
		assertEquals(2, sms.getParts().size()); // over 160 characters
		// The message turns % back into spaces and ends with a map query for the last fix's
		// coordinates.
		assertEquals("DriveCare\nFault: 1 times. Owner: Ann Marie Lee. Driver: Robert Brown. Vehicle: KA 01 AB 1234\n"
				+ "Last detected at \nhttps://maps.google.com/maps?q=12.9715987,77.5945627", String.join("", sms.getParts()));
		opened(op, MainActivity.class);
	}
}
