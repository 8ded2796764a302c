/*
 * Concrete binding for fragment_sublesson_filecard_list_item that shows a BYFilecardDataModel's
 * selection state on the checkbox and its favourite state on the icon, and shows the text variable
 * as HTML in the IconTextView. Each setter ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings then snapshots and clears the bits and refreshes only the views whose variable
 * changed. Nothing is observed, so edits to the model's fields show only after setFilecard or
 * invalidateAll runs again.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel;
import com.meltavex.meltavex2.features.catalog.presentation.BindingAdaptersKt;
import com.meltavex.meltavex2.ui.util.IconTextView;

public class FragmentSublessonFilecardListItemBindingImpl extends FragmentSublessonFilecardListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 4 and 5 are found by id; nothing in this binding writes to them.
    sViewsWithIds.put(R.id.interactionContainer, 4);
    sViewsWithIds.put(R.id.itemMenu, 5);
  }

  public FragmentSublessonFilecardListItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentSublessonFilecardListItemBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Local field count 0 means no observable slots, which is why onFieldChange has no cases.
    super(bindingComponent, root, 0
        , (CheckBox) bindings[3]
        , (ImageView) bindings[1]
        , (IconTextView) bindings[2]
        , (FrameLayout) bindings[4]
        , (ImageView) bindings[5]
        , (ConstraintLayout) bindings[0]
        );
    this.checkboxFilecard.setTag(null);
    this.favouriteIcon.setTag(null);
    this.filecardTextview.setTag(null);
    this.sublessonFilecardListItemContentView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 matches both masks in executeBindings (0x5 and 0x6), so every view is refreshed.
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
    // Variable ids 7 and 13 match those the two setters pass to notifyPropertyChanged; any other
    // id returns false.
    if (7 == variableId) {
      setFilecard((BYFilecardDataModel) variable);
    }
    else if (13 == variableId) {
      setText((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Uses bit 0x1 while setText uses 0x2, so both can change before one bind and executeBindings
   * handles them together.
   */
  public void setFilecard(@Nullable BYFilecardDataModel Filecard) {
    this.mFilecard = Filecard;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  public void setText(@Nullable java.lang.String Text) {
    this.mText = Text;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BYFilecardDataModel filecard = mFilecard;
    java.lang.String text = mText;
    boolean filecardFavourite = false;
    boolean filecardIsOnActionModeSelected = false;

    // Mask 0x5 is model change or invalidate-all; a null model leaves both flags false, so the
    // checkbox is unchecked and bindFavouriteIcon gets false.
    if ((dirtyFlags & 0x5L) != 0) {
      if (filecard != null) {
        // read filecard.isFavourite()
        filecardFavourite = filecard.isFavourite();
        // read filecard.isOnActionModeSelected()
        filecardIsOnActionModeSelected = filecard.isOnActionModeSelected();
      }
      if ((dirtyFlags & 0x5L) != 0) {
        // Local branch markers that nothing below reads.
        dirtyFlags |= filecardIsOnActionModeSelected ? 0x10L : 0x8L;
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.checkboxFilecard, filecardIsOnActionModeSelected);
      BindingAdaptersKt.bindFavouriteIcon(this.favouriteIcon, filecardFavourite);
    }
    // Mask 0x6 is text change or invalidate-all, so setting only the model never rewrites the
    // text.
    if ((dirtyFlags & 0x6L) != 0) {
      this.filecardTextview.setHtmlText(text);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): filecard
      flag 1 (0x2L): text
    flag mapping end*/
}
