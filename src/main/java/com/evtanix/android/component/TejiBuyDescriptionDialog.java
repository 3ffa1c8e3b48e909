package com.evtanix.android.component;

/**
 * The purchase of a paid function (a paid chart indicator, the paid stock pick): how its SMS
 * payment settings say to pay (their dataIDS[2] entry): one SMS, two, three, a web page, or the
 * app's beans. The pages read these constants; the payment's settings come from the SMS payment
 * stand-in, which answers unpaid.
 */
public final class TejiBuyDescriptionDialog {

    public static final int ONESENDSMS = 1;
    public static final int TWOSENDSMS = 2;
    public static final int THREESENDSMS = 3;
    public static final int URLBUY = 4;
    public static final int GOTOJINGDOU = 5;
    /** The keys of a payment's settings: its title, its text, how to pay. */
    public static final String[] dataIDS = {"title", "content", "paytype"};

    private TejiBuyDescriptionDialog() {
    }
}
