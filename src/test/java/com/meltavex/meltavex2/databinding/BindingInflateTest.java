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

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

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

  private final LayoutInflater inflater = LayoutInflater.from(
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

  private static final List<Function<LayoutInflater, ViewBinding>> BINDINGS = Arrays.asList(
      ActionbarLogoLayoutBinding::inflate,
      ActivityBylogoutBinding::inflate,
      ActivityBysurveyAgeBinding::inflate,
      ActivityBysurveyAgeTabletBinding::inflate,
      ActivityBysurveyDoneBinding::inflate,
      ActivityBysurveyDoneTabletBinding::inflate,
      // ActivityCatalogBinding: its containers hold fragments, so only a FragmentActivity inflates it
      // (BYCatalogActivity in the catalog job tests).
      ActivityConnectServerBinding::inflate,
      ActivityHelpBinding::inflate,
      ActivityLegalNoticeBinding::inflate,
      ActivityQrcodeScannerBinding::inflate,
      ActivitySurveyMainBinding::inflate,
      ActivitySurveyMainTabletBinding::inflate,
      AlertDialogWithEdittextBinding::inflate,
      BottomSheetCatalogSortMenuBinding::inflate,
      BottomSheetCategoryItemMenuBinding::inflate,
      BottomSheetLessonItemMenuBinding::inflate,
      BottomSheetNewFilecardMenuBinding::inflate,
      ButtonrowContinueLearningBinding::inflate,
      ButtonrowCribAnswerBinding::inflate,
      ButtonrowNotknownKnownBinding::inflate,
      ButtonrowVocabStillCorrectBinding::inflate,
      CategoriesSpinnerItemBinding::inflate,
      CategoriesSpinnerItemDropdownBinding::inflate,
      ContentviewChooseLoginBinding::inflate,
      ContentviewConfigBinding::inflate,
      ContentviewEpubBinding::inflate,
      ContentviewExclusiveSsoLoginBinding::inflate,
      ContentviewGlossaryBinding::inflate,
      ContentviewHomeContainerBinding::inflate,
      ContentviewLearnSelectionBinding::inflate,
      ContentviewLegalBinding::inflate,
      ContentviewMainBinding::inflate,
      ContentviewMediaBinding::inflate,
      ContentviewRegisterAnonymouslyBinding::inflate,
      ContentviewRegisterBinding::inflate,
      ContentviewRegisterFormBinding::inflate,
      ContentviewShopBinding::inflate,
      ContentviewTodosBinding::inflate,
      CustomProgressDialogHorizontalBinding::inflate,
      CustomProgressDialogSpinnerBinding::inflate,
      DialogAudioRecorderBinding::inflate,
      DialogNewLessonOrCategoryBinding::inflate,
      DialogOnlineStatisticsBinding::inflate,
      DialogWebviewBinding::inflate,
      FragmentBySurveyDoneBinding::inflate,
      FragmentBysurveyAgeBinding::inflate,
      FragmentChooseItemsBinding::inflate,
      FragmentGlossaryBinding::inflate,
      FragmentGlossaryDetailBinding::inflate,
      FragmentHelpListBinding::inflate,
      FragmentLearnSelectionBinding::inflate,
      FragmentLegalNoticeListBinding::inflate,
      FragmentProductDetailBinding::inflate,
      FragmentShopListBinding::inflate,
      FragmentSubscriptionBenefitsBannerBinding::inflate,
      FragmentSurveyBinding::inflate,
      GlossaryListShimmerBinding::inflate,
      IntroOverlayBinding::inflate,
      JoinLearnGroupListItemBinding::inflate,
      LearnmethodFragmentBinding::inflate,
      LibrariesSocialLicensesLicenseBinding::inflate,
      LibrariesSocialLicensesLicenseMenuActivityBinding::inflate,
      ListitemNoSearchResultsBinding::inflate,
      ListitemShopCategoryBinding::inflate,
      ListitemShopProductBinding::inflate,
      ListitemTodosBinding::inflate,
      NavmenuBinding::inflate,
      NavmenuHeaderBinding::inflate,
      NumberpickerPreferenceLayoutBinding::inflate,
      NumberpickerWidgetBinding::inflate,
      PlaceholderCategoryLessonLayoutBinding::inflate,
      SortLayoutBinding::inflate);

  @Test
  public void everyBindingInflatesItsLayout() {
    for (Function<LayoutInflater, ViewBinding> inflate : BINDINGS) {
      ViewBinding binding = inflate.apply(inflater);
      assertNotNull(binding.getRoot());
    }
  }

  @Test
  public void mapperCreatesTheBindingNamedByTheRootTag() {
    View row = inflater.inflate(R.layout.sort_layout, null);
    SortLayoutBinding binding = DataBindingUtil.bind(row);
    assertTrue(binding instanceof SortLayoutBindingImpl);
    assertSame(binding, DataBindingUtil.getBinding(row));

    View other = inflater.inflate(R.layout.sort_layout, null);
    try {
      BottomSheetCatalogSortMenuBinding.bind(other);
      fail("a view of another layout was bound");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().contains("layout/sort_layout_0"));
    }
  }

  @Test
  public void joinButtonFollowsTheTypedCode() {
    JoinLearnGroupListItemBinding binding = JoinLearnGroupListItemBinding.inflate(inflater);
    binding.executePendingBindings();
    assertFalse(binding.joinButton.isEnabled());

    binding.editJoinCode.setText("ABC123");
    binding.executePendingBindings();
    assertTrue(binding.joinButton.isEnabled());

    binding.editJoinCode.setText("ABC");
    binding.executePendingBindings();
    assertFalse(binding.joinButton.isEnabled());
  }
}
