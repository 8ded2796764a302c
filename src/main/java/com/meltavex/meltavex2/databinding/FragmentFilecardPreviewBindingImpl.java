/*
 * Implements the filecard preview binding: it locates the layout's views once, observes the
 * ShareViewModel's filecards LiveData, and sets the visibility of the two empty-state texts, the
 * tab strip and the pager from the current list. Changes arrive through setShareViewModel or
 * through the LiveData callback in onFieldChange; both only set bits in mDirtyFlags and ask for a
 * rebind, and executeBindings later snapshots and clears those bits under the object's lock before
 * reading the model. An empty list shows the texts and hides the pager; a non-empty list does the
 * reverse, and the tabs appear only for more than one item.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class FragmentFilecardPreviewBindingImpl extends FragmentFilecardPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 5 of the bindings array is filled by looking up this id; the remaining slots are
    // matched by mapBindings from view tags, which the constructor then clears with setTag(null).
    sViewsWithIds.put(R.id.floating_action_button_preview, 5);
  }

  /**
   * Root ConstraintLayout from slot 0, kept so its tag can be cleared after mapping.
   */
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentFilecardPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is the size of the bindings array, slots 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentFilecardPreviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 1 is the filecards LiveData observed under id 0; slots map as 1 pager, 2
    // tabs, 3 and 4 texts, 5 floating action button.
    super(bindingComponent, root, 1
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (FloatingActionButton) bindings[5]
        , (TabLayout) bindings[2]
        , (ViewPager2) bindings[1]
        );
    this.emptyFilecardHead.setTag(null);
    this.emptyLessonSub.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tabLayout.setTag(null);
    this.viewPagerFilecardPreview.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass evaluates all visibility expressions even before a
    // model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // 0x4 is the invalidate-all bit; any of the three bits in 0x7 makes executeBindings
          // recompute every view.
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
    // 12 is the id shared with notifyPropertyChanged below for shareViewModel; any other id
    // returns false and changes nothing.
    if (12 == variableId) {
      setShareViewModel((ShareViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShareViewModel(@Nullable ShareViewModel ShareViewModel) {
    // The field is written before the dirty bit and the notification, so observers and the next
    // binding pass read the new model.
    this.mShareViewModel = ShareViewModel;
    synchronized(this) {
      // 0x2 flags a new model; it alone is enough to rerun the whole computation since filecards
      // is read through the model.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the filecards LiveData registered in executeBindings, so the cast
        // matches what was registered there.
        return onChangeShareViewModelFilecards((MutableLiveData<List<BYFilecardDataModel>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeShareViewModelFilecards(MutableLiveData<List<BYFilecardDataModel>> ShareViewModelFilecards, int fieldId) {
    // Returning true lets the base class schedule a rebind; other field ids are ignored and cause
    // none.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset under the lock, so a change arriving mid-pass sets fresh bits and
      // triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardAndroidxDatabindingViewDataBindingSafeUnboxViewPagerFilecardPreviewInt1 = 0;
    int androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt2Int8Int0 = 0;
    int androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt1Int8Int0 = 0;
    ShareViewModel shareViewModel = mShareViewModel;
    List<BYFilecardDataModel> shareViewModelFilecardsGetValue = null;
    int sizeShareViewModelFilecards = 0;
    boolean emptyShareViewModelFilecards = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxEmptyFilecard = false;
    MutableLiveData<List<BYFilecardDataModel>> shareViewModelFilecards = null;

    // 0x7 covers all three inputs, and every visibility depends on the model and its list, so any
    // dirty bit recomputes them all.
    if ((dirtyFlags & 0x7L) != 0) {



        if (shareViewModel != null) {
          // read shareViewModel.filecards
          shareViewModelFilecards = shareViewModel.getFilecards();
        }
        // Re-registers observation under id 0 on the model's current LiveData, replacing the
        // previous one; with a null model this passes null and stops observing.
        updateLiveDataRegistration(0, shareViewModelFilecards);


        if (shareViewModelFilecards != null) {
          // read shareViewModel.filecards.getValue()
          shareViewModelFilecardsGetValue = shareViewModelFilecards.getValue();
        }
        // A null model, LiveData or value leaves empty false and size 0, so the texts hide, the
        // pager shows and the tabs hide.
        if (shareViewModelFilecardsGetValue != null) {

          // read shareViewModel.filecards.getValue().isEmpty()
          emptyShareViewModelFilecards = shareViewModelFilecardsGetValue.isEmpty();
          // read shareViewModel.filecards.getValue().size()
          sizeShareViewModelFilecards = shareViewModelFilecardsGetValue.size();
        }
        if((dirtyFlags & 0x7L) != 0) {
          if(emptyShareViewModelFilecards) {
                  dirtyFlags |= 0x40L;
          }
          else {
                  dirtyFlags |= 0x20L;
          }
        }


        // read shareViewModel.filecards.getValue().isEmpty() ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt2Int8Int0 = ((emptyShareViewModelFilecards) ? (View.VISIBLE) : (View.GONE));
        // read !shareViewModel.filecards.getValue().isEmpty()
        androidxDatabindingViewDataBindingSafeUnboxEmptyFilecard = !emptyShareViewModelFilecards;
        if((dirtyFlags & 0x7L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxEmptyFilecard) {
                  dirtyFlags |= 0x10L;
          }
          else {
                  dirtyFlags |= 0x8L;
          }
        }
        if((dirtyFlags & 0x7L) != 0) {
          // Example: size 0 shows the texts and hides pager and tabs; size 1 shows only the pager;
          // size 3 shows pager and tabs.
          if(sizeShareViewModelFilecards > 1) {
                  dirtyFlags |= 0x100L;
          }
          else {
                  dirtyFlags |= 0x80L;
          }
        }


        // read !shareViewModel.filecards.getValue().isEmpty() ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt1Int8Int0 = ((androidxDatabindingViewDataBindingSafeUnboxEmptyFilecard) ? (View.VISIBLE) : (View.GONE));
        // read sizeShareViewModelFilecards > 1 ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardAndroidxDatabindingViewDataBindingSafeUnboxViewPagerFilecardPreviewInt1 = ((sizeShareViewModelFilecards > 1) ? (View.VISIBLE) : (View.GONE));
    }
    // Both empty-state texts always receive the same visibility, the opposite of the pager's for
    // any list.
    if ((dirtyFlags & 0x7L) != 0) {

      this.emptyFilecardHead.setVisibility(androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt2Int8Int0);
      this.emptyLessonSub.setVisibility(androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt2Int8Int0);
      this.tabLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardAndroidxDatabindingViewDataBindingSafeUnboxViewPagerFilecardPreviewInt1);
      this.viewPagerFilecardPreview.setVisibility(androidxDatabindingViewDataBindingSafeUnboxEmptyFilecardInt1Int8Int0);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): shareViewModel.filecards
      flag 1 (0x2L): shareViewModel
      flag 2 (0x4L): invalidate all
    flag mapping end*/
}
