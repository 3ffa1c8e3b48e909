/*
 * Builds the page's layout and wires its back button to close the host activity. It then nests one
 * list item fragment, whose draw callback hands it the request URL from getRequestUrl.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.bank.widget.LcbFundViewPagerItem;

import unnamed.DrawObserver;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * The wealth-product (lcb) page: the list of lcb funds (LcbFundViewPagerItem), asked from the
 * server's lcb address page by page as the dtb page asks its own.
 */
public class LcbFragment extends Fragment {
    private LcbFundViewPagerItem mListItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceIds.layout.lcb_layout, container, false);
        layout.findViewById(ResourceIds.Id.back_btn).setOnClickListener(v -> getActivity().finish());
        mListItem = new LcbFundViewPagerItem();
        // The list item gets the URL, 1 and an empty string only from this callback, each time it
        // reports a finished draw, not when the fragment is created.
        mListItem.setCallback(new DrawObserver() {
            @Override
            public void onDrawFinished() {
                mListItem.updateFilter(getRequestUrl(), 1, "");
            }
        });
        // Uses the child fragment manager, since the list lives inside this fragment's own layout.
        getChildFragmentManager().beginTransaction().replace(ResourceIds.Id.lcb_fund_list_container, mListItem).commit();
        return layout;
    }

    private String getRequestUrl() {
        // The page number stays as the %s placeholder for the caller to fill, so the result ends
        // in ?page=%s&count= followed by the request_counts resource's text.
        return StringUtils.getServerUrl("/interface/Net/lcb/") + "?page=%s&count="
                + getString(ResourceIds.Str.request_counts);
    }
}
