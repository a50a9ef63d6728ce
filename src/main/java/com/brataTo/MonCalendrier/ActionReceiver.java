/*
 * Posts a daily reminder for today's flagged events and re-arms the 8:00 alarm. onReceive stores
 * "true" in the "notif" preference on first use. When that preference is "true", the action is
 * "GoNotification" and the hour is 8, checkNotif asks GestionCal for today's events, and
 * notifyComing reads the first row and the row count through the shared cursor and size fields.
 * CheckServiceWakeUp runs on every broadcast, whatever its action, so the repeating alarm is
 * scheduled again each time.
 */
package com.brataTo.MonCalendrier;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.brataTo.MonCalendrier.bdd.GestionCal;

import java.util.Calendar;

public class ActionReceiver extends BroadcastReceiver {
	GestionCal gd;
	/**
	 * Taken when the receiver object is created; the hour check and the date query both use this
	 * one instant.
	 */
	final Calendar c = Calendar.getInstance();
	private String notified;
	private SharedPreferences preferences;
	private int size;
	private Cursor cursor;
	private Notification noti;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		gd = new GestionCal(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key gives "DEFAULT", which is replaced by "true" and saved, so reminders are
		// on unless something else has been stored.
		notified = preferences.getString("notif", "DEFAULT");
		if (notified == null || notified.compareTo("DEFAULT") == 0) {
			notified = "true";
			preferences.edit().putString("notif", notified).commit();
		}
		// Only notify when the daily alarm fires around 8:00
		if (notified.compareTo("true") == 0
				&& intent.getAction().compareTo("GoNotification") == 0
				&& c.get(Calendar.HOUR_OF_DAY) == 8) {
			// The repeating alarm is inexact and may come some minutes after 8:00, so the whole
			// 8 o'clock hour counts; a broadcast at another hour posts nothing.
			checkNotif();
		}
		CheckServiceWakeUp();
	}

	private void checkNotif() {
		gd.open();
		// The month comes from Calendar.MONTH, so it is zero-based and January is 0.
		cursor = gd.fetchWithDateAndNotif(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		size = cursor.getCount();
		// With zero rows nothing is posted, but the cursor and the store are still closed.
		if (size > 0) {
			notifyComing();
		}
		// Closed only after notifyComing has finished, because that method reads this same open
		// cursor.
		cursor.close();
		gd.close();
	}

	private void notifyComing() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		cursor.moveToFirst();

		Intent intent = new Intent(context, Main.class);
		// Main.startApplication checks for this "yes" extra and sets its check flag when the
		// activity is opened from the notification.
		intent.putExtra("action", "yes");
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.alertelayout);
		String s;

		// Column 2 becomes the font colour and column 1 the text. A one-character hour or minute
		// is padded, so "7" and "5" show as "07H05", while "15" stays as it is.
		s = "<font color=" + cursor.getString(2) + ">"
				+ cursor.getString(1) + " à <i> "
				+ (cursor.getString(3).length() <= 1 ? "0" + cursor.getString(3) : cursor.getString(3)) + "H"
				+ (cursor.getString(4).length() <= 1 ? "0" + cursor.getString(4) : cursor.getString(4))
				+ "</i>";
		if (size > 1) {
			// For size 3 this appends "+ 2 autre(s) événement(s)".
			s += "<br/> + " + (size - 1) + " autre(s) événement(s)";
		}
		contentView.setTextViewText(R.id.alertmessageId,
				Html.fromHtml(s+".</font>"));

		// On exactly this API level the framework builder and getNotification are used; every
		// other level goes through the compat builder.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) {
			noti = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setAutoCancel(true)
					.setContent(contentView)
					.setTicker(
							"Mon Calendrier : événement(s) pour aujourd'hui")
					.setDefaults(Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE
							| Notification.DEFAULT_LIGHTS)
					.setContentIntent(pIntent).build();
		} else {
			noti = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setAutoCancel(true)
					.setContent(contentView)
					.setTicker(
							"Mon Calendrier : événement(s) pour aujourd'hui")
					.setDefaults(Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE
							| Notification.DEFAULT_LIGHTS)
					.setContentIntent(pIntent).getNotification();
		}

		noti.contentView = contentView;
		noti.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		// The id is fixed at 0, so a later notification replaces the one already shown.
		notificationManager.notify(0, noti);
	}

	// Schedules the daily "GoNotification" broadcast at 8:00
	private void CheckServiceWakeUp() {
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();
		calSet.set(Calendar.HOUR_OF_DAY, 8);
		calSet.set(Calendar.MINUTE, 0);
		calSet.set(Calendar.SECOND, 0);

		// MILLISECOND is left as in calNow. At 7:30 the first trigger is today at 8:00; at 8:00:00
		// exactly, or at 9:15, it moves to tomorrow at 8:00.
		if (calSet.compareTo(calNow) <= 0) {
			calSet.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent("GoNotification");
		// Request code 0 with the same action gives the same PendingIntent to every caller, so
		// setRepeating replaces the earlier alarm instead of adding a second one.
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pintent);
	}
}
