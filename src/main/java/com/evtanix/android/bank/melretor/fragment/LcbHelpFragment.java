package com.evtanix.android.bank.melretor.fragment;

import android.os.Bundle;

import com.evtanix.android.fundtrade.fragment.TipFragment;

/**
 * The money account's (lcb) help page: the trade help page (TipFragment) with its lcb questions,
 * help type 5.
 */
public class LcbHelpFragment extends TipFragment {

    public LcbHelpFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("help_tip", 5);
        setArguments(bundle);
    }
}
