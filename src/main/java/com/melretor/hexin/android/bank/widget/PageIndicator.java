/*
 * Marks a listener of ViewPager page changes as a page indicator.
 */
package com.melretor.hexin.android.bank.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
