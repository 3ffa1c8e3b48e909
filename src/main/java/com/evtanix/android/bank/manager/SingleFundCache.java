package com.evtanix.android.bank.manager;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** The funds whose pages a guest opened in this run, the latest first, each once (by id). */
public class SingleFundCache {
    private static final SingleFundCache INSTANCE = new SingleFundCache();
    private final List<FundInfo> funds = new ArrayList<>();

    public static SingleFundCache getInstance() { return INSTANCE; }

    public synchronized void addFundInfo(FundInfo fund, FragmentActivity activity) {
        for (int i = funds.size() - 1; i >= 0; i--) {
            if (funds.get(i).getId() != null && funds.get(i).getId().equals(fund.getId())) {
                funds.remove(i);
            }
        }
        funds.add(0, fund);
    }

    public synchronized List<FundInfo> getFundsInfo(FragmentActivity activity) {
        return new ArrayList<>(funds);
    }
}
