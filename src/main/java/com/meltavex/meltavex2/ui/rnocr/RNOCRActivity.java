/*
 * Hosts the React Native "ocr" screen inside the Android app. getPackages lists the native module
 * packages made available to the JavaScript side. startActivity turns the incoming intent extras
 * into the root view's initial properties and then shows that view. The bundle asset name and the
 * main module path say where the JavaScript entry is found.
 */
package com.meltavex.meltavex2.ui.rnocr;

import android.os.Bundle;

import com.existfragger.rnimagesize.RNImageSizePackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.horcrux.svg.SvgPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RNOCRActivity extends RNAbstractActivity {


    @Override
    public List<ReactPackage> getPackages() {
        // Copying into an ArrayList gives a resizable list, while Arrays.asList alone returns a
        // fixed-size view.
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new RNImageSizePackage(),
                new RNLocalizePackage(),
                new RNGestureHandlerPackage(),
                new CustomVisionTextDetectorPackage(),
                new ReanimatedPackage(),
                new SvgPackage(),
                new PickerPackage(),
                new CameraRollPackage(),
                new AsyncStoragePackage()

        ));
    }

    @Override
    public void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {

        // These defaults are used when the intent carries no extras, and -1 is passed on when no
        // lesson id arrives.
        boolean isVoclistMode = false;
        boolean isDicMode = false;
        long lessonId = -1L;

        Bundle comingExtra = getIntent().getExtras();

        if (comingExtra != null) {

            isVoclistMode = comingExtra.getBoolean("isVoclistMode");
            isDicMode = comingExtra.getBoolean("isDicMode");

            // Bundle.getLong yields 0 for a missing key, so an absent lesson id and an explicit 0
            // both leave lessonId at -1.
            if(comingExtra.getLong("lessonId") != 0){

                lessonId = comingExtra.getLong("lessonId");
            }
        }

        Bundle rNextras = new Bundle();

        rNextras.putBoolean("isVoclistMode", isVoclistMode);
        rNextras.putBoolean("isDicMode", isDicMode);
        // Unlike the other props, this one is fixed to true rather than taken from the intent.
        rNextras.putBoolean("isIntegratedToExistingApp", true);
        rNextras.putLong("lessonId", lessonId);

        // "ocr" is the component name the JavaScript bundle is looked up by, and rNextras become
        // that component's initial props.
        mReactRootView.startReactApplication(mReactInstanceManager, "ocr", rNextras);

        this.setContentView(mReactRootView);
    }

    @Override
    public String getBundleAssetName() {
        return "index_ocr.android.bundle";
    }

    @Override
    public String getJSMainModulePath() {
        return "packages/ocr/index";
    }
}
