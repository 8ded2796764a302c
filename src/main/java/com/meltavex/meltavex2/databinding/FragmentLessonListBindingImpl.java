/*
 * Keeps the lesson list screen's views in step with a lesson view model. It observes two LiveData
 * values from the model, the lesson list and a loading flag, and from them sets the visibility of
 * the list, the shimmer placeholder, the empty-state texts and the included sort bar. Setters and
 * change callbacks only OR a bit into mDirtyFlags under the instance lock and ask for a rebind.
 * executeBindings later takes and clears those bits and writes only the views whose inputs
 * changed. The included sort layout is invalidated with this binding, gets the same lifecycle
 * owner and is executed at the end of each pass.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel;

import java.util.List;

public class FragmentLessonListBindingImpl extends FragmentLessonListBinding  {

    /**
     * Describes the one include in the root layout (index 0): the sort_layout binding goes into
     * slot 5 of the 8-slot bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag, mapped to their slots in the bindings
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"sort_layout"},
            new int[] {5},
            new int[] {com.meltavex.meltavex2.R.layout.sort_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.lessonShimmerLinearLayout, 6);
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.floating_action_button_lesson, 7);
    }

    public FragmentLessonListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills an 8-slot array; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentLessonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of local observed fields, matching the ids 0, 1 and 2 handled in
        // onFieldChange; slots 6 and 7 are handed to the base class even though nothing here binds
        // data to them.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (com.meltavex.meltavex2.databinding.SortLayoutBinding) bindings[5]
            );
        // Clears the tags that marked these views for mapBindings.
        this.constraintLesson.setTag(null);
        this.emptyLessonHead.setTag(null);
        this.emptyLessonSub.setTag(null);
        this.lessonListView.setTag(null);
        this.shimmerFrameLayoutLesson.setTag(null);
        // Links the included sort binding to this one; case 0 of onFieldChange receives its change
        // events.
        setContainedBinding(this.sortLesson);
        setRootTag(root);
        // Marks everything dirty so the first pass computes every visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; every mask tested in executeBindings (0x1a, 0x1c,
                // 0x1e) contains it, so all views are refreshed.
                mDirtyFlags = 0x10L;
        }
        // The child is invalidated separately because its state is not covered by this binding's
        // flags.
        sortLesson.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that every writer of mDirtyFlags uses.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included sort binding counts as pending for this screen too.
        if (sortLesson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 is the one setLessonViewModel reports through notifyPropertyChanged; any other id
        // is reported as not set.
        if (10 == variableId) {
            setLessonViewModel((com.meltavex.meltavex2.features.catalog.framework.LessonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLessonViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.LessonViewModel LessonViewModel) {
        // Bit 0x8 makes executeBindings reread both LiveData values from the new model; a null
        // model leaves them null, so every derived flag falls back to false.
        this.mLessonViewModel = LessonViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the sort layout's bindings share the screen's lifecycle.
        sortLesson.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registrations: 1 for the lessons LiveData, 2 for the loading flag,
        // 0 for the included sort binding; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSortLesson((com.meltavex.meltavex2.databinding.SortLayoutBinding) object, fieldId);
            case 1 :
                return onChangeLessonViewModelLessons((androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>>) object, fieldId);
            case 2 :
                return onChangeLessonViewModelDataIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSortLesson(com.meltavex.meltavex2.databinding.SortLayoutBinding SortLesson, int fieldId) {
        // Only a whole-object change (BR._all) sets a dirty bit; any other field id returns false
        // and schedules nothing.
        if (fieldId == com.meltavex.meltavex2.BR._all) {
            synchronized(this) {
                    // Bit 0x1 is in none of the view masks below; the sort layout is refreshed
                    // only through executeBindingsOn at the end of executeBindings.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLessonViewModelLessons(androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>> LessonViewModelLessons, int fieldId) {
        if (fieldId == com.meltavex.meltavex2.BR._all) {
            synchronized(this) {
                    // Bit 0x2 falls in the 0x1a and 0x1e masks, so a new lesson list refreshes the
                    // empty texts, sort bar and list but not the shimmer.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLessonViewModelDataIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LessonViewModelDataIsLoading, int fieldId) {
        if (fieldId == com.meltavex.meltavex2.BR._all) {
            synchronized(this) {
                    // Bit 0x4 falls in 0x1c and 0x1e, so a loading change refreshes only the
                    // shimmer and the list.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags inside the lock means a change arriving during this
            // pass sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.features.catalog.framework.LessonViewModel lessonViewModel = mLessonViewModel;
        androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>> lessonViewModelLessons = null;
        List<BYLessonDataModel> lessonViewModelLessonsGetValue = null;
        boolean lessonViewModelLessonsIsEmpty = false;
        // an empty lesson list without learn groups shows the empty state instead of the list
        boolean showEmptyState = false;
        // Visibility values are the View constants: 0 is VISIBLE, 8 is GONE.
        int sortLessonVisibility = 0;
        int emptyLessonVisibility = 0;
        java.lang.Boolean lessonViewModelDataIsLoadingGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> lessonViewModelDataIsLoading = null;
        boolean lessonViewModelDataIsLoadingSafeUnbox = false;
        int shimmerVisibility = 0;
        int lessonListVisibility = 0;

        if ((dirtyFlags & 0x1eL) != 0) {
            // Lesson-dependent work runs only when the list, the model or a full rebind is dirty;
            // updateLiveDataRegistration keeps slot 1 pointed at the current model's LiveData,
            // even when that is null.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (lessonViewModel != null) {
                    lessonViewModelLessons = lessonViewModel.getLessons();
                }
                updateLiveDataRegistration(1, lessonViewModelLessons);

                if (lessonViewModelLessons != null) {
                    lessonViewModelLessonsGetValue = lessonViewModelLessons.getValue();
                }
                if (lessonViewModelLessonsGetValue != null) {
                    // A null model, a null LiveData or a null value all leave the list counted as
                    // not empty, so the empty state does not show before data arrives.
                    lessonViewModelLessonsIsEmpty = lessonViewModelLessonsGetValue.isEmpty();
                }
                if ((dirtyFlags & 0x801aL) != 0) {
                    if (lessonViewModelLessonsIsEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                showEmptyState = lessonViewModelLessonsIsEmpty && !ViewDataBinding.safeUnbox(BuildConfig.ENABLE_JOIN_LEARN_GROUP);
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (showEmptyState) {
                            dirtyFlags |= 0x40L | 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x20L | 0x800L;
                    }
                }
                // Example: an empty list with the join-group setting off gives showEmptyState
                // true, so the sort bar is GONE (8) and both empty texts VISIBLE (0); a non-empty
                // list flips both.
                sortLessonVisibility = showEmptyState ? 8 : 0;
                emptyLessonVisibility = showEmptyState ? 0 : 8;
            }

            // The loading flag is read whenever any bit of 0x1e is set, even if only the lessons
            // changed, because the list visibility depends on both values.
            if (lessonViewModel != null) {
                // read lessonViewModel.dataIsLoading
                lessonViewModelDataIsLoading = lessonViewModel.getDataIsLoading();
            }
            updateLiveDataRegistration(2, lessonViewModelDataIsLoading);

                if (lessonViewModelDataIsLoading != null) {
                    // read lessonViewModel.dataIsLoading.getValue()
                    lessonViewModelDataIsLoadingGetValue = lessonViewModelDataIsLoading.getValue();
                }
                // safeUnbox turns a null Boolean into false, so a missing or unset loading flag
                // counts as not loading.
                lessonViewModelDataIsLoadingSafeUnbox = ViewDataBinding.safeUnbox(lessonViewModelDataIsLoadingGetValue);

            if ((dirtyFlags & 0x1cL) != 0) {
                if(lessonViewModelDataIsLoadingSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // 0x8000 records "not loading"; the next block uses it to make sure the lesson values
            // have been read.
            if ((dirtyFlags & 0x1eL) != 0) {
                if(lessonViewModelDataIsLoadingSafeUnbox) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

            if ((dirtyFlags & 0x1cL) != 0) {
                // The shimmer shows only while loading: true gives 0 (VISIBLE), false gives 8
                // (GONE).
                shimmerVisibility = lessonViewModelDataIsLoadingSafeUnbox ? 0 : 8;
            }
        }
        // the lessons are only needed for the list visibility when no data is loading
        if ((dirtyFlags & 0x8000L) != 0) {
                // When only the loading flag was dirty, the first block skipped the lessons, so
                // they are read here; if they were already read, this repeats the same read and
                // yields the same showEmptyState.
                if (lessonViewModel != null) {
                    lessonViewModelLessons = lessonViewModel.getLessons();
                }
            updateLiveDataRegistration(1, lessonViewModelLessons);

            if (lessonViewModelLessons != null) {
                lessonViewModelLessonsGetValue = lessonViewModelLessons.getValue();
            }
            if (lessonViewModelLessonsGetValue != null) {
                lessonViewModelLessonsIsEmpty = lessonViewModelLessonsGetValue.isEmpty();
            }
            if ((dirtyFlags & 0x801aL) != 0) {
                if (lessonViewModelLessonsIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            showEmptyState = lessonViewModelLessonsIsEmpty && !ViewDataBinding.safeUnbox(BuildConfig.ENABLE_JOIN_LEARN_GROUP);
            if ((dirtyFlags & 0x1aL) != 0) {
                if (showEmptyState) {
                        dirtyFlags |= 0x40L | 0x1000L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x800L;
                }
            }
        }

        if ((dirtyFlags & 0x1eL) != 0) {
            // Example: loading true hides the list whatever the lessons are; loading false with
            // lessons [a, b] shows it; loading false with an empty list and the join-group setting
            // off hides it.
            boolean hideLessonList = lessonViewModelDataIsLoadingSafeUnbox || showEmptyState;

            if ((dirtyFlags & 0x1eL) != 0) {
                if(hideLessonList) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            lessonListVisibility = hideLessonList ? 8 : 0;
        }
        // Each view is written only when one of its inputs is dirty: texts and sort bar on 0x1a,
        // the list on 0x1e, the shimmer on 0x1c.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.emptyLessonHead.setVisibility(emptyLessonVisibility);
            this.emptyLessonSub.setVisibility(emptyLessonVisibility);
            this.sortLesson.getRoot().setVisibility(sortLessonVisibility);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            this.lessonListView.setVisibility(lessonListVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.shimmerFrameLayoutLesson.setVisibility(shimmerVisibility);
        }
        // Runs the included sort layout's pending bindings within this pass, after its root
        // visibility was set above.
        executeBindingsOn(sortLesson);
    }
    /**
     * Starts with every bit set so hasPendingBindings is true at once, until the constructor's
     * invalidateAll narrows it to 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
