package com.evtanix.android.component.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AccountManager;

/** Keeps the ads a user may see: those for every user and those of the current account's broker, the broker's first. */
public class AdQsSelectHelper {

    public static <T extends BaseAdItemForQs> void sortAdDataList(List<T> ads) {
        if (ads == null) {
            return;
        }
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        String qsId = account == null ? null : account.getQsId();
        List<T> ownBroker = new ArrayList<>();
        Iterator<T> it = ads.iterator();
        while (it.hasNext()) {
            T ad = it.next();
            if (!TextUtils.isEmpty(ad.qsId)) {
                it.remove();
                if (TextUtils.equals(ad.qsId, qsId)) {
                    ownBroker.add(ad);
                }
            }
        }
        ads.addAll(0, ownBroker);
    }
}
