package com.evtanix.android.service.update;

public class EQSiteInfoBean {
}

