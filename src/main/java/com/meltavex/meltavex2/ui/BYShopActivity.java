package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYShopCategory;
import com.meltavex.meltavex2.model.BYShopProduct;

/**
 * BYShopActiviy hosts the corresponding Fragments for the Shop.
 *
 */

public class BYShopActivity extends BYAbstractActivity
		implements BYShopFragment.ShopFragmentCallback {

    /**
     * Compared by reference in BYShopListFragment.onCategoryClicked, so this must stay one shared
     * instance. Its name is read from MeltaVex2.applicationContext when the class loads, so that
     * context must be set before then.
     */
    public static final BYShopCategory SHOP_CATEGORY_PREMIUM =
            new BYShopCategory(MeltaVex2.applicationContext.getString(R.string.subscription));

	private static final String FRAGMENT_PRODUCT_LIST = "FRAGMENT_PRODUCT_LIST";
	private static final String FRAGMENT_PRODUCT_DETAIL = "FRAGMENT_PRODUCT_DETAIL";

	private BYShopFragment selectedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction()
					.add(R.id.fragment_container, BYShopListFragment.newInstance(), FRAGMENT_PRODUCT_LIST)
					.commit();
		} else {
			// After recreation the list fragment is found again by its tag. A visible detail
			// fragment replaces this value when it registers itself in its own onResume.
			selectedFragment = (BYShopFragment) fragmentManager.findFragmentByTag(FRAGMENT_PRODUCT_LIST);
		}
		if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
			//When in-app purchases are blocked by app, this activity finishes itself
			onBackPressed();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.contentview_shop;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_shop, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back goes to the visible fragment first. Default handling (pop the back stack or finish)
		// runs only when no fragment is registered or the fragment returns false.
		if (selectedFragment == null || !selectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Closes the whole shop, even while the detail fragment is shown.
		if (id == R.id.action_finish) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void setSelectedFragment(BYShopFragment fragment) {
        this.selectedFragment = fragment;
    }

    public void showPurchaseSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_product_verification_success)
                .setMessage(R.string.dialog_product_verification_success)
                .setPositiveButton(android.R.string.ok, null)
                .show();

    }

	public void showDetailFragment(BYShopProduct product) {
		// Added to the back stack, so back brings the list fragment back. Its instance is kept, so
		// its fields (loaded flag, category, products) survive and onCreateView takes the recover
		// path.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out)
				.replace(R.id.fragment_container, BYProductDetailFragment.newInstance(product), FRAGMENT_PRODUCT_DETAIL)
				.addToBackStack(null)
				.commit();
	}

}
