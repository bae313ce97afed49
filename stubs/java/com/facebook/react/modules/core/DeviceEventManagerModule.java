package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's DeviceEventManagerModule: only its event emitter interface, which
 * ReactContext.getJSModule hands out as an object whose events go nowhere.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
