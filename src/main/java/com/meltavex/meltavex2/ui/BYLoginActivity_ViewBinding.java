/*
 * Binds the login screen's views to fields of a BYLoginActivity and routes clicks and focus
 * changes on the server configuration text field to it. The constructor looks up each view, and
 * unbind later clears those fields and listeners.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class BYLoginActivity_ViewBinding implements Unbinder {
    private BYLoginActivity target;

    private View serverConfigEditTextView;

    public BYLoginActivity_ViewBinding(BYLoginActivity target) {
        // With no explicit root, the window's decor view is searched, so every bound view must be
        // in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public BYLoginActivity_ViewBinding(final BYLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, so a layout without any of these views
        // fails here instead of leaving a null field.
        target.mServerConfig = Utils.findRequiredView(source, R.id.serverConfig, "field 'mServerConfig'");
        target.mServerConfigSpinner = Utils.findRequiredViewAsType(source, R.id.serveConfigSpinner, "field 'mServerConfigSpinner'", SearchableSpinner.class);
        view = Utils.findRequiredView(source, R.id.serverConfigEditText, "field 'mServerConfigEditText', method 'openSchoolSelection', and method 'onFocusChanged'");
        target.mServerConfigEditText = Utils.castView(view, R.id.serverConfigEditText, "field 'mServerConfigEditText'", EditText.class);
        // Kept so unbind can remove both listeners from this same view after the target's field is
        // cleared.
        serverConfigEditTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openSchoolSelection();
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChanged(p1);
            }
        });
    }

    @Override
    public void unbind() {
        BYLoginActivity target = this.target;
        // A second unbind call throws because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mServerConfig = null;
        target.mServerConfigSpinner = null;
        target.mServerConfigEditText = null;

        serverConfigEditTextView.setOnClickListener(null);
        serverConfigEditTextView.setOnFocusChangeListener(null);
        serverConfigEditTextView = null;
    }
}
