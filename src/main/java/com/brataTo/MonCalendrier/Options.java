/*
 * Options screen of the calendar app. It lets the user switch the colour theme, turn notifications
 * on or off, open the demo, and copy the SQLite database to or from external storage. Theme index
 * and notification flag are kept as strings in the default SharedPreferences, under "index" and
 * "notif". The field indice is used by every recolouring step. Import and export run through
 * ProgressTask, which leaves a result code in IsImport or IsExport for the calling button handler
 * to read and show as a toast.
 */
package com.brataTo.MonCalendrier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brataTo.MonCalendrier.anim.PopupGallery;
import com.brataTo.MonCalendrier.anim.PopupGallery.OnDismissListener;

import java.io.File;
import java.io.IOException;

/*
 * Classe fenêtre Options
 */
public class Options extends Activity {

	private Toast msg;
	private Button ok;

	/**
	 * Path pieces shared by import and export: the backup lives at <external
	 * storage>/MonCalendier/databases/cal.db and the live copy at
	 * /data/data/<package>/databases/cal.db.
	 */
	private static String SdAppliDir = "MonCalendier";
	private static String BdDir = "databases";
	private static String BddName = "cal.db";

	private boolean IsExport;
	/**
	 * Import result code set by ImportDataBase: 0 means no backup file was found, 1 means the copy
	 * or swap failed, 2 means success.
	 */
	protected int IsImport;
	private String notified;
	protected LinearLayout topLinearLayout;

	private ImageView imageBleu;
	private ImageView imageOrange;
	private ImageView imageVert;
	private CheckBox choix;
	private SharedPreferences preferences;
	protected ProgressDialog waitting;
	/**
	 * Current theme index, used to pick entries from the Utils colour and name arrays; the theme
	 * images set it to 0, 1 or 2.
	 */
	private int indice;
	protected PopupGallery quickAction2;
	protected HorizontalScrollView container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		// The launching intent must carry "index" as a numeric string; a missing or non-numeric
		// extra makes parseInt throw and the screen fails to open.
		indice = Integer.parseInt(getIntent().getStringExtra("index"));

