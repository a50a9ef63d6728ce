/*
 * Re-arms the daily "GoNotification" alarm whenever any broadcast reaches it. It posts nothing
 * itself; ActionReceiver is what reacts to the 8:00 broadcast scheduled here.
 */
package com.brataTo.MonCalendrier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ActionTimerReceiver extends BroadcastReceiver {
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		CheckServiceWakeUp();
	}

	// Schedules the daily "GoNotification" broadcast at 8:00
	private void CheckServiceWakeUp() {
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();
		calSet.set(Calendar.HOUR_OF_DAY, 8);
		calSet.set(Calendar.MINUTE, 0);
		calSet.set(Calendar.SECOND, 0);

		// A time of 8:00 or later today moves the first trigger to the next day, so 21:40 gives
		// 8:00 tomorrow.
		if (calSet.compareTo(calNow) <= 0) {
			calSet.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent("GoNotification");
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// INTERVAL_DAY repeats the broadcast every 24 hours from that first trigger.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pintent);
	}
}
