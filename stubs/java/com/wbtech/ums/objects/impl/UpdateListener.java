// Stand-in for the usage-statistics SDK's update listener (see UmsAgent).
package com.wbtech.ums.objects.impl;

public interface UpdateListener {
    void callBackNetworkInavailable();
    void callBackUpdate(com.wbtech.ums.common.UpdateResponse response);
}
