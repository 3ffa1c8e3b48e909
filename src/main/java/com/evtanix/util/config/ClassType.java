package com.evtanix.util.config;

/** An object that tells its kind by a type tag (EQParam answers TYPE_EQPARAM). */
public interface ClassType {

    int getClassType();
}
