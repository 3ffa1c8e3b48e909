/*
 * Plain serializable record of a broker's app: keys, names, codes, download address and version
 * limits, all held as unchecked strings.
 */
package com.evtanix.android.weituo.yyb;

public class QsAppInfo implements java.io.Serializable {
    public String appKey;

    public String appName;

    public String disclaimerFlag;

    public String downloadUrl;

    public String minAppVersion;

    public String minHostVersion;

    public String packageName;

    public String qsCode;

    public String qsName;

    public String underVersionTip;
}
