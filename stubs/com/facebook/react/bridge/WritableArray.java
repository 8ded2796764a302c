/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.bridge;

/** A JavaScript array native code fills for the JavaScript side. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushDouble(double value);

    void pushArray(ReadableArray array);

    void pushMap(ReadableMap map);
}
