/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One React instance: its JavaScript source, its packages and the state of its host activity.
 * Creating the context (done by the first {@link ReactRootView#startReactApplication}) registers
 * the native modules of every package in a new {@link ReactApplicationContext}. The JavaScript
 * source is the bundle asset, or with developer support the main module from the dev server;
 * here it is only named, as no JavaScript runs. The back button is never taken by JavaScript, so
 * {@link #onBackPressed()} runs the host's default back behaviour.
 */
public class ReactInstanceManager {

    private final Application application;
    private final String bundleAssetName;
    private final String jsMainModulePath;
    private final boolean useDeveloperSupport;
    private final List<ReactPackage> packages;
    private Activity currentActivity;
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private ReactContext currentReactContext;

    ReactInstanceManager(Application application, Activity currentActivity, String bundleAssetName,
                         String jsMainModulePath, boolean useDeveloperSupport, List<ReactPackage> packages,
                         LifecycleState initialLifecycleState) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.bundleAssetName = bundleAssetName;
        this.jsMainModulePath = jsMainModulePath;
        this.useDeveloperSupport = useDeveloperSupport;
        this.packages = new ArrayList<>(packages);
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentReactContext != null;
    }

    /** Makes the React context and registers the native modules of every package in it. */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            throw new IllegalStateException("The React context has already been created");
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
        currentReactContext = reactContext;
    }

    /** @return the React context, or null before the first root view started. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** Where the JavaScript would be loaded from. */
    String getJSSource() {
        return useDeveloperSupport && jsMainModulePath != null
                ? "dev server: " + jsMainModulePath
                : "asset: " + bundleAssetName;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.currentActivity = activity;
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            defaultBackButtonImpl = null;
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }
}
