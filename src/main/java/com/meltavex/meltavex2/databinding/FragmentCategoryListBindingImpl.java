package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meltavex.meltavex2.BR;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel;

import java.util.List;

/**
 * Shows the category list state from the view model: the shimmer while loading, the empty texts
 * (and no sort row) when there are no categories, the list otherwise. Like the lesson list, a
 * null list counts as not empty.
 */
public class FragmentCategoryListBindingImpl extends FragmentCategoryListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The sort row is included as a direct child of the root (index 0) and bound at index 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0,
        new String[] {"sort_layout"},
        new int[] {5},
        new int[] {R.layout.sort_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.category_shimmer_linear_layout, 6);
    sViewsWithIds.put(R.id.floating_action_button_category, 7);
  }

  public FragmentCategoryListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 0 root, 1 shimmer, 2 list, 3 and 4 empty texts (binding_1 .. binding_4), 5 sort row,
    // 6 and 7 by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentCategoryListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local fields: 0 the sort row, 1 categories, 2 dataIsLoading.
    super(bindingComponent, root, 3
        , (RecyclerView) bindings[2]
        , (LinearLayout) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (FloatingActionButton) bindings[7]
        , (ShimmerFrameLayout) bindings[1]
        , (SortLayoutBinding) bindings[5]
        );
    this.categoriesListView.setTag(null);
    this.constraintCategory.setTag(null);
    this.emptyCategoryHead.setTag(null);
    this.emptyCategorySub.setTag(null);
    this.shimmerFrameLayoutCategory.setTag(null);
    setContainedBinding(this.sortCategory);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x10L;
    }
    sortCategory.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return sortCategory.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 3 is the id of the "categoryViewModel" variable.
    if (3 == variableId) {
      setCategoryViewModel((CategoryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCategoryViewModel(@Nullable CategoryViewModel CategoryViewModel) {
    this.mCategoryViewModel = CategoryViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    sortCategory.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only BR._all notifications mark a field dirty.
    if (fieldId != BR._all || localFieldId < 0 || localFieldId > 2) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CategoryViewModel categoryViewModel = mCategoryViewModel;

    // 0x1e: categories (0x2), dataIsLoading (0x4), view model (0x8) or full invalidation (0x10).
    // A change only inside the sort row (0x1) skips straight to executeBindingsOn.
    if ((dirtyFlags & 0x1eL) != 0) {
      LiveData<? extends List<?>> categories = null;
      LiveData<Boolean> dataIsLoading = null;
      if (categoryViewModel != null) {
        categories = categoryViewModel.getCategories();
        dataIsLoading = categoryViewModel.getDataIsLoading();
      }
      // Registering on every pass moves observation to the current view model's LiveData.
      updateLiveDataRegistration(1, categories);
      updateLiveDataRegistration(2, dataIsLoading);

      List<?> list = categories != null ? categories.getValue() : null;
      boolean showEmptyState = list != null && list.isEmpty();
      boolean loading = ViewDataBinding.safeUnbox(dataIsLoading != null ? dataIsLoading.getValue() : null);

      this.emptyCategoryHead.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
      this.emptyCategorySub.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
      this.sortCategory.getRoot().setVisibility(showEmptyState ? View.GONE : View.VISIBLE);
      this.shimmerFrameLayoutCategory.setVisibility(loading ? View.VISIBLE : View.GONE);
      this.categoriesListView.setVisibility(loading || showEmptyState ? View.GONE : View.VISIBLE);
    }
    executeBindingsOn(sortCategory);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
