/*
 * Pager adapter that serves pages straight from a caller-supplied list of daily-income fragments,
 * held by reference. A null list gives zero pages, so getItem is never asked for a position. The
 * page count follows the list's current size.
 */
package com.evtanix.android.fundtrade.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evtanix.android.fundtrade.fragment.FundValueDailyIncomeFragment;

import java.util.List;

/**
 * 每日收益fragment的adapter
 * 
 */
public class FundValueDailyIncomeAdapter extends FragmentStatePagerAdapter{

	private List<FundValueDailyIncomeFragment> fragments = null;	

	public FundValueDailyIncomeAdapter(FragmentManager fm, List<FundValueDailyIncomeFragment> fragmentList) {
		super(fm);
		fragments = fragmentList;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}	

}
