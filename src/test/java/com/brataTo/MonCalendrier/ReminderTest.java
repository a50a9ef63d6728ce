/*
 * Checks the daily reminder and the "Plus" offer. assertOneAlarm checks that starting Main, the
 * GoNotification broadcast and the boot broadcast each leave exactly one repeating alarm for the
 * next 08:00. receiveAt calls ActionReceiver directly, with its calendar set to a chosen time, and
 * collects what it posts; message reads the text of the custom notification view. The last test
 * follows the store intent and the wait dialog by polling, since they arrive off the main looper.
 */
package com.brataTo.MonCalendrier;

import static com.brataTo.MonCalendrier.Ecran.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void mainAndEachBroadcastLeaveOneDailyAlarmAtTheNextEightOClock() {
		// Starting Main arms the alarm, and each broadcast replaces it instead of adding a second
		// one.
		start();
		assertOneAlarm();
		app.sendBroadcast(new Intent("GoNotification"));
		idle();
		assertOneAlarm();
	}

	@Test
	public void bootRearmsTheAlarm() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertOneAlarm();
	}

	@Test
	public void eightOClockPostsTodaysFlaggedEventsAndOpensMainOnThem() {
		// Only Rdv and Sport are flagged for today: Secret is unflagged and Demain falls on
		// another day. The notification names the earliest flagged event and counts the rest.
		insert("Rdv", 2, JOUR, 8, 5, true);
		insert("Sport", 1, JOUR, 18, 0, true);
		insert("Secret", 0, JOUR, 9, 0, false);
		insert("Demain", 0, AUTRE, 8, 0, true);
		// Any minute within the 8 o'clock hour triggers posting.
		List<Notification> posted = receiveAt(8, 7);
		assertEquals(1, posted.size());
		assertEquals("Rdv à 08H05\n+ 1 autre(s) événement(s).", message(posted.get(0)));
		assertOneAlarm();

		// The notification's intent opens Main on today. The popup lists all of today's events,
		// flagged or not, sorted by time. The demo preference is set so the first-run prompt does
		// not appear.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		pref("demo", "true");
		Robolectric.buildActivity(Main.class, tap).setup();
		assertEquals(String.format("Les évènements du %02d-%s-%d", JOUR, Utils.mois[MOIS], AN),
				((TextView) popup().getContentView().findViewById(R.id.title)).getText().toString());
		assertTrue(popup().isShowing());
		assertEquals(Arrays.asList("Rdv ( à 08H05)", "Secret ( à 09H00)", "Sport ( à 18H00)"), popupRows());
	}

	@Test
	public void nothingIsPostedWhenOffAtAnotherHourOrWithoutFlaggedEvents() {
		insert("Secret", 0, JOUR, 9, 0, false);
		assertTrue("only unflagged events", receiveAt(8, 0).isEmpty());
		insert("Rdv", 2, JOUR, 8, 5, true);
		assertTrue("another hour", receiveAt(9, 0).isEmpty());
		// With notifications off, nothing is posted, but the alarm stays armed.
		pref("notif", "false");
		assertTrue("notif off", receiveAt(8, 0).isEmpty());
		assertOneAlarm();
		pref("notif", "true");
		// With a single flagged event, the message has no count line.
		assertEquals("one event names it alone", "Rdv à 08H05.", message(receiveAt(8, 0).get(0)));
	}

	@Test
	public void plusOpensTheStorePageBehindAWaitDialog() throws Exception {
		Main main = start();
		click(main, R.id.pro);
		AlertDialog plus = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mon Calendrier Plus", shadowOf(plus).getTitle().toString());
		plus.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		Intent store = null;
		// The store intent is polled every 50 ms for up to about 5 s, and the wait dialog is
		// checked every 100 ms for up to about 10 s. Each check runs the main looper so posted
		// dismissals take effect.
		for (int i = 0; i < 100 && store == null; i++) {
			Thread.sleep(50);
			store = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.brataTo.MonCalendrier.Plus", store.getDataString());
		for (int i = 0; i < 100 && wait.isShowing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertFalse(wait.isShowing());
	}

	/**
	 * Requires exactly one RTC_WAKEUP alarm that repeats every INTERVAL_DAY, sends GoNotification
	 * and fires at 08:00 within the next day. At 09:30, the trigger is the next day's 08:00, 22.5
	 * h away.
	 */
	private void assertOneAlarm() {
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals("GoNotification", shadowOf(alarm.operation).getSavedIntent().getAction());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		long wait = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
	}

	/** The alarm's broadcast reaching ActionReceiver at the given time; the notifications then showing. */
	private List<Notification> receiveAt(int heure, int minute) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notifications makes the returned list hold only this call's posts.
		manager.cancelAll();
		ActionReceiver receiver = new ActionReceiver();
		receiver.c.set(Calendar.HOUR_OF_DAY, heure);
		receiver.c.set(Calendar.MINUTE, minute);
		receiver.onReceive(app, new Intent("GoNotification"));
		return shadowOf(manager).getAllNotifications();
	}

	/**
	 * Inflates the notification's RemoteViews so the text of its message view can be read.
	 */
	private String message(Notification n) {
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.alertmessageId)).getText().toString();
	}
}
