/*
 * Covers the first-run prompt, the Options screen and the Demo walkthrough. Theme, notification
 * and export tests open Options the way Main does, with the theme index as a string extra. Theme
 * changes go through the PopupGallery images, which store "index" and toast, and Main restyles
 * itself on resume. Export and import copy the database between the app's data folder and a backup
 * file on external storage; import asks for confirmation first.
 */
package com.brataTo.MonCalendrier;

import static com.brataTo.MonCalendrier.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	/**
	 * The external-storage copy that export writes and import reads back.
	 */
	private final File backup = new File(Environment.getExternalStorageDirectory(), "MonCalendier/databases/cal.db");

	/** Options works on the device path /data/data/<package>; here it leads to the app's data folder. */
	@Before
	public void linkDevicePath() throws Exception {
		// deleteIfExists comes first because createSymbolicLink fails when the path already
		// exists. The host must allow creating /data/data.
		File link = new File("/data/data/com.brataTo.MonCalendrier");
		link.getParentFile().mkdirs();
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
	}

	@Test
	public void firstRunPromptStartsTheDemoAndIsAskedOnce() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		// Both answers store demo as "true"; "C'est parti" also starts Demo.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("true", pref("demo"));
		assertEquals(Demo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After the reset, a dialog on the second start would show up as the latest one.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		idle();
		assertNull("no prompt on the next start", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstRunPromptNonMerciStartsNothing() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("true", pref("demo"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void themePickedInOptionsIsStoredAndAppliedBackInMain() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		// Answers the first-run prompt before Options is opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(main, R.id.setting);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Main passes the current theme index as a string extra.
		assertEquals("0", intent.getStringExtra("index"));
		Options options = Robolectric.buildActivity(Options.class, intent).setup().get();
		assertEquals(Utils.themeTitleTextColor[0], ((TextView) options.findViewById(R.id.paramExport)).getCurrentTextColor());
		// The label counts themes from 1, so index 0 reads "thème 1".
		assertEquals("thème 1", text(options, R.id.themeChoise));

		// Picking index 1 closes the gallery, stores "1" and recolours the title and button with
		// that theme's colour.
		PopupWindow gallery = pickTheme(options, 1);
		assertFalse(gallery.isShowing());
		assertEquals("1", pref("index"));
		assertEquals("Le thème 2 a été appliqué", ShadowToast.getTextOfLatestToast());
		Button choix = (Button) options.findViewById(R.id.themeChoise);
		assertEquals("thème 2", choix.getText().toString());
		assertEquals(Utils.themeTitleTextColor[1], choix.getCurrentTextColor());
		assertEquals(Utils.themeTitleTextColor[1], ((TextView) options.findViewById(R.id.paramTitle)).getCurrentTextColor());

		// Choosing the theme already in use shows no new toast; comparing the toast count before
		// and after checks this.
		int toasts = ShadowToast.shownToastCount();
		assertFalse(pickTheme(options, 1).isShowing());
		assertEquals("the same theme only closes the popup", toasts, ShadowToast.shownToastCount());

		// Pause and resume make Main reapply the stored theme, so index 1 uses the resources
		// ending in 2.
		controller.pause().resume();
		idle();
		assertEquals(R.drawable.left_arrow2, background(main.findViewById(R.id.imgLeft)));
		assertEquals(R.drawable.rectgrad2, background(cell(main, AUTRE)));
		assertEquals(R.drawable.current_day2, background(cell(main, JOUR)));
	}

	@Test
	public void notificationSwitchStoresTrueOrFalse() {
		Options options = options();
		// Opening Options with no stored value writes "true" and shows the box checked.
		assertEquals("a missing pref means on", "true", pref("notif"));
		CheckBox notif = (CheckBox) options.findViewById(R.id.notif_checked);
		assertTrue(notif.isChecked());
		notif.performClick();
		assertEquals("false", pref("notif"));
		assertEquals("La notification a été désactivée", ShadowToast.getTextOfLatestToast());
		notif.performClick();
		assertEquals("true", pref("notif"));
		assertEquals("La notification a été activée", ShadowToast.getTextOfLatestToast());
		// A stored "false" opens unchecked.
		pref("notif", "false");
		assertFalse(((CheckBox) options().findViewById(R.id.notif_checked)).isChecked());
	}

	@Test
	public void exportCopiesTheDatabaseToExternalStorage() {
		insert("Piscine", 1, AUTRE, 10, 30, false);
		click(options(), R.id.paramExport);
		assertEquals("Données exportées avec succès", ShadowToast.getTextOfLatestToast());
		// The copy is opened read-only, and its table_cal is queried to check that it holds
		// exactly the one inserted label.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = copy.rawQuery("SELECT libelle FROM table_cal", null);
		assertTrue(c.moveToFirst());
		assertEquals("Piscine", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
		copy.close();
	}

	@Test
	public void exportWithoutDatabaseFails() {
		// Nothing has been inserted, so there is no database file to export.
		click(options(), R.id.paramExport);
		assertEquals("Echec lors de l'exportation des données vers la carte SD", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importReplacesNewerEventsWithTheBackup() {
		// The backup holds only Piscine; Cinéma is added after the export.
		insert("Piscine", 1, AUTRE, 10, 30, false);
		Options options = options();
		click(options, R.id.paramExport);
		insert("Cinéma", 0, AUTRE, 20, 0, false);

		AlertDialog importation = openImport(options);
		importation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("Annuler changes nothing", 2, rows(AUTRE).size());

		// Confirming replaces the current events with the backup, so Cinéma is gone and a fresh
		// Main shows only Piscine.
		openImport(options).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Données importées avec succès", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("Piscine #1127f4 10:30 false"), rows(AUTRE));
		assertEquals("Piscin\n", cell(start(), AUTRE).getEvent().getText().toString());
	}

	@Test
	public void importWithoutBackupSaysSo() {
		AlertDialog importation = openImport(options());
		// The import dialog's custom view holds two texts: the message and then the question.
		ViewGroup texts = (ViewGroup) shadowOf(importation).getView();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.importMessage), ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.DemandeImport), ((TextView) texts.getChildAt(1)).getText().toString());
		importation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Aucune sauvegarde n'a été trouvée sur la carte SD", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void demoShowsEachPageThenCloses() {
		Options options = options();
		click(options, R.id.paramDemo);
		Intent intent = shadowOf(options).getNextStartedActivity();
		assertEquals(Demo.class.getName(), intent.getComponent().getClassName());
		Demo demo = Robolectric.buildActivity(Demo.class, intent).setup().get();
		ImageView image = (ImageView) demo.findViewById(R.id.imageDemo);
		// Each page image must show, in Utils.page order, before the next "suivant" click. The
		// activity finishes only after the last page.
		for (int page : Utils.page) {
			assertFalse(demo.isFinishing());
			assertEquals(page, shadowOf(image.getDrawable()).getCreatedFromResId());
			click(demo, R.id.suivant);
		}
		assertTrue(demo.isFinishing());

		// Built without an intent, the demo still closes at once on "quitter".
		demo = Robolectric.buildActivity(Demo.class).setup().get();
		click(demo, R.id.quitter);
		assertTrue(demo.isFinishing());
	}

	private static Options options() {
		return Robolectric.buildActivity(Options.class, new Intent().putExtra("index", "0")).setup().get();
	}

	/**
	 * The gallery's scroll view holds one container with the three theme images. Clicking image
	 * theme applies that index.
	 */
	private static PopupWindow pickTheme(Options options, int theme) {
		click(options, R.id.themeChoise);
		PopupWindow gallery = popup();
		assertTrue(gallery.isShowing());
		ViewGroup images = (ViewGroup) ((ViewGroup) gallery.getContentView()).getChildAt(0);
		assertEquals(3, images.getChildCount());
		images.getChildAt(theme).performClick();
		idle();
		return gallery;
	}

	private static AlertDialog openImport(Options options) {
		click(options, R.id.paramImport);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
