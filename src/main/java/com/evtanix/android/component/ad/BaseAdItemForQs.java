package com.evtanix.android.component.ad;

/** The base of an ad item (the news list's third-party ad, StuffTouTiaoAdsStruct.TouTiaoAdModel). */
public class BaseAdItemForQs {
    /** The broker the ad is meant for; empty for every user. */
    public String qsId;

    public int flag;

    /** Higher shows first. */
    public int priority;
}
