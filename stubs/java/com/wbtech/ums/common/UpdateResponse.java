// Stand-in for the usage-statistics SDK's update answer (see UmsAgent).
package com.wbtech.ums.common;

public class UpdateResponse {
    public String updateLog;
    public java.lang.String url;
}
