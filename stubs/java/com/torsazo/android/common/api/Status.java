package com.torsazo.android.common.api;

/**
 * Stand-in for the Torsazo services' status of a finished call (the services, a device link, are
 * not rebuilt here).
 */
public class Status {
}
