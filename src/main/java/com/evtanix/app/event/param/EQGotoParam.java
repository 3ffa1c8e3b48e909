package com.evtanix.app.event.param;

public class EQGotoParam extends EQParam {

    public EQGotoParam(int type, Object value) {
        super(type, value);
    }
}
