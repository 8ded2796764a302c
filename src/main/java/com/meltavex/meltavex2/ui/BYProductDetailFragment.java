/*
 * Builds the detail screen of one shop product and unlocks its purchase once the store's details
 * of the product are known. The product comes from newInstance or, after a re-creation, from the
 * serialized arguments. The details either come with the product or arrive through the activity's
 * billing view model after a query for the product id. mProduct and binding are shared by the view
 * callbacks. Because binding is cleared in onDestroyView, every late callback checks it before
 * touching views.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.billing.BillingViewModel;
import com.meltavex.meltavex2.databinding.FragmentProductDetailBinding;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * Shows one shop product: its card (name, image, purchase button with the store price) and its
 * description. The purchase button stays disabled until the store's details of the product are
 * known; after a re-creation they are asked for again.
 */
public class BYProductDetailFragment extends BYShopFragment {

    private static final String ARG_PRODUCT = "product";

    private BYShopProduct mProduct;
    private FragmentProductDetailBinding binding;
    private BillingViewModel billingViewModel;

    public static BYProductDetailFragment newInstance(BYShopProduct product) {
        BYProductDetailFragment fragment = new BYProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        // Kept as it is too: its store details are not serialized with the arguments.
        fragment.mProduct = product;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment was re-created, the field set by newInstance is empty, so the product
        // is read back from the arguments.
        if (mProduct == null && getArguments() != null) {
            mProduct = (BYShopProduct) getArguments().getSerializable(ARG_PRODUCT);
        }
        binding = FragmentProductDetailBinding.inflate(inflater, container, false);
        // The view model is scoped to the activity, so this fragment shares one billing view model
        // and its LiveData with the activity's other fragments.
        billingViewModel = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);

        binding.shopProduct.tvTitle.setText(mProduct.getName());
        // A product without a description shows an empty page instead of passing null to the
        // WebView.
        String description = mProduct.getDescription() != null ? mProduct.getDescription() : "";
        binding.webviewProduct.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        loadProductImage(mProduct.getImageUrl());

        // A tap does nothing while the store details are missing; the button is also disabled in
        // that state.
        binding.shopProduct.btnPurchase.setOnClickListener(v -> {
            if (mProduct.getSkuDetails() != null) {
                billingViewModel.makePurchase(requireActivity(), mProduct.getSkuDetails());
            }
        });
        // This runs before any query, so the button starts disabled until addSkuDetails supplies a
        // price.
        showPurchaseButton();
        if (mProduct.getSkuDetails() == null) {
            // The observer is tied to the view's lifecycle and ends with the view. LiveData hands
            // over its latest list at once, so details from an earlier query can apply
            // immediately.
            billingViewModel.getInAppSkuDetailsListLiveData().observe(getViewLifecycleOwner(), this::addSkuDetails);
            billingViewModel.queryInAppSkuDetails(Collections.singletonList(mProduct.getProductId()));
        }
        getActivity().setTitle(mProduct.getName());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Only an entry whose SKU equals the product id is taken, because the shared list may hold
     * other products. The button is refreshed even when nothing matched, and then it stays
     * disabled.
     */
    private void addSkuDetails(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(mProduct.getProductId())) {
                mProduct.setSkuDetails(skuDetails);
            }
        }
        showPurchaseButton();
    }

    /**
     * With no details, the button is disabled at alpha 0.5 and shows "…". With details, it is
     * enabled at full alpha and shows the store's formatted price.
     */
    private void showPurchaseButton() {
        if (binding == null) {
            return;
        }
        SkuDetails skuDetails = mProduct.getSkuDetails();
        binding.shopProduct.btnPurchase.setEnabled(skuDetails != null);
        binding.shopProduct.btnPurchase.setAlpha(skuDetails != null ? 1.0f : 0.5f);
        binding.shopProduct.btnPurchase.setText(skuDetails != null ? skuDetails.getPrice() : "\u2026");
    }

    /**
     * A null or empty URL goes straight to the app icon without a network request. Picasso's
     * callbacks can arrive after the view is gone, which showImage guards against.
     */
    private void loadProductImage(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            showImage(false);
            return;
        }
        Picasso.get().load(imageUrl).into(binding.shopProduct.ivProduct, new Callback() {
            @Override
            public void onSuccess() {
                showImage(true);
            }

            @Override
            public void onError(Exception e) {
                showImage(false);
            }
        });
    }

    /** Replaces the spinner by the image, or by the app icon when there is no image. */
    private void showImage(boolean loaded) {
        if (binding == null) {
            return;
        }
        if (!loaded) {
            binding.shopProduct.ivProduct.setImageResource(R.mipmap.ic_launcher);
        }
        // The switcher moves on only while the spinner is showing, so a second call cannot flip it
        // back to the spinner.
        if (binding.shopProduct.viewSwitcher.getCurrentView() == binding.shopProduct.progressBarLoadImage) {
            binding.shopProduct.viewSwitcher.showNext();
        }
    }

    /** Back returns to the product list. */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
