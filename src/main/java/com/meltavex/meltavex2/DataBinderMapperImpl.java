/*
 * Lets data binding turn a layout id or a root-view tag into the right binding object for the
 * app's layouts. Two parallel arrays, LAYOUT_NAMES and LAYOUT_IDS, share positions, and a switch
 * in getDataBinder names one binding class per id. getDataBinder finds the layout's position,
 * checks the root view's tag against the name at that position, then builds the binding.
 * getLayoutId goes the other way, from a tag to an id, and convertBrIdToString reads BR_NAMES by
 * BR number, so that array must follow BR's numbering exactly.
 */
package com.meltavex.meltavex2;

import com.meltavex.meltavex2.databinding.ActivityPrivacySettingsBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetCategoryItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetFilecardItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBindingImpl;
import com.meltavex.meltavex2.databinding.BottomSheetNewFilecardMenuBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentCategoryListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentCategoryListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentFilecardPreviewBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentGlossaryBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentGlossaryDetailBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentHelpListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLessonListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListBindingImpl;
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListItemBindingImpl;
import com.meltavex.meltavex2.databinding.JoinLearnGroupListItemBindingImpl;
import com.meltavex.meltavex2.databinding.ListItemPrivacySettingEntryBindingImpl;
import com.meltavex.meltavex2.databinding.ListItemPrivacySettingGroupBindingImpl;
import com.meltavex.meltavex2.databinding.SortLayoutBindingImpl;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Written in place of the app mapper the data-binding compiler generates: it knows the app's
 * data-binding layouts, checks the root tag each one carries ("layout/<name>_0") and creates the
 * matching *BindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /** Layout names and ids of every data-binding layout, in the same order. */
  private static final String[] LAYOUT_NAMES = {
      "activity_privacy_settings",
      "bottom_sheet_catalog_sort_menu",
      "bottom_sheet_category_item_menu",
      "bottom_sheet_filecard_item_menu",
      "bottom_sheet_lesson_item_menu",
      "bottom_sheet_new_filecard_menu",
      "fragment_category_list",
      "fragment_category_list_item",
      "fragment_filecard_preview",
      "fragment_glossary",
      "fragment_glossary_detail",
      "fragment_help_list_item",
      "fragment_legal_notice_item",
      "fragment_lesson_list",
      "fragment_lesson_list_item",
      "fragment_sublesson_filecard_list",
      "fragment_sublesson_filecard_list_item",
      "join_learn_group_list_item",
      "list_item_privacy_setting_entry",
      "list_item_privacy_setting_group",
      "sort_layout",
  };

  /**
   * Entry i here belongs to entry i of LAYOUT_NAMES. Adding a layout means adding it to both
   * arrays at the same position and adding a switch case below. A shifted entry would check a view
   * against another layout's tag.
   */
  private static final int[] LAYOUT_IDS = {
      R.layout.activity_privacy_settings,
      R.layout.bottom_sheet_catalog_sort_menu,
      R.layout.bottom_sheet_category_item_menu,
      R.layout.bottom_sheet_filecard_item_menu,
      R.layout.bottom_sheet_lesson_item_menu,
      R.layout.bottom_sheet_new_filecard_menu,
      R.layout.fragment_category_list,
      R.layout.fragment_category_list_item,
      R.layout.fragment_filecard_preview,
      R.layout.fragment_glossary,
      R.layout.fragment_glossary_detail,
      R.layout.fragment_help_list_item,
      R.layout.fragment_legal_notice_item,
      R.layout.fragment_lesson_list,
      R.layout.fragment_lesson_list_item,
      R.layout.fragment_sublesson_filecard_list,
      R.layout.fragment_sublesson_filecard_list_item,
      R.layout.join_learn_group_list_item,
      R.layout.list_item_privacy_setting_entry,
      R.layout.list_item_privacy_setting_group,
      R.layout.sort_layout,
  };

  /** Names of the BR ids, indexed by id. */
  private static final String[] BR_NAMES = {
      "_all", "adapter", "category", "categoryViewModel", "clickListener", "entriesAdapter",
      "entry", "filecard", "group", "lesson", "lessonViewModel", "longClickListener",
      "shareViewModel", "text",
  };

  /**
   * Runs in three steps: look up the layout's position, check the root tag built from the name at
   * that position, then create the binding through the switch. For example, R.layout.sort_layout
   * sits at position 20, so its view must carry the tag "layout/sort_layout_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int index = indexOf(layoutId);
    // An id missing from LAYOUT_IDS returns null instead of failing, so the view is neither
    // checked nor bound here.
    if (index < 0) {
      return null;
    }
    Object tag = view.getTag();
    // A known layout whose root has no tag is an error, not a null result. The caller gets an
    // exception rather than an unbound view.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Exact string equality: only the "_0" suffix passes. Any other suffix, or a tag that is not a
    // String, throws with both the layout name and the received tag in the message.
    if (!("layout/" + LAYOUT_NAMES[index] + "_0").equals(tag)) {
      throw new IllegalArgumentException(
          "The tag for " + LAYOUT_NAMES[index] + " is invalid. Received: " + tag);
    }
    // Switches on the id again rather than the found position, so each id in LAYOUT_IDS needs its
    // own case here. If a case is left out, a view that passes the tag check still falls through
    // to default and returns null.
    switch (layoutId) {
      case R.layout.activity_privacy_settings:
        return new ActivityPrivacySettingsBindingImpl(component, view);
      case R.layout.bottom_sheet_catalog_sort_menu:
        return new BottomSheetCatalogSortMenuBindingImpl(component, view);
      case R.layout.bottom_sheet_category_item_menu:
        return new BottomSheetCategoryItemMenuBindingImpl(component, view);
      case R.layout.bottom_sheet_filecard_item_menu:
        return new BottomSheetFilecardItemMenuBindingImpl(component, view);
      case R.layout.bottom_sheet_lesson_item_menu:
        return new BottomSheetLessonItemMenuBindingImpl(component, view);
      case R.layout.bottom_sheet_new_filecard_menu:
        return new BottomSheetNewFilecardMenuBindingImpl(component, view);
      case R.layout.fragment_category_list:
        return new FragmentCategoryListBindingImpl(component, view);
      case R.layout.fragment_category_list_item:
        return new FragmentCategoryListItemBindingImpl(component, view);
      case R.layout.fragment_filecard_preview:
        return new FragmentFilecardPreviewBindingImpl(component, view);
      case R.layout.fragment_glossary:
        return new FragmentGlossaryBindingImpl(component, view);
      case R.layout.fragment_glossary_detail:
        return new FragmentGlossaryDetailBindingImpl(component, view);
      case R.layout.fragment_help_list_item:
        return new FragmentHelpListItemBindingImpl(component, view);
      case R.layout.fragment_legal_notice_item:
        return new FragmentLegalNoticeItemBindingImpl(component, view);
      case R.layout.fragment_lesson_list:
        return new FragmentLessonListBindingImpl(component, view);
      case R.layout.fragment_lesson_list_item:
        return new FragmentLessonListItemBindingImpl(component, view);
      case R.layout.fragment_sublesson_filecard_list:
        return new FragmentSublessonFilecardListBindingImpl(component, view);
      case R.layout.fragment_sublesson_filecard_list_item:
        return new FragmentSublessonFilecardListItemBindingImpl(component, view);
      case R.layout.join_learn_group_list_item:
        return new JoinLearnGroupListItemBindingImpl(component, view);
      case R.layout.list_item_privacy_setting_entry:
        return new ListItemPrivacySettingEntryBindingImpl(component, view);
      case R.layout.list_item_privacy_setting_group:
        return new ListItemPrivacySettingGroupBindingImpl(component, view);
      case R.layout.sort_layout:
        return new SortLayoutBindingImpl(component, view);
      default:
        return null;
    }
  }

  /** No data-binding layout has a merge root. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null: no layout listed above is handled as a multi-view root.
    return null;
  }

  /**
   * Reverse lookup from a root tag to a layout id. It rebuilds "layout/<name>_0" for each name in
   * turn and returns the id at the first matching position.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag skips the scan and falls to 0, the same result as a tag that matches no name.
    if (tag != null) {
      for (int i = 0; i < LAYOUT_NAMES.length; i++) {
        if (tag.equals("layout/" + LAYOUT_NAMES[i] + "_0")) {
          return LAYOUT_IDS[i];
        }
      }
    }
    // 0 means no layout matched; callers must treat it as "not found", not as an id.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Bounds check first, so any id outside the table gives null instead of an exception. For
    // example, 13 gives "text", while 14 or -1 give null.
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  /**
   * Linear search over the 21 ids, returning the first matching position. It returns -1 when the
   * id is absent, which getDataBinder turns into a null result.
   */
  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUT_IDS.length; i++) {
      if (LAYOUT_IDS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }
}
