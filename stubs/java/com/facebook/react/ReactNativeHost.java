package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Stand-in for React Native's ReactNativeHost: only supplies the packages (there is no JS bundle
 * to load here).
 */
public abstract class ReactNativeHost {

    protected ReactNativeHost(Application application) {
    }

    protected abstract List<ReactPackage> getPackages();
}
