package com.dalralia.gcmplugin;

import android.util.Log;

/**
 * Static logging wrapper. Every call logs under the shared tag mTag, and only while mEnable is
 * true.
 */
public class DebugUtil {

    static String mTag;

    static boolean mEnable;

    public DebugUtil() {
    }

    /**
     * Both factories set mEnable back to true and overwrite the shared tag, so the last caller's
     * tag applies process-wide. The returned instance holds no state of its own.
     */
    public static DebugUtil newInstance() {
        mEnable = true;
        mTag = "Application debug";
        return SingletonHolder.INSTANCE;
    }

    public static DebugUtil newInstance(String tag) {
        mEnable = true;
        mTag = tag;
        return SingletonHolder.INSTANCE;
    }

    public static void debugEnable(boolean debug){
        mEnable = debug;
    }

    /**
     * Holder idiom: INSTANCE is created on first access to this nested class.
     */
    private static class SingletonHolder {
        private static final DebugUtil INSTANCE = new DebugUtil();
    }

    public static void Verbose(String message) {
        // Only display the message if in debug mode
        if (mEnable) {
            Log.v(mTag, message);
        }
    }

    public static void Debug(String message) {
        // Only display the message if in debug mode
        if (mEnable) {
            Log.d(mTag, message);
        }
    }

    public static void Info(String message) {
        // Only display the message if in debug mode
        if (mEnable) {
            Log.i(mTag, message);
        }
    }

    public static void Warning(String message) {
        // Only display the message if in debug mode
        if (mEnable) {
            Log.w(mTag, message);
        }
    }

    public static void Error(String message) {
        // Only display the message if in debug mode
        if (mEnable) {
            Log.e(mTag, message);
        }
    }
}
