package com.facebook.react;

/**
 * Stand-in for React Native's ReactApplication: the Application that names the packages whose
 * native modules ReactActivity builds.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
