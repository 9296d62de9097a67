/*
 * Checks that each remove-all call cancels only its own kind of alarm and leaves the matching
 * stored id set empty. Two one-time alarms and one repeating alarm are scheduled first, so the
 * alarm count must drop from 3 to 1 and then to 0.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 4: removing all cancels every listed alarm and leaves empty sets. */
@RunWith(RobolectricTestRunner.class)
public class CancelAllTest {

    @Test
    public void removeAllCancelsEveryAlarm() {
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        LocalNotification.AddOneLocal("1", "60", "", "One", "first", "false", "");
        LocalNotification.AddOneLocal("2", "60", "", "Two", "second", "false", "");
        LocalNotification.AddRepeatLocal("3", "60", "", "Three", "third", "false", "");

        LocalNotification.RemoveOneAllLocal();
        // One alarm is left because removing all one-time alarms must not touch the repeating id
        // 3.
        assertEquals(1, alarms.getScheduledAlarms().size());
        LocalNotification.RemoveRepeatAllLocal();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Emptied sets read as empty lists, whereas a key never written reads as null (see
        // PreferenceUtilTest).
        assertEquals(Collections.emptyList(), PreferenceUtil.readSet(activity, "one"));
        assertEquals(Collections.emptyList(), PreferenceUtil.readSet(activity, "repeat"));
    }
}
