/*
 * Schedules and cancels local notifications through AlarmManager, taking every value as a string
 * and parsing it here. Each alarm fires a broadcast to GCMBroadCastReceiver whose extras come from
 * addExtra and whose request code is the notification id. The ids of scheduled alarms are kept in
 * two preference lists, "one" and "repeat", so that cancellation can find them. Each public method
 * reloads its list from PreferenceUtil before acting and writes it back after scheduling or
 * cancelling.
 */
package com.dalralia.gcmplugin;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class LocalNotification {

    public static final String TAG = "GCMPlugin";

    /**
     * Captured once, when the class is loaded; mAlarmManager is declared after it because its
     * initializer needs this context.
     */
    private static Context mContext = UnityPlayer.currentActivity;
    private static AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

    /**
     * Cached copies of the stored lists. Every public method reloads them first, so they only
     * carry state from a public method into oneLocal or repeatLocal.
     */
    private static ArrayList<String> mOnePendingList=null;
    private static ArrayList<String> mRepeatPendingList=null;

    @SuppressLint("UseSparseArrays")
    public static void AddOneLocal(String idValue, String timeValue, String iconValue, String titleValue, String messageValue, String vibrateValue, String soundValue){
        if (mContext!=null){
            mOnePendingList=PreferenceUtil.readSet(mContext, "one");
            if (mOnePendingList==null){
                mOnePendingList = new ArrayList<String>();
            }

            // The list has to be loaded before this call, because oneLocal appends to
            // mOnePendingList.
            oneLocal(Integer.parseInt(idValue),Long.parseLong(timeValue),iconValue,titleValue,messageValue, Boolean.parseBoolean(vibrateValue), soundValue);

        }
    }

    @SuppressLint("UseSparseArrays")
    public static void AddRepeatLocal(String idValue, String timeValue, String iconValue, String titleValue, String messageValue, String vibrateValue, String soundValue){
        if (mContext!=null){
            mRepeatPendingList=PreferenceUtil.readSet(mContext, "repeat");
            if (mRepeatPendingList==null){
                mRepeatPendingList = new ArrayList<String>();
            }

            repeatLocal(Integer.parseInt(idValue),Long.parseLong(timeValue),iconValue,titleValue,messageValue, Boolean.parseBoolean(vibrateValue), soundValue);

        }
    }

    @SuppressLint("UseSparseArrays")
    public static void RemoveOneLocal(String idValue) {
        if (mContext!=null){
            mOnePendingList=PreferenceUtil.readSet(mContext, "one");
            if (mOnePendingList==null){
                mOnePendingList = new ArrayList<String>();
            }

            if (mOnePendingList.size()>0&&mOnePendingList!=null) {
                for(String id : mOnePendingList){
                    if (id.equals(idValue)){
                        Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);
                        // PendingIntent matching ignores extras, so an intent with the same
                        // component and request code matches the one scheduled and lets cancel
                        // remove that alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(id), intent, 0);
                        mAlarmManager.cancel(pendingIntent);

                        int i=mOnePendingList.indexOf(id);
                        boolean ok=false;
                        if (mOnePendingList.remove(i)!=null){
                            ok=true;
                        }

                        if (ok){Log.e(TAG, "Local Notification remove to array id="+idValue);}else{Log.e(TAG, "Local Notification error remove to array id="+idValue);}
                        // ids are unique; stop before the iterator sees the modified list
                        break;
                    }
                }
                // Saved even when no id matched, which leaves the stored list unchanged.
                PreferenceUtil.writeSet(mContext, "one", mOnePendingList);
            }


        }
    }

    @SuppressLint("UseSparseArrays")
    public static void RemoveRepeatLocal(String idValue) {
        if (mContext!=null){
            mRepeatPendingList=PreferenceUtil.readSet(mContext, "repeat");
            if (mRepeatPendingList==null){
                mRepeatPendingList = new ArrayList<String>();
            }

            if (mRepeatPendingList.size()>0&&mRepeatPendingList!=null) {
                for(String id : mRepeatPendingList){
                    if (id.equals(idValue)){
                        Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(id), intent, 0);
                        mAlarmManager.cancel(pendingIntent);

                        int i=mRepeatPendingList.indexOf(id);
                        boolean ok=false;
                        if (mRepeatPendingList.remove(i)!=null){
                            ok=true;
                        }

                        if (ok){Log.e(TAG, "Local Notification remove to array id="+idValue);}else{Log.e(TAG, "Local Notification error remove to array id="+idValue);}
                        // ids are unique; stop before the iterator sees the modified list
                        break;
                    }

                }
                PreferenceUtil.writeSet(mContext, "repeat", mRepeatPendingList);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public static void RemoveOneAllLocal(){
        if (mContext!=null){
            mOnePendingList=PreferenceUtil.readSet(mContext, "one");
            if (mOnePendingList==null){
                mOnePendingList = new ArrayList<String>();
            }

            if (mOnePendingList!=null&&mOnePendingList.size()>0) {
                for(String id : mOnePendingList){
                    Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);
                    // Ids are stored with String.valueOf on an int, so parseInt turns them back
                    // into the same request code.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,Integer.parseInt(id),intent,0);
                    mAlarmManager.cancel(pendingIntent);
                }
                mOnePendingList.clear();
                PreferenceUtil.writeSet(mContext, "one", mOnePendingList);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public static void RemoveRepeatAllLocal() {
        if (mContext!=null){
            mRepeatPendingList=PreferenceUtil.readSet(mContext, "repeat");
            if (mRepeatPendingList==null){
                mRepeatPendingList = new ArrayList<String>();
            }

            if (mRepeatPendingList!=null&&mRepeatPendingList.size()>0) {
                for(String id : mRepeatPendingList){
                    Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,Integer.parseInt(id),intent,0);
                    mAlarmManager.cancel(pendingIntent);
                }
                mRepeatPendingList.clear();
                PreferenceUtil.writeSet(mContext, "repeat", mRepeatPendingList);
            }
        }
    }

    /**
     * Schedules a single alarm for id and records the id in the "one" list.
     */
    private static void oneLocal(int idValue, long timeValue, String iconValue, String titleValue, String messageValue, Boolean vibrateValue, String soundValue){
        Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);
        intent=addExtra(intent,idValue, iconValue, titleValue, messageValue, vibrateValue, soundValue, false);

        // The id is the request code. Scheduling again with an existing id yields a matching
        // PendingIntent, so AlarmManager replaces the earlier alarm; FLAG_UPDATE_CURRENT gives it
        // the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, idValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // timeValue is in seconds; for example 60 sets the alarm for now plus 60000 ms, and
        // RTC_WAKEUP wakes the device.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeValue * 1000, pendingIntent);

        // Adding an id that is already listed creates a duplicate entry, which writeSet collapses
        // when it saves.
        boolean ok=mOnePendingList.add(String.valueOf(idValue));
        if (ok){Log.e(TAG, "Local Notification write to array id="+idValue);}else{Log.e(TAG, "Local Notification error write to array id="+idValue);}
        PreferenceUtil.writeSet(mContext, "one", mOnePendingList);
    }

    private static void repeatLocal(int idValue, long timeValue, String iconValue, String titleValue, String messageValue, Boolean vibrateValue, String soundValue){
        Intent intent = new Intent(mContext, GCMBroadCastReceiver.class);

        intent=addExtra(intent, idValue, iconValue, titleValue, messageValue, vibrateValue, soundValue, true);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, idValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first delay and the interval are the same; for example 3600 fires after 3600000 ms
        // and then every hour.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ timeValue * 1000, timeValue * 1000, pendingIntent);

        // Scheduling an existing id again replaces its alarm, because the PendingIntent matches.
        mRepeatPendingList.add(String.valueOf(idValue));
        PreferenceUtil.writeSet(mContext, "repeat", mRepeatPendingList);
    }

    /**
     * Writes the extras that GCMBroadCastReceiver.notification reads; "service" set to true sends
     * the broadcast down the direct-notification path instead of to GCMIntentService, and "repeat"
     * decides whether the id is dropped after firing.
     */
    private static Intent addExtra(Intent intent,int idValue, String iconValue, String titleValue, String messageValue, Boolean vibrateValue, String soundValue, boolean repeat){
        intent.putExtra("id", idValue);
        intent.putExtra("icon", iconValue);
        intent.putExtra("title", titleValue);
        intent.putExtra("message", messageValue);
        intent.putExtra("vibrate", vibrateValue);
        intent.putExtra("sound", soundValue);
        intent.putExtra("repeat", repeat);
        intent.putExtra("service", true);

        return intent;
    }
}
