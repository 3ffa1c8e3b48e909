package com.torsazo.android.common.api;

/**
 * Stand-in for the Torsazo services' pending outcome of a call (the services, a device link, are
 * not rebuilt here).
 */
public interface PendingResult<R> {
}
