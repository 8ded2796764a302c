/*
 * Implements the help-item binding with a dirty mask. Bit 0x1 is the click listener, 0x2 the
 * long-click listener, 0x4 the entry, and 0x8 a full refresh. Each setter stores its value, sets
 * its bit, raises a property-change event and requests a rebind. executeBindings takes the mask
 * and clears it under the lock. It writes the entry's title when the entry or full-refresh bit is
 * set, and it attaches the tap and long-press callbacks only on a full refresh. Those callbacks
 * read the current listener and entry at the moment the user acts, so a listener swapped later
 * takes effect without reattaching anything.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentHelpListItemBindingImpl extends FragmentHelpListItemBinding implements com.meltavex.meltavex2.generated.callback.Function0.Listener, com.meltavex.meltavex2.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings collects only the tagged views: the root at index 0 and
     * the title at index 1.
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
     * mCallback3 is the long-press callback, with source id 2, and it routes to
     * _internalCallbackInvoke. mCallback2 is the tap callback, with source id 1, and it routes to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final kotlin.jvm.functions.Function0 mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentHelpListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of bound views that mapBindings returns in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentHelpListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the view tags once the views are captured. setRootTag then lets
        // ViewDataBinding.getBinding find this binding from the root view.
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Both callbacks are built before invalidateAll, so the first executeBindings attaches
        // non-null listeners.
        mCallback3 = new com.meltavex.meltavex2.generated.callback.Function0(this, 2);
        mCallback2 = new com.meltavex.meltavex2.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 by itself already satisfies both the 0x8
                // test and the 0xc test in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Stays true while any bit is set, that is, from a setter or invalidateAll until the next
     * executeBindings clears the mask.
     */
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
        // Ids 4, 11 and 6 are the same ids the setters pass to notifyPropertyChanged. An unknown
        // id changes nothing and returns false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (4 == variableId) {
            setClickListener((com.meltavex.meltavex2.ui.help.BYHelpClickListener) variable);
        }
        else if (11 == variableId) {
            setLongClickListener((com.meltavex.meltavex2.ui.help.BYHelpLongClickListener) variable);
        }
        else if (6 == variableId) {
            setEntry((com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1 alone. Taps read mClickListener when they
            // happen, so this bit only marks a rebind as pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLongClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpLongClickListener LongClickListener) {
        this.mLongClickListener = LongClickListener;
        synchronized(this) {
            // As with 0x1, executeBindings never tests 0x2 alone. The long-press callback reads
            // mLongClickListener when it fires.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setEntry(@Nullable com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            // 0x4 lies inside the 0xc mask, so the next executeBindings rewrites the title.
            mDirtyFlags |= 0x4L;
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
            // Copying and zeroing the mask under the lock means a setter that runs during this
            // pass sets its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.ui.help.BYHelpClickListener clickListener = mClickListener;
        com.meltavex.meltavex2.ui.help.BYHelpLongClickListener longClickListener = mLongClickListener;
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item entry = mEntry;
        java.lang.String entryTitle = null;

        // Example: after only setEntry, dirtyFlags is 0x4. Since 0x4 & 0xc is nonzero, the title
        // refreshes, and since 0x4 & 0x8 is 0, the listeners are not reattached. After only
        // setClickListener, the value 0x1 matches neither test. A null entry leaves entryTitle
        // null, and null is passed to setText.
        if ((dirtyFlags & 0xcL) != 0) {



                if (entry != null) {
                    // read entry.title
                    entryTitle = entry.getTitle();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
            // Hands the long-press callback to the app's BindingUtils helper together with the
            // root LinearLayout.
            com.meltavex.meltavex2.ui.util.BindingUtils.setOnLongClick(this.mboundView0, mCallback3);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, entryTitle);
        }
    }
    @Override
    public final kotlin.Unit _internalCallbackInvoke(int sourceId ) {
        com.meltavex.meltavex2.ui.help.BYHelpLongClickListener longClickListener = mLongClickListener;
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item entry = mEntry;
        boolean callbackArg_0 = longClickListener != null;




        if (callbackArg_0) {

            longClickListener.onLongClick(entry);
        }
        return null;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean clickListener_OnClick_UbrainyooUbrainyoo2UiHelpBYHelpClickListenerVal = false;
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item entry = mEntry;
        com.meltavex.meltavex2.ui.help.BYHelpClickListener clickListener = mClickListener;
        clickListener_OnClick_UbrainyooUbrainyoo2UiHelpBYHelpClickListenerVal = clickListener != null;




        if (clickListener_OnClick_UbrainyooUbrainyoo2UiHelpBYHelpClickListenerVal) {

            clickListener.onClick(entry);
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces that with 0x8
     * before any binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
