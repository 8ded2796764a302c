/*
 * Wires a shop product row's views into its view holder and routes purchase-button clicks to the
 * holder's purchase method, then undoes all of it on unbind. The constructor looks up each
 * required view in the row and casts it to the type of the holder field. It keeps the button view
 * so its listener can be detached later. unbind must follow construction and may run only once.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYShopProductAdapter$ShopProductViewHolder_ViewBinding implements Unbinder {
    private BYShopProductAdapter.ShopProductViewHolder target;

    /**
     * Kept apart from the holder field so unbind can still remove the click listener after the
     * holder's fields are nulled.
     */
    private View purchaseButtonView;

    @UiThread
    public BYShopProductAdapter$ShopProductViewHolder_ViewBinding(final BYShopProductAdapter.ShopProductViewHolder target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_bar_load_image, "field 'mSpinner'", ProgressBar.class);
        target.mProductImage = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'mProductImage'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.btn_purchase, "field 'mPurchaseButton' and method 'purchase'");
        target.mPurchaseButton = Utils.castView(view, R.id.btn_purchase, "field 'mPurchaseButton'", Button.class);
        purchaseButtonView = view;
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not call
        // purchase twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.purchase();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BYShopProductAdapter.ShopProductViewHolder target = this.target;
        // A second unbind fails here because the first call already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mViewSwitcher = null;
        target.mSpinner = null;
        target.mProductImage = null;
        target.mPurchaseButton = null;

        // Detaching the listener drops the anonymous class's reference to the holder held by the
        // button.
        purchaseButtonView.setOnClickListener(null);
        purchaseButtonView = null;
    }
}
