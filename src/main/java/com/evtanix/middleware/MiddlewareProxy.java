package com.evtanix.middleware;

public class MiddlewareProxy {
}
