package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/**
 * Stand-in for React Native's ReactInstanceManager: holds the context that ReactActivity built.
 */
public class ReactInstanceManager {

    private final ReactContext mCurrentReactContext;

    ReactInstanceManager(ReactContext reactContext) {
        mCurrentReactContext = reactContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
