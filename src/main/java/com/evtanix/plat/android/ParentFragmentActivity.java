package com.evtanix.plat.android;

/** The base of the user-info screen: a FragmentActivity that hosts its fragments. */
public class ParentFragmentActivity extends android.support.v4.app.FragmentActivity {
}
