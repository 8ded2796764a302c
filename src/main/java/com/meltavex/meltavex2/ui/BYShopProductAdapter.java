/*
 * Shows shop products in a list, one row per product with its name, an image and a purchase button
 * that shows the price. Binding a row first resets the button to a disabled placeholder and starts
 * the image load, with the holder as the load callback. It re-enables the button with the price
 * only when the product already carries its billing details. A click on the button hands those
 * details to the listener given at construction.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYShopProduct;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BYShopProductAdapter extends BYAbstractAdapter<BYShopProduct, BYShopProductAdapter.ShopProductViewHolder> {

    /**
     * The same object passed to the base class, kept here with its narrower type so purchase
     * clicks can reach onPurchaseClick.
     */
    private ShopProductClickListener mPurchaseClickListener;

    public BYShopProductAdapter(ShopProductClickListener onShopProductClickListener) {
        super(onShopProductClickListener);
        mPurchaseClickListener = onShopProductClickListener;
    }



    @NonNull
    @Override
    public ShopProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopProductViewHolder(inflate(R.layout.listitem_shop_product, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopProductViewHolder holder, BYShopProduct item) {

        holder.mTitle.setText(item.getName());
        // Holders are reused across rows, so the button is reset before any product-specific state
        // is applied; otherwise a row could show the price and enabled state of the product it
        // showed before.
        holder.disableButton();
        holder.loadProductImage(item.getImageUrl());

        // already loaded skuDetails for this product ?
        if (item.getSkuDetails() != null) {
            holder.mSkuDetails = item.getSkuDetails();
            holder.enableButton(item.getSkuDetails().getPrice());
        }

    }


    /* package local */
    class ShopProductViewHolder extends BasicViewHolder implements Callback {

        @BindView(R.id.tv_title)
        TextView mTitle;

        @BindView(R.id.view_switcher)
        ViewSwitcher mViewSwitcher;

        @BindView(R.id.progress_bar_load_image)
        ProgressBar mSpinner;

        @BindView(R.id.iv_product)
        ImageView mProductImage;

        @BindView(R.id.btn_purchase)
        Button mPurchaseButton;

        /**
         * Billing details of the product bound to this row, handed to the listener on purchase;
         * only onBindViewHolder sets it.
         */
        private SkuDetails mSkuDetails;

        ShopProductViewHolder(@NonNull View v) {
            super(v);
        }


        private void loadProductImage(String imgUrl) {

            // An empty URL skips the network load and falls back to the launcher icon; any other
            // value goes to Picasso, with this holder told of success or failure.
            if (!"".equals(imgUrl)) {
                Picasso.get().load(imgUrl).into(mProductImage, this);
            } else {
                showDefaultImage();
            }
        }

        private void showDefaultImage() {
            // Switches only while the spinner is showing, because showNext toggles between the two
            // children and would otherwise hide the image again.
            if (mViewSwitcher.getCurrentView() == mSpinner) {
                mProductImage.setImageResource(R.mipmap.ic_launcher);
                mViewSwitcher.showNext();
            }
        }

        private void enableButton(String text) {
            mPurchaseButton.setAlpha(1.0f);
            mPurchaseButton.setEnabled(true);
            mPurchaseButton.setText(text);
        }

        private void disableButton() {
            mPurchaseButton.setAlpha(0.5f);
            mPurchaseButton.setEnabled(false);
            mPurchaseButton.setText("\u2026");
        }

        @OnClick(R.id.btn_purchase)
        public void purchase() {
            // Reachable only through the enabled button, which onBindViewHolder enables only after
            // storing the details.
            mPurchaseClickListener.onPurchaseClick(mSkuDetails);
        }


        @Override
        public void onSuccess() {
            if (mViewSwitcher.getCurrentView() == mSpinner) {
                mViewSwitcher.showNext();
            }
        }

        @Override
        public void onError(Exception e) {
            showDefaultImage();
        }
    }
    interface ShopProductClickListener extends BYAbstractAdapter.AdapterClickListener<BYShopProduct> {
        void onPurchaseClick(SkuDetails skuDetails);
    }
}
