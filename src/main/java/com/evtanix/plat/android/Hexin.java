package com.evtanix.plat.android;

import android.app.Activity;

public class Hexin extends Activity {
}
