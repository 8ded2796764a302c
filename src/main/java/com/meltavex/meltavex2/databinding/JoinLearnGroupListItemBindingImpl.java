/*
 * Concrete binding for the join-learn-group item that enables the join button only while the join
 * code has more than five characters. The constructor maps the view tree into five slots, tags the
 * root and calls invalidateAll, which marks a full rebind. executeBindings reads and clears
 * mDirtyFlags under the lock. A full rebind installs a text watcher on editJoinCode. After that,
 * each text change sets flag 0x1 through the inverse listener, so every edit recomputes the
 * button's enabled state.
 */
package com.meltavex.meltavex2.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

public class JoinLearnGroupListItemBindingImpl extends JoinLearnGroupListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots of the bindings array: help button 2, code layout 3, code field 4.
     * Slot 0 is the root and slot 1 is the join button, which is not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.helpButton, 2);
        sViewsWithIds.put(R.id.editJoinCodeLayout, 3);
        sViewsWithIds.put(R.id.editJoinCode, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener editJoinCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change of editJoinCode. It sets flag 0x1 under the same lock that
            // executeBindings uses, so the next pass recomputes the button state.
            synchronized(JoinLearnGroupListItemBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };

    public JoinLearnGroupListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 5-slot array, and the private constructor unpacks
        // that array into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private JoinLearnGroupListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields, since this binding observes no fields.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        // Clears the join button's tag now that the view has been located.
        this.joinButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so the data binding library can find it from the view
        // later.
        setRootTag(root);
        // Sets flag 0x2 before any pass runs, so the first executeBindings installs the text
        // watcher and sets the initial button state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x2 alone triggers everything, because both checks in
                // executeBindings include that bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Stores nothing and returns true, whatever the id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared together under the lock. A text change during the pass
            // then sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean enabled = false;
        int length = 0;
        Editable editJoinCodeGetText = null;

        // Runs for a text change (0x1) or a full rebind (0x2), since either one may leave the
        // button out of step with the text.
        if ((dirtyFlags & 0x3L) != 0) {



                // read edit_join_code.getText()
                editJoinCodeGetText = editJoinCode.getText();


                // read (edit_join_code.getText()) != null
                enabled = (editJoinCodeGetText) != (null);
            // Guards length() against null text; null leaves length at 0, which disables the
            // button.
            if(enabled) {
                // read edit_join_code.getText().length()
                length = editJoinCodeGetText.length();
            }


                // read edit_join_code.getText().length() > 5
                enabled = length > 5;
        }
        // Only on a full rebind, so the watcher is installed once per invalidateAll and not on
        // every edit.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editJoinCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editJoinCodeandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // For example, "ABC12" has length 5 and disables the button, while "ABC123" has length
            // 6 and enables it.
            this.joinButton.setEnabled(enabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): editJoinCode text changed
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
