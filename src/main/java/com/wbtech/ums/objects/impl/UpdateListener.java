package com.wbtech.ums.objects.impl;

public interface UpdateListener {
    void callBackNetworkInavailable();
    void callBackUpdate(com.wbtech.ums.common.UpdateResponse response);
}
