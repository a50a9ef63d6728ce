/*
 * End-to-end checks of the day popup and of the add, edit and delete dialogs in Main. Each test
 * seeds events with Ecran.insert, starts Main past the first-run prompt and clicks cells, toolbar
 * buttons and the icons on popup rows. It then asserts on three views of the same data: the
 * database rows from Ecran.rows, the cell's short text and background, and the popup rows. The
 * helpers fill and deleteRow answer the dialogs the way a user would.
 */
package com.brataTo.MonCalendrier;

import static com.brataTo.MonCalendrier.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void selectingADayHighlightsItAndListsItsEventsByTime() {
		// Inserted out of time order, so the popup listing Dentiste (09:05) before Piscine (10:30)
		// shows that rows are sorted by time.
		insert("Piscine", 1, AUTRE, 10, 30, false);
		insert("Dentiste", 2, AUTRE, 9, 5, true);
		Main main = start();
		Row day = cell(main, AUTRE);
		// A day with events uses dayinmonth; a click turns it to selectedgrad.
		assertEquals(R.drawable.dayinmonth, background(day));
		day.performClick();
		assertEquals(R.drawable.selectedgrad, background(day));
		// The expected date is the day on two digits, then the month name from Utils.mois, then
		// the year; for day 10 that gives "10-<month>-<year>".
		String date = String.format("%02d-%s-%d", AUTRE, Utils.mois[MOIS], AN);
		assertEquals(date, text(main, R.id.dateDetail));
		assertTrue(popup().isShowing());
		assertEquals("Les évènements du " + date, ((TextView) popup().getContentView().findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("Dentiste ( à 09H05)", "Piscine ( à 10H30)"), popupRows());

		// Dismissing first means the popup() returned after the next click can only be showing if
		// that click opened a new one.
		popup().dismiss();
		cell(main, AUTRE + 1).performClick();
		idle();
		assertEquals(R.drawable.dayinmonth, background(day));
		assertEquals(R.drawable.selectedgrad, background(cell(main, AUTRE + 1)));
		assertFalse("a day without events opens no popup", popup().isShowing());
	}

	@Test
	public void addStoresTheEventForTheSelectedDayAndShowsIt() {
		Main main = start();
		cell(main, AUTRE).performClick();
		AlertDialog add = openAdd(main);
		assertEquals("Nouvel évènement", shadowOf(add).getTitle().toString());
		// This field shows the month as MOIS + 1 because Calendar months start at 0.
		assertEquals(String.format("%02d/%02d/%d", AUTRE, MOIS + 1, AN), ((TextView) add.findViewById(R.id.dateId)).getText().toString());
		fill(add, "Anniversaire", 2, 7, 5, true);
		// The row shows colour index 2 as its hex value and the time as stored, unpadded.
		assertEquals(Collections.singletonList("Anniversaire #8f2792 7:5 true"), rows(AUTRE));
		assertEquals("Evénement ajouté", ShadowToast.getTextOfLatestToast());
		// A cell shows the first six letters of each label, each followed by a newline.
		assertEquals("Annive\n", cell(main, AUTRE).getEvent().getText().toString());
		// After an add, the selected day shows the event-day style rather than selectedgrad.
		assertEquals(R.drawable.dayinmonth, background(cell(main, AUTRE)));
		assertEquals(Collections.singletonList("Anniversaire ( à 07H05)"), popupRows());

		// The dialog is opened again without clicking a day, so the selection from the earlier
		// click is still the target.
		fill(openAdd(main), "Cinéma", 0, 20, 45, false);
		assertEquals(Arrays.asList("Anniversaire #8f2792 7:5 true", "Cinéma #000000 20:45 false"), rows(AUTRE));
		assertEquals("Annive\nCinéma\n", cell(main, AUTRE).getEvent().getText().toString());
		assertEquals(Arrays.asList("Anniversaire ( à 07H05)", "Cinéma ( à 20H45)"), popupRows());
		cell(main, AUTRE + 1).performClick();
		assertEquals("deselected, the day keeps the event-day style", R.drawable.dayinmonth, background(cell(main, AUTRE)));
	}

	@Test
	public void addDialogNeedsALabelAndKeepsTheTimeInRange() {
		// Calendars read before and after opening the dialog bracket its start time. If a minute
		// boundary falls between them, both minutes are accepted: at 9:59 then 10:00, either 599
		// or 600 passes.
		Calendar avant = Calendar.getInstance();
		AlertDialog add = openAdd(start());
		Calendar apres = Calendar.getInstance();
		NumberPicker hour = (NumberPicker) add.findViewById(R.id.heure);
		NumberPicker minute = (NumberPicker) add.findViewById(R.id.minute);
		assertTrue("starts at the current time", Arrays.asList(avant.get(Calendar.HOUR_OF_DAY) * 60 + avant.get(Calendar.MINUTE),
				apres.get(Calendar.HOUR_OF_DAY) * 60 + apres.get(Calendar.MINUTE)).contains(hour.getValue() * 60 + minute.getValue()));
		// Confirming stays disabled while the label is empty.
		assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		label(add, "x");
		assertTrue(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		label(add, "");
		assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

		// The children follow NumberPicker's addView order: 0 is plus, 1 is the value, 2 is minus.
		// From 22, two plus clicks go to 23 and then clamp, so the test expects an hour maximum of
		// 23.
		hour.setValueText("22");
		hour.getChildAt(0).performClick();
		hour.getChildAt(0).performClick();
		assertEquals(23, hour.getValue());
		hour.getChildAt(2).performClick();
		assertEquals(22, hour.getValue());
		// At 00, minus clamps at the lower bound of 0.
		minute.setValueText("00");
		minute.getChildAt(2).performClick();
		assertEquals(0, minute.getValue());

		Spinner couleur = (Spinner) add.findViewById(R.id.couleurSpinner);
		assertEquals(Utils.couleur.length, couleur.getAdapter().getCount());
		// The drop-down entry for index 3 carries both the name and the background colour of that
		// same index.
		TextView entry = (TextView) couleur.getAdapter().getDropDownView(3, null, couleur);
		assertEquals(Utils.couleur[3], entry.getText().toString());
		assertEquals(Utils.couleurInt[3], ((android.graphics.drawable.ColorDrawable) entry.getBackground()).getColor());
	}

	@Test
	public void editRewritesTheEventFromItsPopupRow() {
		insert("Piscine", 1, AUTRE, 10, 30, false);
		insert("Dentiste", 2, AUTRE, 9, 5, true);
		Main main = start();
		cell(main, AUTRE).performClick();
		// Child 0 is Dentiste, because the rows are ordered by time.
		popupList().getChildAt(0).findViewById(R.id.updateEvent).performClick();
		idle();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("édition de l'évènement", shadowOf(edit).getTitle().toString());
		assertEquals("Dentiste", ((EditText) edit.findViewById(R.id.eventLibelleId)).getText().toString());
		assertEquals(9, ((NumberPicker) edit.findViewById(R.id.heure)).getValue());
		assertEquals(5, ((NumberPicker) edit.findViewById(R.id.minute)).getValue());
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.notifId)).isChecked());
		label(edit, "");
		assertFalse(edit.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

		fill(edit, "Orthodontiste", 3, 11, 0, false);
		// The edited event sorts after Piscine by its new time, 11:00, and colour index 3 is
		// stored as "#ff0000".
		assertEquals(Arrays.asList("Piscine #1127f4 10:30 false", "Orthodontiste #ff0000 11:0 false"), rows(AUTRE));
		assertEquals("Evènement modifié", ShadowToast.getTextOfLatestToast());
		assertEquals("Piscin\nOrthod\n", cell(main, AUTRE).getEvent().getText().toString());
		assertEquals(Arrays.asList("Piscine ( à 10H30)", "Orthodontiste ( à 11H00)"), popupRows());
	}

	@Test
	public void deleteAsksThenRemovesOnlyThatEvent() {
		insert("Piscine", 1, AUTRE, 10, 30, false);
		insert("Dentiste", 2, AUTRE, 9, 5, true);
		Main main = start();
		cell(main, AUTRE).performClick();
		// Cancelling the confirmation leaves both rows in place.
		deleteRow(0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, rows(AUTRE).size());

		deleteRow(0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("Piscine #1127f4 10:30 false"), rows(AUTRE));
		assertEquals("Evénement supprimé", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("Piscine ( à 10H30)"), popupRows());
		assertEquals("Piscin\n", cell(main, AUTRE).getEvent().getText().toString());

		// Removing the last event closes the popup and empties the cell. Once the day is
		// deselected, it goes back to plain rectgrad.
		deleteRow(0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows(AUTRE).size());
		assertFalse(popup().isShowing());
		assertEquals("", cell(main, AUTRE).getEvent().getText().toString());
		cell(main, AUTRE + 1).performClick();
		assertEquals(R.drawable.rectgrad, background(cell(main, AUTRE)));
	}

	@Test
	public void deletingTodaysLastEventKeepsTheCurrentDayStyle() {
		// Today's cell goes back to current_day, not rectgrad, once its last event is gone.
		insert("Réveil", 0, JOUR, 6, 0, true);
		Main main = start();
		cell(main, JOUR).performClick();
		deleteRow(0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", cell(main, JOUR).getEvent().getText().toString());
		assertEquals(R.drawable.current_day, background(cell(main, JOUR)));
	}

	@Test
	public void aCellShowsAtMostThreeEventsOfSixLetters() {
		// Four events, at 8 to 11 o'clock with colour indices 1 to 4. Only three lines appear,
		// each cut to six letters.
		for (int h = 8; h < 12; h++)
			insert("Réunion" + h, h - 7, AUTRE, h, 0, false);
		Main main = start();
		assertEquals("Réunio\nRéunio\nRéunio\n", cell(main, AUTRE).getEvent().getText().toString());
	}

	private static AlertDialog openAdd(Main main) {
		click(main, R.id.addEvent);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void label(AlertDialog d, String text) {
		((EditText) d.findViewById(R.id.eventLibelleId)).setText(text);
	}

	/** Fills the add or edit dialog as a user would and confirms it. */
	private static void fill(AlertDialog d, String text, int couleur, int heure, int minute, boolean notif) {
		// setValueText bypasses the pickers' clamping. idle() lets callbacks posted by the
		// selection changes run before the positive button is clicked.
		label(d, text);
		((Spinner) d.findViewById(R.id.couleurSpinner)).setSelection(couleur);
		((NumberPicker) d.findViewById(R.id.heure)).setValueText("" + heure);
		((NumberPicker) d.findViewById(R.id.minute)).setValueText("" + minute);
		((android.widget.CheckBox) d.findViewById(R.id.notifId)).setChecked(notif);
		idle();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Clicks the delete icon on the given popup row, then presses the given button of the
	 * confirmation dialog. The popup stays open between the two steps.
	 */
	private static void deleteRow(int row, int answer) {
		ListView list = popupList();
		list.getChildAt(row).findViewById(R.id.deleteEvent).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
		idle();
	}
}
