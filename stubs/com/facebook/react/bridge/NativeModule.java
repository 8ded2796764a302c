/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.bridge;

/** A Java object the JavaScript side reaches under {@link #getName()}. */
public interface NativeModule {
    String getName();
}
