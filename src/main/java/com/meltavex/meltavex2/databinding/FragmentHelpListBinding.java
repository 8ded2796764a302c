/*
 * Binds fragment_help_list, whose root view is itself the RecyclerView, so rootView and
 * helpRecycler always refer to the same object. No state is observed; the object only hands out
 * that view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

import java.util.Objects;

public final class FragmentHelpListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView helpRecycler;

  private FragmentHelpListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView helpRecycler) {
    this.rootView = rootView;
    this.helpRecycler = helpRecycler;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so the binding is always built from
    // the new root; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_help_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpListBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with message "rootView" for null input; a root that is not a
    // RecyclerView fails the cast below with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    RecyclerView helpRecycler = (RecyclerView) rootView;

    return new FragmentHelpListBinding(helpRecycler, helpRecycler);
  }
}
