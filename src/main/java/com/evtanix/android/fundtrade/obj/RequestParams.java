package com.evtanix.android.fundtrade.obj;

/** A request of the fund trade screens: the app's HTTP request with the trade's token and cookie flags. */
public class RequestParams extends unnamed.RequestParams {
    public boolean isNeedToken;
}
