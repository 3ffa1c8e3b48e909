package com.evtanix.android.bank;

public class LogoActivity {
}
