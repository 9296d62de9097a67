/*
 * Receives the broadcasts that drive both kinds of notification. Alarm broadcasts scheduled by
 * LocalNotification carry a "service" extra and are turned straight into a notification from their
 * extras, after which a one-shot alarm's id is dropped from the "one" list kept through
 * PreferenceUtil. Every other broadcast, such as a GCM push, is passed to GCMIntentService with
 * startWakefulService, which holds a wake lock until the service calls completeWakefulIntent.
 */
package com.dalralia.gcmplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;

public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {

    private Context mContext;

    public static final String TAG = "GCMPlugin";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data=intent.getExtras();

        // Only LocalNotification.addExtra puts "service" as true; a push intent lacks the key, so
        // getBoolean returns its default false and takes the service branch.
        if (data.getBoolean("service")){
            // Kept in a field because RemoveOneLocal takes no context; it has to be set before
            // notification runs on this path.
            mContext=context;
            Log.e(TAG,"start receiver");
            // Any failure while building or posting is only logged, so onReceive still returns
            // normally.
            try{
                notification(context, data);
            }catch (Exception e){
                Log.e(TAG, e.getLocalizedMessage());
            }
        } else {
            // Reuses the incoming intent with an explicit component, so the service sees the same
            // extras and GCM message type.
            ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            setResultCode(Activity.RESULT_OK);
        }

    }

    @SuppressLint("InlinedApi")
    public void notification(Context context, Bundle data){
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and no flags, so every alarm notification shares one PendingIntent to the
        // same activity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(
                context, UnityPlayerNativeActivity.class),0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // getIdentifier returns 0 for an unknown name, so a drawable named by "icon" is used only
        // if it exists; for example "star" with no such drawable falls back to the drawable "app",
        // as do a null or empty name.
        if (data.getString("icon") != null && !data.getString("icon").equals("")) {
            if ((context.getResources().getIdentifier(data.getString("icon"), "drawable", context.getPackageName())) == 0) {
                mBuilder.setSmallIcon(context.getResources().getIdentifier("app", "drawable", context.getPackageName()));
            }
            else
            {
                mBuilder.setSmallIcon(context.getResources().getIdentifier(data.getString("icon"), "drawable", context.getPackageName()));
            }
        } else {
            mBuilder.setSmallIcon(context.getResources().getIdentifier("app", "drawable", context.getPackageName()));
        }
        mBuilder.setContentTitle(data.getString("title"));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")));
        mBuilder.setContentText(data.getString("message"));
        mBuilder.setContentIntent(contentIntent);

        if (data.getBoolean("vibrate")) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }
        else
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        }

        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        if (data.getString("sound") != null && !data.getString("sound").equals("")) {
            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + context.getResources().getIdentifier(data.getString("sound"), "raw", context.getPackageName())));
        }

        try {
            // The alarm id doubles as the notification id, so a later alarm with the same id
            // replaces a notification that is still showing.
            mNotificationManager.notify(data.getInt("id"), mBuilder.build());
        }
        catch(Exception e)
        {
            if (e.getMessage()==null){
                Log.e(TAG, "Notification manager error");
            }else{
                Log.e(TAG, "Notification manager error: "+e.getMessage());
            }
        }

        // A one-shot alarm has fired and is gone, so its id leaves the "one" list; repeating ids
        // stay until they are cancelled.
        if (!data.getBoolean("repeat")){
            try{
                RemoveOneLocal( String.valueOf(data.getInt("id")));
            }catch (Exception e){
                if (e.getMessage()==null){
                    Log.e(TAG, "Remove array error");
                }else{
                    Log.e(TAG, "Remove array error: "+e.getMessage());
                }
            }
        }

    }

    /**
     * Reads the "one" list, removes the first entry equal to id and saves the list again; if
     * reading fails, the list is empty and nothing is written.
     */
    public void RemoveOneLocal(String id) {
        ArrayList<String> onePendingList=null;
        try{
            onePendingList=PreferenceUtil.readSet(mContext, "one");
            Log.e(TAG, "Read array = "+onePendingList);
        }catch (Exception e){
            if (e.getMessage()==null){
                Log.e(TAG, "Read preferences error");
            }else{
                Log.e(TAG, "Read preferences error: "+e.getMessage());
            }
        }
        // null means the "one" key has never been written.
        if (onePendingList==null){
            onePendingList=new ArrayList<String>();
        }
        if (onePendingList.size()>0&&onePendingList!=null){
            int i=onePendingList.indexOf(id);
            boolean ok=false;
            // indexOf gives -1 when id is not stored, and the failure is logged.
            if (i>=0&&onePendingList.remove(i)!=null){
                ok=true;
            }

            if (ok){Log.e(TAG, "BroadCastReceiver remove is array id="+id);}else{Log.e(TAG, "GCMBroadCastReceiver error remove is array id="+id);}
            // The list is written back even when id was not found.
            PreferenceUtil.writeSet(mContext, "one", onePendingList);
        }
    }

    /**
     * Removes idValue from the "repeat" list without cancelling its alarm; it reads through
     * mContext, which only onReceive's alarm branch sets.
     */
    public void RemoveRepeatLocal(String idValue) {
            ArrayList<String> repeatPendingList=PreferenceUtil.readSet(mContext, "repeat");
            if (repeatPendingList==null){
                repeatPendingList=new ArrayList<String>();
            }
            if (repeatPendingList.size()>0&&repeatPendingList!=null){
                for(String id : repeatPendingList){
                    if (id.equals(idValue)){
                        repeatPendingList.remove(id);
                        // ids are unique; stop before the iterator sees the modified list
                        break;
                    }
                }
                PreferenceUtil.writeSet(mContext, "repeat", repeatPendingList);
            }
        }
}
