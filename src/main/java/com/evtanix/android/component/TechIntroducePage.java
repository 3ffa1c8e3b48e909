package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evtanix.app.event.param.EQParam;

import unnamed.PageLifecycle;
import unnamed.Statistics;

/**
 * The introduction of a technical indicator (frame 2743): shows the layout that its parameter
 * (an IntroduceParam) names, and records its statistics key.
 */
public class TechIntroducePage extends FrameLayout implements PageLifecycle {

    /** The introduction to show: its layout and its statistics key. */
    public static class IntroduceParam {
        final int layoutId;
        final String cbasKey;

        public IntroduceParam(int layoutId, String cbasKey) {
            this.layoutId = layoutId;
            this.cbasKey = cbasKey;
        }
    }

    public TechIntroducePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValue() instanceof IntroduceParam) {
            IntroduceParam introduce = (IntroduceParam) param.getValue();
            removeAllViews();
            LayoutInflater.from(getContext()).inflate(introduce.layoutId, this, true);
            Statistics.record(1, introduce.cbasKey, null);
        }
    }
}
