package com.evtanix.android.bank.volley;

public class VolleyError {
}
