/*
 * Checks that one AddOneLocal call with string arguments schedules exactly one RTC_WAKEUP alarm
 * with no repeat interval and records the id.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 1, as a Unity script calls it: a one-time alarm at now + seconds, its id kept in "one". */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOneTest {

    @Test
    public void addOneLocalSetsWakeUpAlarmAndKeepsId() {
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        long before = System.currentTimeMillis();
        LocalNotification.AddOneLocal("7", "60", "app", "Title", "Message", "true", "");

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        // The clock is read before and after the call, so the trigger must fall within 60000 ms
        // (60 seconds times 1000) of one of those readings.
        assertTrue(alarms.get(0).getTriggerAtMs() >= before + 60000 && alarms.get(0).getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // An interval of 0 marks the alarm as non-repeating.
        assertEquals(0, alarms.get(0).getIntervalMs());
        assertEquals(Arrays.asList("7"), PreferenceUtil.readSet(activity, "one"));
    }
}
