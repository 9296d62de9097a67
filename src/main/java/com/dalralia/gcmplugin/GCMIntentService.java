/*
 * Handles GCM pushes that GCMBroadCastReceiver hands over while holding a wake lock. For a regular
 * message with extras it runs a five-step loop of one-second sleeps, posts a notification built
 * from the payload strings, and then releases the wake lock, which it also does for every other
 * message type. sendNotification has two ways to build the notification:
 * NotificationCompat.Builder, which is the path used here, and the older Notification constructor.
 * Every push notification uses the fixed NOTIFICATION_ID, so each new one replaces the one already
 * shown.
 */
package com.dalralia.gcmplugin;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayerProxyActivity;

@SuppressLint("InlinedApi")
public class GCMIntentService extends IntentService {

    /**
     * One id is shared by all push notifications, so only the latest is visible.
     */
    public static final int NOTIFICATION_ID = 1;


    /**
     * The name labels the IntentService worker thread; the DebugUtil calls set the tag "GCMPlugin"
     * and turn logging on for the Info and Error calls below.
     */
    public GCMIntentService(){
        super("GCMIntentService");
        DebugUtil.newInstance("GCMPlugin");
        DebugUtil.debugEnable(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // getMessageType inspects the intent itself; deleted-message or send-error types skip the
        // notification but still reach completeWakefulIntent.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()){  // has effect of unparcelling Bundle
            // If it's a regular GCM message, do some work.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i=0; i<5; i++) {
                    // Five one-second sleeps block for about five seconds in total; an interrupt
                    // is logged and the loop goes on.
                    DebugUtil.Info("Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        DebugUtil.Error(e.getLocalizedMessage());
                    }
                }
                DebugUtil.Info("Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras, true);
                DebugUtil.Info("Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadCastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle data, boolean newApi) {

        // Chooses how the notification is built; the only caller passes true.
        if (newApi){

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping opens UnityPlayerProxyActivity, with request code 0 and no flags.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                    this, UnityPlayerProxyActivity.class),0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            // Same icon rule as in the receiver: use the named drawable if it resolves, otherwise
            // the drawable "app".
            if (data.getString("icon") != null && !data.getString("icon").equals("")) {
                if ((getResources().getIdentifier(data.getString("icon"), "drawable", getPackageName())) == 0) {
                    mBuilder.setSmallIcon(getResources().getIdentifier("app", "drawable", getPackageName()));
                }
                else
                {
                    mBuilder.setSmallIcon(getResources().getIdentifier(data.getString("icon"), "drawable", getPackageName()));
                }
            } else {
                mBuilder.setSmallIcon(getResources().getIdentifier("app", "drawable", getPackageName()));
            }

            mBuilder.setContentTitle(data.getString("title"));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")));
            mBuilder.setContentText(data.getString("message"));
            mBuilder.setContentIntent(contentIntent);

            // In a push payload, vibrate arrives as a string. Any value that parses above 0
            // enables vibration, and a non-numeric value gets lights only.
            if (data.getString("vibrate") != null && !data.getString("vibrate").equals("")) {
                try {
                    // For example "2" gives vibration and lights, "0" gives lights only, and "yes"
                    // throws NumberFormatException and gives lights only.
                    if (Integer.parseInt(data.getString("vibrate"))>0)
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    else
                        mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                } catch (NumberFormatException e) {
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                }
            }
            else
            {
                mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            }

            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(Notification.PRIORITY_MAX);

            if (data.getString("sound") != null && !data.getString("sound").equals("")) {
                // The sound name is looked up in res/raw and turned into an android.resource URI
                // built from the package and resource id.
                mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(data.getString("sound"), "raw", getPackageName())));
            }

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        else
        {
            // Builds the notification with the Notification constructor and setLatestEventInfo in
            // place of the builder.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                    this, UnityPlayerProxyActivity.class),0);

            int icon=0;

            if (data.getString("icon") != null && !data.getString("icon").equals("")) {
                if ((getResources().getIdentifier(data.getString("icon"), "drawable", getPackageName())) == 0) {
                    icon=getResources().getIdentifier("app", "drawable", getPackageName());
                }
                else
                {
                    icon=getResources().getIdentifier(data.getString("icon"), "drawable", getPackageName());
                }
            } else {
                icon=getResources().getIdentifier("app", "drawable", getPackageName());
            }

            // The message doubles as ticker text, and the post time is the current wall-clock
            // time.
            Notification mNotification = new Notification(icon,data.getString("message"),System.currentTimeMillis());
            mNotification.setLatestEventInfo(this, data.getString("title"), data.getString("message"), contentIntent);
            mNotification.defaults = Notification.DEFAULT_LIGHTS|Notification.FLAG_AUTO_CANCEL;

            if (data.getString("vibrate") != null && data.getString("vibrate").equals("1")) {
                mNotification.defaults = Notification.DEFAULT_VIBRATE;
            }
            else
            {
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (data.getString("sound") != null && !data.getString("sound").equals("")) {
                mNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(data.getString("sound"), "raw", getPackageName()));
            }

            // Uses the same fixed id as the builder path.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }
}
