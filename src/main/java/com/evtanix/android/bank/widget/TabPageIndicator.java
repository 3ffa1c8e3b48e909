package com.evtanix.android.bank.widget;

public class TabPageIndicator extends android.view.View {
    private android.support.v4.view.ViewPager viewPager;
    private com.evtanix.android.bank.melretor.fragment.RevenueRankFragment onPageChangeListener;
    public void removeAllTabView() { }
    public void removeAllViews() { }
    public void setOnPageChangeListener(com.evtanix.android.bank.melretor.fragment.DtbFragment arg0) { }
    public void setOnPageChangeListener(com.evtanix.android.bank.melretor.fragment.RevenueRankFragment onPageChangeListener) { this.onPageChangeListener = onPageChangeListener; }
    public void setViewPager(android.support.v4.view.ViewPager viewPager) { this.viewPager = viewPager; }
}
