/*
 * Checks that firing every alarm the plug-in scheduled ends in posted notifications that carry the
 * latest arguments given for each id. Ids 5 (one-time) and 6 (repeating) are each scheduled twice.
 * The test then fires whatever the shadow alarm manager holds and drains the main looper so the
 * broadcasts reach the receiver. Last, it reads the notifications and the stored id sets, where
 * the one-time id must be gone and the repeating id must remain.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 5: each alarm's broadcast reaches the receiver through the manifest and posts its latest notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFiresTest {

    @Test
    public void firedAlarmsPostNotificationsAndDropOneTimeId() throws Exception {
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Arguments are all strings, in this order: id, seconds, icon name, title, message,
        // vibrate flag and a trailing empty string.
        LocalNotification.AddOneLocal("5", "1", "app", "Old", "Old text", "false", "");
        LocalNotification.AddRepeatLocal("6", "2", "app", "Old", "Old text", "true", "");
        // Scheduling id 5 again with new text must replace the earlier values: the assertions
        // below expect "Once" and "Again", never "Old".
        LocalNotification.AddOneLocal("5", "1", "app", "Once", "Just once", "true", "");
        LocalNotification.AddRepeatLocal("6", "2", "app", "Again", "Every time", "false", "");

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        // fireAlarm only sends the broadcast; idling the main looper runs the receiver so the
        // notifications exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification once = shadowOf(manager).getNotification(5);
        assertEquals("Once", once.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Just once", once.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Just once", once.extras.getString(Notification.EXTRA_BIG_TEXT));
        // The icon name "app" is expected to resolve to the drawable of that name in this package.
        assertEquals(activity.getResources().getIdentifier("app", "drawable", activity.getPackageName()), once.icon);
        // The second scheduling of id 5 passed vibrate "true", so vibration is expected together
        // with lights.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, once.defaults);
        assertEquals(Notification.FLAG_AUTO_CANCEL, once.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(once.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Again", shadowOf(manager).getNotification(6).extras.getString(Notification.EXTRA_TITLE));

        // After id 5 fired, the one-time set must read as an empty list rather than null.
        assertEquals(Collections.emptyList(), PreferenceUtil.readSet(activity, "one"));
        assertEquals(Arrays.asList("6"), PreferenceUtil.readSet(activity, "repeat"));
    }
}
