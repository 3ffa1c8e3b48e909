/*
 * A navigation bar that wraps an animated stock label and a right-hand title button. It forwards
 * initial stock info and search results to the label. A tap on the title button dispatches a
 * request through the session's request dispatcher.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;

public class AndroidAnimationLabelNaviBar extends RelativeLayout implements View.OnClickListener {

    private AndroidLabel titleRight;

    private AndroidAnimationLabel animationLabel;

    public AndroidAnimationLabelNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AndroidAnimationLabelNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidAnimationLabelNaviBar(Context context) {
        super(context);
    }

    /**
     * Seeds the label's list from the clicked cell; the label may instead show a list restored
     * from the order store.
     */
    public void notifyAnimationLabelInit(final CellClickInfo inoutData) {
        String stockCode = inoutData.stockCode;
        String stockName = inoutData.stockName;
        
        animationLabel.initStockListInfo(stockCode,stockName);
    }

    /**
     * doAnimation slides only if an arrow click has set a direction since its last run; otherwise
     * it just relabels the current child with the inserted stock.
     */
    public void notifyStockSearchResult(String stockName, String stockCode){
        animationLabel.insert(stockName,stockCode);
        animationLabel.doAnimation();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_title_right) {
            RequestMessage reqMsg = new RequestMessage(5073, 1);
            AppContext.getSession().getRequestDispatcher().dispatch(reqMsg);
        }
    }

    /**
     * Both children are looked up here, so the notify methods work only after inflation has
     * finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationLabel = (AndroidAnimationLabel) this.findViewById(R.id.navi_animation_label);
        titleRight = (AndroidLabel) this.findViewById(R.id.navi_title_right);
        titleRight.setOnClickListener(this);
    }

}
