/*
 * Looks up the shop list fragment's recycler view and empty-state text view by id in an inflated
 * layout and stores them in its fields; unbind later clears those fields. The constructor does all
 * lookups at once, and unbind must follow it once.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

/**
 * The ViewBinding class for {@link BYShopListFragment}.
 */
public class BYShopListFragment_ViewBinding implements Unbinder {
	private BYShopListFragment target;

	public BYShopListFragment_ViewBinding(BYShopListFragment target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_products, "field 'mRecyclerView'", RecyclerView.class);
		target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.shop_empty_state_view, "field 'mEmptyView'", TextView.class);
	}

	@Override
	public void unbind() {
		BYShopListFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing the held target before nulling the views means any later unbind call reaches
		// the check above and throws.
		this.target = null;

		target.mRecyclerView = null;
		target.mEmptyView = null;
	}
}
