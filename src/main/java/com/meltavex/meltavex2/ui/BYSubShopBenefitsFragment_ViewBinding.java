/*
 * Assigns the four banner views of the benefits fragment from its inflated layout, failing if any
 * is missing or of another type, and clears them again on unbind.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYSubShopBenefitsFragment_ViewBinding implements Unbinder {
    private BYSubShopBenefitsFragment target;

    @UiThread
    public BYSubShopBenefitsFragment_ViewBinding(BYSubShopBenefitsFragment target, View source) {
        this.target = target;

        target.leftIconTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_icon_title_left, "field 'leftIconTitleTextView'", TextView.class);
        target.rightIconTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_icon_title_right, "field 'rightIconTitleTextView'", TextView.class);
        target.iconLeftImageView = Utils.findRequiredViewAsType(source, R.id.iv_icon_left, "field 'iconLeftImageView'", ImageView.class);
        target.iconRightImageView = Utils.findRequiredViewAsType(source, R.id.iv_icon_right, "field 'iconRightImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BYSubShopBenefitsFragment target = this.target;
        // Unbinding twice throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its references to the destroyed view
        // hierarchy.
        target.leftIconTitleTextView = null;
        target.rightIconTitleTextView = null;
        target.iconLeftImageView = null;
        target.iconRightImageView = null;
    }
}
