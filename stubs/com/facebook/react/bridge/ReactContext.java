/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Context of a running React instance: holds its native modules and hands out the JavaScript
 * modules native code calls. With no JavaScript engine here, events sent through
 * {@link DeviceEventManagerModule.RCTDeviceEventEmitter} are written to the log under the tag
 * {@link #JS_EVENT_LOG_TAG} ("eventName params").
 */
public class ReactContext extends ContextWrapper {

    public static final String JS_EVENT_LOG_TAG = "RCTDeviceEventEmitter";

    private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    /** Registers the modules of a package; a second module with the same name is refused. */
    public void addNativeModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            for (NativeModule known : nativeModules.values()) {
                if (known.getName().equals(module.getName())) {
                    throw new IllegalStateException("Native module " + module.getName() + " registered twice");
                }
            }
            nativeModules.put(module.getClass(), module);
        }
    }

    /** @return the registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.cast(nativeModules.get(moduleClass));
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> Log.i(JS_EVENT_LOG_TAG, eventName + " " + data);
        return jsInterface.cast(emitter);
    }
}
