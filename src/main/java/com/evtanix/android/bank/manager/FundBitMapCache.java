package com.evtanix.android.bank.manager;

public class FundBitMapCache {
}
