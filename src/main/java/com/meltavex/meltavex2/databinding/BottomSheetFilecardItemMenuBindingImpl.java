/*
 * Binds the card bottom sheet to its question view and its edit and delete rows. The ids in the
 * static table fix each view's index in the array the data-binding library maps from the root, and
 * the constructor casts those entries for the parent binding. A rebind writes nothing into the
 * views and only clears the dirty flag that invalidateAll sets.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.meltavex.meltavex2.ui.util.IconTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * The card sheet has no variables; SubLessonFilecardFragment fills the question and click
 * handlers, so this binding only locates the views.
 */
public class BottomSheetFilecardItemMenuBindingImpl extends BottomSheetFilecardItemMenuBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The ids start at 1 because index 0 holds the root layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.filecard_question, 1);
    sViewsWithIds.put(R.id.edit_filecard_item, 2);
    sViewsWithIds.put(R.id.delete_filecard_item, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public BottomSheetFilecardItemMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // An array of 4 holds the root and the three ids; every index in the table must stay below
    // this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BottomSheetFilecardItemMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No fields are observed (the 0). The arguments run by descending index, delete (3), edit (2),
    // then the question at 1, which is cast to IconTextView, so the layout must use that view type
    // there.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[2]
        , (IconTextView) bindings[1]
        );
    // The root LinearLayout is kept only to clear its binding tag.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts with the flag at 1 and a rebind requested, so the binding counts as pending until its
    // first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Bit 0 is the only flag and stands for a full rebind.
          mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag counts, including the all-ones value from before the constructor runs.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no bound values, resetting the flags ends the pending state and nothing else.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
