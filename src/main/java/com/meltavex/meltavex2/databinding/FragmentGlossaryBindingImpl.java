/*
 * Fills the glossary binding by locating every view by id in one pass over the inflated tree and
 * keeps no observable state. With no variables and no observed fields, invalidation only sets a
 * flag and executeBindings only clears it, so a rebind changes no view.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.meltavex.meltavex2.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public class FragmentGlossaryBindingImpl extends FragmentGlossaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a fixed slot from 1 to 10 of the bindings array; slot 0 is the root, which
    // is not listed here.
    sViewsWithIds.put(R.id.search_glossary, 1);
    sViewsWithIds.put(R.id.toggleButtonGroup, 2);
    sViewsWithIds.put(R.id.termModeButton, 3);
    sViewsWithIds.put(R.id.fullTextModeButton, 4);
    sViewsWithIds.put(R.id.shimmer_layout, 5);
    sViewsWithIds.put(R.id.glossary_linear_shimmer_layout, 6);
    sViewsWithIds.put(R.id.glossaryRecyclerView, 7);
    sViewsWithIds.put(R.id.tvNoSearchResults, 8);
    sViewsWithIds.put(R.id.nav_host_fragment, 9);
    sViewsWithIds.put(R.id.divider, 10);
  }

  public FragmentGlossaryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the size of the bindings array, slots 0 to 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentGlossaryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0 means nothing is observed; slot 0, the root, becomes slidingPaneLayout
    // and the other casts must match the slot numbers above.
    super(bindingComponent, root, 0
        , (View) bindings[10]
        , (MaterialButton) bindings[4]
        , (LinearLayout) bindings[6]
        , (RecyclerView) bindings[7]
        , (FragmentContainerView) bindings[9]
        , (SearchView) bindings[1]
        , (ShimmerFrameLayout) bindings[5]
        , (SlidingPaneLayout) bindings[0]
        , (MaterialButton) bindings[3]
        , (MaterialButtonToggleGroup) bindings[2]
        , (TextView) bindings[8]
        );
    // Clears the root's tag before setRootTag stores this binding on the root view.
    this.slidingPaneLayout.setTag(null);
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
    // Reports every id as accepted while storing nothing, since the layout declares no variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so nothing ever asks for a rebind from here.
    return false;
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole pass; it makes hasPendingBindings return false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
