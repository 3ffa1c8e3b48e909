/*
 * Abstract page that lists condition orders of one list type (1, 2 or 3, from getListType) and
 * lets the user refresh, page through, open and act on them. Requests are sent through
 * ConditionOrderUtils under this page's EventCenter id. Replies come back in receive as GBK bytes,
 * are parsed into a ConditionResponse and merged into the shared ConditionOrderDataManager store,
 * which the adapter then reads. The refreshing and loadingMore flags stop requests from
 * overlapping; the reply or a 10-second timeout task clears them. needsRefresh makes onForeground
 * reload the list. Long-press menu actions go to the base class dialogs, and their results come
 * back in doWhenOptGetResult.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.weituo.conditionorder.data.BaseBean;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.widget.RefreshRecyclerView;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionCache;
import unnamed.DataReceiver;
import unnamed.OptResultListener;
import unnamed.OrderCallback;
import unnamed.RefreshCallback;
import unnamed.ConditionTrackUtils;
import unnamed.ConditionOrderUtils;
import unnamed.AccountInfo;
import unnamed.AccountFactory;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.EventCenter;
import unnamed.BaseMessage;
import unnamed.BinaryResponseMessage;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.JsonUtils;
import unnamed.FundTextUtils;
import unnamed.DeviceUtils;

/**
 * Implements DataReceiver so list replies arrive in receive. Implements OptResultListener so stop,
 * continue and delete results come back through OrderCallback.
 */
public abstract class MyOrderListPage extends CommConditionOrderPage implements DataReceiver, OptResultListener {
    /**
     * Extra key under which openOrderDetail passes a RefreshCallback to the detail page.
     */
    public static final String TJD_REFRESH_SIGNAL = "tjdRefreshSignal";

    /**
     * Built again on every long press by initPopupWindow. It is dismissed when the page goes to
     * the background and before any menu click is handled.
     */
    private PopupWindow popupWindow;

    /**
     * The fields from here to amount are set only by initListTypeParams. For a list type other
     * than 1 to 3 they keep their defaults (null or 0).
     */
    private String listTitle;
    /**
     * Used only as the prefix source for tracking keys in buildTrackKey.
     */
    private int funcId;
    private int detailFuncId;
    private int itemLayoutId;
    /**
     * Page size sent with each request: 0 for type 1 and 20 for types 2 and 3. handleOrderResponse
     * checks load-more pages against the literal 20.
     */
    private int amount;
    //首次进入页面需要刷新，中间有操作更新数据时需要刷新。
    protected boolean needsRefresh = true;
    /**
     * Paging cursor built from the last stored item as conditionNo + "|" + triggerdate; for
     * example, condition 57 with trigger date D gives "57|D". onLoadMore sends it as positionstr.
     */
    private String lastPosition;
    /**
     * Raw screen X of the latest touch seen by onInterceptTouchEvent. It stays -1 until a touch
     * arrives, and showBubbleMenu then centres the menu on the screen instead.
     */
    private float touchX = -1;

    /**
     * Both flags are set before a request is sent. They are cleared on the UI thread by
     * handleResponse or by the matching timeout task, and the handlers read them to tell a refresh
     * reply from a load-more reply.
     */
    private boolean refreshing; //是否正在刷新
    private boolean loadingMore;//是否正在加载更多
    private boolean removed; //页面是否已被移除

    private TextView errorText;

    public RefreshRecyclerView mRecyclerView;

    public CommonAdapter<ConditionOrderData> mAdapter;

