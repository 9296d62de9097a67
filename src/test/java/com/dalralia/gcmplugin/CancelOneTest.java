/*
 * Checks that removing a single id cancels only that id's alarm and drops the id from its stored
 * set. The cases run in sequence on shared alarm state, so each expected count depends on the
 * steps before it.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 3: removing an id cancels just that alarm and drops the id; an unknown id changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class CancelOneTest {

    @Test
    public void removeCancelsOnlyThatAlarm() {
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        LocalNotification.AddOneLocal("1", "60", "", "One", "first", "false", "");
        LocalNotification.AddOneLocal("2", "120", "", "Two", "second", "false", "");
        LocalNotification.AddRepeatLocal("3", "60", "", "Three", "third", "false", "");

        // Id 42 was never scheduled in either set, so both calls must leave the count at 3.
        LocalNotification.RemoveOneLocal("42");
        LocalNotification.RemoveRepeatLocal("42");
        assertEquals(3, alarms.getScheduledAlarms().size());

        // Removing one-time id 1 must leave id 2 in "one" and the repeating alarm untouched.
        LocalNotification.RemoveOneLocal("1");
        assertEquals(Arrays.asList("2"), PreferenceUtil.readSet(activity, "one"));
        assertEquals(2, alarms.getScheduledAlarms().size());

        LocalNotification.RemoveRepeatLocal("3");
        assertEquals(Collections.emptyList(), PreferenceUtil.readSet(activity, "repeat"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The remaining alarm's pending intent must carry request code 2, which is how each alarm
        // is matched to its id.
        assertEquals(2, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }
}
