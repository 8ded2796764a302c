/*
 * Fills the shop's category list: each row is inflated from listitem_shop_category, and its
 * tv_title shows the category's name. Click handling is handed to BYAbstractAdapter through the
 * listener given to the constructor.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYShopCategory;

/**
 * Adapter for the shop's category cards, each showing the category name.
 */
public class BYShopCategoryAdapter extends BYAbstractAdapter<BYShopCategory, BYShopCategoryAdapter.ShopCategoryViewHolder> {

    public BYShopCategoryAdapter(AdapterClickListener<BYShopCategory> clickListener) {
        super(clickListener);
    }

    @NonNull
    @Override
    public ShopCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopCategoryViewHolder(inflate(R.layout.listitem_shop_category, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ShopCategoryViewHolder holder, BYShopCategory item) {
        holder.mTitle.setText(item.getName());
    }

    static class ShopCategoryViewHolder extends BasicViewHolder {

        final TextView mTitle;

        ShopCategoryViewHolder(@NonNull View v) {
            super(v);
            // The title view is looked up once per holder and reused on every rebind.
            mTitle = v.findViewById(R.id.tv_title);
        }
    }
}
