package com.evtanix.android.weituo.conditionorder.data;

/** A triggered condition order's execution JSON (DataParse.parseExecInfoJson); nothing reads its fields. */
public class ExecInfoBean {
}
