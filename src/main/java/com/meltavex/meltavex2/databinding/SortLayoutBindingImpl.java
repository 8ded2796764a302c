/*
 * Binds the sort row layout to typed fields. The constructor finds the text and image views by id,
 * passes them to the base class, tags the root and requests one rebind. The only state is the
 * dirty flag: invalidateAll sets it, executeBindings clears it under the object's lock, and
 * hasPendingBindings reads it. No value is written to the views here.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * The sort row has no variables; the catalog fragments set its text, icon and click handler, so
 * this binding only locates the views.
 */
public class SortLayoutBindingImpl extends SortLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slot 0 is the root, so the text view takes slot 1 and the image view slot 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sort_textview, 1);
    sViewsWithIds.put(R.id.sort_imageview, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public SortLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 3 slots: the root, the text view and the image view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SortLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The image view (slot 2) is passed before the text view (slot 1), so this order must follow
    // the id map.
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    // The root LinearLayout is kept only to clear its binding tag.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Setting exactly 0x1 replaces the all-ones start value, and requestRebind then
          // schedules executeBindings.
          mDirtyFlags = 0x1L;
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
    // The layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change notification can mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind, and hasPendingBindings returns false afterwards.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
