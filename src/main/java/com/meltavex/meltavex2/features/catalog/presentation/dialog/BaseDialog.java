package com.meltavex.meltavex2.features.catalog.presentation.dialog;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds the catalog's alert dialogs: title, message, an optional error text and up to two
 * buttons. The positive button runs its action (if any) and closes the dialog.
 */
public class BaseDialog {

    private final FragmentActivity activity;
    protected final AlertDialog.Builder builder;

    public BaseDialog(FragmentActivity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    /** Shows the error text as the message; a null error leaves the message unset. */
    public void setErrorMessage(@Nullable String errorMessage) {
        if (errorMessage != null) {
            builder.setMessage(errorMessage);
        }
    }

    public void setPositiveButton(@StringRes int text) {
        setPositiveButton(text, null);
    }

    public void setPositiveButton(@StringRes int text, @Nullable Function0<Unit> action) {
        builder.setPositiveButton(text, (dialog, which) -> {
            if (action != null) {
                action.invoke();
            }
        });
    }

    public void setNegativeButton(@StringRes int text) {
        builder.setNegativeButton(text, null);
    }

    public AlertDialog create() {
        return builder.create();
    }
}
