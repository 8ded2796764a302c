package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.util.AsyncTaskResult;
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.model.BYShopCategory;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to display in-app purchasable products from the shop.
 * This fragment is displayed in a BYShopActivity.
 */
public class BYShopListFragment extends BYShopFragment {

	private static final String TAG = "BYShopListFragment";
	private static final String ALREADY_LOADED = "ALREADY_LOADED";
	private static final String CURRENT_CATEGORY = "CURRENT_CATEGORY";
	private static final String PRODUCTS = "PRODUCTS";

	/* Minimum width for views in GridLayoutManager */
	private static final int MIN_LISTITEM_WIDTH = 350;
	/* Flag when data has already been retrieved from server */
	private boolean mAlreadyLoaded = false;
	/* Currently selected category */
	private BYShopCategory mCurrentCategory =
			BYShopCategory.SHOP_CATEGORY_ROOT;
	/* List of products for displayed category */
	private List<BYShopProduct> mProducts = new ArrayList<>();

	/* View to display if category adapter has no items */
	@BindView(R.id.shop_empty_state_view) TextView mEmptyView;

	BYProgressDialog mProgressDialog;

	private BillingViewModel billingViewModel;

	// RecyclerView to provide view for Shop categories and products
	@BindView(R.id.recycler_view_products) RecyclerView mRecyclerView;
	// Adapter providing the Shop categories and products for the RecyclerView
	private BYAbstractAdapter mAdapter;

	public static BYShopListFragment newInstance() {
		return new BYShopListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_shop_list, container, false);
		ButterKnife.bind(this, v);

		setUpRecyclerView();

		/* Instantiate billing view model which is used to query in app sku details */
		billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
		/* Observe changes to live data object of query in app sku result */
		billingViewModel.getInAppSkuDetailsListLiveData().observe(getViewLifecycleOwner(), skuDetailsList -> {
			// Products without a Play SKU are dropped before the adapter is rebuilt. If none
			// match, the empty view is shown.
			addSkuDetailsToProducts(skuDetailsList);
			rebuildProductAdapter(mProducts);
		});

		/* Check for instance to recover before loading data */
		if (savedInstanceState != null) {
			/* Restore saved instance to recover last state before rotation */
			recoverSavedInstance(savedInstanceState);
		}

