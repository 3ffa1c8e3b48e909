package com.evtanix.android.component.ad;

/** One image of an opening ad that shows its sources in turn. */
public class OpenAdSrc {
    public String imgUrl;
    public String jumpUrl;
    public String imgName;
    public String md5;
    public String pid;
}
