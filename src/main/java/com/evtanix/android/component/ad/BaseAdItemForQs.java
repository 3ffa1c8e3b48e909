package com.evtanix.android.component.ad;

/** The base of an ad item (the news list's third-party ad, StuffTouTiaoAdsStruct.TouTiaoAdModel). */
public class BaseAdItemForQs {
}
