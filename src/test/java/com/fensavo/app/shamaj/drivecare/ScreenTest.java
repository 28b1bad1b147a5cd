/*
 * Checks the screens that are reached from MainActivity without a trip or the server. A first
 * launch opens NewInstall and a later launch does not. Tapping the instructions shows a toast and
 * opens MainActivity. Update shows the stored details with % turned back into spaces. Changing the
 * speed limit needs the password. The trip log lists each stored line.
 */
package com.fensavo.app.shamaj.drivecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** First launch, instructions, basic details, the limit and the trip log. */
public class ScreenTest extends AppTest {

	@Test
	public void firstLaunchOpensNewInstallOnce() {
		opened(launch(MainActivity.class), NewInstall.class);
		// The first run is remembered, so a second launch in the same test starts nothing.
		assertNull(shadowOf(launch(MainActivity.class)).getNextStartedActivity());
	}

	@Test
	public void tapOnInstructionsOpensMain() {
		Instruct instruct = launch(Instruct.class);
		instruct.findViewById(R.id.instruct).performClick();
		assertEquals("Check your details before use.", ShadowToast.getTextOfLatestToast());
		opened(instruct, MainActivity.class);
	}

	private Update basicDetails() {
		MainActivity main = launch(MainActivity.class);
		shadowOf(main).getNextStartedActivity(); // NewInstall, on the first run
		main.findViewById(R.id.bprofile).performClick();
		// In the profile dialog the negative button leads to Update and the positive one leads to
		// the trip log.
		press(DialogInterface.BUTTON_NEGATIVE);
		return opened(main, Update.class);
	}

	@Test
	public void basicDetailsShowStoredValues() throws Exception {
		write("dc_sha.db", DETAILS);
		Update update = basicDetails();
		assertEquals("Ann Lee", text(update, R.id.etuowner));
		assertEquals("Bob", text(update, R.id.etudriver));
		assertEquals("Car 7", text(update, R.id.etuvehicle));
		assertEquals("5551234", text(update, R.id.etuphone1));
		assertEquals("5554321", text(update, R.id.etuphone2));
	}

	@Test
	public void speedLimitNeedsThePassword() throws Exception {
		write("dc_sha.db", DETAILS);
		write("dc_shapas.db", "secret");
		write("dc_shaspee.db", "50");
		Update update = basicDetails();
		update.findViewById(R.id.bedit).performClick();
		typeInDialog(R.id.etp, "wrong");
		press(DialogInterface.BUTTON_POSITIVE);
		// A wrong password only shows this toast, so Edit is clicked again to get a new password
		// dialog.
		assertEquals("Password Incorrect", ShadowToast.getTextOfLatestToast());

		update.findViewById(R.id.bedit).performClick();
		typeInDialog(R.id.etp, "secret");
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_NEGATIVE); // "Speed Limit"
		typeInDialog(R.id.ets, "80");
		press(DialogInterface.BUTTON_POSITIVE);
		// The new limit replaces the file's old content entirely: the file reads "80", not "5080".
		assertEquals("80", read("dc_shaspee.db"));
	}

	@Test
	public void tripDetailsListEachTrip() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.bprofile).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// With no trip log file, the positive choice shows this toast and opens nothing.
		assertEquals("No data available", ShadowToast.getTextOfLatestToast());

		// Two lines in the order that Data splits: the second has a distance of 3.0 and 2 faults.
		write("dc_shadata.db", "01-02-2026 1.5 9:0:1:AM 9:10:1:AM 0:10:0 0\n02-02-2026 3.0 1:2:3:PM 1:32:3:PM 0:30:0 2\n");
		main = launch(MainActivity.class);
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.bprofile).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Data data = opened(main, Data.class);
		ListView list = (ListView) data.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Builds row 1 through the adapter, as the list would, to check the text in each of its
		// six views.
		View row = list.getAdapter().getView(1, null, list);
		String[] want = {"02-02-2026", "3.0", "1:2:3:PM", "1:32:3:PM", "0:30:0", "2"};
		int[] ids = {R.id.ddate, R.id.ddistance, R.id.dstart, R.id.dstop, R.id.dduration, R.id.dfault};
		for (int k = 0; k < ids.length; k++)
			assertEquals(want[k], ((TextView) row.findViewById(ids[k])).getText().toString());
	}
}
