/*
 * Implements the legal-notice item binding with a dirty mask. Bit 0x1 is the click listener, 0x2
 * the entry, and 0x4 a full refresh. Each setter stores its value, sets its bit, raises a
 * property-change event and requests a rebind. executeBindings takes the mask and clears it under
 * the lock. It writes the entry's title when the entry or full-refresh bit is set, and it attaches
 * the tap callback only on a full refresh. The tap callback reads the current listener and entry
 * when the user taps.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentLegalNoticeItemBindingImpl extends FragmentLegalNoticeItemBinding implements com.meltavex.meltavex2.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings collects only the root at index 0 and the title at
     * index 1.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The single tap callback, with source id 1, routes taps to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentLegalNoticeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of bound views that mapBindings returns in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentLegalNoticeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        // Lets ViewDataBinding.getBinding find this binding from the root once the mapping tags
        // are cleared.
        setRootTag(root);
        // Created before invalidateAll, so the first executeBindings attaches a non-null listener.
        mCallback1 = new com.meltavex.meltavex2.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4, which alone satisfies both the 0x4 test and the 0x6 test in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 6 match the ids the setters pass to notifyPropertyChanged. Any other id
        // changes nothing and returns false.
        if (4 == variableId) {
            setClickListener((com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener) variable);
        }
        else if (6 == variableId) {
            setEntry((com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // executeBindings never tests 0x1 alone, because taps read mClickListener when they
            // happen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setEntry(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            // 0x2 lies inside the 0x6 mask, so the next executeBindings rewrites the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing under the lock keeps bits that setters raise during this pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener clickListener = mClickListener;
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item entry = mEntry;
        java.lang.String entryTitle = null;

        // Example: after setEntry, dirtyFlags is 0x2. 0x2 & 0x6 is nonzero, so the title
        // refreshes, and 0x2 & 0x4 is 0, so the listener is not reattached. The first pass has
        // 0x4, which does both.
        if ((dirtyFlags & 0x6L) != 0) {



                if (entry != null) {
                    // read entry.title
                    entryTitle = entry.getTitle();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, entryTitle);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean clickListener_OnClick_UbrainyooUbrainyoo2UiLegalsBYLegalNoticeClickListenerVal = false;
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item entry = mEntry;
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener clickListener = mClickListener;
        clickListener_OnClick_UbrainyooUbrainyoo2UiLegalsBYLegalNoticeClickListenerVal = clickListener != null;




        if (clickListener_OnClick_UbrainyooUbrainyoo2UiLegalsBYLegalNoticeClickListenerVal) {

            clickListener.onClick(entry);
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces that with 0x4
     * before any binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