		/* Check if data has already been loaded from server.
		Note: this flag needs to be checked, otherwise after rotating will
		be loaded twice from server. */
		if (!mAlreadyLoaded) {
            /* Requesting of Shop category list from server */
			mAlreadyLoaded = true;
			getCategoriesFromServer();
        } else {
			/* Categories and Products have already been loaded from server,
			rebuild RecyclerView using data received from before. */
			recoverRecyclerView();
        }

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		/* Set flag when data has already been loaded from server */
		outState.putBoolean(ALREADY_LOADED, mAlreadyLoaded);
		/* Save the currently selected/displayed category object */
		outState.putSerializable(CURRENT_CATEGORY, mCurrentCategory);
		/* Save products loaded in this category */
		if (!mProducts.isEmpty()) {
			// The cast only works if the list's runtime class is Serializable.
			outState.putSerializable(PRODUCTS, (Serializable) mProducts);
		}
	}

	/**
	 * Restores objects from a previous saved instance
	 *
	 * @param savedInstance bundle containing saved objects
	 */
	private void recoverSavedInstance(Bundle savedInstance) {
		// getBoolean returns false when the key is missing, which leads to a fresh load.
		mAlreadyLoaded = savedInstance.getBoolean(ALREADY_LOADED);
		mCurrentCategory =
				(BYShopCategory) savedInstance.getSerializable(CURRENT_CATEGORY);
		if (savedInstance.containsKey(PRODUCTS)) {
			// The saved value must be an ArrayList, or this cast throws.
			mProducts = (ArrayList<BYShopProduct>) savedInstance.getSerializable(PRODUCTS);
		}
		// SKU details are queried again for the restored products. The observer then filters the
		// list and shows it.
		querySkuDetailsForProducts();
		rebuildGrid();
	}

	/**
	 * Called by activity when user presses back button
	 * @return true or false
	 */
	@Override
	public boolean onBackPressed() {
		// At the root, returning false lets the activity run its default back handling.
		if (mCurrentCategory.isRoot()) {
			return false;
		} else {
			mCurrentCategory = mCurrentCategory.getParent();
			rebuildCategoryAdapter(mCurrentCategory.getChildren());
			getActivity().setTitle(mCurrentCategory.getName());
			// Drops the child category's products so they are neither saved nor shown again on
			// recovery.
			mProducts.clear();
			return true;
		}
	}

	/**
	 * Iterates through the list of in app skus, updates sku information in
	 * local product list and removes unavailable products from user interface
	 */
	public void addSkuDetailsToProducts(List<SkuDetails> skuList) {
		// Only products with a matching SKU are kept. A product that matches several SkuDetails
		// entries is added once per match.
		List<BYShopProduct> purchasableInApps = new ArrayList<>();
		for (BYShopProduct product : mProducts) {
			// iterate through products and set sku details in the product which has a match in the in app list
			for (SkuDetails productSkuDetails : skuList) {
				if (product.getProductId().equals(productSkuDetails.getSku())) {
					product.setSkuDetails(productSkuDetails);
					purchasableInApps.add(product);
				}
			}
		}
		//overwrite old list of products by updated one
		mProducts = purchasableInApps;
	}

	/**
	 * Displays products from corresponding category or shows details of product
	 *
	 * @param category displays the products to this category
	 */
	public void onCategoryClicked(BYShopCategory category) {
		/* If the premium category is selected, we go directly to the subscription-shop */
		if (category == BYShopActivity.SHOP_CATEGORY_PREMIUM) {
			Intent intent = new Intent(getActivity(), BYSubscriptionShopActivity.class);
			getActivity().startActivity(intent);
			return;
		}
		mCurrentCategory = category;
		// A leaf category loads its products from the server. A category with children is shown
		// from data already in memory, with no request.
		if (!category.hasChildren()) {
			getProductsFromServer(mCurrentCategory.getId());
		} else {
			rebuildCategoryAdapter(mCurrentCategory.getChildren());
		}
		getActivity().setTitle(category.getName());
	}

	/**
	 * Displays the product details fragment.
	 *
	 * @param product the corresponding product
	 */
	public void onProductClicked(BYShopProduct product) {
		// show product detail fragment
		((BYShopActivity) getActivity()).showDetailFragment(product);
	}

	/**
	 * Launches a purchase flow for a sku.
	 *
	 * @param skuDetails sku details of a product
	 */
	public void onPurchaseClick(SkuDetails skuDetails) {
		billingViewModel.makePurchase(getActivity(), skuDetails);
	}

	/** Init RecyclerView */
	private void setUpRecyclerView() {
		// Use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		mRecyclerView.setHasFixedSize(true);

		/* Set recyclerview grid layout */
		rebuildGrid();

		/* By default, use the category adapter */
		mAdapter = new BYShopCategoryAdapter(new CategoryClickHandler());
		// This adapter holds no data until a rebuild sets it.
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Sets layout as grid. Calculates the number of columns using desired ListItem size
	 */
	private void rebuildGrid() {
		/* Calculate amount of columns using desired width */
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Example: 1080 px at density 2.625 is 411 dp, which gives 1 column. 1600 px at density
		// 2.0 is 800 dp, which gives 2 columns. Below 350 dp the division gives 0, and max raises
		// it to 1.
		int widthDp = (int) ((metrics.widthPixels) / metrics.density);
		/* always show at least 1 column */
		int num_columns = Math.max(widthDp / MIN_LISTITEM_WIDTH, 1);

		/* Set layout manager to grid layout */
		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), num_columns));
	}

	/**
	 * Shows the emptyView by changing it's visibility. If the recyclerview would be displayed
	 * previously, it now will be hidden.
	 */
	private void showEmptyView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
	}

	private void showRecyclerView() {
		mEmptyView.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-build adapter using changed category data
	 */
	private void rebuildCategoryAdapter(List<BYShopCategory> categories) {
		// The root gets a generic empty text. A nested category gets a text with its name.
		if (categories.isEmpty()) {
			if (mCurrentCategory.isRoot()) {
				mEmptyView.setText(getString(R.string.shop_empty_state));
			} else {
				mEmptyView.setText(String.format(getString(R.string.shop_products_empty_state),
						mCurrentCategory.getName()));
			}
			showEmptyView();
		} else {
			showRecyclerView();
			// A new adapter is created each time, and the column count is recalculated.
			mAdapter = new BYShopCategoryAdapter(new CategoryClickHandler());
			mAdapter.setData(categories);
			mRecyclerView.setAdapter(mAdapter);
			rebuildGrid();
		}
	}

	/**
	 * Re-build adapter using changed products data
	 */
	private void rebuildProductAdapter(List<BYShopProduct> products) {
		if (products.isEmpty()) {
			mEmptyView.setText(String.format(getString(R.string.shop_products_empty_state),
					mCurrentCategory.getName()));
			showEmptyView();
		} else {
			showRecyclerView();
			mAdapter = new BYShopProductAdapter(new ProductClickHandler());
			mAdapter.setData(products);
			mRecyclerView.setAdapter(mAdapter);
			rebuildGrid();
		}
	}

	/**
	 * Used to recover the corresponding RecyclerView
	 * after rotating the device.
	 */
	private void recoverRecyclerView() {
		// mCurrentCategory can be null after a restore.
		if (mCurrentCategory != null && getActivity() != null) {
			getActivity().setTitle(mCurrentCategory.getName());
		}

		if (!mProducts.isEmpty()) {
			/* Products for this category are available */
			rebuildProductAdapter(mProducts);
		} else if (mCurrentCategory != null && mCurrentCategory.hasChildren()) {
			/* Category has child categories */
			rebuildCategoryAdapter(mCurrentCategory.getChildren());
		} else {
			/* No data available for the currently selected category yet, need to load from server */
			getCategoriesFromServer();
		}
		/* update the recycler view layout */
		rebuildGrid();
	}

	/**
	 * Execute a task to retrieve the root categories from cloud
	 */
	private void getCategoriesFromServer() {
		showSpinner();
		new ShopCategoriesAsync().execute();
	}

	/**
	 * Execute a task to retrieve products from cloud for given category id
	 */
	private void getProductsFromServer(int categoryId) {
		showSpinner();
		new ShopProductsAsync().execute(categoryId);
	}

	/**
	 * Updates adapter with given root categories. Includes Premium Shop category in list,
	 * if enabled.
	 */
	private void updateRootCategoryAndUI(List<BYShopCategory> categories) {
		// add Shop category manually
		if (BuildConfig.ENABLE_SUBSCRIPTION) {
            // Inserted at index 0 into the list from the server, which is changed in place.
            categories.add(0, BYShopActivity.SHOP_CATEGORY_PREMIUM);
        }
		// A single category with children is skipped and its children become the root level. With
		// subscription enabled, premium counts too: the server returns 1 category, the size is 2,
		// and nothing is collapsed.
		if (categories.size() == 1 && categories.get(0).hasChildren()) {
			categories = categories.get(0).getChildren();
		}
		// Stored as children of the current category so back navigation can rebuild this level
		// from getChildren.
		mCurrentCategory.setChildren(categories);
		mCurrentCategory.setName(getString(R.string.title_activity_shop));
		// rebuild adapter using root categories
		rebuildCategoryAdapter(categories);
	}

	/**
	 * Creates and displays a progress dialog.
	 */
	private void showSpinner() {
		String message = getString(R.string.shop_dialog_loading);
		// Replaces the reference, so hideSpinner dismisses only the newest dialog.
		mProgressDialog = new BYProgressDialog(getActivity(), message, false, 0);
		mProgressDialog.show();
	}

	/**
	 * Hides the progress dialog if it's not null.
	 */
	private void hideSpinner() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void querySkuDetailsForProducts() {
		//make list of all products ids
		List<String> skuList = new ArrayList<>();
		for (BYShopProduct product : mProducts) {
			skuList.add(product.getProductId());
		}
		//query the product details from google play
		billingViewModel.queryInAppSkuDetails(skuList);
	}

	// Show generic error message
	private void showErrorDialog(String msg) {
		new AlertDialog.Builder(getActivity())
				// set title
				.setTitle(R.string.error)
				// set dialog message
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish())
				.setCancelable(false)
				.show();
	}

	/**
	 * Background task to retrieve shop categories from cloud. Displays categories once downloaded.
	 */
	private class ShopCategoriesAsync extends AsyncTask<Void, Void, AsyncTaskResult<List<BYShopCategory>>> {

		@Override
		protected AsyncTaskResult<List<BYShopCategory>> doInBackground(Void... params) {
			BYRESTConnector rest = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
			try {
				// Thrown here so the maintenance case reaches onPostExecute as an error like any
				// other.
				if (!PreCallServiceCheck.getInstance(rest).serverRequestGranted(MeltaVex2.applicationContext)) {
					throw new BYMaintenanceModeException(
							getString(R.string.error_precall_service_message));
				}

				String url = String.format("IAP/android/categories?packageName=%1$s",
						getContext().getPackageName());
				rest.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
				Type listType = new TypeToken<ArrayList<BYShopCategory>>() {
				}.getType();
				List<BYShopCategory> categories = rest.requestResourceFromUserService(
						listType, url, null, true, true);
				return new AsyncTaskResult<>(categories);
			} catch (Exception e) {
				return new AsyncTaskResult<>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<List<BYShopCategory>> categories) {
			// Without an activity the fragment is detached, so the result is dropped and no UI is
			// touched.
			if (getActivity() != null) {
				hideSpinner();
				if (categories.getError() != null) {
					Exception error = categories.getError();

					Intent intent;
					String errorMsg = getString(R.string.error_shop_categories_default);
					if (error instanceof IOException) {
						errorMsg = getString(R.string.error_server_unreachable);
					} else if (error instanceof BYMaintenanceModeException) {
						errorMsg = getString(R.string.error_precall_service_message);
					} else if (error instanceof BYUnauthorizedException) {
						// Clears the stored password and broadcasts code 513, with no error
						// dialog. The spinner is already hidden.
						MeltaVex2.dataManager().getUserDAO().deletePassword();
						intent = new Intent("updateBroadcast");
						intent.putExtra("INTENT_MSG_KEY", BYSynchronizerService.MSG_LOGIN_FAILED);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						return;
					}
					showErrorDialog(errorMsg);
				} else if (categories.getResult() != null) {
					updateRootCategoryAndUI(categories.getResult());
                }
			}
		}
	}

	/**
	 * Background task to retrieve shop products from cloud. Displays products once downloaded.
	 */
	private class ShopProductsAsync extends AsyncTask<Integer, Void, AsyncTaskResult<List<BYShopProduct>>> {

		@Override
		protected AsyncTaskResult<List<BYShopProduct>> doInBackground(Integer... params) {
			// Exactly one category id is expected.
			int iCatId = params[0];
			BYRESTConnector rest = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
			try {
				if (!PreCallServiceCheck.getInstance(rest).serverRequestGranted(MeltaVex2.applicationContext)) {
					throw new BYMaintenanceModeException(
							getString(R.string.error_precall_service_message));
				}

				// Formatted with the default locale for the %d argument.
				String url = String.format(Locale.getDefault(),
						"IAP/android/products?categoryId=%1$d&packageName=%2$s",
						iCatId, getContext().getPackageName());
				rest.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
				Type shopProductListType = new TypeToken<ArrayList<BYShopProduct>>() {
				}.getType();
				List<BYShopProduct> products = rest.requestResourceFromUserService(
						shopProductListType, url, null, true, true);
				return new AsyncTaskResult<>(products);
			} catch (Exception e) {
				return new AsyncTaskResult<>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<List<BYShopProduct>> products) {
			if (getActivity() != null) {
				hideSpinner();
				if (products.getError() != null) {
					Exception error = products.getError();
					String errorMsg = getString(R.string.error_shop_products_default);
					if (error instanceof IOException) {
						errorMsg = getString(R.string.error_server_unreachable);
					} else if (error instanceof BYMaintenanceModeException) {
						errorMsg = getString(R.string.error_precall_service_message);
					}
					showErrorDialog(errorMsg);
				} else if (products.getResult() != null) {
					// The unfiltered list is shown at once. When the SKU query answers, the
					// observer filters it and rebuilds the adapter.
					mProducts = products.getResult();
					querySkuDetailsForProducts();
					rebuildProductAdapter(mProducts);
				}
			}
		}
	}

	public class CategoryClickHandler implements BYAbstractAdapter.AdapterClickListener<BYShopCategory> {
		@Override
		public void onItemClicked(BYShopCategory clickedCategory) {
			onCategoryClicked(clickedCategory);
		}
	}

	public class ProductClickHandler implements BYShopProductAdapter.ShopProductClickListener {

		@Override
		public void onItemClicked(BYShopProduct clickedProduct) {
			onProductClicked(clickedProduct);
		}

		@Override
		public void onPurchaseClick(SkuDetails productSkuDetails) {
			BYShopListFragment.this.onPurchaseClick(productSkuDetails);
		}
	}
}
