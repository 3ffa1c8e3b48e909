package com.evtanix.util.config;

/**
 * A value that tells its kind by a number (EQParam.TYPE_EQPARAM ...), so that a receiver can tell
 * what it was handed without instanceof.
 */
public interface ClassType {
    int getClassType();
}
