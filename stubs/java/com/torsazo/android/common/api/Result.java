package com.torsazo.android.common.api;

/**
 * Stand-in for the Torsazo services' outcome of a call (the services are not rebuilt here).
 */
public interface Result {
    Status getStatus();
}
