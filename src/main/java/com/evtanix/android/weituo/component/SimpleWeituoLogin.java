package com.evtanix.android.weituo.component;

public class SimpleWeituoLogin {

    public static class LoginParam {
    }

    public static class LoginParams {
    }

    public static class LoginCallback {
    }

    public static class TipsData {
    }
}
