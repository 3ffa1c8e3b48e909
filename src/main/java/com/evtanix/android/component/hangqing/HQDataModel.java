package com.evtanix.android.component.hangqing;

public class HQDataModel {
}
