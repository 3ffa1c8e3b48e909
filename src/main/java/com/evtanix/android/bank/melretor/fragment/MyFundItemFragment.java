/*
 * Shows the plain fund list. The my_fund_item layout is inflated once, and the same root is
 * detached from its old parent whenever the view is recreated. updateAdapterData creates a
 * MyFundAdapter with type 1 on first use and feeds it mFundInfos on every call. A back press is
 * always consumed, and it finishes the activity only when ConfigUtils.canExit() is true.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ConfigUtils;
import unnamed.MyFundAdapter;
import unnamed.ResourceIds;

/**
 * 我的基金界面 fragment
 */
public class MyFundItemFragment extends MyFundBaseFragment {
    private static final String TAG = "MyFundItemFragment";
    /**
     * Passed to MyFundAdapter when the adapter is created; it is 1 here and 0 in
     * MyFundItemExtFragment.
     */
    protected int mFundType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(ResourceIds.Layout2.my_fund_item, null);
            init(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so a later updateAdapterData builds and attaches a fresh adapter.
        mMyFundAdapter = null;
    }

    /**
     * 加载数据适配器
     */
    @Override
    protected void updateAdapterData() {
        if (mMyFundAdapter == null) {
            mMyFundAdapter = new MyFundAdapter(this, mFundType);
            mPullToRefreshListView.setAdapter(mMyFundAdapter);
            mMyFundAdapter.setData(mFundInfos);
        } else {
            mMyFundAdapter.setData(mFundInfos);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (ConfigUtils.canExit()) {
            getActivity().finish();
        }
        return true;
    }

}
