package com.evtanix.middleware.data.mobile;

public class StuffTableStruct extends unnamed.DataStruct {
}
