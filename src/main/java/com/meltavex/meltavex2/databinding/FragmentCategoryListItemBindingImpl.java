/*
 * Fills a category row from a BYCategoryDataModel. setCategory stores the model, marks it dirty
 * and requests a rebind. executeBindings then reads the name, selection state, category type and
 * lesson counts, and sets the top text, the checkbox and a plural-formatted bottom text.
 * mDirtyFlags is shared by the setter, invalidateAll and executeBindings under a lock on this
 * object, so a change that arrives while binding runs leaves a bit set for the next pass.
 */
package com.meltavex.meltavex2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel;
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType;

public class FragmentCategoryListItemBindingImpl extends FragmentCategoryListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps ids of views with no binding expression to their slots in the bindings array: icon to 4
   * and menu to 5. Slots 0 to 3 hold the root and the views located through their binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.itemIcon, 4);
    sViewsWithIds.put(R.id.itemMenu, 5);
  }

  /**
   * Bit 0x1 marks a new category and 0x2 a full invalidation; executeBindings adds 0x4 to 0x20 to
   * its local copy to record which way each condition went. The constructor's invalidateAll
   * replaces the starting -1 with 2.
   */
  private long mDirtyFlags = -1L;

  public FragmentCategoryListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentCategoryListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        , (CheckBox) bindings[3]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        );
    // The layout tags only served mapBindings to locate these views, so they are cleared;
    // setRootTag then tags the root with this binding object.
    this.categoriesListitemTopTextview.setTag(null);
    this.categoryListItemContentView.setTag(null);
    this.categriesListitemBottomTextview.setTag(null);
    this.checkboxCategory.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than or-ing leaves only the 0x2 bit, which every check on 0x3 in
        // executeBindings accepts, so all three views are rebound.
        mDirtyFlags = 2L;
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
    // 2 is the binding id of the "category" variable
    if (2 == variableId) {
      setCategory((BYCategoryDataModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCategory(@Nullable BYCategoryDataModel Category) {
    this.mCategory = Category;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // notifyPropertyChanged informs observers of the category property, and requestRebind
    // schedules executeBindings to apply the new 0x1 bit.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 no observable fields are registered, so there is no field
    // change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock, so a setCategory that runs during binding
      // sets a fresh bit instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String javaLangStringCategoryName = null;
    String charSequence1CategoryLessonCountLessons = null;
    int categoryLessonCount = 0;
    int categoryTotalLessonCount = 0;
    String charSequence = null;
    CategoryType categoryCategoryType = null;
    String charSequence2 = null;
    String javaLangStringCharSequence = null;
    String javaLangStringCharSequence2 = null;
    boolean categoryOnActionModeSelected = false;
    boolean isExamJavaLangObjectNullCategoryCategoryTypeCategoryCategoryTypeEXAM = false;
    BYCategoryDataModel category = mCategory;

    // Only a new category or a full invalidation touches this row; with a null category the name
    // stays null and the selection false.
    if ((dirtyFlags & 0x3L) != 0) {
      if (category != null) {
        // read category.name
        javaLangStringCategoryName = category.getName();
        // read category.onActionModeSelected
        categoryOnActionModeSelected = category.isOnActionModeSelected();
        // read category.categoryType
        categoryCategoryType = category.getCategoryType();
      }
    if((dirtyFlags & 0x3L) != 0) {
      if(categoryOnActionModeSelected) {
        dirtyFlags |= 0x8L;
      }
      else {
        dirtyFlags |= 0x4L;
      }
    }
        // read (category.categoryType == CategoryType.EXAM)
        isExamJavaLangObjectNullCategoryCategoryTypeCategoryCategoryTypeEXAM = (categoryCategoryType) == (CategoryType.EXAM);
    // A null category has a null type, which is not EXAM, so it takes the 0x10 branch and shows
    // lesson text.
    if((dirtyFlags & 0x3L) != 0) {
      if(isExamJavaLangObjectNullCategoryCategoryTypeCategoryCategoryTypeEXAM) {
        dirtyFlags |= 0x20L;
      }
      else {
        dirtyFlags |= 0x10L;
      }
    }
    }
    // The completed-lesson count is needed only for the non-exam text.
    if ((dirtyFlags & 0x10L) != 0) {

        if (category != null) {
          // read category.lessonCount
          categoryLessonCount = category.getLessonCount();
        }
    }
    if ((dirtyFlags & 0x30L) != 0) {

        if (category != null) {
          // read category.totalLessonCount
          categoryTotalLessonCount = category.getTotalLessonCount();
        }
      // Non-exam text: for lessonCount 3 and totalLessonCount 10 the plural form is chosen for
      // quantity 10 and formatted with 3 and 10; a null category gives quantity 0 with arguments 0
      // and 0.
      if((dirtyFlags & 0x10L) != 0) {
            // read @plurals/lessons_with_sub(lessonCount, totalLessonCount), quantity totalLessonCount
        charSequence = categriesListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons_with_sub, categoryTotalLessonCount, categoryLessonCount, categoryTotalLessonCount);
            // read @plurals/lessons_with_sub(lessonCount, totalLessonCount), quantity totalLessonCount
        charSequence1CategoryLessonCountLessons = categriesListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons_with_sub, categoryTotalLessonCount, categoryLessonCount, categoryTotalLessonCount);
      }
      // Exam text passes the total as the quantity and as both format arguments, e.g. 4, 4 and 4.
      if((dirtyFlags & 0x20L) != 0) {
            // read @plurals/learn_groups(totalLessonCount, totalLessonCount), quantity totalLessonCount
        javaLangStringCharSequence2 = categriesListitemBottomTextview.getResources().getQuantityString(R.plurals.learn_groups, categoryTotalLessonCount, categoryTotalLessonCount, categoryTotalLessonCount);
            // read @plurals/learn_groups(totalLessonCount, totalLessonCount), quantity totalLessonCount
        javaLangStringCharSequence = categriesListitemBottomTextview.getResources().getQuantityString(R.plurals.learn_groups, categoryTotalLessonCount, categoryTotalLessonCount, categoryTotalLessonCount);
      }
    }

    if ((dirtyFlags & 0x3L) != 0) {

      // The string from the branch that was not taken stays null, so only the one matching the
      // category type is shown.
      charSequence2 = (isExamJavaLangObjectNullCategoryCategoryTypeCategoryCategoryTypeEXAM)?(javaLangStringCharSequence2):(charSequence1CategoryLessonCountLessons);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.categoriesListitemTopTextview, javaLangStringCategoryName);
      TextViewBindingAdapter.setText(this.categriesListitemBottomTextview, charSequence2);
      CompoundButtonBindingAdapter.setChecked(this.checkboxCategory, categoryOnActionModeSelected);
    }
  }
}
