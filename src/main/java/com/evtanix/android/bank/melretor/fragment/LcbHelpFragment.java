package com.evtanix.android.bank.melretor.fragment;

public class LcbHelpFragment {
}
