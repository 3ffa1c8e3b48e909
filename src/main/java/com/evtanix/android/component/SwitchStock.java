/*
 * A stock switcher bar with previous and next buttons that cycles through two index-aligned lists,
 * codes and names, while showing the current name. currentIndex selects the entry. A click
 * computes a wrapped target index, asks OnStockChangeListener to switch, and commits the index and
 * label only if the listener returns true. initStockListInfo(StockInfo) fills the lists from
 * MiddlewareProxy the first time and positions currentIndex on the given code. A listener must be
 * set before clicking with more than one stock, because switchToStock calls it directly.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

/**
 * 股票切换组件
 */
public class SwitchStock extends LinearLayout implements View.OnClickListener, PageComponent {
    private TextView nameView; // 显示股票名称
    private LinearLayout prevButton;
    private LinearLayout nextButton;
    private ImageView leftArrow;// 左箭头
    private ImageView rightArrow;// 右箭头
    private StringList stockListInfo;// 股票代码列表
    private StringList secondaryStockListInfo;// 股票名称列表

    /**
     * Holds the candidate index so that currentIndex stays unchanged when the listener refuses the
     * switch.
     */
    private int tempIndex;// 临时缓存每次跳转股票的索引
    private int currentIndex;// 记录每次跳转股票的索引

    private OnStockChangeListener stockChangeListener;

    public SwitchStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchStock(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View stockNameView = findViewById(R.id.stock_name);
        // The name view is optional in the layout, and it gets focus when present.
        if (stockNameView != null) {
            nameView = (TextView) stockNameView;
            nameView.requestFocus();
        }
        leftArrow = (ImageView) findViewById(R.id.pre_arrow_icon);
        rightArrow = (ImageView) findViewById(R.id.next_arrow_icon);

        prevButton = (LinearLayout) findViewById(R.id.prev_stock_btn);
        nextButton = (LinearLayout) findViewById(R.id.next_stock_btn);
        // Click handlers are attached only when both buttons exist.
        if (prevButton != null && nextButton != null) {
            prevButton.requestFocus();
            nextButton.requestFocus();
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }

    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    public void initStockListInfo(StringList stockListInfo, StringList secondaryStockListInfo) {
        // If either list is null, both are replaced with empty lists, so the pair stays aligned.
        if (stockListInfo == null || secondaryStockListInfo == null) {
            stockListInfo = new StringList();
            secondaryStockListInfo = new StringList();
        }
        this.stockListInfo = stockListInfo;
        this.secondaryStockListInfo = secondaryStockListInfo;
    }

    private void updateArrows() {
        if (leftArrow != null && rightArrow != null) {
            // Arrows are hidden with zero or one stock, matching the click guard.
            if (!hasMultipleStocks()) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean hasMultipleStocks() {
        if (stockListInfo != null) {
            // Counts only the code list, while the wrap-around in onClick uses the name list size.
            if (stockListInfo.size() > 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void onClick(View v) {

        // With zero or one stock, clicks do nothing.
        if (hasMultipleStocks()) {
            if (v.getId() == R.id.next_stock_btn) {
                // Next wraps to the start and previous wraps to the end. With 3 names, next from
                // index 2 goes to 0, and previous from 0 goes to 2.
                if (currentIndex >= secondaryStockListInfo.size() - 1) {
                    tempIndex = 0;
                } else {
                    tempIndex = currentIndex + 1;
                }
                boolean switchSuccess = switchToStock(tempIndex);
                if (switchSuccess) {
                    currentIndex = tempIndex;
                    showCurrentStock();
                }
            } else if (v.getId() == R.id.prev_stock_btn) {

                if (currentIndex <= 0) {
                    tempIndex = secondaryStockListInfo.size() - 1;
                } else {
                    tempIndex = currentIndex - 1;
                }
                boolean switchSuccess = switchToStock(tempIndex);
                if (switchSuccess) {
                    currentIndex = tempIndex;
                    showCurrentStock();
                }

            }
        }
    }

    private void showCurrentStock() {
        nameView.setText(secondaryStockListInfo.get(currentIndex));
    }

    private boolean switchToStock(int index) {
        // The name and code at the same index are handed over, and the listener's return value
        // decides whether the switch is committed.
        if (stockChangeListener.onStockChange(secondaryStockListInfo.get(index), stockListInfo.get(index))) {
            return true;
        }
        return false;
    }

    public interface OnStockChangeListener {
        public boolean onStockChange(String stockName, String stockCode);
    }

    public void setOnStockChangeListener(OnStockChangeListener listener) {
        this.stockChangeListener = listener;
    }

    public void initStockListInfo(StockInfo stockData) {
        // The lists load only while stockListInfo is null. If the middleware has no title struct,
        // they stay null and loading is retried on the next call. Arrow visibility is updated only
        // here.
        if (stockListInfo == null) {
            TitleLabelListStruct titleStruct = MiddlewareProxy.getTitleLabelListStruct();
            if (titleStruct != null) {
                initStockListInfo(titleStruct.getStockCodeList(), titleStruct.getStockNameList());
            }
            updateArrows();
        }
        if (stockData != null) {
            if (stockData.stockCode != null && stockData.stockCode.length() > 0) {
                if (hasMultipleStocks()) {
                    // currentIndex is looked up only when there are several stocks. Otherwise it
                    // keeps its previous value.
                    currentIndex = stockListInfo.indexOf(stockData.stockCode);
                }
                // Without a supplied name, the name is looked up from the middleware by code.
                if (stockData.stockName == null) {
                    nameView.setText(MiddlewareProxy.getStockName(stockData.stockCode));
                } else {
                    nameView.setText(stockData.stockName);
                }

            }
        }

    }

}
