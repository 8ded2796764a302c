/*
 * Concrete binding for fragment_sublesson_filecard_list that keeps the list, shimmer, empty-state
 * texts and sort bar visibility in step with the ShareViewModel's dataIsLoading and
 * sublessonsAndFilecards LiveData. Setting the model, a LiveData change or invalidateAll each set
 * a bit in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits
 * under the object lock, reads and registers both LiveData, and applies only the visibilities
 * whose inputs are dirty. The included sort_layout binding is invalidated, given the lifecycle
 * owner and executed along with this one.
 */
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
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class FragmentSublessonFilecardListBindingImpl extends FragmentSublessonFilecardListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eight binding slots in all; the root at slot 0 includes sort_layout, whose binding is stored
    // at slot 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, 
            new String[] {"sort_layout"},
            new int[] {5},
            new int[] {R.layout.sort_layout});
    // Slots 6 and 7 are filled by view id lookup; nothing in executeBindings writes to those two
    // views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sublessonFilecardShimmerLinearLayout, 6);
    sViewsWithIds.put(R.id.floating_action_button_sublesson, 7);
  }

  public FragmentSublessonFilecardListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentSublessonFilecardListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count 3 matches the three observable slots in onFieldChange: 0 and 1 for the
    // two LiveData, 2 for the included sort binding; the array indices here must stay aligned with
    // the slot numbers above.
    super(bindingComponent, root, 3
        , (ConstraintLayout) bindings[0]
        , (RecyclerView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (FloatingActionButton) bindings[7]
        , (ShimmerFrameLayout) bindings[1]
        , (SortLayoutBinding) bindings[5]
        , (LinearLayout) bindings[6]
        );
    // Clears the tags mapBindings used to find these views, so they no longer carry binding
    // markers.
    this.dataListView.setTag(null);
    this.constraintSublesson.setTag(null);
    this.emptyDataHead.setTag(null);
    this.emptyDataSub.setTag(null);
    this.shimmerFrameLayoutSublessonFilecard.setTag(null);
    setContainedBinding(this.sortSublesson);
    setRootTag(root);
    // Schedules the first bind; without it the views would keep their layout defaults until a
    // variable or LiveData changed.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR, so 0x10 alone stands for everything; it matches every mask in
        // executeBindings (0x1b, 0x19, 0x1a).
        mDirtyFlags = 0x10L;
    }
    sortSublesson.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (sortSublesson.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 12, the id this class also passes to notifyPropertyChanged for the model,
    // is accepted; any other id returns false and changes nothing.
    if (12 == variableId) {
      setShareViewModel((com.meltavex.meltavex2.features.catalog.framework.ShareViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setShareViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.ShareViewModel ShareViewModel) {
    // Bit 0x8 is in all three executeBindings masks, so a new model, null included, recomputes
    // every visibility; with null, both LiveData registrations are replaced with null on the next
    // bind.
    this.mShareViewModel = ShareViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so LiveData in the included layout observes the same lifecycle; LiveData
    // registered by this binding is only observed once an owner is set.
    sortSublesson.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeShareViewModelDataIsLoading((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeShareViewModelSublessonsAndFilecards((androidx.lifecycle.MediatorLiveData<java.util.List<java.lang.Object>>) object, fieldId);
      case 2 :
        return onChangeSortSublesson((com.meltavex.meltavex2.databinding.SortLayoutBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeShareViewModelDataIsLoading(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ShareViewModelDataIsLoading, int fieldId) {
    // Only fieldId 0, a change of the whole value, marks the binding dirty; other field ids are
    // ignored and return false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeShareViewModelSublessonsAndFilecards(androidx.lifecycle.MediatorLiveData<java.util.List<java.lang.Object>> ShareViewModelSublessonsAndFilecards, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSortSublesson(com.meltavex.meltavex2.databinding.SortLayoutBinding SortSublesson, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Takes the dirty bits and resets them under the lock, so a change arriving during the bind
    // sets fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ShareViewModel shareViewModel = mShareViewModel;
    boolean shareViewModelDataIsLoadingGetValue = false;
    boolean shareViewModelSublessonsAndFilecardsGetValueEmpty = false;
    boolean emptyDataHeadVisible = false;
    int dataListViewVisibleGone = 0;
    int shimmerFrameLayoutSublessonFilecardVisibleGone = 0;
    int emptyDataHeadVisibleGone = 0;
    int sortSublessonRootViewVisibleGone = 0;

    // 0x1b combines loading (0x1), list (0x2), model (0x8) and invalidate-all (0x10); the sort
    // binding's own bit 0x4 never enters this block.
    if ((dirtyFlags & 0x1bL) != 0) {
      MediatorLiveData<Boolean> shareViewModelDataIsLoading = null;
      MediatorLiveData<List<Object>> shareViewModelSublessonsAndFilecards = null;
      List<Object> shareViewModelSublessonsAndFilecardsGetValue = null;

      if (shareViewModel != null) {
        // read shareViewModel.getDataIsLoading()
        shareViewModelDataIsLoading = shareViewModel.getDataIsLoading();
        // read shareViewModel.getSublessonsAndFilecards()
        shareViewModelSublessonsAndFilecards = shareViewModel.getSublessonsAndFilecards();
      }
      updateLiveDataRegistration(0, shareViewModelDataIsLoading);
      updateLiveDataRegistration(1, shareViewModelSublessonsAndFilecards);

      // A null model, a null LiveData or an unset value all give false after safeUnbox, so not
      // loading is the default.
      Boolean dataIsLoadingValue = shareViewModelDataIsLoading != null ? shareViewModelDataIsLoading.getValue() : null;
      if (shareViewModelSublessonsAndFilecards != null) {
        shareViewModelSublessonsAndFilecardsGetValue = shareViewModelSublessonsAndFilecards.getValue();
      }
      shareViewModelDataIsLoadingGetValue = safeUnbox(dataIsLoadingValue);
      if ((dirtyFlags & 0x1bL) != 0) {
        // Bits from 0x20 upward are branch markers kept only in the local copy; of these only
        // 0x1000 is read later.
        dirtyFlags |= shareViewModelDataIsLoadingGetValue ? 0x400L : 0x200L;
      }
      if ((dirtyFlags & 0x19L) != 0) {
        dirtyFlags |= shareViewModelDataIsLoadingGetValue ? 0x4000L : 0x2000L;
      }
      // A null list leaves the empty flag false, so it is treated like a non-empty one: the empty
      // hint stays hidden and the sort bar visible.
      if (shareViewModelSublessonsAndFilecardsGetValue != null) {
        shareViewModelSublessonsAndFilecardsGetValueEmpty = shareViewModelSublessonsAndFilecardsGetValue.isEmpty();
      }
      if ((dirtyFlags & 0x1aL) != 0) {
        dirtyFlags |= shareViewModelSublessonsAndFilecardsGetValueEmpty ? 0x100L : 0x80L;
      }
      if ((dirtyFlags & 0x1bL) != 0) {
        dirtyFlags |= shareViewModelSublessonsAndFilecardsGetValueEmpty ? 0x1000L : 0x800L;
      }
      // shimmer is shown only while loading
      shimmerFrameLayoutSublessonFilecardVisibleGone = (dirtyFlags & 0x19L) != 0 && !shareViewModelDataIsLoadingGetValue ? View.GONE : View.VISIBLE;
      if ((dirtyFlags & 0x1aL) != 0) {
        sortSublessonRootViewVisibleGone = shareViewModelSublessonsAndFilecardsGetValueEmpty ? View.GONE : View.VISIBLE;
      }
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      // Example: loading true with a three-item list gives true and hides the list; loading false
      // with an empty list also hides it; only not loading with a non-empty or null list shows it.
      boolean loadingOrEmpty = shareViewModelDataIsLoadingGetValue ? true : shareViewModelSublessonsAndFilecardsGetValueEmpty;
      if ((dirtyFlags & 0x1bL) != 0) {
        dirtyFlags |= loadingOrEmpty ? 0x40L : 0x20L;
      }
      dataListViewVisibleGone = loadingOrEmpty ? View.GONE : View.VISIBLE;
    }
    // 0x1000 was set only when the list is empty, so this assigns not-loading in that case and
    // otherwise leaves false.
    if ((dirtyFlags & 0x1000L) != 0) {
      emptyDataHeadVisible = !shareViewModelDataIsLoadingGetValue;
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      // the empty hint is shown when the list is empty and nothing is loading
      if (!shareViewModelSublessonsAndFilecardsGetValueEmpty) {
        emptyDataHeadVisible = false;
      }
      if ((dirtyFlags & 0x1bL) != 0) {
        dirtyFlags |= emptyDataHeadVisible ? 0x10000L : 0x8000L;
      }
      emptyDataHeadVisibleGone = emptyDataHeadVisible ? View.VISIBLE : View.GONE;
    }

    // Each view is written only when one of its inputs is dirty, so a change to the loading flag
    // alone leaves the sort bar untouched.
    if ((dirtyFlags & 0x1bL) != 0) {
      this.dataListView.setVisibility(dataListViewVisibleGone);
      this.emptyDataHead.setVisibility(emptyDataHeadVisibleGone);
      this.emptyDataSub.setVisibility(emptyDataHeadVisibleGone);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      this.shimmerFrameLayoutSublessonFilecard.setVisibility(shimmerFrameLayoutSublessonFilecardVisibleGone);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.sortSublesson.getRoot().setVisibility(sortSublessonRootViewVisibleGone);
    }
    executeBindingsOn(sortSublesson);
  }
  // dirty flag: 0x1 dataIsLoading, 0x2 sublessonsAndFilecards, 0x4 sortSublesson,
  // 0x8 shareViewModel, 0x10 invalidate all
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
