package com.evtanix.android.bank.volley;

/** The failure of a queued request (unnamed.RequestQueue): its cause's message. */
public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
