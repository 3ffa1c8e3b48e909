package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;

/** The operations text of the trading pages under the name they use: WeiTuoYunyinText, with its page. */
public class WeiTuoYunyingText extends WeiTuoYunyinText {

    private int showPage;

    public WeiTuoYunyingText(Context context) {
        super(context);
    }

    public WeiTuoYunyingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page the text stands on. */
    public void showAt(int page) {
        showPage = page;
    }

    public int getShowPage() {
        return showPage;
    }
}
