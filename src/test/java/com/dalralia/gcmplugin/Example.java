/*
 * Walks the plug-in end to end and prints what it finds instead of asserting. It schedules two
 * one-time alarms and one repeating alarm, removes one and fires the rest through the shadow alarm
 * manager. It then prints notifications and stored id sets, removes everything, sends one push
 * broadcast and runs the service the receiver started. Title, message and delay come from system
 * properties with defaults, so each run can be varied from the command line.
 */
package com.dalralia.gcmplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Plays the Unity C# script's part (string arguments, as AndroidJavaClass passes them) and Play
 * services' part (one push), and prints what the plug-in schedules and shows. Asserts nothing.
 * Run: mvn test -Dtest=Example [-Dtitle=... -Dmessage=... -Dseconds=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String title = System.getProperty("title", "Daily bonus");
        String message = System.getProperty("message", "Your bonus is waiting");
        String seconds = System.getProperty("seconds", "60");
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Ids 1 and 3 share the given delay; id 2 is there only to show that removing an id drops
        // both its alarm and its entry in "one".
        LocalNotification.AddOneLocal("1", seconds, "app", title, message, "true", "");
        LocalNotification.AddOneLocal("2", "120", "", "Second", "Cancelled before it fires", "false", "");
        LocalNotification.AddRepeatLocal("3", seconds, "app", title + " (repeating)", message, "false", "");
        LocalNotification.RemoveOneLocal("2");
        System.out.println("one=" + PreferenceUtil.readSet(activity, "one") + " repeat=" + PreferenceUtil.readSet(activity, "repeat"));

        // Fire the due alarms as the alarm clock would.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Delay is the trigger time minus the current clock, rounded to whole seconds; a
            // one-time alarm prints an interval of 0s.
            System.out.println("alarm id=" + shadowOf(alarm.operation).getRequestCode() + " delay="
                    + Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0) + "s interval=" + alarm.getIntervalMs() / 1000 + "s");
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        // Fired alarms only queue broadcasts; idling the main looper delivers them before the
        // notifications are printed.
        shadowOf(Looper.getMainLooper()).idle();
        printNotifications(notificationManager);
        System.out.println("one=" + PreferenceUtil.readSet(activity, "one") + " repeat=" + PreferenceUtil.readSet(activity, "repeat"));

        LocalNotification.RemoveOneAllLocal();
        LocalNotification.RemoveRepeatAllLocal();
        System.out.println("after remove all: alarms=" + shadowOf(alarmManager).getScheduledAlarms().size()
                + " one=" + PreferenceUtil.readSet(activity, "one") + " repeat=" + PreferenceUtil.readSet(activity, "repeat"));

        // One GCM push, as Play services sends it; Robolectric starts no service by itself.
        notificationManager.cancelAll();
        // Extras are strings; vibrate "1" is the value GCMIntentServiceTest shows turning
        // vibration on.
        activity.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("title", "Push: " + title).putExtra("message", message).putExtra("icon", "app")
                .putExtra("vibrate", "1").putExtra("sound", ""), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts the service, so the started intent is taken here and handed to
        // onHandleIntent of a built service.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        printNotifications(notificationManager);
    }

    /**
     * Prints the id, title and text of each active notification; prints nothing when none are
     * active.
     */
    private static void printNotifications(NotificationManager notificationManager) {
        for (StatusBarNotification shown : notificationManager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            System.out.println("notification id=" + shown.getId() + " title=" + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " text=" + notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
