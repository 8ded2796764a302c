/*
 * Starts the React Native module "BrainBattle" in this activity's root view. The player's nickname
 * is read from the preferences file named after the package and passed as the initial prop
 * "nickname". The base class supplies the root view and instance manager to startActivity. The
 * bundle asset name and module path decide where the script is loaded from.
 */
package com.meltavex.meltavex2.ui.game;

import android.content.Context;
import android.os.Bundle;

import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.rnocr.RNAbstractActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the "BrainBattle" React Native game. The player's game nickname (app preferences, key
 * BYSharedPreferences.GAME_NICKNAME) is handed to the game as initial prop "nickname".
 */
public class BrainBattleActivity extends RNAbstractActivity {

    @Override
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }

    @Override
    public void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {
        // A player without a stored nickname is passed an empty string rather than null.
        String nickname = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                .getString(BYSharedPreferences.GAME_NICKNAME, "");

        Bundle initialProperties = new Bundle();
        initialProperties.putString("nickname", nickname);

        // The name must match the component the script registers, or the game does not start.
        mReactRootView.startReactApplication(mReactInstanceManager, "BrainBattle", initialProperties);

        this.setContentView(mReactRootView);
    }

    @Override
    public String getBundleAssetName() {
        return "indexBrainBattle.android.bundle";
    }

    @Override
    public String getJSMainModulePath() {
        return "packages/brainbattle/index";
    }
}
