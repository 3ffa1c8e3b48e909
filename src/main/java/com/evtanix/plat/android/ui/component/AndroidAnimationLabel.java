/*
 * Shows one stock at a time in a title bar and lets the user step through a list of stock names
 * and codes with left and right arrow buttons. The list and a current index live in two parallel
 * lists. initStockListInfo either starts a fresh list or adopts one saved in the session's order
 * store, and insert adds to it. A button click moves the index with wrap-around, records a slide
 * direction and dispatches a request for the newly chosen stock. doAnimation later uses that
 * direction to slide the flipper and relabel it. The title colour follows the stock table's
 * self-stock state, through this view's registration as its listener.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.CellClickInfo;
import unnamed.Component;
import unnamed.GestureListener;
import unnamed.IntList;
import unnamed.MainPage;
import unnamed.OrderRequest;
import unnamed.OrderStore;
import unnamed.Page;
import unnamed.QuoteProvider;
import unnamed.RequestMessage;
import unnamed.SelfStockListener;
import unnamed.StockTable;

public class AndroidAnimationLabel extends LinearLayout implements View.OnClickListener, Component, SelfStockListener {

    /**
     * The "no slide pending" value; doAnimation resets direction to it after every run.
     */
    public static final int DIRECTION_NONE = -1;

    public static final int DIRECTION_LEFT = 1;

    public static final int DIRECTION_RIGHT = 2;

    private ViewFlipper flipper;

    /**
     * Parallel to stockCodes, so the same index pairs a name with its code; insert adds to both at
     * the same position to keep them aligned.
     */
    private IntList stockNames;

    private IntList stockCodes;

    /**
     * Position of the current stock in both lists; a fresh list starts at -1 so that the first
     * insert lands at 0.
     */
    private int stockIndex;

    private Animation pushLeftIn;

    private Animation pushLeftOut;

    private Animation pushRightIn;

    private Animation pushRightOut;

    private ImageView leftButton;

    private ImageView rightButton;

    private Context context;

    private GestureDetector gestureDetector;

    /**
     * Set by onClick and consumed, then cleared, by doAnimation; it decides whether the flipper
     * slides back, slides forward or stays.
     */
    private int direction = DIRECTION_NONE;
    
    public AndroidAnimationLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AndroidAnimationLabel(Context context) {
        super(context);
        this.context = context;
    }

    public static ViewFlipper getFlipper(AndroidAnimationLabel androidAnimationLabel) {
        return androidAnimationLabel.flipper;
    }

    /**
     * Any value other than LEFT or RIGHT leaves whatever in/out animations the flipper already
     * had.
     */
    private void setAnimations(int direction) {
        switch (direction) {
            case DIRECTION_LEFT:
                flipper.setInAnimation(pushLeftIn);
                flipper.setOutAnimation(pushLeftOut);
                break;
            case DIRECTION_RIGHT:
                flipper.setInAnimation(pushRightIn);
                flipper.setOutAnimation(pushRightOut);
                break;
            default:
                break;
        }
    }

    /**
     * Arrows are shown and slides happen only when both lists exist and hold at least two codes.
     */
    private boolean hasMultipleStocks() {
        return stockCodes != null && stockNames != null && stockCodes.size() > 1;
    }

    /**
     * The text always comes from stockNames[stockIndex], not from the flipper child. Example:
     * after a right click with the index moved to 2, the flipper shows its next child and that
     * child receives name 2.
     */
    public void doAnimation() {
        TextView titleLabel = (TextView) flipper.getCurrentView();
        if (titleLabel.isShown() && hasMultipleStocks()) {
            stockNames.indexOf(titleLabel.getText());
            if (direction == DIRECTION_LEFT) {
                setAnimations(DIRECTION_LEFT);
                flipper.showPrevious();
            } else if (direction == DIRECTION_RIGHT) {
                setAnimations(DIRECTION_RIGHT);
                flipper.showNext();
            }
            // The flip changed the current child, so it is fetched again; the old reference would
            // recolour the view that is sliding out.
            titleLabel = (TextView) flipper.getCurrentView();
        }
        // Cleared here so a later call without a new click only relabels and does not slide again.
        direction = DIRECTION_NONE;
        if (AppContext.getSession().getStockTable().isSelfStock((String) stockCodes.get(stockIndex))) {
            titleLabel.setTextColor(this.getResources().getColor(R.color.self_stock_title_color));
        } else
            titleLabel.setTextColor(Color.WHITE);
        titleLabel.setText((String) stockNames.get(stockIndex));
    }

    @Override
    public String getStockCode() {
        // Returns an empty string when no list is set or the index is past the end.
        return (stockCodes != null && stockCodes.size() > stockIndex) ? (String) stockCodes.get(stockIndex) : "";
    }

    /**
     * The saved request is picked by sub-page: index 2 uses the first slot, any other the second.
     * A page that is not a MainPage never finds one. With a saved request, its lists, index and
     * current entry replace the given code and name for display.
     */
    public void initStockListInfo(String inputStockCode, String inputStockName) {
        String initStockCode = inputStockCode;
        String initStockName = inputStockName;
        Page page = AppContext.getSession().getCurrentPage();
        OrderStore orderStore = AppContext.getSession().getOrderStore();
        OrderRequest orderRequest = null;
        if (page instanceof MainPage) {
            int subPageIndex = ((MainPage) page).getSubPageIndex();
            if (subPageIndex == 2) {
                orderRequest = orderStore.getFirstRequest();
            } else {
                orderRequest = orderStore.getSecondRequest();
            }
        }
        if (orderRequest == null) {
            stockNames = new IntList();
            stockCodes = new IntList();
            // -1 makes insert place the stock at stockIndex + 1 = 0 and then step the index to 0.
            stockIndex = -1;
            // The lists are already non-null here, so insert goes straight to its add branch and
            // does not call back into this method.
            insert(initStockName, initStockCode);
        } else {
            stockNames = orderRequest.getStockNames();
            stockCodes = orderRequest.getStockCodes();
            stockIndex = orderRequest.getStockIndex();
            initStockCode = (String) stockCodes.get(stockIndex);
            initStockName = (String) stockNames.get(stockIndex);
            if (initStockCode.equals(inputStockCode)) {
                Log.d("AndroidAnimationLabel", "index equal........");
            }
        }
        if (!hasMultipleStocks()) {
            leftButton.setVisibility(INVISIBLE);
            rightButton.setVisibility(INVISIBLE);
        } else {
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
           
        }
        // Colour is chosen from the code actually displayed, which for a saved request may differ
        // from inputStockCode.
        final boolean isSelfStock = AppContext.getSession().getStockTable().isSelfStock(initStockCode);
        TextView titleLabel = (TextView) flipper.getCurrentView();
        if (isSelfStock) {
            titleLabel.setTextColor(-7035);
        } else {
            titleLabel.setTextColor(Color.WHITE);
        }
        titleLabel.setText(initStockName);
    }

    /**
     * If the lists do not exist yet, this hands off to initStockListInfo, which builds them and
     * calls back here once. A code already in the list only moves the index to it. A new code goes
     * right after the current entry and becomes current. Example: [A, B] with index 0, inserting C
     * gives [A, C, B] with index 1.
     */
    public void insert(String stockName, String stockCode) {
        if (stockName == null || stockCode == null)
            return;
        if (stockCodes == null || stockNames == null) {
            initStockListInfo(stockCode, stockName);
            return;
        }
        int index = stockCodes.indexOf(stockCode);
        if (index != -1) {
            stockIndex = index;
        } else {
            stockCodes.add(stockCode, stockIndex + 1);
            stockNames.add(stockName, stockIndex + 1);
            stockIndex++;
            if (!hasMultipleStocks()) {
                leftButton.setVisibility(INVISIBLE);
                rightButton.setVisibility(INVISIBLE);
            } else {
                leftButton.setVisibility(VISIBLE);
                rightButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Only the child currently shown is recoloured; the text stays as it is.
     */
    @Override
    public void onChangeToNotSelfStock() {
        TextView titleLabel = (TextView) flipper.getCurrentView();
        titleLabel.setTextColor(Color.WHITE);
    }

    @Override
    public void onChangeToSelfStock() {
        TextView titleLabel = (TextView) flipper.getCurrentView();
        titleLabel.setTextColor(this.getResources().getColor(R.color.self_stock_title_color));
    }

    /**
     * Moves the index with wrap-around and records the direction for doAnimation, but does not
     * animate itself. Example: with 3 stocks, index 2 plus right gives 0, and index 0 plus left
     * gives 2.
     */
    @Override
    public void onClick(View v) {
        // A single-entry list at index 0 has nowhere to move, so the click does nothing.
        if (stockNames.size() == 1 && stockIndex == 0) {
            return;
        }
        String symbol = null;
        String stockName = null;

        if (v.getId() == R.id.animationlabel_rightbutton) {
            direction = DIRECTION_RIGHT;
            if (stockIndex >= (stockNames.size() - 1)) {
                stockIndex = 0;
            } else {
                stockIndex++;
            }
            stockName = (String) stockNames.get(stockIndex);
            symbol = (String) stockCodes.get(stockIndex);

        } else if (v.getId() == R.id.animationlabel_leftbutton) {
            direction = DIRECTION_LEFT;
            if (stockIndex <= 0) {
                stockIndex = stockNames.size() - 1;
            } else {
                stockIndex--;
            }
            stockName = (String) stockNames.get(stockIndex);
            symbol = (String) stockCodes.get(stockIndex);
        } 
        // A view that is neither arrow leaves both values null and ends here without dispatching.
        if (symbol == null || stockName == null) {
            return;
        }
        // The list state goes to the order store only when the helper says so, which makes it
        // available for a later initStockListInfo.
        if (isSelfStock(symbol)) {
            saveStockListState();
        }
        CellClickInfo data = new CellClickInfo(stockName, symbol);
        RequestMessage requestMessage = new RequestMessage(5072, 1, data);
        AppContext.getSession().getRequestDispatcher().dispatch(requestMessage);
    }

    /**
     * True when the quote provider, given the current page id and the stock's type, resolves back
     * to that same page id.
     */
    private boolean isSelfStock(String stockCode) {
        AppSession appsession = AppContext.getSession();
        StockTable stocktable = appsession.getStockTable();
        QuoteProvider appquoteprovider = appsession.getQuoteProvider();
        Page page = appsession.getCurrentPage();
        int j = page.getPageNode().getPageId();
        int k = stocktable.getStockType(stockCode);
        int i = appquoteprovider.resolvePageId(j, k);
        if (i == j) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same slot rule as initStockListInfo: sub-page 2 goes to the first slot and others
     * to the second. Nothing is stored when the current page is not a MainPage.
     */
    private void saveStockListState() {
        Page page = AppContext.getSession().getCurrentPage();
        OrderStore orderStore = AppContext.getSession().getOrderStore();
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setStockCodes(stockCodes);
        orderRequest.setStockIndex(stockIndex);
        orderRequest.setStockNames(stockNames);
        if (page instanceof MainPage) {
            int subPageIndex = ((MainPage) page).getSubPageIndex();
            if (subPageIndex == 2) {
                orderStore.setFirstRequest(orderRequest);
            } else {
                orderStore.setSecondRequest(orderRequest);
            }
        }
    }

    /**
     * All child views and animations are null until this runs, so initStockListInfo, insert and
     * doAnimation must not be called earlier.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = (ImageView) this.findViewById(R.id.animationlabel_leftbutton);
        rightButton = (ImageView) this.findViewById(R.id.animationlabel_rightbutton);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        flipper = (ViewFlipper) this.findViewById(R.id.animationlabel_viewfilpper);
        pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        
        // Paired with removeListener in onRemoved; without that pairing the stock table would keep
        // calling a removed view.
        AppContext.getSession().getStockTable().addListener(this);

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemoved() {
        AppContext.getSession().getStockTable().removeListener(this);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("AndroidAnimationLabel", "onTouchEvent---------------------");        
        // Once the detector exists, every touch is fed to it and reported as handled, which keeps
        // the rest of the gesture coming to this view.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
