/*
 * Stands in for the React Native package class of @react-native-community/slider (an npm module with native Android code,
 * not served by Maven Central). Its native modules serve only the JavaScript side, which does not
 * run on this host (see com.facebook.react.ReactInstanceManager), so it registers none.
 */
package com.reactnativecommunity.slider;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class ReactSliderPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
