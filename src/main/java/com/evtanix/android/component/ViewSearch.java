package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;

/**
 * The search box of the stock page's title (AnimationLabelNaviBar): a tap opens the stock search
 * (frame 2299); its voice-assistant icon (R.id.voice_assistant_iv) hides when the page asks.
 */
public class ViewSearch extends LinearLayout implements View.OnClickListener {

    /** The stock that the page shows, for the search's statistics. */
    private EQBasicStockInfo stockInfo;

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** 1 hides the voice-assistant icon, 0 shows it. */
    public void setHideVoiceAssistant(int hideVoiceAssistant) {
        View voice = findViewById(R.id.voice_assistant_iv);
        if (voice != null) {
            voice.setVisibility(hideVoiceAssistant == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void changeBackground() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_search_bg));
    }

    public void setStockInfocbas(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2299));
    }
}
