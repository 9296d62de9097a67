/*
 * Checks that AddRepeatLocal, given seconds as a string, schedules exactly one RTC_WAKEUP alarm
 * and records the id.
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

/** Job 2: a repeating alarm whose first delay and interval are the given seconds, its id kept in "repeat". */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRepeatTest {

    @Test
    public void addRepeatLocalSetsRepeatingAlarmAndKeepsId() {
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        long before = System.currentTimeMillis();
        LocalNotification.AddRepeatLocal("9", "3600", "app", "Title", "Message", "false", "");

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        // "3600" seconds becomes 3600000 ms; only a lower bound is checked here, so a later first
        // trigger would also pass.
        assertTrue(alarms.get(0).getTriggerAtMs() >= before + 3600000);
        // The repeat interval must equal the first delay, one hour in milliseconds.
        assertEquals(3600000, alarms.get(0).getIntervalMs());
        assertEquals(Arrays.asList("9"), PreferenceUtil.readSet(activity, "repeat"));
    }
}
