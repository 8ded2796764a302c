/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.common;

/** Where the host activity of a React instance is in its life. */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
