package com.meltavex.meltavex2.ui.rnocr;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules for the OCR screen: text recognition (VisionTextDetector) and the
 * catalog access that stores the recognised vocabularies (RNOCRHandler). No native views.
 */
public class CustomVisionTextDetectorPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VisionTextDetector(reactContext));
        modules.add(new RNOCRHandler(reactContext));
        return modules;
    }

}
