package com.evtanix.android.fundtrade.view;

public class CustomViewPager extends android.view.View {
    private com.evtanix.android.bank.melretor.fragment.MyFundFragment.ViewPagerAdapter adapter;
    private com.evtanix.android.bank.melretor.fragment.MyFundFragment onPageChangeListener;
    private int currentItem;
    public int getCurrentItem() { return currentItem; }
    public void removeAllViews() { }
    public void setAdapter(com.evtanix.android.bank.melretor.fragment.MyFundFragment.ViewPagerAdapter adapter) { this.adapter = adapter; }
    public void setCurrentItem(int currentItem) { this.currentItem = currentItem; }
    public void setOnPageChangeListener(com.evtanix.android.bank.melretor.fragment.MyFundFragment onPageChangeListener) { this.onPageChangeListener = onPageChangeListener; }
}
