/*
 * A news group that puts the user's own stock codes into its news request and sends the request
 * again when that set of codes changes. The codes come from the self-stock manager and are sorted
 * and joined by commas into one string. lastStockCodes keeps the string used most recently. init
 * seeds that string, so setEqModel can substitute it into the model's request right away.
 * onForeground builds a fresh string and compares it with the stored one to decide whether to
 * force a new request.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Arrays;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.InputValidator;
import unnamed.NewsModel;

public class AndroidSelfStockNewsGroup extends AndroidNewsGroup {
    private String lastStockCodes;

    public AndroidSelfStockNewsGroup(Context context) {
        this(context, null);
    }

    public AndroidSelfStockNewsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidSelfStockNewsGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Also stores the new string as lastStockCodes, so a second call with unchanged codes returns
     * false.
     */
    private boolean isNeedUpdate() {
        boolean needUpdate = false;

        String stockCodeStr = buildStockCodeStr();

        Log.d("AndroidSelfStockNewsGroup", "isNeedUpdate stockCodeStr=" + stockCodeStr);
        if (!stockCodeStr.equals(lastStockCodes)) {
            needUpdate = true;
            lastStockCodes = stockCodeStr;
        }
        return needUpdate;
    }

    /**
     * Sorting makes the result independent of the manager's order. For example,
     * {"600001","000002"} becomes "000002,600001". A null array yields "-1" and an empty array
     * yields an empty string.
     */
    private String buildStockCodeStr() {
        String[] stockCodeArray = AppContext.getInstance().getSelfStockManager().getStockCodes();
        StringBuffer sb = new StringBuffer();
        String stockCodeStr = null;
        if (stockCodeArray != null) {
            Arrays.sort(stockCodeArray);
            for (int i = 0; i < stockCodeArray.length; i++) {
                if (i == stockCodeArray.length - 1) {
                    sb.append(stockCodeArray[i]);
                } else {
                    sb.append(stockCodeArray[i] + ",");
                }
            }
        } else {
            sb.append("-1");
        }
        stockCodeStr = sb.toString();
        return stockCodeStr;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        lastStockCodes = buildStockCodeStr();
    }

    @Override
    public void onForeground() {
        Log.d("AndroidSelfStockNewsGroup", "onForeground");
        if (isNeedUpdate()) {
            // The changed codes are put into the last request the model sent, and the request is
            // then forced out.
            String newStr = InputValidator.replaceStockCodes(newsModel.getLastRequest(), lastStockCodes);
            newsModel.setRequest(newStr);
            newsModel.setForceRequest(true);
            newsModel.sendRequest();
        }
    }

    @Override
    public void setEqModel(EqModel model) {
        // Only rewrites the request text and sends nothing. The list is redrawn here only if data
        // has already arrived.
        if (model instanceof NewsModel) {
            newsModel = (NewsModel) model;
            newsModel.setView(this);

            String code = newsModel.getRequest();

            String newStr = InputValidator.replaceStockCodes(code, lastStockCodes);

            newsModel.setRequest(newStr);

            if (dataReady)
                updateNewsList();

        }

    }
}
