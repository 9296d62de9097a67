/*
 * Checks how the receiver builds a local notification from an explicit broadcast. An icon name
 * that is unknown or empty falls back to the "app" drawable, and the vibrate flag picks the
 * notification defaults.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branches of a local notification: the icon's fallback and the vibrate choice. */
@RunWith(RobolectricTestRunner.class)
public class GCMBroadCastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast straight to the receiver, idles the main looper so it runs, and returns
     * the notification posted under the given id. Extras here are typed, with an int id and
     * boolean vibrate, unlike the string arguments LocalNotification takes.
     */
    private Notification fire(int id, String icon, boolean vibrate) {
        app.sendBroadcast(new Intent(app, GCMBroadCastReceiver.class).putExtra("id", id).putExtra("icon", icon)
                .putExtra("title", "Title").putExtra("message", "Message").putExtra("vibrate", vibrate)
                .putExtra("sound", "").putExtra("repeat", true).putExtra("service", true));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void unknownOrEmptyIconFallsBackToApp() {
        int appIcon = app.getResources().getIdentifier("app", "drawable", app.getPackageName());
        // getIdentifier returns 0 for a missing resource, so without this check both fallback
        // assertions could pass with 0 on each side.
        assertNotEquals(0, appIcon);
        assertEquals(appIcon, fire(1, "no_such_icon", false).icon);
        assertEquals(appIcon, fire(2, "", false).icon);
    }

    @Test
    public void vibrateChoosesDefaults() {
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, fire(1, "app", true).defaults);
        // Without vibrate, only lights remain in the defaults.
        assertEquals(Notification.DEFAULT_LIGHTS, fire(2, "app", false).defaults);
    }
}
