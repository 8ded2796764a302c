/*
 * Stands in for React Native (com.facebook.react:react-android), which is served only with
 * Android-native libraries and cannot run on this JVM host. There is no JavaScript engine here;
 * only the members the app calls are present.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view a React application renders into. As no JavaScript runs here, it shows which
 * component was started, where its JavaScript would come from, and its initial props, one
 * "key=value" line each in key order.
 */
public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;

    public ReactRootView(Context context) {
        super(context);
    }

    /** Starts the component; creates the instance's React context if it has none yet. */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a React instance");
        }
        this.reactInstanceManager = reactInstanceManager;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        StringBuilder text = new StringBuilder(moduleName).append('\n').append(reactInstanceManager.getJSSource());
        if (initialProperties != null) {
            List<String> keys = new ArrayList<>(initialProperties.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                text.append('\n').append(key).append('=').append(initialProperties.get(key));
            }
        }
        TextView content = new TextView(getContext());
        content.setText(text);
        removeAllViews();
        addView(content);
    }

    public void unmountReactApplication() {
        removeAllViews();
        reactInstanceManager = null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
