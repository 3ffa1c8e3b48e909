package com.evtanix.middleware.hardware;

public class HardwareInfo {

    public enum IMSIType {
        IMSI_UDID
    }

    public enum UDIDType {
        SYSTEM
    }
}

