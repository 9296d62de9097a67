/*
 * Stores single values in SharedPreferences, where each key gets its own private preferences file
 * holding one entry under that same key. Writes use apply, so the in-memory value changes at once
 * and the disk write happens later. Lists are stored as string sets, which keep neither order nor
 * duplicates. On reads a missing key gives "" for a string, -1 for an int, false for a boolean and
 * null for a list.
 */
package com.dalralia.gcmplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreferenceUtil {

    public static void writeString(Context context,String key, String value){
        SharedPreferences pr = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pr.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String readString(Context context,String key){
        SharedPreferences pr= context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pr.getString(key, "");
    }

    @SuppressLint("NewApi")
    public static void writeSet(Context context, String key, ArrayList<String> value){
        Set<String> set = new HashSet<String>();
        for(String string : value){
            set.add(string);
        }
        SharedPreferences pr = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pr.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static ArrayList<String> readSet(Context context,String key){
        SharedPreferences pr= context.getSharedPreferences(key, Context.MODE_PRIVATE);
        Set<String> set = pr.getStringSet(key, null);
        ArrayList<String> value=null;
        if(set!=null){
            value = new ArrayList<String>();
            for(String string : set){
                value.add(string);
            }

            return value;
        }
        return value;
    }

    public static void writeInt(Context context,String key, int value){
        SharedPreferences pr = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pr.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int readInt(Context context,String key){
        SharedPreferences pr= context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pr.getInt(key, -1);
    }

    public static void writeBoolean(Context context,String key, boolean value){
        SharedPreferences pr = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pr.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean readBoolean(Context context,String key){
        SharedPreferences pr= context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pr.getBoolean(key, false);
    }
}
