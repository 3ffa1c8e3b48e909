package com.wbtech.ums.common;

public class UpdateResponse {
    public String updateLog;
    public java.lang.String url;
}
