package com.evtanix.android.weituo.voicetrans;

public class VoiceTransManager {

    public enum Function {
        TYPE_MRMC
    }

    public interface StockInfoCallback {
    }

    public interface StockListener {
    }

    public static class Builder {
    }
}

