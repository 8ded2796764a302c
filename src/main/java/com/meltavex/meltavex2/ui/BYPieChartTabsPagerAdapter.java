/*
 * Supplies a view pager with one pie chart page per enabled learn method, titled with each
 * method's short name, and pushes a new category or lesson selection to the pages already created.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYContainerObject;

import java.util.List;

public class BYPieChartTabsPagerAdapter extends FragmentPagerAdapter {
	private Activity mActivity;
	/**
	 * Selection given to pages created later; it stays null until updateItems is first called.
	 */
	private BYContainerObject mCategoryOrLesson;
	private FragmentManager mFragManager;
	private List<Fragment> mFragList;

	BYPieChartTabsPagerAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.mActivity = activity;
		this.mCategoryOrLesson = null;
		this.mFragManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks for an item only when no fragment exists yet for that position, so a new
		// page starts with the selection stored here.
		return BYPieChartFragment.newInstance(BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position), mCategoryOrLesson);
	}

	@Override
	public int getCount() {
		return BYLearnMethodFactory.getEnabledLearnMethods().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		BYLearnMethodFactory.Method method = BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position);
		return mActivity.getResources().getString(method.getShortNameId());
	}
	
	void updateItems(BYContainerObject categoryOrLesson) {
		// The fragment list is fetched from the manager on every update, so pages created since the
		// last one are included. Fragments other than pie charts are skipped.
		mFragList = mFragManager.getFragments();
		mCategoryOrLesson = categoryOrLesson;
		if (mFragList != null) {
			for (Fragment fragment : mFragList) {
				if (fragment instanceof BYPieChartFragment) {
					((BYPieChartFragment) fragment).updatePieChart(categoryOrLesson);
				}
			}
		}
	}
}
