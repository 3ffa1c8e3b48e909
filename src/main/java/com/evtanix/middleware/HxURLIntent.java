package com.evtanix.middleware;

public class HxURLIntent {

    public interface UrlCommandListener {
    }
}
