/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.bridge;

/** The answer a native method hands back to the JavaScript caller. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
