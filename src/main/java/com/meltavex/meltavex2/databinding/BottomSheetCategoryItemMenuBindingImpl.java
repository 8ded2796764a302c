/*
 * Binds the category bottom sheet to its three views. The static id table sets where each view
 * lands in the array the data-binding library builds from the root, and the private constructor
 * hands the views to the parent cast to their types. The dirty flag is the only state: set to 1
 * when invalidated and reset to 0 by executeBindings.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * The category sheet has no variables; CategoryFragment fills the name and click handlers, so this
 * binding only locates the views.
 */
public class BottomSheetCategoryItemMenuBindingImpl extends BottomSheetCategoryItemMenuBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The root takes index 0, so the name, edit and delete views are numbered 1 to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.category_name, 1);
    sViewsWithIds.put(R.id.edit_category_item, 2);
    sViewsWithIds.put(R.id.delete_category_item, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public BottomSheetCategoryItemMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 4 covers the root plus three ids and must grow if the table gets another entry.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BottomSheetCategoryItemMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // With 0 observed fields, the casts pass index 1 (name, a TextView), then 3 (delete), then 2
    // (edit), so the argument order does not follow the index order.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[2]
        );
    // The root LinearLayout is kept only to clear its binding tag.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Requests the first rebind at once, because the constructor leaves the dirty flag at 1.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true until executeBindings has run after the last invalidateAll.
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
    // With nothing observed, a field change never marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No values are bound, so this reset is all a rebind does.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