    /**
     * Posted 10000 ms after a refresh request is sent; handleResponse removes it when any reply
     * arrives. It drops this page's EventCenter registration (the same call receive makes), shows
     * the load error view and ends the refresh indicator.
     */
    private Runnable refreshTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!removed && refreshing) {
                refreshing = false;
                if (mRecyclerView != null) {
                    EventCenter.removeInstance(MyOrderListPage.this);
                    showLoadError(getResources().getString(R.string.wt_ctquanjia_load_error));
                    mRecyclerView.refreshFailed();
                }
            }
        }
    };

    /**
     * Load-more counterpart of refreshTimeoutTask. It only ends the load-more footer and shows a
     * toast, so the list already shown stays in place.
     */
    private Runnable loadMoreTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!removed && loadingMore) {
                loadingMore = false;
                if (mRecyclerView != null) {
                    EventCenter.removeInstance(MyOrderListPage.this);
                    mRecyclerView.loadMoreComplete();
                    ConditionOrderUtils.showToast(getContext(), getResources().getString(R.string.wt_ctquanjia_loadmore_error));
                }
            }
        }
    };

    public MyOrderListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyOrderListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderListPage(Context context) {
        super(context);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        dismissPopup();
    }

    /**
     * With needsRefresh set, this sends a refresh right away and then clears the flag, so later
     * returns to the foreground only redraw. loadingMore is reset so that handleOrderResponse
     * treats the reply as a refresh.
     */
    @Override
    public void onForeground() {
        if (needsRefresh) {
            loadingMore = false;
            refreshing = true;
            ConditionParams equity = createParams();
            // createParams returns null when there is no user id, and that null is passed on as it
            // is.
            ConditionOrderUtils.sendRequestWithFlag(EventCenter.getInstanceId(this), equity, false);
            UiThreadHelper2.postDelayed(refreshTimeoutTask, 10000);
            needsRefresh = false;
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * removed makes the 1500 ms delayed request lambdas and the timeout tasks do nothing after
     * this point. The timeout tasks are also taken off the queue.
     */
    @Override
    public void onRemove() {
        EventCenter.removeInstance(this);
        removed = true;
        UiThreadHelper2.removeCallbacks(refreshTimeoutTask);
        UiThreadHelper2.removeCallbacks(loadMoreTimeoutTask);
    }

    /**
     * initListTypeParams must run first, because initView builds the adapter with itemLayoutId.
     */
    @Override
    public void onPageFinishInflate() {
        initListTypeParams();
        initView();
    }

    /**
     * Empty on purpose: loading is driven by onForeground and by the refresh and load-more
     * listener.
     */
    @Override
    public void request() {
    }

    /**
     * A runtime param of value type 77 whose value is 3028 marks the list for reload on the next
     * onForeground. Any other param leaves needsRefresh as it is.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param == null) {
            return;
        }
        int type = param.getValueType();
        if (type == 77 &&
                (Integer) param.getValue() == 3028) {
            if (!needsRefresh) {
                needsRefresh = true;
            }
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A background drawable is set (an empty BitmapDrawable) together with outside-touchable, so a
     * tap outside the popup dismisses it. The height is fixed from a dimension resource and the
     * width wraps the menu.
     */
    private void initPopupWindow(View content) {
        popupWindow = new PopupWindow(getContext());
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        int height = getResources().getDimensionPixelSize(R.dimen.ths_px_75);
        popupWindow.setHeight(height);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(content);
    }

    /**
     * Records where every touch lands before child views handle it, so a later long press knows
     * its X position. It does not change interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = ev.getRawX();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The adapter is given the store's list for this list type. Both click handlers look the item
     * up again in the store by adapter position, so the store and the adapter must hold the same
     * order.
     */
    public void initView() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.ths_background_color));
        mRecyclerView = findViewById(R.id.swipe_target);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<ConditionOrderData>(getContext(), ConditionOrderDataManager.getInstance().getConditionList(getListType()), itemLayoutId) {
            @Override
            public void bindItem(CommonViewHolder holder, ConditionOrderData item) {
                bindListData(holder, item);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<ConditionOrderData> data = ConditionOrderDataManager.getInstance().getConditionList(getListType());
                if (data != null) {
                    ConditionOrderData item = data.get(position);
                    openOrderDetail(item);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Statistics.sendClick(1, buildTrackKey(".changan"), null, false);
                List<ConditionOrderData> data = ConditionOrderDataManager.getInstance().getConditionList(getListType());
                if (data != null) {
                    ConditionOrderData item = data.get(position);
                    showBubbleMenu(view, item);
                }
            }
        });
        //加载更多监听.
        setupLoadingListener();
    }

    /**
     * Picks the menu layout by list type. Type 1 gets the install menu. Types 2 and 3 get a menu
     * with a change entry only when isModifiable is true. For any other type menu stays null and
     * nothing is shown.
     */
    private void showBubbleMenu(View parent, ConditionOrderData data) {
        BubbleLayout menu = null;
        switch (getListType()) {
            case 1:
                menu = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_condition_install, this, false);
                break;
            case 2:
            case 3:
                if (ConditionOrderUtils.isModifiable(data)) {
                    menu = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_condition_order_change, this, false);
                } else {
                    menu = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_condition_order, this, false);
                }
                break;
        }
        if (menu != null) {
            menu.setArrowDirection(ArrowDirection.BOTTOM);
            // Puts the down arrow at the horizontal middle of the measured menu. For a width of
            // 300 and an arrow width of 20: 300 / 2 - 10 = 140.
            int[] mirrorSize = FundTextUtils.measureSize(menu);
            float arrowPosition = (mirrorSize[0] / 2 - menu.getArrowWidth() / 2f);
            menu.setArrowPosition(arrowPosition);
            menu.requestLayout();

            initPopupWindow(menu);

            // Each entry gets its own listener that captures this item. Entries missing from the
            // chosen layout are skipped.
            View change = menu.findViewById(R.id.tv_order_change);
            if (change != null) {
                change.setOnClickListener(createItemClickListener(data));
            }
            TextView action = menu.findViewById(R.id.tv_order_action);
            if (action != null) {
                // Status "4" shows the continue label and statuses "3" and "1" show the stop
                // label. Any other status keeps the text from the layout.
                String status = data.getStatus();
                if ("4".equals(status)) {
                    action.setText(R.string.wt_condition_continue);
                } else if ("3".equals(status) || "1".equals(status)) {
                    action.setText(R.string.wt_condition_stop);
                }
                action.setOnClickListener(createItemClickListener(data));
            }

            View delete = menu.findViewById(R.id.tv_order_delete);
            if (delete != null) {
                delete.setOnClickListener(createItemClickListener(data));
            }

            View restart = menu.findViewById(R.id.tv_order_restart);
            if (restart != null) {
                restart.setOnClickListener(createItemClickListener(data));
            }

            // Measures the content to get the menu width that the horizontal clamp below needs.
            View contentView = popupWindow.getContentView();
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.EXACTLY);
            int muneWidth = contentView.getMeasuredWidth();
            int center = DeviceUtils.getScreenWidth(HexinApplication.getInstance()) / 2 - muneWidth / 2;
            int max = DeviceUtils.getScreenWidth(HexinApplication.getInstance()) - muneWidth;

            // Centres the menu on the touch X, or on the screen if there was no touch, then clamps
            // it to 0..screenWidth - menuWidth. Screen 1080, menu 400, touch 1000: 800 is clamped
            // to 680. A touch at 100 gives -100, clamped to 0.
            int x = Math.max(Math.min(touchX != -1 ? (int) touchX - muneWidth / 2 : center, max), 0);

            int y = calculateYOffset(parent);
            popupWindow.showAsDropDown(parent, x, y);
        }
    }

    /**
     * The default offset lifts the popup above its drop-down spot by 4/5 of the item height plus
     * the popup height, so it sits over the item's upper part with the arrow pointing down. For
     * height 200 and popup 75: -(160 + 75) = -235. When there is less room above the item (screen
     * top + height/5) than the popup height, it is lifted by top + height instead. For top 30: 30
     * + 40 = 70 < 75, so the offset is -230.
     */
    private int calculateYOffset(View parent) {
        int y = -(parent.getHeight() * 4 / 5 + popupWindow.getHeight());
        int[] viewLocation = {0, 0};
        parent.getLocationOnScreen(viewLocation);
        if (viewLocation[1] + parent.getHeight() / 5 < popupWindow.getHeight()) {
            y = -(viewLocation[1] + parent.getHeight());
        }
        return y;
    }

    /**
     * Called only from setTheme. It styles the empty placeholder, puts listTitle into the prompt
     * and registers it with the list.
     */
    private void updateEmptyView() {
        View emptyView = findViewById(R.id.layout_empty);
        ImageView icon = findViewById(R.id.icon);
        icon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.qj_kongyemian));
        TextView prompt = findViewById(R.id.prompt);
        prompt.setTextColor(ResourceUtil.getColor(getContext(), R.color.orange_FF8D1A));
        prompt.setText(String.format(getResources().getString(R.string.wt_ctquanjia_empty), listTitle));
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * Stores errorText for showLoadError, so that text stays null until setTheme has run with an
     * adapter. Tapping the prompt asks the list to auto-refresh.
     */
    private void updateErrorView() {
        View errorView = findViewById(R.id.llErrorWrapper);
        ImageView errorIcon = findViewById(R.id.ivErrorIcon);
        errorIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.qj_yichang));
        errorText = findViewById(R.id.tvErrorPrompt);
        errorText.setTextColor(ResourceUtil.getColor(getContext(), R.color.orange_FF8D1A));
        errorText.setOnClickListener(v -> {
            Statistics.sendClick(1, buildTrackKey(".retry"), null, false);
            mRecyclerView.autoRefresh();
        });
        mRecyclerView.setErrorView(errorView);

    }

    /**
     * Fills the error prompt only when there is a message and the error view has been set up. It
     * always clears the adapter, so the error view replaces any old rows.
     */
    private void showLoadError(String info) {
        Statistics.sendClick(1, buildTrackKey(".error"), null, false);
        if (errorText != null && !TextUtils.isEmpty(info)) {
            String errorInfo = String.format(getResources().getString(R.string.wt_ctquanjia_load_error_info), info);
            SpannableString content = new SpannableString(errorInfo);
            //按固定位置设置高亮颜色
            content.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(getContext(), R.color.red_DF3336)), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorText.setText(content);
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
    }

    /**
     * Both callbacks ignore a request while either flag is set. The flag is set at once, but the
     * request goes out 1500 ms later and its 10000 ms timeout starts only then.
     */
    private void setupLoadingListener() {
        mRecyclerView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (!(refreshing || loadingMore)) {
                    refreshing = true;
                    UiThreadHelper2.postDelayed(() -> {
                        if (!removed) {
                            Statistics.sendClick(1, buildTrackKey(".refresh"), null, false);
                            ConditionParams equity = createParams();
                            ConditionOrderUtils.sendRequest(EventCenter.getInstanceId(MyOrderListPage.this), equity);
                            UiThreadHelper2.postDelayed(refreshTimeoutTask, 10000);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onLoadMore() {
                if (!(refreshing || loadingMore)) {
                    loadingMore = true;
                    UiThreadHelper2.postDelayed(() -> {
                        if (!removed) {
                            Statistics.sendClick(1, buildTrackKey(".refreshmore"), null, false);
                            ConditionParams params = createParams();
                            // Sends lastPosition as the paging cursor when one exists. Without it,
                            // the request asks again from the start.
                            if (params != null && !TextUtils.isEmpty(lastPosition)) {
                                params.setPositionstr(lastPosition);
                            }
                            ConditionOrderUtils.sendRequest(EventCenter.getInstanceId(MyOrderListPage.this), params);
                            UiThreadHelper2.postDelayed(loadMoreTimeoutTask, 10000);
                        }
                    }, 1500);
                }
            }
        });
    }

    /**
     * Maps list types 1, 2 and 3 to their title, tracking function id, detail target, row layout
     * and page size.
     */
    private void initListTypeParams() {
        int type = getListType();
        if (type == 1) {
            listTitle = getResources().getString(R.string.wt_quanbutiaojian_install);
            funcId = 3028;
            detailFuncId = 3034;
            itemLayoutId = R.layout.layout_condition_list_item;
            amount = 0;
        } else if (type == 2) {
            listTitle = getResources().getString(R.string.wt_quanbutiaojian_executed);
            funcId = 3029;
            detailFuncId = 3041;
            itemLayoutId = R.layout.layout_condition_list_executed_item;
            amount = 20;
        } else if (type == 3) {
            listTitle = getResources().getString(R.string.wt_quanbutiaojian_terminated);
            funcId = 3030;
            detailFuncId = 3042;
            itemLayoutId = R.layout.layout_condition_list_terminated_item;
            amount = 20;
        }

    }

    /**
     * Binds one row. sub_status is made visible only for entrust mode "2" and is set back to GONE
     * otherwise, because a reused holder may still show it from an earlier item.
     */
    public void bindListData(CommonViewHolder holder, ConditionOrderData item) {
        int baseColor = ResourceUtil.getColor(getContext(), R.color.fs_news_detail_foot_color_poplayuot);
        holder.setColor(R.id.wt_condition_detail, baseColor);
        if (item != null) {
            ExtendsBean extendsBean = item.getExtend();
            if (extendsBean != null) {
                holder.setText(R.id.tvStockName, extendsBean.getStockname());
            }
            holder.setTextWithColor(R.id.tvStockCode, item.getStockcode(), R.color.text_color)
                    .setTextWithColor(R.id.wt_condition_state, ConditionOrderUtils.getStatusText(getContext(), item.getStatus()), ConditionOrderUtils.getStatusColor(item.getStatus()))
                    .setTextWithColor(R.id.wt_condition_rule, item.getConditioninfo(), R.color.text_color)
                    .setTextWithColor(R.id.wt_condition_current_price, ConditionOrderUtils.getPriceText(getContext(), item), R.color.text_color);
            if ("2".equals(item.getEntrustMode())) {
                holder.setVisibility(R.id.sub_status, View.VISIBLE);
                holder.setTextWithColor(R.id.sub_status, getContext().getString(R.string.wt_condition_intellet), R.color.white)
                        .setBackgroundRes(R.id.sub_status, ResourceUtil.getDrawableRes(getContext(), R.drawable.shape_intelligent_orders));
            }else {
                holder.setVisibility(R.id.sub_status, View.GONE);
            }
            holder.setStyledText(R.id.tvSellBuy, ConditionOrderUtils.getEntrustTypeText(getContext(), item.getEntrusttype()));
            holder.setColor(R.id.wt_condition_delete, ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            // Taps on the stock name or code go to createItemClickListener, which opens that
            // stock's page.
            holder.setOnClickListener(R.id.tvStockName, createItemClickListener(item));
            holder.setOnClickListener(R.id.tvStockCode, createItemClickListener(item));

        }
    }

    /**
     * One listener that chooses its action by the clicked view id, for both the row fields and the
     * popup entries. It always dismisses the popup first, then reports the matching tracking event
     * and starts the action for the captured item.
     */
    private View.OnClickListener createItemClickListener(@NonNull ConditionOrderData data) {

        return v -> {
            dismissPopup();
            if (v.getId() == R.id.wt_condition_detail) {
                openOrderDetail(data);
            } else if (v.getId() == R.id.tvStockName || v.getId() == R.id.tvStockCode) {
                ConditionOrderUtils.reportStockClick(data, buildTrackKey(".hangqing"), false);
                ConditionOrderUtils.openStockPage(data, null, null);
            } else if (v.getId() == R.id.tv_order_action) {
                toggleOrderStatus(data);
            } else if (v.getId() == R.id.tv_order_delete) {
                Statistics.sendClick(1, buildTrackKey(".delete"), null, false);
                showOperationDialog(data);
            } else if (v.getId() == R.id.tv_order_change) {
                Statistics.sendJumpClick(1, buildTrackKey(".change"), new ReportEvent(String.valueOf(3031), null, null), false);
                startChange(data);
            } else if (v.getId() == R.id.tv_order_restart) {
                Statistics.sendClick(1, buildTrackKey(".chongqi"), null, false);
                showConfirmDialog(data);
            }
        };
    }

    /**
     * Called by the base class after the user confirms. The request is sent under the id of a new
     * OrderCallback that holds this item and this page as its result listener. If building the
     * params fails, the error is only logged and no request is sent.
     */
    @Override
    protected void performAction(ConditionOrderData data, String code, String oper) {
        Statistics.sendClick(1, buildTrackKey("." + oper + ".queren"), null, false);
        try {
            ConditionParams params = buildParams(data, code);
            ConditionOrderUtils.sendRequest(EventCenter.getInstanceId(new OrderCallback(data, this)), params);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected void sendCancelStat(String oper) {
        Statistics.sendClick(1, buildTrackKey("." + oper + ".quxiao"), null, false);
    }

    @Override
    protected void showActionResult(int operation, String s) {
        Statistics.sendJumpClick(1, buildTrackKey("." + getStatName(operation) + ".queren"), new ReportEvent(String.valueOf(3031), null, null), false);
    }

    /**
     * Status "4" opens the operation dialog with code 3 (continue). Statuses "3" and "1" open it
     * with code 2 (stop). Any other status opens no dialog. The dialog is kept in the inherited
     * field so doWhenOptGetResult can dismiss it.
     */
    private void toggleOrderStatus(ConditionOrderData data) {
        String status = data.getStatus();
        if ("4".equals(status)) {
            Statistics.sendClick(1, buildTrackKey(".continue"), null, false);
            dialog = createOperationDialog(data, 3);
        } else if ("3".equals(status) || "1".equals(status)) {
            Statistics.sendClick(1, buildTrackKey(".stop"), null, false);
            dialog = createOperationDialog(data, 2);
        }
    }

    /**
     * Maps operation codes 1 to 4 to the tracking segment used in "." + oper + ".queren" keys. Any
     * other code gives null.
     */
    @Override
    protected String getStatName(int operation){
        String oper = null;
        switch (operation) {
            case 1:
                oper = "delete";
                break;
            case 2:
                oper = "stop";
                break;
            case 3:
                oper = "continue";
                break;
            case 4:
                oper = "chongqi";
                break;
        }
        return oper;
    }

    /**
     * Opens the detail page for this list type with the item attached under value type 77. The
     * callback sets needsRefresh, so the list reloads when it comes back to the foreground.
     */
    private void openOrderDetail(@NonNull ConditionOrderData data) {
        Statistics.sendJumpClick(1, buildTrackKey(".detail"), new ReportEvent(String.valueOf(detailFuncId), null, null), false);
        ActionRequest request = new ActionRequest(1, detailFuncId);
        EQGotoParam param = new EQGotoParam(77, data);
        //传入回调，调用后列表回到前台时重新刷新
        param.putExtraKeyValue(TJD_REFRESH_SIGNAL, new RefreshCallback() {
            @Override
            public void onNeedsRefresh() {
                needsRefresh = true;
            }
        });
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Returns null when the base builder gives null or no user id is available. Otherwise it sets
     * the list type as flag, the numeric user id, the page size, and an extend2 JSON holding a
     * version string and the client id as fundaccount.
     */
    public ConditionParams createParams() {
        ConditionParams params = ConditionOrderUtils.buildRequestParams("700006", null);
        String userId = MiddlewareProxy.getUserId();
        if (params != null && !TextUtils.isEmpty(userId)) {
            params.setFlag(getListType());
            params.setUserid(Integer.parseInt(userId));
            params.setAmount(amount);
            try {
                JSONObject json = new JSONObject();
                json.put("version", "G037.08.418.1.32");
                json.put("fundaccount", params.getClientid());
                params.setExtend2(json.toString());
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        } else {
            params = null;
        }
        return params;
    }

    /**
     * Drops the EventCenter registration before handling, so each request is handled at most once
     * through this page's id.
     */
    @Override
    public void receive(BaseMessage message) {
        EventCenter.removeInstance(this);
        handleResponse(message);
    }

    /**
     * Cancels both timeouts at once, then does all the work on the UI thread. A non-empty trimmed
     * GBK text is cached and parsed. An error message takes precedence over a funcid. The flags
     * are cleared only after the handlers have read them, including when the message is not binary
     * or has no data.
     */
    private void handleResponse(final BaseMessage message) {
        UiThreadHelper2.removeCallbacks(refreshTimeoutTask);
        UiThreadHelper2.removeCallbacks(loadMoreTimeoutTask);
        UiThreadHelper2.post(() -> {
            if (message instanceof BinaryResponseMessage) {
                BinaryResponseMessage msg = (BinaryResponseMessage) message;
                if (msg.getData() != null) {
                    String dataStr = null;
                    try {
                        dataStr = new String(msg.getData(), "GBK");
                    } catch (UnsupportedEncodingException e) {
                        Logger.printStackTrace(e);
                        loadingMore = false;
                        refreshing = false;
                        return;
                    }

                    if (!TextUtils.isEmpty(dataStr.trim())) {
                        ConditionCache.getInstance().save(dataStr.trim());
                        ConditionResponse response = JsonUtils.fromJson(dataStr.trim(), ConditionResponse.class);
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getErrorMessage())) {
                                showResponseError(response);
                            } else if (!TextUtils.isEmpty(response.getFuncid())) {
                                handleOrderResponse(response);
                            }
                        }
                    }
                }
            }
            loadingMore = false;
            refreshing = false;
        });
    }

    /**
     * The empty and error views are set up only once the adapter exists, so before that errorText
     * stays null.
     */
    @Override
    public void setTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.ths_background_color));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateEmptyView();
            updateErrorView();
        }
    }

    /**
     * Prefixes the suffix with the page key for this list's funcId; for example, ".refresh" is
     * appended to it.
     */
    protected String buildTrackKey(String key) {
        return ConditionTrackUtils.getPageKey(funcId) + key;
    }

    /**
     * A refresh error shows a toast and the error view, clears the rows and marks the refresh as
     * failed. Otherwise, including when neither flag is set, it only ends the load-more footer and
     * keeps the list.
     */
    private void showResponseError(ConditionResponse response) {
        if (!loadingMore && refreshing) {
            ConditionOrderUtils.showToast(getContext(), response.getErrorMessage());
            showLoadError(response.getErrorMessage());
            mRecyclerView.refreshFailed();
        } else {
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * A reply counts as load-more only when loadingMore is set and refreshing is not. The subclass
     * sees the raw list first, and then the shared store is replaced or appended to. For example,
     * a load-more page of 13 items is below 20, so the list is marked as having no more data.
     */
    private void handleOrderResponse(ConditionResponse response) {
        boolean forLoadMore = false;
        if (loadingMore && !refreshing) {
            mRecyclerView.loadMoreComplete();
            forLoadMore = true;
        } else {
            mRecyclerView.refreshComplete();
        }
        BaseBean baseBean = response.getBaseBean();
        if (baseBean != null && mAdapter != null) {
            List<Condition> list = baseBean.getCondition();
            updateConditionList(list);
            //处理下自选条件单数据
            if(list != null) {
                // The count reported is the size of this reply's page, not the merged list.
                // reportControlData stores it only for list type 1.
                reportControlData(list.size());
            }else {
                reportControlData(0);
            }
            if (list != null) {
                //返回数量不足一页，相当于没更多数据了
                if (forLoadMore && list.size() < 20) {
                    mRecyclerView.setIsNoMore(true);
                }
                //更新数据
                ConditionOrderDataManager manager = ConditionOrderDataManager.getInstance();
                manager.setConditionOrderData(getListType(), forLoadMore, list);
                //获取最新的数据
                List<ConditionOrderData> conditionList = manager.getConditionList(getListType());
                if (conditionList != null && conditionList.size() > 0) {
                    ConditionOrderData last = conditionList.get(conditionList.size() - 1);
                    // Moves the paging cursor to the last stored item, so the next load-more
                    // continues after it.
                    lastPosition = last.getConditionNo() + "|" + last.getTriggerdate();
                    mAdapter.updateData(conditionList);
                } else {
                    mAdapter.clearData();
                }
            } else {
                //如果是加载更多时，假设没有数据请求时，认为处理完成
                if (forLoadMore) {
                    mRecyclerView.setIsNoMore(true);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.clearData();
                }
            }
        }
    }

    /**
     * 记录自选条件单数量
     *
     * @param count 条件单数量
     */
    private void reportControlData(int count) {
        // Saves the count under the "controlData" preference, keyed by broker, branch, account
        // number and account type joined together. It only does so for list type 1 and when
        // account 119 exists.
        AccountInfo accountInfo = AccountFactory.getAccount(119);
        if (accountInfo == null) {
            return;
        }
        String accountKey = accountInfo.getBrokerId()
                + accountInfo.getBranchId()
                + accountInfo.getAccountNo()
                + accountInfo.getAccountType();
        if (getListType() == 1) {

            SpHelper.saveInt("controlData", accountKey, count);
            Logger.debug("MyOrderList", "_controlCount = " + count + "_accountKey = " + accountKey);
        }
    }

    /**
     * Subclasses get each reply's condition list, which may be null, before the shared store is
     * updated.
     */
    protected abstract void updateConditionList(List<Condition> list);

    /**
     * Applies a finished operation locally without reloading. "700002" removes the order from the
     * store and reports the new count. "700004" and "700005" swap status "3" and "4". Status "1"
     * and other funcids leave the data unchanged.
     */
    @Override
    public void doWhenOptGetResult(ConditionResponse response, ConditionOrderData data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        String funcid = response.getFuncid();
        if (data != null) {
            if ("700002".equals(funcid)) {
                ConditionOrderDataManager.getInstance().deleteConditionOrder(data.getConditionNo(), getListType());
                List<ConditionOrderData> conditionList = ConditionOrderDataManager.getInstance().getConditionList(getListType());
                mAdapter.updateData(conditionList);
                reportControlData(conditionList.size());
            } else if ("700004".equals(funcid) || "700005".equals(funcid)) {
                if (TextUtils.equals(data.getStatus(), "3")) {
                    data.setStatus("4");
                } else if (TextUtils.equals(data.getStatus(), "4")) {
                    data.setStatus("3");
                }
                ConditionOrderDataManager.getInstance().updateConditionOrder(data, getListType());
                mAdapter.updateData(ConditionOrderDataManager.getInstance().getConditionList(getListType()));
            }
        }
    }
}
