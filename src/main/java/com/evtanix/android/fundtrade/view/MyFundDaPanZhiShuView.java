/*
 * Shows three market index tiles, each matched to one of the stock codes below, and opens a tile's
 * detail page when it is tapped. requestDaPanZhishu starts a DapanDataRequest, and a successful
 * reply is posted through a Handler, which binds each matching bean to its tile's name, value and
 * percent views. Each bean is also stored as its tile's tag, so onClick can read it back for the
 * statistics event and the detail page. Child views are looked up in onFinishInflate, so the view
 * must be inflated from XML before data arrives or a tile is tapped.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.DapanDataRequest;

import java.util.List;

import unnamed.NumberFormatUtil;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StatisticsTracker;
import unnamed.StockDetailHelper;

public class MyFundDaPanZhiShuView extends LinearLayout implements View.OnClickListener
{
    public static final String TAG = "MyFundDaPanZhiShuView";

    /**上证指数 股票代码*/
    public static final String STOCKCODE_SHANGZHENG = "1A0001";

    /**深圳成指*/
    public static final String STOCKCODE_SHENZHENG = "399001";

    /**创业板指*/
    public static final String STOCKCODE_CHUANGYE = "399006";

    private RelativeLayout shangzhengLayout = null;
    private TextView shangzhengTitle = null;
    private TextView shangzhengIndex = null;
    private TextView shangzhengPercent = null;

    private RelativeLayout shenzhengLayout = null;
    private TextView shenzhengTitle = null;
    private TextView shenzhengIndex = null;
    private TextView shenzhengPercent = null;

    private RelativeLayout chuangyeLayout = null;
    private TextView chuangyeTitle = null;
    private TextView chuangyeIndex = null;
    private TextView chuangyePercent = null;

    private DapanDataRequest dapanRequest = null;
    /**
     * Created with the view, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    public MyFundDaPanZhiShuView(Context context)
    {
        super(context);
    }

    public MyFundDaPanZhiShuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Children exist only after inflation finishes, so the lookups happen here and not in the
     * constructors.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    private void initViews()
    {
        shangzhengLayout = (RelativeLayout) this.findViewById(ResourceIds.IdRes.my_fund_shangzheng);
        shangzhengTitle = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shangzheng_title_text);
        shangzhengIndex = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shangzheng_index_text);
        shangzhengPercent = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shangzheng_percent_text);

        shenzhengLayout = (RelativeLayout) this.findViewById(ResourceIds.IdRes.my_fund_shenzheng);
        shenzhengTitle = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shenzheng_title_text);
        shenzhengIndex = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shenzheng_index_text);
        shenzhengPercent = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_shenzheng_percent_text);

        chuangyeLayout = (RelativeLayout) this.findViewById(ResourceIds.IdRes.my_fund_chuangye);
        chuangyeTitle = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_chuangye_title_text);
        chuangyeIndex = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_chuangye_index_text);
        chuangyePercent = (TextView) this.findViewById(ResourceIds.IdRes.my_fund_chuangye_percent_text);

        shangzhengLayout.setOnClickListener(this);
        shenzhengLayout.setOnClickListener(this);
        chuangyeLayout.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        // Before the first successful update a tile has no tag, so dapanBean is null: getEventId
        // then gives "" and openStockDetail does nothing.
        DapanDataRequest.DapanRequestBean dapanBean = (DapanDataRequest.DapanRequestBean) v.getTag();
        String eventId = getEventId(dapanBean);
        reportEvent(eventId);
        openStockDetail(dapanBean);
    }

    /**查询大盘指数数据*/
    public void requestDaPanZhishu(Context context)
    {
        // The request and its listener are created once and reused, so later calls only start a
        // new read.
        if (dapanRequest == null)
        {
            dapanRequest = new DapanDataRequest(new DapanDataRequest.DapanDataReqeustListener()
            {
                public void readWebSuccess(List<DapanDataRequest.DapanRequestBean> stockList)
                {
                    postUpdate(stockList);
                }

                public void readWebFail()
                {

                }
            });
        }
        Logger.debug("MyFundDaPanZhiShuView", "DapanDataRequest");
        dapanRequest.readWebConfig(context);
    }

    /**
     * Posting through the handler makes the view updates run on the handler's thread, whichever
     * thread calls readWebSuccess.
     */
    private void postUpdate(final List<DapanDataRequest.DapanRequestBean> stockList)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                updateStockViews(stockList);
            }
        });
    }

    private void updateStockViews(List<DapanDataRequest.DapanRequestBean> stockList)
    {
        if (stockList != null && stockList.size() > 0)
        {
            int count = stockList.size();
            for (int i = 0; i < count; i++)
            {
                DapanDataRequest.DapanRequestBean stockBean = stockList.get(i);

                if (stockBean != null)
                {
                    // Beans are matched by stock code, and unknown codes are skipped; if a code
                    // appears twice, the later bean overwrites the tile.
                    if (STOCKCODE_SHANGZHENG.equals(stockBean.stockcode))
                    {
                        shangzhengLayout.setTag(stockBean);
                        bindIndexViews(stockBean, shangzhengTitle, shangzhengIndex, shangzhengPercent);
                    }
                    else if (STOCKCODE_SHENZHENG.equals(stockBean.stockcode))
                    {
                        shenzhengLayout.setTag(stockBean);
                        bindIndexViews(stockBean, shenzhengTitle, shenzhengIndex, shenzhengPercent);
                    }
                    else if (STOCKCODE_CHUANGYE.equals(stockBean.stockcode))
                    {
                        chuangyeLayout.setTag(stockBean);
                        bindIndexViews(stockBean, chuangyeTitle, chuangyeIndex, chuangyePercent);
                    }
                }

            }
        }
    }

    private void bindIndexViews(DapanDataRequest.DapanRequestBean stockBean, TextView titleTv, TextView indexTv,
                                TextView percentTv)
    {
        titleTv.setText(stockBean.stockname);
        indexTv.setText(stockBean.value);

        String percentValue = stockBean.percent;
        // The index number takes its colour from the sign of the percent change, not from its own
        // value.
        int percentColor = getPercentColor(percentValue);
        indexTv.setTextColor(percentColor);
        // A percent of "1.25" is shown as "1.25%"; an empty or null percent clears the text and
        // adds no sign.
        if (!TextUtils.isEmpty(percentValue))
        {
            percentTv.setText(percentValue + "%");
        }
        else
        {
            percentTv.setText("");
        }
    }

    /**
     * Red is the default and also covers an empty percent. A value that toFloat turns into 0 gives
     * grey, and a negative one gives green, so "-0.8" is green and "2.1" is red.
     */
    private int getPercentColor(String percentValue)
    {
        int colorId = ResourceIds.ColorRes.zhishu_red_color;

        if (!TextUtils.isEmpty(percentValue))
        {
            float value = NumberFormatUtil.toFloat(percentValue);
            if (value == 0f)
            {
                colorId = ResourceIds.ColorRes.zhishu_gray_color;
            }
            else if (value < 0)
            {
                colorId = ResourceIds.ColorRes.zhishu_green_color;
            }
        }

        return getResources().getColor(colorId);
    }

    /**
     * 根据具体指数项目获取统计id
     */
    public String getEventId(DapanDataRequest.DapanRequestBean stockBean)
    {
        // Returns "" for a null bean or a code that is none of the three indexes, and that empty
        // id is still passed to reportEvent.
        String eventId = "";

        if (stockBean != null)
        {
            if (STOCKCODE_SHANGZHENG.equals(stockBean.stockcode))
            {
                eventId = "2758";
            }
            else if (STOCKCODE_SHENZHENG.equals(stockBean.stockcode))
            {
                eventId = "2759";
            }
            else if (STOCKCODE_CHUANGYE.equals(stockBean.stockcode))
            {
                eventId = "2760";
            }
        }
        return eventId;
    }

    /**
     * 用户统计
     */
    private void reportEvent(String eventId)
    {
        StatisticsTracker.track(getContext(), eventId);
    }

    private void openStockDetail(DapanDataRequest.DapanRequestBean stockBean)
    {
        if (stockBean != null)
        {
            // A tagged bean with an empty code opens nothing.
            if (!TextUtils.isEmpty(stockBean.stockcode))
            {
                StockDetailHelper stockDetailHelper = new StockDetailHelper(getContext(), stockBean.stockcode,
                        stockBean.stockname);
                stockDetailHelper.show(true);
            }
        }
    }
}
