/*
 * Connects BYLearnSelectionActivity's tab layout and view pager fields to their views, and clears
 * both fields again on unbind.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.meltavex.meltavex2.R;

/**
 * The ViewBinding class for {@link BYLearnSelectionActivity} (what butterknife-compiler writes
 * for its @BindView fields).
 */
public class BYLearnSelectionActivity_ViewBinding implements Unbinder {
	private BYLearnSelectionActivity target;

	public BYLearnSelectionActivity_ViewBinding(BYLearnSelectionActivity target, View source) {
		this.target = target;

		// The lookup throws when a view with this id is missing or has another type; the message
		// names the field.
		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
	}

	@Override
	public void unbind() {
		BYLearnSelectionActivity target = this.target;
		// A second unbind throws, because target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTabLayout = null;
		target.viewPager = null;
	}
}
