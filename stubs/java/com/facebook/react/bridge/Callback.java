package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback: what a bridge method answers the JS side with.
 */
public interface Callback {
    void invoke(Object... args);
}
