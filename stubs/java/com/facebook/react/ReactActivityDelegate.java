package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for React Native's ReactActivityDelegate: carries the main component's name and the
 * launch options that ReactActivity shows.
 */
public class ReactActivityDelegate {

    final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }
}
