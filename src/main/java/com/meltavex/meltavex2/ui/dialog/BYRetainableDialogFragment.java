package com.meltavex.meltavex2.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that survives a configuration change: the same instance (with the state its
 * subclass holds in fields, e.g. the host activity or callbacks) is shown again in the recreated
 * activity.
 */
public abstract class BYRetainableDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Without this the retained dialog would be dismissed when its view is destroyed during a
        // configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
