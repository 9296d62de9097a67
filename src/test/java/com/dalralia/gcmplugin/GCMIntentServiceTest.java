/*
 * Checks the push path: an ordered broadcast with the GCM receive action makes the receiver start
 * GCMIntentService under a held wake lock. Handling that intent posts notification NOTIFICATION_ID
 * and releases the lock. Every push uses that same id, so each one replaces the one before.
 * Further tests cover a non-message type, the debug log tag and the C2D permission in the
 * manifest.
 */
package com.dalralia.gcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.an_social.Manifest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 6, 8 and 9: a GCM push becomes notification 1 through the receiver and the service. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push as Play services does, then runs the service that the receiver started. */
    private void push(Intent push) {
        // Only the package is set, not a component, so delivery relies on the receiver's manifest
        // intent filter for this action.
        app.sendOrderedBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The wake lock must already be held while the service is pending, and the service must
        // release it once handling ends.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric runs no started service by itself, so the service is built and given the
        // intent directly.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private Notification shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GCMIntentService.NOTIFICATION_ID);
    }

    @Test
    public void pushPostsNotificationAndNextPushReplacesIt() {
        // An unknown icon name must fall back to the "app" drawable, and vibrate "1" turns
        // vibration on.
        push(new Intent().putExtra("title", "News").putExtra("message", "Hello").putExtra("icon", "no_such_icon").putExtra("vibrate", "1"));
        assertEquals("News", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", shown().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getIdentifier("app", "drawable", app.getPackageName()), shown().icon);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shown().defaults);

        push(new Intent().putExtra("title", "Later").putExtra("message", "Again").putExtra("vibrate", "0"));
        assertEquals("Later", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.DEFAULT_LIGHTS, shown().defaults);

        // A vibrate value that is not a number must not fail the service; only lights are
        // expected.
        push(new Intent().putExtra("title", "Text").putExtra("message", "Not a number").putExtra("vibrate", "yes"));
        assertEquals("Text", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.DEFAULT_LIGHTS, shown().defaults);
    }

    @Test
    public void otherMessageTypePostsNothing() {
        // A message_type other than the regular message type must post nothing.
        push(new Intent().putExtra("message_type", "deleted_messages").putExtra("title", "Gone"));
        assertNull(shown());
    }

    @Test
    public void serviceEnablesDebugLogUnderItsTag() {
        // Logging is switched off first, so only building the service can turn it back on.
        DebugUtil.debugEnable(false);
        // Building the service without creating it is expected to enable debug logging; the "off"
        // line after disabling must not be logged, so only "on" appears under the tag.
        Robolectric.buildService(GCMIntentService.class);
        DebugUtil.Info("on");
        DebugUtil.debugEnable(false);
        DebugUtil.Info("off");
        assertEquals(1, ShadowLog.getLogsForTag("GCMPlugin").size());
        assertEquals("on", ShadowLog.getLogsForTag("GCMPlugin").get(0).msg);
    }

    @Test
    public void manifestDeclaresAndUsesC2dmPermission() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The C2D message permission must both be declared by this package and be requested by it.
        assertEquals(app.getPackageName(), pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
