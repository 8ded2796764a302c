/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.modules.core;

/** Holds the JavaScript module that receives device events. */
public class DeviceEventManagerModule {

    /** Sends an event with its data (a WritableMap, or null) to the JavaScript listeners. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
