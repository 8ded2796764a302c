package com.meltavex.meltavex2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;

/**
 * Base of the login screens. It owns the step after a successful login (startHomeActivity) and
 * the receiver for the synchronizer's "updateBroadcast", which subclasses register while resumed.
 * Started by the launcher without a stored user, it hands over to the welcome screen
 * (BYChooseLoginActivity), from where login and registration are started.
 */
public abstract class BYAbstractLoginActivity extends BYAbstractActivity {

    private static final String TAG = BYAbstractLoginActivity.class.getSimpleName();

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (savedInstanceState == null && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // A new start of the app: an exit requested in the last run no longer applies.
            BYExitNotifier.getInstance().doExit(false);
            if (!BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN && MeltaVex2.dataManager().getUserDAO().loadUser() == null) {
                Log.d(TAG, "No user stored - show the welcome screen");
                Class<?> welcome = BuildConfig.ENABLE_EXCLUSIVE_SSO ? BYSSOLoginActivity.class : BYChooseLoginActivity.class;
                startActivity(new Intent(this, welcome));
                finish();
            }
        }
    }

    /**
     * Starts the login with the credentials the screen holds.
     */
    public abstract void startLogin();

    /**
     * Opens the home screen as the only screen of a new task and closes this one. May be called
     * from any thread (the legal dialog calls it from a background task).
     */
    public void startHomeActivity() {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, BYHomePieChartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    /**
     * The receiver for "updateBroadcast"; the same instance on every call, so that it can be
     * unregistered again. Code 512 (login succeeded) opens the home screen; all other codes are
     * shown by ActivityStateHandler.
     */
    protected BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int msg = intent.getIntExtra("INTENT_MSG_KEY", -1);
                    Log.d(TAG, "onReceive " + msg);
                    if (msg == BYSynchronizerService.MSG_LOGIN_SUCCEEDED) {
                        startHomeActivity();
                    }
                }
            };
        }
        return receiver;
    }
}
