/*
 * Checks the generated binding classes against their layouts under Robolectric. bindingClasses
 * reads class names from the binding source folder, and the first test loads each class by
 * reflection and calls its static inflate with a themed inflater. The second test checks that
 * DataBindingUtil picks the implementation class from the root tag and stores the binding on the
 * view. It also checks that another binding's bind rejects that view. The third test drives the
 * join button's enabled state through the typed code.
 */
package com.meltavex.meltavex2.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every binding class in the build inflates its layout: a layout out of step with its binding
 * fails here with the missing view's id or a bad cast.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

  /**
   * The theme wrapper lets layouts resolve attributes that come from AppTheme.
   */
  private final LayoutInflater inflater = LayoutInflater.from(
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

  /**
   * Every binding class of the app, read from its source folder, but ActivityCatalogBinding: its
   * containers hold fragments, which only an activity inflates (the catalog job test does).
   */
  private static List<String> bindingClasses() {
    List<String> names = new ArrayList<>();
    // The relative path resolves against the working directory of the test run, which must be the
    // module folder.
    for (String file : new File("src/main/java/com/meltavex/meltavex2/databinding").list()) {
      if (file.endsWith("Binding.java") && !file.equals("ActivityCatalogBinding.java")) {
        // For example, SortLayoutBinding.java becomes
        // com.meltavex.meltavex2.databinding.SortLayoutBinding.
        names.add("com.meltavex.meltavex2.databinding." + file.replace(".java", ""));
      }
    }
    return names;
  }

  @Test
  public void everyBindingInflatesItsLayout() throws Exception {
    for (String name : bindingClasses()) {
      // The receiver is null because inflate is static; an exception inside it arrives wrapped in
      // an InvocationTargetException.
      ViewBinding binding = (ViewBinding) Class.forName(name).getMethod("inflate", LayoutInflater.class)
          .invoke(null, inflater);
      assertNotNull(name, binding.getRoot());
    }
  }

  @Test
  public void mapperCreatesTheBindingNamedByTheRootTag() {
    View row = inflater.inflate(R.layout.sort_layout, null);
    SortLayoutBinding binding = DataBindingUtil.bind(row);
    assertTrue(binding instanceof SortLayoutBindingImpl);
    // getBinding returns the same instance, so bind left the binding attached to the row.
    assertSame(binding, DataBindingUtil.getBinding(row));

    View other = inflater.inflate(R.layout.sort_layout, null);
    try {
      BottomSheetCatalogSortMenuBinding.bind(other);
      fail("a view of another layout was bound");
    } catch (IllegalArgumentException expected) {
      // The message names the tag of the view actually passed, which belongs to sort_layout.
      assertTrue(expected.getMessage().contains("layout/sort_layout_0"));
    }
  }

  @Test
  public void joinButtonFollowsTheTypedCode() {
    JoinLearnGroupListItemBinding binding = JoinLearnGroupListItemBinding.inflate(inflater);
    // executePendingBindings evaluates the bound expressions now instead of on the next frame, so
    // the state can be read at once.
    binding.executePendingBindings();
    assertFalse(binding.joinButton.isEnabled());

    // A six-character code enables the button and a three-character one disables it; these two
    // cases do not fix the exact length at which it switches.
    binding.editJoinCode.setText("ABC123");
    binding.executePendingBindings();
    assertTrue(binding.joinButton.isEnabled());

    binding.editJoinCode.setText("ABC");
    binding.executePendingBindings();
    assertFalse(binding.joinButton.isEnabled());
  }
}
