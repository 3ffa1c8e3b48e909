/*
 * Pages through a caller-supplied list of fragments, one per page, using FragmentStatePagerAdapter
 * so pages can be dropped and their state restored when revisited. A null list means zero pages,
 * and every element must be a FundValueDailyIncomeFragment or getItem throws a ClassCastException.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melretor.hexin.android.fundtrade.fragment.FundValueDailyIncomeFragment;

import java.util.List;

/**
 * @Description:基金估值日收益Adapter
 */
public class FundValueDailyIncomeAdapter extends FragmentStatePagerAdapter{

	private List fragments = null;
	
	@SuppressWarnings("rawtypes")
	public FundValueDailyIncomeAdapter(FragmentManager fm,
			List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : (FundValueDailyIncomeFragment)fragments.get(position);
	}

}
