package com.meltavex.meltavex2.ui.rnocr;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.meltavex.meltavex2.MeltaVex2;

import java.util.List;

/**
 * Hosts one React Native app: builds the React instance from the subclass's bundle, JS module
 * path and native packages, creates the root view and hands both to the subclass, which starts
 * its component. The activity's lifecycle, back presses and results are passed on to the
 * instance.
 */
public abstract class RNAbstractActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /** Asset name of the JS bundle, e.g. "index_ocr.android.bundle". */
    public abstract String getBundleAssetName();

    /** Module path the development server serves the bundle under. */
    public abstract String getJSMainModulePath();

    /** The native packages this React instance registers. */
    public abstract List<ReactPackage> getPackages();

    /** Starts the subclass's component in the root view and shows it. */
    public abstract void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .setBundleAssetName(getBundleAssetName())
                .setJSMainModulePath(getJSMainModulePath())
                .addPackages(getPackages())
                // The development server is used only outside release builds.
                .setUseDeveloperSupport(!MeltaVex2.RELEASE_MODE)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        startActivity(mReactRootView, mReactInstanceManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onBackPressed() {
        // The JS side decides first; it calls invokeDefaultOnBackPressed when it does not use it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }


}
