/*
 * Hosts the month view and the dialogs for editing an event, deleting one and offering the demo.
 * onCreate sets up the "demo" preference, then startApplication reads the notification extra and
 * the theme index, lays out the MonthView and schedules the 8:00 alarm. Views call DeleteEvent,
 * updateEvent, showParam and versionPlus. updateEvent copies the selected date from the MonthView
 * before showWindow opens the edit dialog, whose save button writes through mv.bdd and refreshes
 * the view. onResume applies a changed theme index and offers the demo while "demo" is "false".
 */
package com.brataTo.MonCalendrier;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

public class Main extends Activity {
	private imageAdapter couleurAdapter;
	private EditText libelle;
	private Spinner couleur;
	private NumberPicker hour;
	private NumberPicker minute;
	private CheckBox checked;
	private AlertDialog.Builder build;
	private AlertDialog dialog;
	/**
	 * Set to true when the activity was started with the action extra "yes", then passed to the
	 * month view.
	 */
	private boolean check = false;
	private Button Date;
	protected Toast msg;
	private String chaine;
	private String color;
	private int jour;
	private int mois;
	private int an;
	private MonthView mv;
	/**
	 * Theme index into the Utils arrays, read from the "index" preference.
	 */
	private int indice;
	private SharedPreferences preferences;
	private String myKey;
	/**
	 * Value of the "demo" preference; it stays "false" until the user answers the demo dialog.
	 */
	private String myKey3;
	/**
	 * True from the moment the edit dialog opens until the first spinner callback.
	 */
	protected boolean firstTime;
	protected DatePicker datePicker;
	/**
	 * Row view saved by DeleteEvent and updateEvent, so the confirm listener can pass it on.
	 */
	private View view;
	protected ProgressDialog waitting;

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the positive "Oui" button deletes; "Non" falls to default and does nothing.
			case AlertDialog.BUTTON1:
				mv.DeleteEvent(view);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		myKey3 = preferences.getString("demo", "DEFAULT");
		// The first launch stores "false", which makes onResume offer the demo.
		if (myKey3 == null || myKey3.compareTo("DEFAULT") == 0) {
			myKey3 = "false";
			preferences.edit().putString("demo", myKey3).commit();
		}
		startApplication();
	}

	private void startApplication() {
		Intent intent = getIntent();
		if (intent != null) {
			// Set when the activity is launched from the reminder notification, whose intent
			// carries action "yes".
			if (intent.getStringExtra("action") != null
					&& intent.getStringExtra("action").compareTo("yes") == 0)
				check = true;

		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		myKey = preferences.getString("index", "DEFAULT");
		if (myKey == null || myKey.compareTo("DEFAULT") == 0) {
			myKey = "0";
			preferences.edit().putString("index", myKey).commit();
		}
		// Throws NumberFormatException if the stored value is not numeric.
		indice = Integer.parseInt(myKey);
		// run() is called directly, not on a new thread, so the layout, mv.init and the alarm
		// scheduling happen in order; mv must exist before onResume uses it.
		new Runnable() {
			@Override
			public void run() {
				setContentView(R.layout.main);
				mv = (MonthView) findViewById(R.id.calendier);
				mv.setCheck(check);
				mv.setThemeIndice(indice);
				mv.setBackgroundColor(Utils.backgroundColor[indice]);
				new Runnable() {
					@Override
					public void run() {
						mv.init();
					}
				}.run();
			}
		}.run();
		new Runnable() {
			@Override
			public void run() {
				CheckServiceWakeUp();
			}
		}.run();
	}

	public void DeleteEvent(View v) {
		view = v;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Suppression de l'évenement");
		// The colour int is written as hex without its first two (alpha) digits, so 0xFF336699
		// gives "336699".
		builder.setMessage(Html.fromHtml("<font color='#"
				+ Integer.toHexString(Utils.themeTitleTextColor[indice])
						.substring(2)
				+ "'>Voulez-vous vraiment supprimer cet évenement ?</font>"))
				.setPositiveButton("Oui", dialogClickListener)
				.setNegativeButton("Non", dialogClickListener).show();
	}

	public void updateEvent(View v) {
		view = v;
		String[] tmp = mv.editEvent(v);
		// The date is copied here because the save listener in showWindow writes an, mois and jour
		// as they are now.
		jour = mv.jour;
		mois = mv.mois;
		an = mv.an;
		firstTime = true;
		showWindow(tmp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Schedules the daily "GoNotification" broadcast at 8:00
	private void CheckServiceWakeUp() {
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();
		calSet.set(Calendar.HOUR_OF_DAY, 8);
		calSet.set(Calendar.MINUTE, 0);
		calSet.set(Calendar.SECOND, 0);

		// A time of 8:00 or later today moves the first trigger to the next day.
		if (calSet.compareTo(calNow) <= 0) {
			calSet.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent("GoNotification");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pintent);
	}

	private void showWindow(final String[] tmp) {
		LayoutInflater factory = LayoutInflater.from(Main.this);
		// tmp holds the id, label, colour, hour, minute and notify flag at indices 0 to 5; the
		// hour and minute must parse as integers.
		int heure = Integer.parseInt(tmp[3]);
		int min = Integer.parseInt(tmp[4]);

		final View dialogPOP = factory.inflate(R.layout.add, null);
		build = new AlertDialog.Builder(Main.this);
		build.setCancelable(false);
		build.setView(dialogPOP);
		build.setTitle("édition de l'évènement");
		build.setIcon(Utils.modifier[indice]);
		build.setPositiveButton("Sauvegarder",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mv.bdd.open();
						chaine = libelle.getText().toString();
						// The colour comes from the color field set by the spinner listener. The
						// notify flag is stored as "true" or "false", the same text compared with
						// tmp[5] when the dialog opens.
						mv.bdd.updateEvent(Integer.parseInt(tmp[0]), chaine,
								color, an, mois, jour, hour.getValue(),
								minute.getValue(), "" + checked.isChecked());
						mv.bdd.close();
						msg = Toast.makeText(getApplicationContext(),
								"Evènement modifié", Toast.LENGTH_LONG);
						msg.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
						msg.show();
						// Refreshes the month view once the store has been closed.
						mv.mettreAjourApresEdit();
					}
				});
		build.setNegativeButton("Annuler",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		dialog = build.create();
		dialog.show();

		checked = (CheckBox) dialogPOP.findViewById(R.id.notifId);
		checked.setChecked(tmp[5].compareTo("true") == 0);
		this.hour = (NumberPicker) dialogPOP.findViewById(R.id.heure);
		this.hour.setMAXIMUM(23);
		this.hour.setValueText(heure < 10 ? ("0" + heure) : heure + "");
		minute = (NumberPicker) dialogPOP.findViewById(R.id.minute);
		minute.setMAXIMUM(59);
		minute.setValueText(min < 10 ? ("0" + min) : min + "");
		Date = (Button) dialogPOP.findViewById(R.id.dateId);
		// mois is zero-based, so 0 shows as "01"; day 5 shows as "05".
		Date.setText((jour < 10 ? ("0" + jour) : jour + "") + "/" + (mois + 1 < 10 ? ("0" + (mois + 1)) : (mois + 1) + "")
				+ "/" + an);
		// The date cannot be changed while editing.
		Date.setEnabled(false);
		libelle = (EditText) dialogPOP.findViewById(R.id.eventLibelleId);
		libelle.setText(tmp[1]);
		couleur = (Spinner) dialogPOP.findViewById(R.id.couleurSpinner);
		couleur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View arg1,
					int position, long arg3) {
				// The first callback, fired when the adapter is attached and position 0 is
				// selected, keeps the event's saved colour; later picks take the chosen palette
				// entry.
				if (firstTime) {
					parentView.setBackgroundColor(Color.parseColor(tmp[2]));
					color = tmp[2];
					firstTime = false;
				} else {
					parentView.setBackgroundColor(Utils.couleurInt[position]);
					color = "#"
							+ Integer.toHexString(
									Utils.couleurInt[couleur
											.getSelectedItemPosition()])
									.substring(2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		couleurAdapter = new imageAdapter(this,
				android.R.layout.simple_spinner_dropdown_item);
		couleurAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		couleur.setAdapter(couleurAdapter);
		libelle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// BUTTON1 is the positive button, so saving is disabled while the label is empty.
				if (s.length() > 0)
					dialog.getButton(AlertDialog.BUTTON1).setEnabled(true);
				else
					dialog.getButton(AlertDialog.BUTTON1).setEnabled(false);
			}
		});
	}

	private void showDemo() {
		build = new AlertDialog.Builder(Main.this);
		build.setCancelable(false);
		LayoutInflater factory = LayoutInflater.from(Main.this);
		View dialogPOP = factory.inflate(R.layout.demo, null);
		build.setView(dialogPOP);
		build.setPositiveButton(Html.fromHtml("<font color='#FFFFFF'><i>"
				+ "C'est parti" + "</i></font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons store "true", so the offer is not shown again whatever the
						// answer.
						myKey3 = "true";
						preferences.edit().putString("demo", myKey3).commit();
						Intent intent = new Intent(Main.this, Demo.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_slide_in,
								R.anim.fade_out);
					}
				});
		build.setNegativeButton(Html.fromHtml("<font color='#FFFFFF'><i>"
				+ "Non merci" + "</i></font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myKey3 = "true";
						preferences.edit().putString("demo", myKey3).commit();
					}
				});

		dialog = build.create();
		dialog.show();

		((Button) dialog.findViewById(android.R.id.button1)).setBackgroundColor(Color.parseColor("#F1B376"));
		((Button) dialog.findViewById(android.R.id.button1)).setTextColor(Color.WHITE);
		((Button) dialog.findViewById(android.R.id.button2)).setBackgroundColor(Color.parseColor("#F1B376"));
		((Button) dialog.findViewById(android.R.id.button2)).setTextColor(Color.WHITE);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume; if the index differs from the one in use, the theme and
		// background change before the redraw.
		myKey = preferences.getString("index", "DEFAULT");
		if (myKey == null || myKey.compareTo("DEFAULT") == 0) {
			myKey = "0";
		}
		int i = Integer.parseInt(myKey);
		if (i != indice) {
			indice = i;
			mv.setThemeIndice(indice);
			mv.setBackgroundColor(Utils.backgroundColor[indice]);
		}
		mv.mettreAjourVue(indice);
		// Shown on every resume until one of the demo buttons has stored "true".
		if (myKey3.compareTo("false") == 0)
			showDemo();
	}

	public void showParam(View v) {
		Intent intent = new Intent(this, Options.class);
		// The current theme index is passed as a string extra.
		intent.putExtra("index", indice + "");
		startActivity(intent);
		overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
	}

	public void versionPlus(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Mon Calendrier Plus");
		builder.setMessage(
				Html.fromHtml("<font color='#"
						+ Integer.toHexString(Utils.themeTitleTextColor[indice])
								.substring(2)
						+ "'>Pour sauvegarder vos données, pensez à les exporter sur la carte SD avant de passer à la version complète.</font></b>"));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				waitting = ProgressDialog.show(Main.this,
						"Veuillez Patienter s'il vous plait",
						"Chergement de la page", true);
				new Thread() {
					public void run() {
						try {
							String appName = "com.brataTo.MonCalendrier.Plus";
							// Opens the store app with a market URI; if no activity can handle it,
							// the store web page is opened instead.
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ appName)));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appName)));
							}
							// Keeps the progress dialog up for 4000 ms; any exception is swallowed
							// and the dialog is still dismissed.
							sleep(4000);
						} catch (Exception e) {

						}

						waitting.dismiss();
					}
				}.start();
			}
		}).show();
	}
}
