package com.evtanix.android.component.firstpage.feedflow.hs.yidong;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.StockInfo;
import unnamed.YidongManager;

/**
 * A stock's time-share curve with its movement tags (YidongManager's rows: the curve's point and
 * the text), each drawn at its point. A tap on a tag, where tags are clickable, chooses it (or,
 * with tags not selectable, only reports it) to the manager and the statistics (mPreCbas prefix).
 */
public class YidongFenshiPage extends CurveSurfaceView {

    private final List<TextView> tagViews = new ArrayList<>();
    private YidongManager yidongManager;
    private boolean tagClickable = true;
    private boolean tagNoSelectable;
    private String mPreCbas = "";

    public YidongFenshiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initYidongManager(YidongManager manager) {
        yidongManager = manager;
        manager.setPage(this);
    }

    public void setTagClickable(boolean clickable) {
        tagClickable = clickable;
    }

    public void setTagNoSelectable(boolean noSelectable) {
        tagNoSelectable = noSelectable;
    }

    public void setmPreCbas(String preCbas) {
        mPreCbas = preCbas;
    }

    public void setStockInfo(EQBasicStockInfo info) {
        setStockInfo(info == null ? null : new StockInfo(info.mStockName, info.mStockCode, info.mMarket));
    }

    /** Shows tags (rows of point, text) over the curve; a row without a point number is skipped. */
    public void showTags(List<String[]> tags) {
        clearTagView();
        double[] prices = getPrices();
        for (String[] tag : tags) {
            int point;
            try {
                point = Integer.parseInt(tag[0].trim());
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setText(tag[1]);
            view.setTranslationX(indexToX(point));
            view.setTranslationY(point >= 0 && point < prices.length ? priceToY(prices[point]) : 0);
            if (tagClickable) {
                view.setOnClickListener(v -> onTagClicked(view, tag[1]));
            }
            addView(view);
            tagViews.add(view);
        }
        updateTheme();
    }

    private void onTagClicked(TextView view, String tag) {
        boolean selected = !tagNoSelectable && !view.isSelected();
        view.setSelected(selected);
        Statistics.sendClick(mPreCbas + "yidong.tag", true);
        if (yidongManager != null) {
            yidongManager.onTagChange(tag, selected);
        }
    }

    public void clearTagView() {
        for (TextView view : tagViews) {
            removeView(view);
        }
        tagViews.clear();
    }

    /** The tags take the theme's colours. */
    public void updateTheme() {
        for (TextView view : tagViews) {
            view.setTextColor(ResourceUtil.getColor(getContext(), R.color.shared_link_text));
        }
        invalidate();
    }
}
