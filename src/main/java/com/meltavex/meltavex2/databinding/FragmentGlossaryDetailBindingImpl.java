/*
 * Fills the glossary detail binding by locating its five views by id in one pass and keeping the
 * root ConstraintLayout. Nothing is observed and no variable exists, so invalidation only sets a
 * flag and executeBindings only clears it.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

public class FragmentGlossaryDetailBindingImpl extends FragmentGlossaryDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids map to slots 1 to 5; slot 0 is the root ConstraintLayout.
    sViewsWithIds.put(R.id.glossary_detail_placeholder, 1);
    sViewsWithIds.put(R.id.tvTermDetail, 2);
    sViewsWithIds.put(R.id.glossary_content, 3);
    sViewsWithIds.put(R.id.glossary_divider, 4);
    sViewsWithIds.put(R.id.wvDefinitionDetail, 5);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentGlossaryDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the size of the bindings array, slots 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentGlossaryDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0 means nothing is observed; each cast must match its slot number above.
    super(bindingComponent, root, 0
        , (Group) bindings[3]
        , (TextView) bindings[1]
        , (View) bindings[4]
        , (TextView) bindings[2]
        , (WebView) bindings[5]
        );
    // Root layout from slot 0, kept so its tag can be cleared before setRootTag stores this
    // binding on it.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // 0x1 is the only dirty bit; hasPendingBindings stays true until executeBindings clears
          // it.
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
    boolean variableSet = true;
    // Reports every id as accepted while storing nothing, since no variable exists.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole pass and makes hasPendingBindings return false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
