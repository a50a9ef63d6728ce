/*
 * Helpers shared by the Robolectric tests. They seed and read the calendar database through
 * GestionCal, write and read default SharedPreferences, and find views, backgrounds and the latest
 * popup through Robolectric shadows. Most steps that act on the UI end with idle(), so tasks
 * queued on the main looper have run before a test asserts.
 */
package com.brataTo.MonCalendrier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataTo.MonCalendrier.bdd.GestionCal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the tests read off the screen and the database, the way a user or the app reaches it. */
class Ecran {
	static final Calendar now = Calendar.getInstance();
	/**
	 * Fixed once, when the class loads, so every test reads the same date.
	 */
	static final int AN = now.get(Calendar.YEAR), MOIS = now.get(Calendar.MONTH), JOUR = now.get(Calendar.DAY_OF_MONTH);
	/** A day of this month that is not today. */
	static final int AUTRE = JOUR == 10 ? 11 : 10;

	/**
	 * Runs every task queued and due on the paused main looper. Posted work such as popup
	 * refreshes and dialog callbacks takes effect only after this call.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts Main as a user who already answered the first-run prompt. */
	static Main start() {
		pref("demo", "true");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		return main;
	}

	/**
	 * commit() writes synchronously, so an activity built right after this call already reads the
	 * value.
	 */
	static void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	static String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Searches two levels deep in the MonthView: its direct ViewGroup children and their children.
	 * It returns the Row whose tag is the Integer day, or null when no cell carries that tag. For
	 * example, with AUTRE = 10 it returns the Row tagged 10. equals() on the boxed day also
	 * handles a null tag.
	 */
	static Row cell(Activity a, int day) {
		ViewGroup mv = (ViewGroup) a.findViewById(R.id.calendier);
		for (int i = 0; i < mv.getChildCount(); i++)
			if (mv.getChildAt(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) mv.getChildAt(i)).getChildCount(); j++) {
					View v = ((ViewGroup) mv.getChildAt(i)).getChildAt(j);
					if (v instanceof Row && Integer.valueOf(day).equals(v.getTag()))
						return (Row) v;
				}
		return null;
	}

	/**
	 * Returns the drawable resource id the view's background was inflated from, which lets tests
	 * compare it with R.drawable ids.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The rows of the latest popup, as they show. */
	static ListView popupList() {
		idle();
		return (ListView) popup().getContentView().findViewById(R.id.tracks);
	}

	static List<String> popupRows() {
		ListView l = popupList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++)
			rows.add(((TextView) l.getChildAt(i).findViewById(R.id.eventDetailsId)).getText().toString());
		return rows;
	}

	/**
	 * For an opaque colour, toHexString gives eight digits that begin with the alpha "ff", and
	 * substring(2) keeps the six RGB digits, so colour index 2 is stored as "#8f2792". Each call
	 * opens and closes its own connection.
	 */
	static void insert(String label, int couleur, int jour, int heure, int minute, boolean notif) {
		GestionCal bdd = new GestionCal(RuntimeEnvironment.getApplication());
		bdd.open();
		bdd.insertEvent(label, "#" + Integer.toHexString(Utils.couleurInt[couleur]).substring(2), AN, MOIS, jour, heure, minute, "" + notif);
		bdd.close();
	}

	/** The day's rows as "label couleur heure:minute notif", by time. */
	static List<String> rows(int jour) {
		GestionCal bdd = new GestionCal(RuntimeEnvironment.getApplication());
		bdd.open();
		Cursor c = bdd.fetchWithDate(AN, MOIS, jour);
		List<String> rows = new ArrayList<String>();
		// Columns 1 to 5 are read as label, colour, hour, minute and notify flag. The numbers come
		// back unpadded, for example "7:5".
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			rows.add(c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + ":" + c.getString(4) + " " + c.getString(5));
		c.close();
		bdd.close();
		return rows;
	}
}
