package com.evtanix.android.component;

/** Hears the Browser go back in its history; isEmpty: nothing is left to go back to. */
public interface OnBrowserGoBackListener {
    void onBrowserGoBack(boolean isEmpty);
}
