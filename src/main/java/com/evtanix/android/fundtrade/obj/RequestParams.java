package com.evtanix.android.fundtrade.obj;

public class RequestParams {
    public Object cookie;
    public boolean isNeedToken;
    public int method;
    public java.util.HashMap<String,String> params;
    public int requestType;
    public java.lang.String url;
}
