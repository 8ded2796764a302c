/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** Contributes native modules to a React instance. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