		mettreAjourTextColor();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		notified = preferences.getString("notif", "DEFAULT");
		// On first run "notif" is absent, so notifications default to on and that default is saved
		// at once.
		if (notified == null || notified.compareTo("DEFAULT") == 0) {
			notified = "true";
			preferences.edit().putString("notif", "" + notified).commit();
		}
		quickAction2 = new PopupGallery(getApplicationContext(), indice);
		manageView();
	}

	/**
	 * Recolours the root content view and the six section titles from indice, so it must run after
	 * setContentView and whenever indice changes.
	 */
	private void mettreAjourTextColor() {

		View v = this.findViewById(android.R.id.content);
		v.setBackgroundColor(Utils.backgroundColor[indice]);
		((TextView) findViewById(R.id.paramTitle))
				.setTextColor(Utils.themeTitleTextColor[indice]);
		((TextView) findViewById(R.id.paramTheme))
				.setTextColor(Utils.themeTitleTextColor[indice]);
		((TextView) findViewById(R.id.paramExport))
				.setTextColor(Utils.themeTitleTextColor[indice]);

		((TextView) findViewById(R.id.paramImport))
				.setTextColor(Utils.themeTitleTextColor[indice]);

		((TextView) findViewById(R.id.paramNotif))
				.setTextColor(Utils.themeTitleTextColor[indice]);

		((TextView) findViewById(R.id.paramDemo))
				.setTextColor(Utils.themeTitleTextColor[indice]);
	}

	private void manageView() {

		choix = (CheckBox) findViewById(R.id.notif_checked);
		choix.setChecked(notified.compareTo("true") == 0);
		choix.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored as the string "true" or "false", matching the comparison used when the
				// checkbox is first set.
				preferences.edit().putString("notif", "" + isChecked).commit();
				if (isChecked)
					msg = Toast.makeText(getApplicationContext(),
							"La notification a été activée", Toast.LENGTH_SHORT);
				else
					msg = Toast.makeText(getApplicationContext(),
							"La notification a été désactivée",
							Toast.LENGTH_SHORT);
				msg.setGravity(Gravity.TOP, 0, 0);
				msg.show();
			}

		});

		ok = (Button) findViewById(R.id.themeChoise);
		ok.setText(Utils.themeList[indice]);
		ok.setTextColor(Utils.themeTitleTextColor[indice]);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh popup is built on each tap. It is filled with a horizontal row of the
				// three theme images, each calling mettreAjourVue with its own index.
				quickAction2 = new PopupGallery(getApplicationContext(), indice);
				quickAction2.show(v);

				container = quickAction2.getRootView();
				topLinearLayout = new LinearLayout(getApplicationContext());
				topLinearLayout.setBackgroundColor(Color.RED);
				topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				topLinearLayout.setPadding(0, 0, 0, 0);

				imageBleu = new ImageView(getApplicationContext());
				imageBleu.setImageResource(R.drawable.themebleu);
				imageBleu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mettreAjourVue(0);

					}
				});

				imageOrange = new ImageView(getApplicationContext());
				imageOrange.setImageResource(R.drawable.themeorange);
				imageOrange.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mettreAjourVue(1);

					}
				});

				imageVert = new ImageView(getApplicationContext());
				imageVert.setImageResource(R.drawable.themevert);
				imageVert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mettreAjourVue(2);

					}
				});

				topLinearLayout.addView(imageBleu);
				topLinearLayout.addView(imageOrange);
				topLinearLayout.addView(imageVert);
				container.addView(topLinearLayout);
			}
		});

		quickAction2.setOnDismissListener(new OnDismissListener() {
			String tmp;

			@Override
			public void onDismiss() {

				// Reloads the saved theme, falling back to index 0 when none was stored, then
				// recolours only the background and the theme button, not the section titles.
				tmp = preferences.getString("index", "DEFAULT");
				if (tmp == null || tmp.compareTo("DEFAULT") == 0) {
					tmp = "" + 0;
				}
				indice = Integer.parseInt(tmp);
				View v = findViewById(android.R.id.content);
				v.setBackgroundColor(Utils.backgroundColor[indice]);
				ok.setText(Utils.themeList[indice]);
				ok.setTextColor(Utils.themeTitleTextColor[indice]);

			}
		});
	}

	/**
	 * Always closes the popup first, then applies and saves the theme only if it changed. For
	 * example, with indice 1, tapping the orange image (1) just closes the popup, while tapping
	 * the green image (2) sets indice to 2, recolours the screen, stores "2" and shows a toast.
	 */
	private void mettreAjourVue(int index) {
		quickAction2.dismiss();
		if (index != indice) {
			indice = index;
			mettreAjourTextColor();
			ok.setText(Utils.themeList[indice]);
			ok.setTextColor(Utils.themeTitleTextColor[indice]);
			preferences.edit().putString("index", "" + indice).commit();
			msg = Toast.makeText(getApplicationContext(), "Le "
					+ Utils.themeList[indice] + " a été appliqué",
					Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.TOP, 0, 0);
			msg.show();
		}
	}

	public void importDonnes(View v) {

		View dialogPOP = LayoutInflater.from(this).inflate(
				R.layout.importation, null);
		android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(
				this);
		build.setView(dialogPOP);
		build.setIcon(android.R.drawable.stat_sys_warning);
		build.setTitle("Attention");

		build.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				File sd = new File(Environment.getExternalStorageDirectory()
						.getPath());
				// Only checks that the external storage root exists; a missing backup file is
				// reported later through IsImport code 0.
				if (!sd.exists()) {
					msg = Toast.makeText(getApplicationContext(),
							"Aucune carte SD détéctée", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
					msg.show();
				} else {
					waitting = ProgressDialog.show(Options.this,
							"Veuillez Patienter s'il vous plait",
							"Importation des données", true);
					// AsyncTask.execute calls onPreExecute on this thread before returning, so
					// ImportDataBase has already set IsImport when the checks below read it.
					new ProgressTask(waitting, 1).execute();

					// Each of codes 0, 1 and 2 builds a new toast before it is shown.
					if (IsImport == 0) {
						msg = Toast.makeText(getApplicationContext(),
								"Aucune sauvegarde n'a été trouvée sur la carte SD",
								Toast.LENGTH_LONG);
					} else if (IsImport == 1) {
						msg = Toast.makeText(getApplicationContext(),
								"Echec lors de l'importation des données",
								Toast.LENGTH_LONG);

					} else if (IsImport == 2) {
						msg = Toast.makeText(getApplicationContext(),
								"Données importées avec succès",
								Toast.LENGTH_LONG);

					}
					msg.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
					msg.show();
				}

			}
		});

		build.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		build.show();

	}

	public void ExportDonnes(View v) {
		File sd = new File(Environment.getExternalStorageDirectory().getPath());
		if (!sd.exists()) {
			Toast msg = Toast.makeText(getApplicationContext(),
					"Aucune carte SD détéctée", Toast.LENGTH_LONG);
			msg.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
			msg.show();
			return;
		}
		waitting = ProgressDialog.show(Options.this,
				"Veuillez Patienter s'il vous plait",
				"Exportation des données", true);
		// As with import, onPreExecute runs ExportDataBase synchronously inside execute(), so
		// IsExport already holds this run's result here.
		new ProgressTask(waitting, 2).execute();

		if (IsExport) {
			msg = Toast.makeText(getApplicationContext(),
					"Données exportées avec succès", Toast.LENGTH_LONG);
		} else {
			msg = Toast.makeText(getApplicationContext(),
					"Echec lors de l'exportation des données vers la carte SD",
					Toast.LENGTH_LONG);
		}
		msg.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
		msg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void ImportDataBase() {
		File dossier = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + SdAppliDir + "/" + BdDir + "/" + BddName);

		// Code 0: no backup at the expected external path, so the live database is left untouched.
		if (!dossier.exists()) {
			IsImport = 0;
		} else {

			// The backup is first copied into a temporary tmp.db beside the live database, so a
			// failed copy never touches cal.db itself.
			File application_directory = new File("/data/data/"
					+ this.getApplicationInfo().packageName + "/" + BdDir
					+ "/tmp.db");
			try {
				application_directory.createNewFile();
			} catch (IOException e) {
				// A failure to create the temporary file sets code 1, but the copy below is still
				// attempted and its outcome decides the final code.
				IsImport = 1;

			}
			if (Utils.CopieFile(dossier, application_directory)
					&& application_directory.exists()) {

				File origineBdd = new File("/data/data/"
						+ this.getApplicationInfo().packageName + "/"
						+ BdDir + "/" + BddName);
				// The live database is moved aside before the rename, so the rename does not target an
				// existing file. If the rename then fails, it is put back and the check below reports 1.
				File ancienneBdd = new File(origineBdd.getPath() + ".old");
				origineBdd.renameTo(ancienneBdd);
				application_directory
						.renameTo(new File("/data/data/"
								+ this.getApplicationInfo().packageName
								+ "/" + BdDir + "/" + BddName));
				File testExist = new File("/data/data/"
						+ this.getApplicationInfo().packageName + "/"
						+ BdDir + "/" + BddName);
				// Success is judged only by cal.db existing at its path after the swap; the saved
				// .old copy is then deleted.
				if (testExist.exists()) {
					IsImport = 2;
					ancienneBdd.delete();
				} else {
					ancienneBdd.renameTo(origineBdd);
					IsImport = 1;
				}

			} else {
				// didn't work
				IsImport = 1;
			}
		}

	}

	/**
	 * Creates the MonCalendier directory on external storage, then asks Utils to copy the live
	 * cal.db into it along with the databases folder name. IsExport is true only if both steps
	 * return true.
	 */
	public void ExportDataBase() {
		if (Utils.CreateDirectory(Environment.getExternalStorageDirectory()
				.getPath() + "/" + SdAppliDir + "/")) {
			if (Utils.ExportDataBase("/data/data/"
					+ this.getApplicationInfo().packageName + "/" + BdDir + "/"
					+ BddName, Environment.getExternalStorageDirectory()
					.getPath() + "/" + SdAppliDir + "/", BdDir)) {
				IsExport = true;
			} else {
				IsExport = false;
			}
		} else {
			IsExport = false;
		}

	}

	public void launchDemo(View v) {

		Intent intent = new Intent(this, Demo.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.right_slide_out);

	}

	/**
	 * Runs the chosen database operation in onPreExecute, on the UI thread, while the wait dialog
	 * is up. doInBackground does nothing, and onPostExecute closes the dialog.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog waitting;
		/**
		 * Operation selector: 1 runs the import; any other value runs the export (the export
		 * button passes 2).
		 */
		private int done;

		public ProgressTask(ProgressDialog pg, int done) {
			this.waitting = pg;
			this.done = done;
		}

		/** progress dialog to show user that the backup is processing. */

		@Override
		protected void onPreExecute() {
			// The dialog was already shown by ProgressDialog.show in the caller; calling show
			// again on a showing dialog has no further effect.
			this.waitting.show();
			if (done == 1)
				ImportDataBase();
			else
				ExportDataBase();
		}

		@Override
		protected Boolean doInBackground(final String... args) {

			return null;

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The success argument is always null because doInBackground returns null; only the
			// dialog is dismissed.
			this.waitting.dismiss();
		}

	}

}
