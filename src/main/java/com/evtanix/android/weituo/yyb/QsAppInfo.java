package com.evtanix.android.weituo.yyb;

public class QsAppInfo implements java.io.Serializable {
}

