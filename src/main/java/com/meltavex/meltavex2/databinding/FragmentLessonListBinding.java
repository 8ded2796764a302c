/*
 * Declares the data binding for fragment_lesson_list. It exposes the lesson list, the empty-state
 * texts, a floating action button, shimmer placeholders and a nested SortLayoutBinding, all
 * received through the constructor. It also has one bindable LessonViewModel variable, set through
 * an abstract setter and read through getLessonViewModel. The static inflate and bind overloads
 * pass R.layout.fragment_lesson_list to ViewDataBinding, with DataBindingUtil's default component
 * when none is given.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.LessonViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentLessonListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLesson;

  @NonNull
  public final TextView emptyLessonHead;

  @NonNull
  public final TextView emptyLessonSub;

  @NonNull
  public final FloatingActionButton floatingActionButtonLesson;

  @NonNull
  public final RecyclerView lessonListView;

  @NonNull
  public final LinearLayout lessonShimmerLinearLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayoutLesson;

  /**
   * Child binding for the sort layout nested inside this layout. It is passed in through the
   * constructor rather than looked up, and it is never null.
   */
  @NonNull
  public final SortLayoutBinding sortLesson;

  /**
   * Holds the view model set through setLessonViewModel. It stays null until that setter runs, and
   * getLessonViewModel returns it unchanged.
   */
  @Bindable
  protected LessonViewModel mLessonViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Every view argument comes from the subclass
   * after it maps the inflated layout.
   */
  protected FragmentLessonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLesson, TextView emptyLessonHead, TextView emptyLessonSub,
      FloatingActionButton floatingActionButtonLesson, RecyclerView lessonListView,
      LinearLayout lessonShimmerLinearLayout, ShimmerFrameLayout shimmerFrameLayoutLesson,
      SortLayoutBinding sortLesson) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLesson = constraintLesson;
    this.emptyLessonHead = emptyLessonHead;
    this.emptyLessonSub = emptyLessonSub;
    this.floatingActionButtonLesson = floatingActionButtonLesson;
    this.lessonListView = lessonListView;
    this.lessonShimmerLinearLayout = lessonShimmerLinearLayout;
    this.shimmerFrameLayoutLesson = shimmerFrameLayoutLesson;
    this.sortLesson = sortLesson;
  }

  public abstract void setLessonViewModel(@Nullable LessonViewModel lessonViewModel);

  @Nullable
  public LessonViewModel getLessonViewModel() {
    return mLessonViewModel;
  }

  /**
   * Delegates to the four-argument overload with the default component, ending in inflateInternal.
   */
  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, the inflated view is added to root. When it is false, root may
   * still supply layout parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the fragment view comes back detached and without parent
   * layout parameters.
   */
  @Deprecated
  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, null, false, component);
  }

  @NonNull
  public static FragmentLessonListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes view was inflated from fragment_lesson_list. bind resolves the concrete
   * binding for that layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentLessonListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLessonListBinding)bind(component, view, R.layout.fragment_lesson_list);
  }
}
