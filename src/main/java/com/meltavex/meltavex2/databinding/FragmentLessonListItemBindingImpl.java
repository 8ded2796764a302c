/*
 * Fills one lesson row from a BYLessonDataModel. The checkbox follows the lesson's action-mode
 * selection, the icon follows media type and passed state, the top text shows the name, and the
 * bottom text shows either a media-lesson label or a lesson and card count summary. setLesson and
 * invalidateAll only set dirty bits and request a rebind; executeBindings reads all lesson values
 * in one pass and writes the four bound views together. No fields are observed, so changes inside
 * the lesson object appear only after setLesson is called again.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel;

public class FragmentLessonListItemBindingImpl extends FragmentLessonListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The row has no included layouts; the interaction container and the menu are found by id
        // into slots 5 and 6, the other views by binding tag.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.interactionContainer, 5);
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.itemMenu, 6);
    }

    public FragmentLessonListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentLessonListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.checkboxLesson.setTag(null);
        this.itemIcon.setTag(null);
        this.lessonListItemContentView.setTag(null);
        this.lessonsListitemBottomTextview.setTag(null);
        this.lessonsListitemTopTextview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit; 0x1 comes from setLesson, and executeBindings
                // treats either one (mask 0x3) the same way.
                mDirtyFlags = 0x2L;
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
        // Id 9 is the one setLesson reports through notifyPropertyChanged; any other id is refused
        // with false.
        if (9 == variableId) {
            setLesson((com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLesson(@Nullable com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel Lesson) {
        this.mLesson = Lesson;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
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
        java.lang.String lessonMediaType = null;
        boolean lessonIsOnActionModeSelected = false;
        java.lang.String lessonName = null;
        // Read once into a local so the whole pass works from one lesson object.
        com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel lesson = mLesson;
        boolean lessonMultimedia = false;
        boolean lessonPassed = false;
        BYMediaDataModel lessonMedia = null;
        String bottomText = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null lesson every value stays at its default: not selected, not passed,
                // not multimedia, and null media and name.
                if (lesson != null) {
                    // read lesson.isOnActionModeSelected()
                    lessonIsOnActionModeSelected = lesson.isOnActionModeSelected();
                    // read lesson.passed
                    lessonPassed = lesson.getPassed();
                    // read lesson.multimedia
                    lessonMultimedia = lesson.isMultimedia();
                    // read lesson.media
                    lessonMedia = lesson.getMedia();
                    // read lesson.name
                    lessonName = lesson.getName();
                }
        if ((dirtyFlags & 0x3L) != 0) {
            if(lessonIsOnActionModeSelected) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

            // 0x4 (not multimedia) selects the count summary below and 0x8 the media-lesson label;
            // a null lesson lands in 0x4.
            if ((dirtyFlags & 0x3L) != 0) {
                if(lessonMultimedia) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // A lesson without media passes a null type to the icon adapter.
                if (lessonMedia != null) {
                    // read lesson.media.type
                    lessonMediaType = lessonMedia.getType();
                }
        }
        // the lesson and card count summary is only built for lessons without multimedia
        if ((dirtyFlags & 0x4L) != 0) {
            int lessonLessonCount = 0;
            int lessonTotalCardCount = 0;
            int lessonTotalLessonCount = 0;
            int lessonCardCount = 0;
            // A null lesson leaves all four counts at zero, so the summary is built with quantity
            // 0.
            if (lesson != null) {
                lessonLessonCount = lesson.getLessonCount();
                lessonTotalCardCount = lesson.getTotalCardCount();
                lessonTotalLessonCount = lesson.getTotalLessonCount();
                lessonCardCount = lesson.getCardCount();
            }
            lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons_with_sub, lessonTotalLessonCount, lessonLessonCount, lessonTotalLessonCount);
            // Each plural form is chosen by the total, and the done and total counts fill the
            // format; for example lessonCount 2 of totalLessonCount 5 picks the form for 5 with
            // arguments 2 and 5, cards work the same way, and lesson_list_lesson_count joins the
            // two strings.
            String lessonCountText = lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons_with_sub, lessonTotalLessonCount, lessonLessonCount, lessonTotalLessonCount);
            String cardCountText = lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.filecards_with_sub, lessonTotalCardCount, lessonCardCount, lessonTotalCardCount);
            bottomText = lessonsListitemBottomTextview.getResources().getString(R.string.lesson_list_lesson_count, lessonCountText, cardCountText);
        }

        // Multimedia lessons get the fixed catalog_medialesson string instead; the summary block
        // did not run for them because 0x8 was set rather than 0x4.
        if ((dirtyFlags & 0x3L) != 0) {
            if (lessonMultimedia) {
                bottomText = this.lessonsListitemBottomTextview.getResources().getString(com.meltavex.meltavex2.R.string.catalog_medialesson);
            }
        }
        else {
            bottomText = null;
        }
        // The four bound views are written in the same pass, so a row given a new lesson takes its
        // name, bottom text, icon and check state together.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxLesson, lessonIsOnActionModeSelected);
            com.meltavex.meltavex2.features.catalog.presentation.BindingAdaptersKt.bindLessonIcon(this.itemIcon, lessonMediaType, lessonPassed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lessonsListitemBottomTextview, bottomText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lessonsListitemTopTextview, lessonName);
        }
    }
    /**
     * All bits start set so hasPendingBindings is true at once; the constructor's invalidateAll
     * then resets the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
