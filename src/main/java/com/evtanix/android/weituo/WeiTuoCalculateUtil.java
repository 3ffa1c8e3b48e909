package com.evtanix.android.weituo;

public class WeiTuoCalculateUtil {
}
