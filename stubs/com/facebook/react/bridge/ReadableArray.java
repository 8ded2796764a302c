/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.bridge;

/** A JavaScript array as native code reads it. Numbers are doubles. */
public interface ReadableArray {
    int size();

    String getString(int index);

    double getDouble(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);
}
