/*
 * Hosts the learn coach React Native screen. startActivity registers one local receiver for the
 * learncoach and learnslots broadcasts. It then fetches a session cookie in the background behind
 * a progress dialog and, once that finishes, starts the "learncoach" React app with the user's
 * cloud id, REST base and cookie. Local broadcasts titled LEARNCOACH or LEARNSLOT are forwarded to
 * JavaScript as device events until onDestroy unregisters the receiver.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.rnocr.RNAbstractActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class RNLearnCoachActivity extends RNAbstractActivity {

    /**
     * Event names emitted through RCTDeviceEventEmitter; LearnCoach events carry the broadcast
     * body, and LearnSlots events carry no payload.
     */
    private static final String LearnCoachEventName = "EventLearnCoach";
    private static final String LearnSlotsEventName = "EventLearnSlots";
    /**
     * Kept from startActivity so the receiver can reach whichever React context is current when a
     * broadcast arrives.
     */
    private ReactInstanceManager reactInstanceManager;

    @Override
    public String getBundleAssetName() { return "indexLearncoach.android.bundle"; }

    @Override
    public String getJSMainModulePath() { return "packages/learncoach/index"; }

    @Override
    public List<ReactPackage> getPackages() {
        // Native packages handed to the React instance; a new list is built on every call.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new RNLearnCoachPackage());
        packages.add(new RNLocalizePackage());
        packages.add(new ReanimatedPackage());
        packages.add(new RNGestureHandlerPackage());
        packages.add(new RNDeviceInfo());
        packages.add(new ReactSliderPackage());
        packages.add(new RNDateTimePickerPackage());
        packages.add(new AsyncStoragePackage());
        return packages;
    }

    @Override
    public void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {
        this.reactInstanceManager = mReactInstanceManager;
        // The same receiver is registered for both actions and dispatches on the title extra, not
        // on the action; the single unregister in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("learncoach-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("learnslots-event"));
        BYUser currentUser = MeltaVex2.dataManager().getUserDAO().loadUser();
        this.getCookieAndStartReactRootView(currentUser, mReactRootView, mReactInstanceManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            // Broadcasts with any other title are ignored.
            if(title.equals("LEARNCOACH")) {
                handleLearnCoachMsg(title, body);
            }else if(title.equals("LEARNSLOT")){
                handleLearnSlotMsg();
            }
        }
    };

    private void handleLearnCoachMsg(String title, String body) {
        WritableMap params = Arguments.createMap();
        params.putString("body", body);
        sendEvent(reactInstanceManager.getCurrentReactContext(), LearnCoachEventName, params);
    }

    private void handleLearnSlotMsg(){
        sendEvent(reactInstanceManager.getCurrentReactContext(), LearnSlotsEventName, null);
    }

    /**
     * Returns without sending when no React context exists yet, so broadcasts that arrive before
     * the React app has started are dropped.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public void getCookieAndStartReactRootView(final BYUser user, final ReactRootView mReactRootView, final ReactInstanceManager mReactInstanceManager) {
        new AsyncTask<Void, Void, String>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(RNLearnCoachActivity.this);
                progressDialog.setMessage(getString(R.string.toast_not_connected_yet));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Built outside the try, so a failure here is not turned into an empty cookie.
                BYRESTConnector connector = initRestConnector();
                try {
                    String cookie = connector.requestCookie(user.getUsername());
                    return cookie;
                } catch (Exception exception) {
                    // On any request failure the empty string is used, and the React app still
                    // starts with it as the bysso property.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String cookie) {
                // Dismisses the dialog before the React view replaces the content; onPostExecute
                // runs on the main thread.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startReactRootViewWithCookie(cookie, mReactRootView, mReactInstanceManager);
            }
        }.execute();
    }

    /**
     * Returns the shared connector after setting its default user to the user loaded from the DAO,
     * which happens on each call.
     */
    public BYRESTConnector initRestConnector() {
        BYRESTConnector restConnector = BYRESTConnector.getInstance(this);
        restConnector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        return restConnector;
    }

    public void startReactRootViewWithCookie(String cookie, final ReactRootView mReactRootView, final ReactInstanceManager mReactInstanceManager) {
        BYUser currentUser = MeltaVex2.dataManager().getUserDAO().loadUser();
        // Initial properties read by the "learncoach" React app: the user's cloud id, the REST
        // base string and the cookie.
        Bundle initialProperties = new Bundle();
        initialProperties.putString("userID", currentUser.getCloudId());
        String userRestString = "https://flashcards.example/app/REST";
        initialProperties.putString("userRestString", userRestString);
        initialProperties.putString("bysso", cookie);
        mReactRootView.startReactApplication(mReactInstanceManager, "learncoach", initialProperties);
        // The root view becomes the content only after the React app has been started on it.
        setContentView(mReactRootView);
    }

}
