package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.firebase.BYPrivacySettingGroup;
import com.meltavex.meltavex2.ui.privacy.BYPrivacySettingEntryListAdapter;

/**
 * Binds a privacy group: the description shows the group's description (a string resource) and
 * the nested list gets the entries adapter. The title is set by the group adapter.
 */
public class ListItemPrivacySettingGroupBindingImpl extends ListItemPrivacySettingGroupBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final RecyclerView mboundView3;

  public ListItemPrivacySettingGroupBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 0 root, 1 title (by id), 2 description (binding_2), 3 entry list (binding_3).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ListItemPrivacySettingGroupBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.description.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (RecyclerView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // 0x4 is the full-invalidation bit, part of both masks below.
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
    // 8 is "group", 5 is "entriesAdapter".
    if (8 == variableId) {
      setGroup((BYPrivacySettingGroup) variable);
    }
    else if (5 == variableId) {
      setEntriesAdapter((BYPrivacySettingEntryListAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGroup(@Nullable BYPrivacySettingGroup Group) {
    this.mGroup = Group;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setEntriesAdapter(@Nullable BYPrivacySettingEntryListAdapter EntriesAdapter) {
    this.mEntriesAdapter = EntriesAdapter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BYPrivacySettingGroup group = mGroup;
    BYPrivacySettingEntryListAdapter entriesAdapter = mEntriesAdapter;

    // group changed (0x1) or full invalidation (0x4). Without a group the text stays as it is.
    if ((dirtyFlags & 0x5L) != 0 && group != null) {
      this.description.setText(group.getDescription());
    }
    // entriesAdapter changed (0x2) or full invalidation (0x4); null empties the list.
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView3.setAdapter(entriesAdapter);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
