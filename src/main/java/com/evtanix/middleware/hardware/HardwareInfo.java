package com.evtanix.middleware.hardware;

public class HardwareInfo {

    public enum IMSIType {
        IMSI_UDID
    }

    public enum UDIDType {
        SYSTEM
    }


    public static final HardwareInfo INSTANCE = new HardwareInfo();

    public String getIMSI(Object arg) {
        return null;
    }

    public String getUDID(Object arg) {
        return null;
    }
}
