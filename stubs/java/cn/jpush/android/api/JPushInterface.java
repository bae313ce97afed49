package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface: the push SDK is not available here, so the lifecycle calls
 * do nothing.
 */
public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
