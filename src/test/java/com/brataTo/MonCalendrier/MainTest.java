/*
 * Checks Main's month grid and navigation. The first test builds Main with no demo preference, so
 * it sees the first-run prompt and the preferences that this start writes. The second uses
 * Ecran.start and drives the four arrow buttons across the year end, then jumps with
 * MonthView.GoToDate. Each assertion reads the month name and year labels, the date label and the
 * cells' backgrounds.
 */
package com.brataTo.MonCalendrier;

import static com.brataTo.MonCalendrier.Ecran.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void firstStartShowsThisMonthAndTheDemoPrompt() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		assertEquals(Utils.mois[MOIS], text(main, R.id.txtDay));
		assertEquals("" + AN, text(main, R.id.txtYear));
		assertEquals(R.drawable.current_day, background(cell(main, JOUR)));
		assertEquals(R.drawable.rectgrad, background(cell(main, AUTRE)));
		assertEquals(String.format("%02d-%s-%d", JOUR, Utils.mois[MOIS], AN), text(main, R.id.dateDetail));
		// Building Main with no stored preferences writes demo "false" and theme index "0".
		assertEquals("false", pref("demo"));
		assertEquals("0", pref("index"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("C'est parti", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void arrowsMoveByMonthAndYearAcrossTheYearEnd() {
		Main main = start();
		// 12 - MOIS clicks always land on January of the next year; in November (MOIS 10), two
		// clicks give December and then January.
		for (int m = MOIS; m < 12; m++)
			click(main, R.id.imgRight);
		assertShows(main, "Janvier", AN + 1);
		click(main, R.id.imgLeft);
		assertShows(main, "Décembre", AN);
		// imgTop steps back one year and imgBottom forward one year, keeping the month.
		click(main, R.id.imgTop);
		assertShows(main, "Décembre", AN - 1);
		click(main, R.id.imgBottom);
		click(main, R.id.imgBottom);
		assertShows(main, "Décembre", AN + 1);
		// After the moves, the date label shows the 1st of the displayed month.
		assertEquals(String.format("01-Décembre-%d", AN + 1), text(main, R.id.dateDetail));

		MonthView mv = (MonthView) main.findViewById(R.id.calendier);
		Calendar mars = Calendar.getInstance();
		mars.set(AN + 2, Calendar.MARCH, 15);
		// Jumping to 15 March still selects the 1st, and mois holds the 0-based month.
		mv.GoToDate(mars.getTime());
		assertShows(main, "Mars", AN + 2);
		assertEquals(String.format("01-Mars-%d", AN + 2), text(main, R.id.dateDetail));
		assertEquals(Calendar.MARCH, mv.mois);
	}

	private static void assertShows(Main main, String mois, int an) {
		assertEquals(mois, text(main, R.id.txtDay));
		assertEquals("" + an, text(main, R.id.txtYear));
	}
}
