/*
 * Runs an Android stock-option trading page: the user picks a contract (from the search popup, the
 * holdings list or a runtime parameter), and the page loads that contract's quotes, five-level
 * book, curve and underlying details, then offers open, close or covered buy and sell buttons with
 * their available quantities. Contract selection goes through StockOptionHandler's
 * QQ_INFO_REQUEST, which resets the form with clear(false), works out the open/close state from
 * the holdings via applyStockSelection, and sends the quote requests. Each price edit or tab
 * change calls sendPriceQuery, which triggers a chain: BuyQueryCallback asks for the first
 * order-type code and then passes the second to SellQueryCallback. Orders are checked and
 * assembled by buildOrderRequest, and middleware notices come back through receive into dialogs.
 * Shared state that all of these read includes selectedStock, isKaiCangState, agreeChecked, the
 * four position flags and isActive.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ContainerLifecycle;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.CustomToast;
import unnamed.CustomKeyboard;
import unnamed.KeyboardView;
import unnamed.DialogUtils;
import unnamed.OptionInfo;
import unnamed.StockSearchPopup;
import unnamed.AccountRepository;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StockItem;
import unnamed.PageComponent;
import unnamed.ReceiveMode;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.ControlMessage;
import unnamed.NoticeMessage;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.ViewFactory;

/**
 * One instance acts as the listener for clicks, quote pushes, five-level price taps, holdings-list
 * picks and search-popup picks, so every callback reads and writes the same fields. The container
 * drives it through onForeground, onBackground and onRemove.
 */
public class StockOptionTransaction extends WeiTuoActionbarFrame implements ContainerLifecycle,
        DataReceiver2, KeyboardView.ImeListener, StockSearchPopup.SelectListener, StockSearchPopup.CloseListener,
        View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, PageComponent,
        StockWDMMView.StockWDMMSelectChangeListener, StockOptionChicangList.StockSelectListener {

    public static final String TAG = "StockOptionTransaction";

    /**
     * Field ids copied column by column into the arrays that receive passes to the curve
     * component. Their order sets the column order, and the array length is the column count.
     */
    private static final int[] needFields = new int[]{
            55,
            34318,
            34315,
            36008,
            10
    };

    /**
     * listState values: LIST_CHICANG shows the holdings list and LIST_CHEDAN shows the order list.
     * initViews starts on holdings, and syncRuntimeData or the tab clicks switch it.
     */
    public static final int LIST_CHEDAN = 1;
    public static final int LIST_CHICANG = 0;

    /**
     * Shared by getPriceFormat when the step has fewer than three decimal characters; for example
     * 1.5 prints as "1.50".
     */
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");

    /**
     * 正整数
     */
    private static final Pattern PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * digitPattern also matches the empty string, so callers must check for empty input first.
     * doublePattern needs at least one digit on each side of the dot, so ".5" and "5." match
     * neither pattern. PATTERN above accepts only positive integers without a leading zero.
     */
    private static final Pattern digitPattern = Pattern.compile("[0-9]*");
    private static final Pattern doublePattern = Pattern.compile("[0-9]\\d*\\.\\d+");

    /**
     * 持仓列表中返回字段值，判断持仓类型是否包含三者其中的一种
     */
    private static final String[] positionTypes = new String[]{"权利仓", "备兑仓", "义务仓"};

    // 平仓按钮文本
    private static final String[] CLOSE_BUTTON_TEXTS = new String[]{"买入平仓", "卖出平仓"};
    // 点击开平仓标签后对应按钮文本内容
    private static final String[] OPEN_BUTTON_TEXTS = new String[]{"买入开仓", "卖出开仓"};
    // 备兑 平仓按钮文本
    private static final String[] COVERED_CLOSE_TEXTS = new String[]{"备兑买入平仓"};
    // 备兑开仓按钮文本
    private static final String[] COVERED_OPEN_TEXTS = new String[]{"备兑卖出开仓"};

    // 委托类型代码
    private static final String[] ORDER_TYPE_CODES = new String[]{"mrkc", "mckc", "mrpc", "mcpc",
            "bdkc", "bdpc"};
    // 平仓状态下的可用数量标题
    private static final String[] CLOSE_HINTS = new String[]{"可买平", ",可卖平"};

    // 开仓状态下的可用数量标题
    private static final String[] OPEN_HINTS = new String[]{"可买开", ",可卖开"};
    // 备兑可平仓指令
    private static final String[] COVERED_CLOSE_HINT = new String[]{"可备兑买入平仓"};

    // 备兑可开仓指令
    private static final String[] COVERED_OPEN_HINT = new String[]{"可备兑卖出开仓"};

    // 可用查询中 ctrlid 3030 的取值
    private static final String[] QUERY_CODES = new String[]{"xjgfd", "xjfok", "sjioc", "sjfok", "sjszxjgfd",
            "sj5ioc", "sjbfzy", "sjdfzy"};

    // 限价值
    private static final String[] LIMIT_PRICE_TEXTS = new String[]{"限价"};

    /**
     * 卖出可用
     */
    private TextView sellAvailableNum;
    /**
     * 卖出可用标题
     */
    private TextView sellAvailableTitle;
    // 买入可用标题
    private TextView buyAvailableTitle;
    /**
     * Shows the first availability figure returned by BuyQueryCallback. Every switch of tab or
     * covered checkbox resets it to "--".
     */
    private TextView buyAvailableNum;

    /**
     * 卖出
     */
    private Button sellButton;
    /**
     * 买入
     */
    private Button buyButton;

    /**
     * 跌停文字
     */
    private TextView limitDownTitle;
    /**
     * 涨停文字
     */
    private TextView limitUpTitle;
    /**
     * 跌停价
     */
    private TextView limitDownValue;
    /**
     * 涨停价
     */
    private TextView limitUpValue;
    /**
     * 标的名称
     */
    private TextView coveredNameView;
    /**
     * 标的价格
     */
    private TextView coveredChangeView;
    /**
     * 持仓标签
     */
    private TextView holdingTab;
    /**
     * Set in applyTheme and used by switchListTab to style the selected tab; the dark color is
     * used for the other tab.
     */
    private int lightTextColor;
    private int darkTextColor;
    /**
     * 标的涨跌幅
     */
    private TextView coveredChangeRateView;
    /**
     * 开仓
     */
    private TextView openPositionTab;
    /**
     * 平仓
     */
    private TextView closePositionTab;

    /**
     * True while the open-position tab is selected. It picks the button labels, the order-type
     * codes sent by sendPriceQuery, and the default volume filled in after an availability reply.
     */
    public boolean isKaiCangState = true;
    /**
     * 持仓列表
     */
    private View holdingListView;
    /**
     * 撤单列表
     */
    private View orderListView;
    /**
     * Tab label for the order list, paired with holdingTab; both are handled by TabClickListener.
     */
    private TextView orderTab;
    /**
     * Not typed into directly: a click on it opens the StockSearchPopup, and a selection then
     * writes the contract name here.
     */
    private EditText stockNameEdit;
    /**
     * 合约价格减一
     */
    private TextView priceSubButton;
    /**
     * 合约价格加一
     */
    private TextView priceAddButton;
    /**
     * Change volumeEdit by volumeStep; the minus button never goes below one lot.
     */
    private TextView volumeSubButton;
    private TextView volumeAddButton;
    /**
     * 引入自定义键盘
     */
    private CustomKeyboard keyboard;

    // 合约信息
    private OptionInfo stockInfo;
    /**
     * 当前标签页
     */
    private int listState;

    /**
     * Shows the intraday curve and the index bar that receive fills. It is hidden after notice
     * 3121 and shown again by the next QQ_INFO_REQUEST.
     */
    private StockOptionCurveComponent curveComponent;

    /**
     * Created in initViews and set to null in onRemove. Code that can run after removal checks it
     * for null first.
     */
    private StockOptionHandler handler;

    private StockWDMMView fiveQuoteView;

    /**
     * Kept only while the search popup is open; onPopWindowDismiss drops the reference and its
     * close listener.
     */
    private StockSearchPopup popupWindow;

    private StockOptionChicangList holdingList;

    private StockOptionCheDanList orderList;

    private EditText priceEdit;

    private EditText volumeEdit;

    private View checkboxLayout;

    private ImageView checkboxImage;

    /**
     * Covered-position checkbox state. toggleCheckbox flips it, applyStockSelection sets it for a
     * covered-only holding, and clear resets it to false.
     */
    private boolean agreeChecked = false;

    /**
     * Step for the price plus and minus buttons. getPriceFormat also uses it to choose how many
     * decimals to show.
     */
    private double priceStep = 0.0001;

    private int volumeStep = 1;

    /**
     * The four position flags are set only by checkHoldings through markPositionType and reset
     * only in clear. QQ_INFO_REQUEST calls clear(false) before applyStockSelection, so the flags
     * describe only the contract just chosen.
     */
    private boolean hasRightsPosition = false;

    private boolean hasCoveredPosition = false;

    private boolean hasObligationPosition = false;

    private boolean hasCombinedPosition = false;

    /**
     * Currently chosen contract. When it is null the trade buttons, the open/close tabs and the
     * availability query do nothing.
     */
    private StockItem selectedStock = null;
    /**
     * 查询更新详细信息
     */
    private StockInfoCallback stockInfoCallback;

    /**
     * Set by submitBuy or submitSell just before the request goes out. showResultDialog reads it
     * to label and color the confirm button.
     */
    private boolean buyMode // 买入还是卖出标志
            ;

    /**
     * Created on first use in the BUY_AVAILABLE case. It in turn creates sellQueryCallback when
     * two order-type codes are queried.
     */
    private BuyQueryCallback buyQueryCallback; // 买入查询可用

    private SellQueryCallback sellQueryCallback; // 卖出查询可用

    // 为 false 时不再刷新行情与可用数据
    private boolean isActive = true;

    /**
     * All three constructors defer view lookup to onFinishInflate, because the child views exist
     * only after inflation.
     */
    public StockOptionTransaction(Context context) {
        super(context);
    }

    public StockOptionTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * initViews must run here, before any lifecycle call, because every other method uses the
     * fields it assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Looks up the child views, wires the listeners and creates the handler and the detail
     * callback. The handler is created here, on the thread that inflates the view, which is the
     * thread its messages run on.
     */
    private void initViews() {
        handler = new StockOptionHandler();
        curveComponent = (StockOptionCurveComponent) findViewById(R.id.sopcurvecomp);
        curveComponent.setFrameid(4003);
        fiveQuoteView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        fiveQuoteView.addStockWDMMSelectChangeListner(this);
        fiveQuoteView.setFrameid(4003);
        stockNameEdit = (EditText) findViewById(R.id.stockname);
        stockNameEdit.setOnClickListener(this);
        checkboxImage = (ImageView) findViewById(R.id.checkbox_img);
        checkboxLayout = findViewById(R.id.checkbox_layout);
        checkboxLayout.setOnClickListener(this);

        priceSubButton = (TextView) findViewById(R.id.content_price_sub);
        priceAddButton = (TextView) findViewById(R.id.content_price_add);
        priceSubButton.setOnClickListener(this);
        priceAddButton.setOnClickListener(this);

        volumeSubButton = (TextView) findViewById(R.id.content_num_sub);
        volumeAddButton = (TextView) findViewById(R.id.content_num_add);
        volumeSubButton.setOnClickListener(this);
        volumeAddButton.setOnClickListener(this);

        buyAvailableTitle = (TextView) findViewById(R.id.could_buy_title);
        buyAvailableNum = (TextView) findViewById(R.id.could_buy_num);
        sellAvailableTitle = (TextView) findViewById(R.id.could_sale_title);
        sellAvailableNum = (TextView) findViewById(R.id.could_sale_num);

        buyButton = (Button) findViewById(R.id.stock_option_buy);
        buyButton.setOnClickListener(this);
        sellButton = (Button) findViewById(R.id.stock_option_sale);
        sellButton.setOnClickListener(this);

        holdingTab = (TextView) findViewById(R.id.view_chicang_click);
        orderTab = (TextView) findViewById(R.id.view_chedan_click);

        // A separate listener object so that the list-tab clicks stay apart from the main onClick
        // dispatch.
        TabClickListener tabClickListener = new TabClickListener();

        holdingTab.setOnClickListener(tabClickListener);
        orderTab.setOnClickListener(tabClickListener);

        holdingListView = findViewById(R.id.chicang_stock_option_list);

        orderListView = findViewById(R.id.chedan_stock_option_list);

        // Start on the holdings list. syncRuntimeData can switch to the order list when the page
        // comes to the foreground.
        listState = LIST_CHICANG;

        coveredNameView = (TextView) findViewById(R.id.bdq_name);
        coveredChangeView = (TextView) findViewById(R.id.bdq_zhangzhi);
        coveredChangeRateView = (TextView) findViewById(R.id.bdq_zhangfu);

        openPositionTab = (TextView) findViewById(R.id.kaicang_textview);
        openPositionTab.setOnClickListener(this);

        closePositionTab = (TextView) findViewById(R.id.pingcang_textview);
        closePositionTab.setOnClickListener(this);

        limitDownTitle = (TextView) findViewById(R.id.dieting_title);
        limitUpTitle = (TextView) findViewById(R.id.zhangting_title);
        limitDownValue = (TextView) findViewById(R.id.dietingprice);
        limitUpValue = (TextView) findViewById(R.id.zhangtingprice);

        volumeEdit = (EditText) findViewById(R.id.stockvolume);
        volumeEdit.setOnClickListener(this);
        // The same layout id backs holdingListView and holdingList: the plain View is used for
        // visibility and the typed reference for data and item picks.
        holdingList = (StockOptionChicangList) findViewById(R.id.chicang_stock_option_list);
        holdingList.addItemClickStockSelectListner(this);
        orderList = (StockOptionCheDanList) findViewById(R.id.chedan_stock_option_list);
        stockInfoCallback = new StockInfoCallback();
        priceEdit = (EditText) findViewById(R.id.stockprice);
        priceEdit.setOnClickListener(this);
        // Checks each price edit. A leading dot or a second dot rolls the text back to its
        // previous value and shows a toast. A changed, non-empty valid price starts a new
        // availability query.
        priceEdit.addTextChangedListener(new TextWatcher() {

            // Holds the text this watcher last restored. Calling setText inside afterTextChanged
            // fires the watcher again, and the equality check against this value stops that second
            // pass from acting.
            private String lastText = null;

            private int selectionStart;

            private String beforeText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the cursor position and the text before the edit, so that a rejected edit
                // can be rolled back and the cursor put back in place.
                selectionStart = priceEdit.getSelectionStart();
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                StringBuffer sb = new StringBuffer();
                boolean flag = false;
                if (!text.equals(lastText)) {
                    int dots = 0;
                    for (int i = 0, size = text.length(); i < size; i++) {
                        if (text.charAt(i) == '.') {
                            // A dot in the first position is rejected at once. For example ".5"
                            // rolls back and the first notice string is shown.
                            if (i == 0) {
                                flag = true;
                                sb.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            } else {
                                dots = dots + 1;
                            }
                        }
                        // Counted while scanning, so "1.2.3" is rejected as soon as the second dot
                        // is reached.
                        if (dots > 1) {
                            flag = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }
                    }
                    // Rollback: restore the text from before the edit and record it as lastText,
                    // so the nested watcher call sees no change.
                    if (flag) {
                        lastText = beforeText;
                        int length2 = lastText.length();
                        priceEdit.setText(lastText);
                        Editable etext = priceEdit.getText();
                        if (etext != null) {
                            // Moves the cursor back by the number of characters the rejected edit
                            // added, capped at the restored text's length.
                            Selection.setSelection(etext,
                                    Math.min(selectionStart - (length - length2), etext.toString().length()));
                            priceEdit.invalidate();
                            CustomToast.makeText(getContext(), sb.toString(), 4000, 0).show();
                        }
                    } else {
                        // An empty field or unchanged text sends no query, because
                        // buildPositionQuery needs a price and the same price would give the same
                        // answer.
                        if (!"".equals(text)) {
                            if (!text.equals(beforeText)) {
                                sendPriceQuery();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Applies colors and backgrounds from the current theme. It runs on each onForeground, so
     * theme changes made while the page was hidden take effect.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int myhaveTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int myhaveTextColor2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dropColor = ThemeManager.getColor(getContext(), R.color.new_green);
        int riseColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int weightColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        lightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        holdingList.initTheme();
        orderList.initTheme();
        stockNameEdit.setTextColor(myhaveTextColor2);
        stockNameEdit.setHintTextColor(myhaveTextColor);
        stockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        coveredNameView.setTextColor(myhaveTextColor);
        priceSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        priceAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        volumeSubButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        volumeAddButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        limitDownTitle.setTextColor(myhaveTextColor);
        limitUpTitle.setTextColor(myhaveTextColor);
        limitDownValue.setTextColor(dropColor);
        limitUpValue.setTextColor(riseColor);
        volumeEdit.setHintTextColor(myhaveTextColor);
        volumeEdit.setTextColor(myhaveTextColor2);
        volumeEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        priceEdit.setHintTextColor(myhaveTextColor);
        priceEdit.setTextColor(myhaveTextColor2);
        priceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        buyAvailableTitle.setTextColor(myhaveTextColor);
        sellAvailableTitle.setTextColor(myhaveTextColor);
        sellAvailableNum.setTextColor(weightColor);
        buyAvailableNum.setTextColor(weightColor);
        findViewById(R.id.kai_ping_cang_view).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        // Besides styling the tabs, this calls chenckChanged, so a foreground pass with a contract
        // selected also refreshes the button labels and sends an availability query.
        updateOpenCloseTabs();
        buyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_red_button_background));
        buyButton.setTextColor(myhaveTextColor2);
        sellButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        sellButton.setTextColor(myhaveTextColor2);
        View line = findViewById(R.id.stock_option_list);
        line.findViewById(R.id.line1).setBackgroundColor(lineColor);
        line.findViewById(R.id.line2).setBackgroundColor(lineColor);
        // Only the selected list tab gets the pressed background; the other tab's background is
        // cleared with 0.
        if (listState == LIST_CHICANG) {
            holdingTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            holdingTab.setTextColor(myhaveTextColor);
            orderTab.setBackgroundResource(0);
        } else {
            orderTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            orderTab.setTextColor(myhaveTextColor);
            holdingTab.setBackgroundResource(0);
        }
        checkboxLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        checkboxImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
        ((TextView) findViewById(R.id.checkbox_text)).setTextColor(myhaveTextColor2);
    }

    /**
     * 更新开仓平仓皮肤
     */
    private void updateOpenCloseTabs() {
        // The selected tab gets the yellow background; chenckChanged then sets labels that match
        // the state.
        if (isKaiCangState) {
            openPositionTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
            closePositionTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        } else {
            closePositionTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
            openPositionTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        }
        chenckChanged();
    }

    /**
     * Stops the five-level real-time feed while the page is hidden. onForeground does not restart
     * it; the next QQ_INFO_REQUEST does.
     */
    @Override
    public void onBackground() {
        fiveQuoteView.requestStopRealTimeData();
    }

    /**
     * Order matters: the theme is applied first, then pending runtime data may switch the list
     * tab, then trading is disabled until a contract is chosen, then the visible list refreshes
     * and the keyboard is registered.
     */
    @Override
    public void onForeground() {
        applyTheme();
        // 将RuntimeDataManager中的数据同步过来
        syncRuntimeData();
        disableTrading();

        refreshList();

        registerKeyboard();
    }


    // 同步Runtime的值
    private void syncRuntimeData() {
        // A pending runtime stock with type 9 opens the order list. The stock is then cleared, so
        // it is handled only once.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            if (runtimeDataManager.getRuntimeStock() != null) {
                if (runtimeDataManager.getRuntimeType() == 9) {
                    listState = LIST_CHEDAN;
                    switchListTab();
                }
                runtimeDataManager.setRuntimeStock((StockInfo) null);
            }
        }
    }

    /**
     * Releases the instance ids of this view and its three callbacks and detaches the
     * sub-components. Setting handler to null makes receive drop any later replies.
     */
    @Override
    public void onRemove() {
        if (null != fiveQuoteView) {
            fiveQuoteView.onRemove();
            fiveQuoteView.removeStockWDMMSelectChangeListner(this);
            fiveQuoteView = null;
        }
        InstanceManager
                .releaseInstanceId(StockOptionTransaction.this);
        if (buyQueryCallback != null) {
            buyQueryCallback.unregister();
            buyQueryCallback = null;
        }
        if (sellQueryCallback != null) {
            sellQueryCallback.unregister();
            sellQueryCallback = null;
        }
        if (stockInfoCallback != null) {
            stockInfoCallback.unregister();
            stockInfoCallback = null;
        }

        if (holdingList != null) {
            holdingList.onRemove();
            holdingList.removeItemClickStockSelectListner(this);
            holdingList = null;
        }
        if (orderList != null) {
            orderList.onRemove();
            orderList = null;
        }
        if (curveComponent != null) {
            curveComponent.onRemove();
            curveComponent = null;
        }
        selectedStock = null;
        handler = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (null == runtimeParam) {
            return;
        }
        // Only value type 49 carrying a StockItem is taken. It only sets selectedStock; the
        // contract is loaded when request runs.
        if (runtimeParam.getValueType() == 49) {
            Object obj = runtimeParam.getValue();
            if (obj instanceof StockItem) {
                selectedStock = (StockItem) obj;
            }
        }
    }

    /**
     * Middleware replies may arrive off the UI thread, so notices and quote tables are passed to
     * the handler as messages, and curve data is posted with post().
     */
    @Override
    public void receive(DataStruct dataStruct) {
        if (dataStruct instanceof NoticeMessage) {
            NoticeMessage message = (NoticeMessage) dataStruct;
            Message msg = new Message();
            msg.what = StockOptionHandler.DIALOG_RESULT;
            msg.obj = message;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (dataStruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) dataStruct;
            Message msg = new Message();
            msg.what = StockOptionHandler.QUOTE_FIELD;
            msg.obj = stuffTableStruct;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            // Copies the quote table for the curve only while the curve is visible, so a hidden
            // curve costs no copying.
            if (curveComponent != null && curveComponent.getVisibility() == View.VISIBLE) {
                final int row = stuffTableStruct.getRow();
                final int col = needFields.length;

                // Rows come from the table and columns from needFields. A field with no values or
                // no colors leaves its column null or 0.
                int[][] bakl = new int[row][col];
                String[][] quote_values = new String[row][col];
                for (int i = 0; i < col; i++) {
                    final int fieldid = needFields[i];
                    String[] values = stuffTableStruct.getData(fieldid);
                    int[] colors = stuffTableStruct.getDataColor(fieldid);
                    if (values != null && colors != null) {
                        for (int k = 0; k < row; k++) {
                            quote_values[k][i] = values[k];
                            bakl[k][i] = colors[k];
                        }
                    }
                }
                if (quote_values.length > 0) {
                    final int[][] indexBackGroundColor = bakl;
                    final String[][] indexBarValues = quote_values;
                    // The check runs again on the UI thread because a 3121 notice or onRemove may
                    // have changed isActive or curveComponent after the post.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (curveComponent != null && isActive) {
                                curveComponent.setIndexBarValues(indexBarValues, indexBackGroundColor);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void request() {
        requestQiQuanInfo();
    }

    /**
     * 未登录时提示登录，否则请求当前所选合约的信息
     */
    public void requestQiQuanInfo() {
        // Without a login account it shows a toast and opens the login page instead of loading a
        // contract.
        if (!hasLogin()) {
            this.requestLogin();
            return;
        }

        if (selectedStock == null) {
            return;
        } else {
            // Sent through the handler so the reset and the requests in QQ_INFO_REQUEST run on the
            // UI thread in message order.
            Message message = handler.obtainMessage();
            message.what = StockOptionTransaction.StockOptionHandler.QQ_INFO_REQUEST;
            handler.sendMessage(message);
        }

    }

    /**
     * Separator and key used to build text request bodies. The availability callbacks also split
     * replies on FLAG_LINE.
     */
    private final String FLAG_LINE = "\n";
    private final String FLAG_STOCKCODE = "stockcode=";

    /**
     * 拼接按合约代码请求时附加的参数
     *
     * @param stockcode 股票代码
     */
    private String buildStockCodeSuffix(String stockcode) {
        // A null code gives a null body, and callers then skip the request. Example: "10000001"
        // becomes "\nstockcode=10000001".
        if (null == stockcode) {
            return null;
        }
        StringBuffer packet = new StringBuffer();
        packet.append(FLAG_LINE).append(FLAG_STOCKCODE).append(stockcode);
        return packet.toString();
    }

    // 买入
    private void submitBuy() {

        // The current button label decides the order type in buildOrderRequest, so the labels set
        // by setButtonTexts must match the text constants exactly.
        String request = buildOrderRequest(buyButton.getText().toString());
        if (request != null) {
            buyMode = true;
            // A null request means validation failed, an error dialog is already queued, and
            // buyMode is left unchanged.
            MiddlewareProxy.request(3616
                    , 22075, getInstanceId(), request);
        }
    }

    // 卖出
    private void submitSell() {
        // 指令
        String request = buildOrderRequest(sellButton.getText().toString());

        if (request != null) {
            buyMode = false;
            MiddlewareProxy.request(3616
                    , 22075, getInstanceId(), request);
        }

    }

    /**
     * 校验输入并拼接委托请求，校验失败时弹出提示并返回 null
     */
    private String buildOrderRequest(String bs) {
        // The caller has already checked that selectedStock is not null. The order type below is
        // chosen by exact match of the button text against the open, close and covered label
        // arrays, and an unmatched label gives an empty code.
        String stockCode = selectedStock.stockCode; // 合约代码
        String price = priceEdit.getText().toString(); // 委托价格
        String volume = volumeEdit.getText().toString(); // 委托数量
        String stockName = stockNameEdit.getText().toString(); // 合约名
        // 委托类型
        String weituo_type = bs.equals(OPEN_BUTTON_TEXTS[0]) ? ORDER_TYPE_CODES[0]
                : bs.equals(OPEN_BUTTON_TEXTS[1]) ? ORDER_TYPE_CODES[1]
                : bs.equals(CLOSE_BUTTON_TEXTS[0]) ? ORDER_TYPE_CODES[2]
                : bs.equals(CLOSE_BUTTON_TEXTS[1]) ? ORDER_TYPE_CODES[3]
                : bs.equals(COVERED_OPEN_TEXTS[0]) ? ORDER_TYPE_CODES[4]
                : bs.equals(COVERED_CLOSE_TEXTS[0]) ? ORDER_TYPE_CODES[5] : "";
        // 限价
        String limit = LIMIT_PRICE_TEXTS[0];

        // One error message is reused for whichever check fails first; errorType tells
        // showErrorDialog which field to focus.
        TipInfo tipInfo = new TipInfo();
        Message msg = new Message();
        msg.what = StockOptionHandler.ERROR_DIALOG;

        String request = null;
        // Checks run in this order: contract code, then price, then volume. Only the first failure
        // is reported.
        if (!isValidStockCode(stockCode)) {
            tipInfo.errorType = 0;
            tipInfo.message = "期权合约代码不存在!";
            msg.obj = tipInfo;
            handler.sendMessage(msg);
            return request;
        }

        // 判断委托价格
        int priceStatus = validatePrice(price);
        // Status 3 is the only accepted price; the other statuses map to the messages below.
        if (priceStatus != 3) {
            tipInfo.errorType = 1;
            if (priceStatus == 0) {
                tipInfo.message = "请输入您交易的价格!";
            } else if (priceStatus == 1) {
                tipInfo.message = "交易价格必须在0和1000之间!";
            } else if (priceStatus == 2) {
                tipInfo.message = "请输入您交易的价格!";
            }
            msg.obj = tipInfo;
            handler.sendMessage(msg);
            return request;
        }

        // Status 0 here covers empty, zero, negative and non-integer volumes alike.
        if (!isVolumeValid(volume)) {
            tipInfo.errorType = 2;
            if (getVolumeStatus(volume) == 1) {
                tipInfo.message = "交易数量不能超过100万!";
            } else if (getVolumeStatus(volume) == 0) {
                tipInfo.message = "请输入您交易的数量!";
            }
            msg.obj = tipInfo;
            handler.sendMessage(msg);
            return request;
        }

        // The body is six "ctrlid_n" and "ctrlvalue_n" pairs, one per line, giving price, order
        // type, contract code, the limit label, volume and contract name. The number in
        // "ctrlcount" must match the number of pairs.
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlcount=6\n");
        builder.append("ctrlid_0=").append("3015\n").append("ctrlvalue_0=").append(price).append("\n");
        builder.append("ctrlid_1=").append("3029\n").append("ctrlvalue_1=").append(weituo_type).append("\n");
        builder.append("ctrlid_2=").append("3028\n").append("ctrlvalue_2=").append(stockCode).append("\n");
        builder.append("ctrlid_3=").append("3030\n").append("ctrlvalue_3=").append(limit).append("\n");
        builder.append("ctrlid_4=").append("3886\n").append("ctrlvalue_4=").append(volume).append("\n");
        builder.append("ctrlid_5=").append("3033\n").append("ctrlvalue_5=").append(stockName);
        return builder.toString();
    }

    private boolean isValidStockCode(String stockCode) {
        // Only the length is checked: any 8-character code passes and any other length fails.
        if (null == stockCode || stockCode.length() != 8) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for empty, 2 for non-numeric, 1 for out of range and 3 for valid. Examples: ""
     * gives 0, "1e3" gives 2, "0" gives 1 (it matches digitPattern but is not above 0), "1001"
     * gives 1 and "0.05" gives 3.
     */
    private int validatePrice(String price) {
        if (null == price || price.length() <= 0) {
            return 0;// 提示"请输入您交易的价格！”;
        } else {
            Matcher matcher = digitPattern.matcher(price);
            Matcher doubleMatcher = doublePattern.matcher(price);
            if (!matcher.matches() && !doubleMatcher.matches()) { // 不是数字
                return 2; // 提示"请输入您交易的价格！”;
            }
            try {
                // The valid range is above 0 and at most 1000, so 1000 itself passes.
                if (Float.parseFloat(price) <= 0 || Float.parseFloat(price) > 1000) {
                    return 1;// 提示"交易价格必须在0和1000之间”;
                }
            } catch (Exception e) {

            }
            return 3;
        }
    }

    private boolean isVolumeValid(String volume) {
        if (null == volume) {
            return false;
        } else {
            return getVolumeStatus(volume) == 3 ? true : false;
        }
    }

    /**
     * Returns only 0 or 3, decided by isDigital.
     */
    private int getVolumeStatus(String volume) {
        if (!isDigital(volume)) {
            return 0; // 提示输入量
        } else {
            return 3;
        }
    }

    /**
     * Examples: "10" passes, while "0", "05", "1.5" and "" fail.
     */
    public boolean isDigital(String s) {
        return PATTERN.matcher(s).matches();
    }

    /**
     * 禁用买入卖出按钮并隐藏备兑选项
     */
    private void disableTrading() {
        // Disabling alone is not relied on: clickability is also turned off, and the covered
        // option is hidden.
        buyButton.setEnabled(false);
        buyButton.setClickable(false);
        sellButton.setEnabled(false);
        sellButton.setClickable(false);
        checkboxLayout.setVisibility(View.GONE);
    }

    private void enableTrading() {
        buyButton.setEnabled(true);
        buyButton.setClickable(true);
        sellButton.setEnabled(true);
        sellButton.setClickable(true);
        checkboxLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提示登录并跳转到期权登录页
     */
    private void requestLogin() {
        // Shows the login toast through the handler, then runs action 2602, which is not saved in
        // history so that back navigation skips it.
        Message msg = new Message();
        msg.what = StockOptionHandler.NO_LOGIN;
        handler.sendMessage(msg);
        ActionRequest action = new ActionRequest(0
                , 2602);
        action.setSaveHistory(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onClick(View view) {

        // Obtained up front, but only the empty-code branch sends it.
        TipInfo tipInfo = new TipInfo();
        Message msg = handler.obtainMessage();

        // Trade buttons first hide the custom keyboard. A missing contract or an empty contract
        // code gives an error dialog, while a null selectedStock does nothing.
        if (view == buyButton || view == sellButton) {
            if (keyboard != null) {
                keyboard.hide();
            }
            if (selectedStock != null) {
                String stockcode = selectedStock.stockCode;
                if (stockcode != null && !"".equals(stockcode)) {
                    if (view == buyButton) {
                        submitBuy();
                    } else if (view == sellButton) {
                        submitSell();
                    }
                } else {
                    tipInfo.errorType = 0;
                    tipInfo.message = getResources().getString(R.string.stock_input_first);
                    msg.what = StockOptionHandler.ERROR_DIALOG;
                    msg.obj = tipInfo;
                    handler.sendMessage(msg);
                }
            }
        } else if (view == priceEdit || view == volumeEdit) {
            if (keyboard != null) {
                keyboard.hide();
            }

        } else if (view == priceSubButton) {
            // Price minus: the text is parsed as a double and lowered by priceStep only if the
            // result stays above zero. For example 0.0001 with step 0.0001 stays at 0.0001.
            String priceStr = priceEdit.getText().toString();
            if (priceStr != null && !"".equals(priceStr)) {
                double price = Double.parseDouble(priceStr);
                double nextPrice = price - priceStep;
                if (nextPrice > 0) {
                    price = nextPrice;
                }
                // Reformatting to the step's precision avoids float artefacts. setText also fires
                // the price watcher, which sends a new availability query.
                priceEdit.setText(getPriceFormat(priceStep + "").format(price));
                Editable etext = priceEdit.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        // Moves the cursor to the end so that further typing appends.
                        Selection.setSelection(etext, str.length());
                    }
                }
            }

        } else if (view == priceAddButton) {
            String priceStr = priceEdit.getText().toString();
            if (priceStr != null && !"".equals(priceStr)) {
                double price = Double.parseDouble(priceStr);
                double nextPrice = price + priceStep;
                // Price plus has no upper bound here; validatePrice rejects values above 1000 when
                // an order is built.
                priceEdit.setText(getPriceFormat(priceStep + "").format(nextPrice));
                Editable etext = priceEdit.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        Selection.setSelection(etext, str.length());
                    }
                }
            }
        } else if (view == volumeSubButton) {
            String volume = volumeEdit.getText().toString();
            if (volume != null && !"".equals(volume)) {
                // Volume minus: a result at or below zero keeps the old value, so 1 stays 1 and a
                // text that parses to 0 stays 0.
                int volumeInt = parseVolume(volume);
                int nextVolume = volumeInt - volumeStep;
                if (nextVolume <= 0) {
                    nextVolume = volumeInt;
                }
                volumeEdit.setText("" + nextVolume);
                Editable etext = volumeEdit.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        Selection.setSelection(etext, str.length());
                    }
                }
            }

        } else if (view == volumeAddButton) {
            String volume = volumeEdit.getText().toString();
            if (volume != null && !"".equals(volume)) {
                int volumeInt = parseVolume(volume);
                // The text is parsed with parseVolume, so "12.7" plus one step becomes "13".
                int nextVolume = volumeInt + volumeStep;
                volumeEdit.setText(nextVolume + "");
                Editable etext = volumeEdit.getText();
                if (etext != null) {
                    String str = etext.toString();
                    if (str != null) {
                        Selection.setSelection(etext, str.length());
                    }
                }
            }

        } else if (view == stockNameEdit) {
            if (keyboard != null) {
                keyboard.hide();
            }
            // stockInfo is the underlying built by StockInfoCallback, or null before that reply.
            // The popup reports its pick through onQqhyPopupWindowItemClick and its closing
            // through onPopWindowDismiss.
            popupWindow = new StockSearchPopup(getContext(), stockInfo, this);
            popupWindow.setCloseListener(this);
            popupWindow.showAtLocation(findViewById(R.id.stock_option_jiaoyi_page),
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else if (view == openPositionTab || view == closePositionTab) {
            if (selectedStock != null) {
                // Only works once a contract is selected. Each tab sets its own state, and the
                // available counts are reset until the new query answers.
                isKaiCangState = view == openPositionTab;
                buyAvailableNum.setText("--"); // 开平仓切换标签时重置
                sellAvailableNum.setText("--");
                updateOpenCloseTabs();
            }
        } else if (view == checkboxLayout) {
            // Resets both availability figures before toggleCheckbox requests new ones, so old
            // numbers are never shown under the new labels.
            buyAvailableNum.setText("--"); // 切换备兑时重置
            sellAvailableNum.setText("--");
            toggleCheckbox();
        }

    }

    /**
     * Keeps only the part before a dot and parses it, returning 0 on failure. Examples: "12.5"
     * gives 12, ".5" gives 0, and "abc" gives 0.
     */
    private int parseVolume(String volume) {
        int result = 0;

        if (volume.contains(".")) {
            int index = volume.indexOf(".");
            if (index > 0) {
                volume = volume.substring(0, index);
            } else if (index == 0) {
                volume = "0";
            }
        }
        try {
            result = Integer.parseInt(volume);
        } catch (Exception e) {

        }
        return result;
    }

    private DecimalFormat getPriceFormat(String priceStep) {
        DecimalFormat decimalFormat = null;
        // Example: priceStep 0.0001 is turned into "1.0E-4" by Double.toString, because values
        // below 0.001 print in scientific form. The part after the dot is "0E-4", 4 characters,
        // which gives "#0.0000". A step of 0.01 gives "01", only 2 characters, so the shared
        // twoDecimalFormat is used.
        int index = priceStep.substring(priceStep.indexOf(".") + 1).length();
        if (index < 3) {
            decimalFormat = twoDecimalFormat;
        } else {
            StringBuffer sb = new StringBuffer("#0.");
            for (int i = 0; i < index; i++) {
                sb.append("0");
            }
            decimalFormat = new DecimalFormat(sb.toString());
        }
        return decimalFormat;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returns false, so the touch is left to the view's normal handling.
        return false;
    }

    private void registerKeyboard() {
        // The keyboard is rebuilt only when it is missing or no longer valid, so repeated
        // foreground passes reuse it.
        if (keyboard == null || !keyboard.isValid()) {
            keyboard = new CustomKeyboard(getContext());
            CustomKeyboard.KeyboardField kfield1 = new CustomKeyboard.KeyboardField(priceEdit,
                    2);
            keyboard.addField(kfield1);
            CustomKeyboard.KeyboardField kfield7 = new CustomKeyboard.KeyboardField(
                    volumeEdit, 3);
            keyboard.addField(kfield7);
            // Registered with the current page so the custom keyboard serves priceEdit and
            // volumeEdit.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }

    }


    /**
     * Resets the form. With clearAll it also drops the selected contract, disables trading and
     * returns to the open tab. Without it, the contract and the open/close state are kept, and
     * QQ_INFO_REQUEST sets them again right after.
     */
    public void clear(boolean clearAll) {
        limitDownTitle.setText("跌停价");
        limitUpTitle.setText("涨停价");
        limitDownValue.setText("");
        limitUpValue.setText("");
        if (clearAll) {
            selectedStock = null;
            stockNameEdit.setText("");
            disableTrading();
            isKaiCangState = true;
            updateOpenCloseTabs();
        }

        coveredNameView.setText("");

        coveredChangeView.setText("");

        coveredChangeRateView.setText("");

        // Clearing the price leaves the watcher with empty text, so no availability query is sent.
        priceEdit.setText(null);

        volumeEdit.setText(null);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // Also drops any pending runtime stock, so syncRuntimeData does not reselect it later.
            runtimeDataManager.setRuntimeStock((StockInfo) null);
        }

        hasRightsPosition = false;// 是否是权利仓
        hasCoveredPosition = false;// 是否是备兑仓
        hasObligationPosition = false;// 是否是义务仓
        hasCombinedPosition = false;// 是否同时持有多种仓位

        // 按钮恢复为平仓文本
        buyButton.setText(CLOSE_BUTTON_TEXTS[0]);
        sellButton.setText(CLOSE_BUTTON_TEXTS[1]);
        sellButton.setVisibility(View.VISIBLE);
        // The availability labels go back to the close wording with "--" until a query answers.
        buyAvailableTitle.setText(CLOSE_HINTS[0]);
        buyAvailableNum.setText("--");
        sellAvailableTitle.setText(CLOSE_HINTS[1]);
        sellAvailableTitle.setVisibility(View.VISIBLE);
        sellAvailableNum.setText("--");
        sellAvailableNum.setVisibility(View.VISIBLE);
        checkboxImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.checkbox_unchecked));

        agreeChecked = false; // 单选框标志
        // 备兑选项默认隐藏
        checkboxLayout.setVisibility(View.GONE);

        // Cleared so that the search popup does not show the previous underlying until
        // StockInfoCallback fills it again.
        stockInfo = null;
    }

    private void clearFiveQuote() {
        fiveQuoteView.clearData();
    }


    /**
     * Returns -1 when InstanceManager's queue is full; the exception is only logged and the
     * request still goes out with that id.
     */
    private int getInstanceId() {
        int instance_id = -1;
        try {
            instance_id = InstanceManager.acquireInstanceId(StockOptionTransaction.this);
        } catch (QueueFullException e) {
            Logger.logException(e);
        }
        return instance_id;
    }

    /**
     * 切换持仓/撤单列表
     */
    private void switchListTab() {
        // Styles the tab that matches listState, then calls switchListViews, which hides its first
        // argument, shows its second and refreshes.
        if (listState == LIST_CHICANG) {
            holdingTab.setTextColor(lightTextColor);
            holdingTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));

            orderTab.setTextColor(darkTextColor);

            orderTab.setBackgroundResource(0);
            switchListViews(orderListView, holdingListView);
        } else {
            orderTab.setTextColor(lightTextColor);
            orderTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));

            holdingTab.setTextColor(darkTextColor);
            holdingTab.setBackgroundResource(0);
            switchListViews(holdingListView, orderListView);
        }

    }

    /**
     * The first argument is set GONE and the second VISIBLE; refreshList then loads whichever list
     * listState selects.
     */
    private void switchListViews(View listViewToShow, View listViewToClose) {
        listViewToShow.setVisibility(View.GONE);
        listViewToClose.setVisibility(View.VISIBLE);
        refreshList();
    }

    /**
     * Public entry points that switch the list like TabClickListener, but without the click
     * report.
     */
    public void onChedanTxClick() {
        if (listState == LIST_CHICANG) {
            listState = LIST_CHEDAN;
            switchListTab();
        }

    }

    public void onChicangTxClick() {
        if (listState == LIST_CHEDAN) {
            listState = LIST_CHICANG;
            switchListTab();
        }
    }

    /**
     * Reads row 0 of fields 10, 69 and 70. The latest price fills priceEdit only when it is blank,
     * so each quote push does not overwrite a price the user typed, while the limit-up and
     * limit-down values are always updated.
     */
    private void fillQuoteFields(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct != null && isActive) {
            int[] ids = new int[3];
            ids[0] = 10;
            ids[1] = 69;
            ids[2] = 70;

            String[] currentPrices = stuffTableStruct.getData(ids[0]);
            if (currentPrices != null) {
                if ("".equals(priceEdit.getText().toString().trim())) {
                    priceEdit.setText(currentPrices[0]);
                }
            }

            String[] zhangtingPrice = stuffTableStruct.getData(ids[1]);// 涨停价
            if (null != zhangtingPrice) {
                limitUpValue.setText(zhangtingPrice[0]);
            }

            String[] dietingPrice = stuffTableStruct.getData(ids[2]);// 跌停价
            if (null != dietingPrice) {
                limitDownValue.setText(dietingPrice[0]);
            }
        }
    }

    /**
     * Buffers the quote request for the contract, then has StockInfoCallback buffer the detail
     * request. Nothing is sent until the caller runs MiddlewareProxy.requestFlush.
     */
    private void requestStockDetail(String stockcode) {
        if (stockcode != null) {
            MiddlewareProxy.addRequestToBuffer(
                    4003,
                    4003, getInstanceId(),
                    buildStockCodeSuffix(stockcode));
            if (stockInfoCallback != null && selectedStock != null) {
                stockInfoCallback.setStockCode(selectedStock.stockCode);
                stockInfoCallback.request();
            }
        }
    }

    /**
     * Notice 3016 opens a confirm dialog whose button resends with request 22055 and an empty
     * body. Any other notice opens an info dialog whose OK button acts on ids 3121 and 3000;
     * dismissing that dialog refreshes the list.
     */
    private void showResultDialog(NoticeMessage msg) {
        if (msg == null) {
            return;
        }

        final int instanceId = msg.getId();
        String title = msg.getCaption();
        String info = msg.getContent().trim();
        // info has already been trimmed, so a null content would fail before this check.
        if (title == null || info == null) {
            return;
        }
        // The confirm button repeats the label of the button that sent the order, using buyMode.
        // It is red only for the buy side.
        if (instanceId == 3016) {
            String positiveButtonText = "确认"
                    + (buyMode ? buyButton.getText().toString() : sellButton
                    .getText().toString());

            String ngButtonText = getResources().getString(
                    R.string.button_cancel);
            final Dialog dialog = DialogUtils.createConfirmDialog(getContext(),
                    "确认委托", info, ngButtonText,
                    positiveButtonText);
            Button positiveButton = (Button) dialog.findViewById(R.id.ok_btn);
            if (buyMode) {
                positiveButton
                        .setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            }
            positiveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    MiddlewareProxy.request(3616, 22055, getInstanceId(), "");

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            Button cancelButton = (Button) dialog
                    .findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

        } else {
            String buttonText = getResources().getString(
                    R.string.button_ok);
            final Dialog dialog = DialogUtils.createInfoDialog(getContext(),
                    title, info, buttonText);
            Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Notice 3121 ends live updates: the curve is hidden, isActive turns false so
                    // that pending posts write nothing, the feed stops and the whole form is
                    // cleared.
                    if (instanceId == 3121) {

                        if (curveComponent
                                .getVisibility() != View.GONE) {
                            curveComponent
                                    .dismissCurveView();
                            curveComponent
                                    .setVisibility(View.GONE);
                        }

                        isActive = false;
                        fiveQuoteView
                                .setIsNeedSetData(isActive);
                        fiveQuoteView
                                .requestStopRealTimeData();
                        clearFiveQuote();
                        clear(true);// 清空数据
                        refreshList();// 刷新列表
                    } else if (instanceId == 3000) { // 跳转期权登录页面
                        MiddlewareProxy.gotoQiQuanLoginPage();
                    } else {
                        Logger.debug(TAG,
                                "other result info text");
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Runs on every dismissal, including the OK button, so the list refreshes after each
            // result.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshList();// 刷新列表
                }
            });
            dialog.show();
        }
    }

    private void showErrorDialog(TipInfo tipInfo) {
        if (tipInfo == null) {
            return;
        }
        final int errorType = tipInfo.errorType;
        String message = tipInfo.message;
        String title = getResources().getString(R.string.system_info);
        String buttonText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogUtils.createInfoDialog(getContext(), title, message, buttonText);
        Button positiveButton = (Button) dialog.findViewById(R.id.ok_btn);
        positiveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // errorType 1 focuses the price field and 2 the volume field; 0, for a contract
                // problem, moves no focus.
                switch (errorType) {
                    case 1:
                        clearFocus();
                        priceEdit.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        volumeEdit.requestFocus();
                        break;
                    default:
                        break;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Called when a five-level price is tapped. "--" and empty entries are ignored, and a set
     * price fires the watcher and a new availability query.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price)
                && !"--".equals(price)) {
            priceEdit.setText(price);
            Editable etext = priceEdit.getText();
            if (etext != null) {
                String str = etext.toString();
                if (str != null) {
                    Selection.setSelection(etext, str.length());
                }
            }
        }
    }

    @Override
    public void notifyUpdateCurrentPrice(double newPrice, int isShowPerBefore) {

    }

    /**
     * Called when a holdings-list row is picked. The contract is loaded through the handler, and
     * the page scrolls to the top so the form is visible.
     */
    @Override
    public void notifySelectStock(StockItem stock) {
        selectedStock = stock;
        Message msg = handler.obtainMessage();
        msg.what = StockOptionTransaction.StockOptionHandler.QQ_INFO_REQUEST;
        handler.sendMessage(msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ScrollView) {
                    ((ScrollView) getParent()).smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Same loading path as a holdings pick, without the scroll.
     */
    @Override
    public void onQqhyPopupWindowItemClick(StockItem stock) {
        selectedStock = stock;
        Message msg = handler.obtainMessage();
        msg.what = StockOptionTransaction.StockOptionHandler.QQ_INFO_REQUEST;
        handler.sendMessage(msg);
    }

    /**
     * Carries one validation error from the check to the handler. errorType is 0 for the contract,
     * 1 for price and 2 for volume.
     */
    class TipInfo {
        private int errorType;
        private String message;
    }

    /**
     * 请求可用查询的指令
     */
    private String buildPositionQuery(String value) {
        // Returns null without a contract, and the callbacks then send nothing. The body has four
        // pairs: the current price text, the given order-type code, the contract code and the
        // first query code.
        String result = null;
        if (selectedStock != null) {
            String priceStr = priceEdit.getText().toString();
            String stockCode = selectedStock.stockCode;
            String limit = QUERY_CODES[0];
            StringBuilder builder = new StringBuilder();
            builder.append("ctrlcount=4").append(FLAG_LINE);

            builder.append("ctrlid_0=").append("3015").append(FLAG_LINE)
                    .append("ctrlvalue_0=").append(priceStr).append(FLAG_LINE);

            builder.append("ctrlid_1=").append("3029").append(FLAG_LINE)
                    .append("ctrlvalue_1=").append(value).append(FLAG_LINE);

            builder.append("ctrlid_2=").append("3028").append(FLAG_LINE)
                    .append("ctrlvalue_2=").append(stockCode).append(FLAG_LINE);

            builder.append("ctrlid_3=").append("3030").append(FLAG_LINE)
                    .append("ctrlvalue_3=").append(limit);

            result = builder.toString();
        }
        return result;
    }

    /**
     * Every UI update from replies and clicks goes through this handler. The what values are only
     * compared for equality; BUY_AVAILABLE carries an array of order-type codes as obj.
     */
    class StockOptionHandler extends Handler {

        // 没有登录
        final static int NO_LOGIN = 5;

        // 显示系统信息
        final static int DIALOG_RESULT = 2;

        // 显示错误提示信息
        final static int ERROR_DIALOG = 4;

        // 请求所选期权合约的信息
        final static int QQ_INFO_REQUEST = 3;

        // 可用数量查询
        final static int BUY_AVAILABLE = 8;

        // 行情数据回调
        final static int QUOTE_FIELD = 6;

        // 更新当前期权合约数据
        final static int QQ_INFO_UPDATE = 7;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Order matters: clear(false) resets the flags and labels, isActive turns true
                // again, trading is enabled, applyStockSelection recomputes the state, and the old
                // feed stops before the new contract is set.
                case QQ_INFO_REQUEST:// 期权合约信息
                    clear(false);
                    isActive = true;
                    fiveQuoteView.setIsNeedSetData(isActive);
                    enableTrading();
                    if (selectedStock != null) {
                        if (stockNameEdit != null) {
                            stockNameEdit.setText(selectedStock.stockName);
                        }
                        applyStockSelection(selectedStock);
                        fiveQuoteView.requestStopRealTimeData();
                        fiveQuoteView.setStockInfo(selectedStock);
                        fiveQuoteView.addRequestToRealdataBuff();

                        curveComponent.setStockCode(selectedStock.stockCode);
                        curveComponent.request();
                        if (curveComponent.getVisibility() != View.VISIBLE) {
                            curveComponent
                                    .setVisibility(View.VISIBLE);
                        }

                        requestStockDetail(selectedStock.stockCode);
                        // Sends the requests buffered by the five-level view and
                        // requestStockDetail in one batch.
                        MiddlewareProxy.requestFlush(true);
                    }
                    break;

                case NO_LOGIN:// 帐号未登录
                    CustomToast.makeText(getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first), 4000,
                            1).show();
                    break;

                case DIALOG_RESULT:
                    showResultDialog((NoticeMessage) msg.obj);
                    break;

                case ERROR_DIALOG:
                    showErrorDialog((TipInfo) msg.obj);
                    break;

                case QUOTE_FIELD:

                    if (msg.obj instanceof StuffTableStruct) {
                        fillQuoteFields((StuffTableStruct) msg.obj);
                    }
                    break;


                // An empty or null code array is ignored. The callback is created once and reused
                // for later queries.
                case BUY_AVAILABLE:
                    final String[] stockCodes = (String[]) msg.obj;
                    if (stockCodes != null && stockCodes.length > 0) {
                        if (buyQueryCallback == null) {
                            buyQueryCallback = new BuyQueryCallback();
                        }
                        buyQueryCallback.requestBuyAvailable(stockCodes);
                    }
                    break;
                case QQ_INFO_UPDATE:
                    stockInfoCallback.setStockCode((String) msg.obj);
                    if (stockInfoCallback != null) {
                        stockInfoCallback.request();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    // 查询可用
    class BuyQueryCallback implements DataReceiver2 {

        /**
         * The order-type codes of the current query. The first was just queried; a second one, if
         * present, is forwarded to the sell query.
         */
        String[] value;

        private BuyQueryCallback() {
        }

        private int acquireInstanceId() {
            int instance_id = -1;
            try {
                instance_id = InstanceManager.acquireInstanceId(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }
            return instance_id;
        }

        @Override
        public void receive(DataStruct dataStruct) {

            // The figure is the content of control 3886. If it has more than one line only the
            // second is used, so "a\nb" gives "b".
            if (dataStruct instanceof ControlMessage) {
                ControlMessage controlMsg = (ControlMessage) dataStruct;
                String value0 = controlMsg.getCtrlContent(3886);
                if (value0 != null) {
                    if (value0.split(StockOptionTransaction.this.FLAG_LINE).length > 1) {
                        value0 = value0.split(StockOptionTransaction.this.FLAG_LINE)[1];
                    }
                    if (value0 != null && !"".equals(value0) && buyAvailableNum != null) {
                        final String value = value0;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Skipped after notice 3121. Opening, or holding several position
                                // kinds, resets the volume to 1; a close with an obligation or
                                // covered holding fills the volume with the available figure.
                                if (isActive) {
                                    buyAvailableNum.setText(value);
                                    // 开仓或同时持有多种仓位时默认数量为 1
                                    if (isKaiCangState || hasCombinedPosition) {
                                        volumeEdit.setText("1");
                                    } else {
                                        if (hasObligationPosition || hasCoveredPosition) {
                                            volumeEdit.setText(value);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                // Chains the second code into the sell query, so the opening, non-covered pair
                // {"mrkc","mckc"} asks "mrkc" here and then "mckc" for the sell figure. Covered
                // queries have a single code and stop here.
                if (value != null && value.length > 1) {
                    if (sellQueryCallback == null) {
                        sellQueryCallback = new SellQueryCallback();
                    }
                    sellQueryCallback.requestSellAvailable(value[1]); // 卖出查询可用
                }
            }
        }

        public void unregister() {
            InstanceManager
                    .releaseInstanceId(this);
        }

        @Override
        public void request() {

        }

        /**
         * Stores the codes before building the query, because receive needs value[1] later.
         */
        public void requestBuyAvailable(String[] stockCodes) {
            this.value = stockCodes;
            String query = buildPositionQuery(value[0]);
            if (query != null) {
                MiddlewareProxy.request(3616,
                        22060, acquireInstanceId(),
                        query, true, false);
            }
        }
    }

    /**
     * Loads the underlying's name, last price and change rate for the header, and builds the
     * OptionInfo given to the search popup.
     */
    class StockInfoCallback implements DataReceiver2 {
        private String stockCode;

        public StockInfoCallback() {
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        private int acquireInstanceId() {
            int instance_id = -1;
            try {
                instance_id = InstanceManager.acquireInstanceId(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }
            return instance_id;
        }

        @Override
        public void receive(DataStruct dataStruct) {
            if (dataStruct instanceof StuffTableStruct) {
                final StuffTableStruct stuffTableStruct = (StuffTableStruct) dataStruct;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only row 0 is read, and only while isActive, so late replies after
                        // notice 3121 change nothing.
                        if (stuffTableStruct.getRow() > 0) {
                            if (isActive) {
                                int[] fields = new int[4];
                                fields[0] = 55;// 名称
                                fields[1] = 10;
                                fields[2] = 34818;// 涨跌幅

                                fields[3] = 4;

                                String[] stock_name = stuffTableStruct.getData(fields[0]);
                                String[] done_price = stuffTableStruct.getData(fields[1]);
                                String[] rises = stuffTableStruct.getData(fields[2]);
                                String[] stockcodes = stuffTableStruct.getData(fields[3]);

                                coveredNameView.setText(stock_name[0]);
                                coveredChangeView.setText(done_price[0]);
                                coveredChangeRateView.setText(rises[0]);
                                // The new OptionInfo replaces the one clear dropped, so the next
                                // search popup opens with this underlying.
                                stockInfo = new OptionInfo(stockcodes[0],
                                        stock_name[0]);
                            }
                        }
                    }
                });

            }
        }

        public void unregister() {
            InstanceManager
                    .releaseInstanceId(this);
        }

        @Override
        public void request() {

            // Buffered like the quote request in requestStockDetail; the caller's requestFlush
            // sends it.
            String packet = buildStockCodeSuffix(stockCode);

            if (packet != null) {
                MiddlewareProxy.addRequestToBuffer(
                        4003, 4004, acquireInstanceId(),
                        packet);
            }
        }
    }

    // 卖出可用
    class SellQueryCallback implements DataReceiver2 {

        private SellQueryCallback() {
        }

        private int acquireInstanceId() {
            int instance_id = -1;
            try {
                instance_id = InstanceManager.acquireInstanceId(this);
            } catch (QueueFullException e) {
                Logger.logException(e);
            }
            return instance_id;
        }

        @Override
        public void receive(DataStruct dataStruct) {

            if (dataStruct instanceof ControlMessage) {
                ControlMessage ctrlMsg = (ControlMessage) dataStruct;
                String value = ctrlMsg.getCtrlContent(3886);

                // Same parsing as the buy reply: with more than one line only the second is used.
                if (value != null) {
                    if (value.split(StockOptionTransaction.this.FLAG_LINE).length > 1) {
                        value = value.split(StockOptionTransaction.this.FLAG_LINE)[1];
                    }
                    if (value != null && !"".equals(value) && sellAvailableNum != null) {
                        final String sellNumStr = value;

                        handler.post(new Runnable() {
                            public void run() {
                                if (isActive) {
                                    sellAvailableNum.setText(sellNumStr);
                                    // Closing a rights position fills the volume with the sell
                                    // figure; other states leave the volume as it is.
                                    if (hasRightsPosition && !isKaiCangState) {
                                        volumeEdit.setText(sellNumStr);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        public void unregister() {
            InstanceManager
                    .releaseInstanceId(this);
        }

        @Override
        public void request() {

        }

        /**
         * Requested only from BuyQueryCallback.receive, so a sell figure always follows a buy
         * reply.
         */
        public void requestSellAvailable(String value) {
            String query = buildPositionQuery(value);
            if (query != null) {
                MiddlewareProxy.request(3616,
                        22060, acquireInstanceId(),
                        query, true, false);
            }
        }

    }

    // 切换备兑勾选状态
    private void toggleCheckbox() {
        // Flips the flag and the icon first, because setButtonTexts and sendPriceQuery both read
        // agreeChecked.
        agreeChecked = !agreeChecked;
        if (agreeChecked) {
            checkboxImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.checkbox_checked));
        } else {
            checkboxImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.checkbox_unchecked));
        }

        if (selectedStock != null) {//如果输入合约，点击备兑标签后，即刻查询买入卖出可用
            if (!stockNameEdit.getText().equals("")) {

                // Covered opening shows only the sell button and covered closing only the buy
                // button, each with one availability label.
                if (agreeChecked) {
                    if (isKaiCangState) {
                        // 备兑开仓（卖出按钮）
                        setButtonTexts(COVERED_OPEN_TEXTS, true, false);
                        setAvailableTexts(COVERED_OPEN_HINT, false);
                    } else {
                        // 备兑平仓（买入按钮）
                        setButtonTexts(COVERED_CLOSE_TEXTS, false, true);
                        setAvailableTexts(COVERED_CLOSE_HINT, false);
                    }
                } else {// 非备兑持仓时 可买可卖字段设置
                    if (isKaiCangState) {
                        // 可买开
                        setButtonTexts(OPEN_BUTTON_TEXTS, true, true);
                        setAvailableTexts(OPEN_HINTS, true);
                    } else {
                        // 平仓
                        setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                        setAvailableTexts(CLOSE_HINTS, true);
                    }
                }
                // 请求买入 卖出 可用 查询
                sendPriceQuery();
            }
        }
    }

    /**
     * Same label selection as toggleCheckbox, but keyed on the isChecked argument; it ends with a
     * new availability query.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (selectedStock != null) {//如果输入合约，点击备兑标签后，即刻查询买入卖出可用
            if (!stockNameEdit.getText().equals("")) {

                if (isChecked) {
                    if (isKaiCangState) {
                        // 备兑开仓（卖出按钮）
                        setButtonTexts(COVERED_OPEN_TEXTS, true, false);
                        setAvailableTexts(COVERED_OPEN_HINT, false);
                    } else {
                        // 备兑平仓（买入按钮）
                        setButtonTexts(COVERED_CLOSE_TEXTS, false, true);
                        setAvailableTexts(COVERED_CLOSE_HINT, false);
                    }

                } else {// 非备兑持仓时 可买可卖字段设置
                    if (isKaiCangState) {
                        // 可买开
                        setButtonTexts(OPEN_BUTTON_TEXTS, true, true);
                        setAvailableTexts(OPEN_HINTS, true);
                    } else {
                        // 平仓
                        setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                        setAvailableTexts(CLOSE_HINTS, true);
                    }
                }
                // 请求买入 卖出 可用 查询
                sendPriceQuery();
            }
        }
    }

    /**
     * 根据开平仓状态与备兑勾选刷新按钮和可用数量文案
     */
    public void chenckChanged() {

        // Recomputes the labels for the current tab and the covered flag, then queries
        // availability. It runs from updateOpenCloseTabs, so every tab switch or theme pass with a
        // contract selected ends here.
        if (selectedStock != null) {//如果输入合约，点击备兑标签后，即刻查询买入卖出可用
            if (!stockNameEdit.getText().equals("")) {

                String type = selectedStock.getOptionType();

                if (isKaiCangState) {// 开仓标签
                    // The covered checkbox is shown only for option type "C" on the open tab. On
                    // the close tab a "C" contract keeps its current checkbox visibility.
                    if ("C".equals(type)) {
                        checkboxLayout.setVisibility(View.VISIBLE);
                        if (agreeChecked) {
                            setButtonTexts(COVERED_OPEN_TEXTS, true, false);
                            setAvailableTexts(COVERED_OPEN_HINT, false);
                        } else {
                            setButtonTexts(OPEN_BUTTON_TEXTS, true, true);
                            setAvailableTexts(OPEN_HINTS, true);
                        }

                    } else {
                        checkboxLayout.setVisibility(View.GONE);
                        setButtonTexts(OPEN_BUTTON_TEXTS, true, true);
                        setAvailableTexts(OPEN_HINTS, true);
                    }

                } else {// 平仓标签

                    if ("C".equals(type)) {
                        if (agreeChecked) {
                            setButtonTexts(COVERED_CLOSE_TEXTS, false, true);
                            setAvailableTexts(COVERED_CLOSE_HINT, false);
                        } else {
                            setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                            setAvailableTexts(CLOSE_HINTS, true);
                        }
                    } else {
                        checkboxLayout.setVisibility(View.GONE);
                        setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                        setAvailableTexts(CLOSE_HINTS, true);
                    }
                }
                sendPriceQuery();
            }
        }
    }

    /*
     * 可买可卖的 查询指令 方法
     */
    private void sendPriceQuery() {
        // Sends nothing while the price is blank, because the availability request carries the
        // price. Otherwise it picks one covered code or an open or close pair and passes it to the
        // handler as BUY_AVAILABLE.
        if (!"".equals(priceEdit.getText().toString().trim())) {
            final Message msg = handler.obtainMessage();
            if (isKaiCangState) {// 确定是否是开仓标签状态
                if (agreeChecked) {
                    String[] stockCodes = new String[]{ORDER_TYPE_CODES[4]};
                    msg.what = StockOptionHandler.BUY_AVAILABLE;
                    msg.obj = stockCodes;
                    handler.sendMessage(msg);// msg发送给买入查询请求
                } else {
                    String[] stockCodes = new String[]{ORDER_TYPE_CODES[0],
                            ORDER_TYPE_CODES[1]};
                    msg.what = StockOptionHandler.BUY_AVAILABLE;
                    msg.obj = stockCodes;
                    handler.sendMessage(msg);// msg发送给买入查询请求
                }
            } else {
                if (agreeChecked) {
                    String[] stockCodes = new String[]{ORDER_TYPE_CODES[5]};
                    msg.what = StockOptionHandler.BUY_AVAILABLE;
                    msg.obj = stockCodes;
                    handler.sendMessage(msg);
                } else {
                    String[] stockCodes = new String[]{ORDER_TYPE_CODES[2],
                            ORDER_TYPE_CODES[3]};
                    msg.what = StockOptionHandler.BUY_AVAILABLE;
                    msg.obj = stockCodes;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 点击搜索列表表中的item,及开平仓,列表持仓点击及搜索列表选择时做对应的标签，文案切换
     */

    private void applyStockSelection(StockItem stockInfo) {
        // Chooses open or close from the holdings. The final checkbox visibility is set from the
        // option type after updateOpenCloseTabs, so it overrides the visibility chosen in the
        // branches.
        if (stockInfo != null) {

            // The flags were reset by clear(false) just before, so checkHoldings sets only the
            // kinds held for this contract.
            boolean hasPosition = checkHoldings(stockInfo);

            if (hasPosition) {// 持仓中存在
                // Priority: several kinds held, then obligation, then rights, then covered. Any
                // holding switches to the close tab.
                if (hasCombinedPosition) {
                    isKaiCangState = false;
                    setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                    setAvailableTexts(CLOSE_HINTS, true);
                } else if (hasObligationPosition) {
                    isKaiCangState = false;
                    checkboxLayout.setVisibility(View.GONE);
                    setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                    setAvailableTexts(CLOSE_HINTS, true);
                } else if (hasRightsPosition) {
                    isKaiCangState = false;
                    checkboxLayout.setVisibility(View.VISIBLE);
                    setButtonTexts(CLOSE_BUTTON_TEXTS, true, true);
                    setAvailableTexts(CLOSE_HINTS, true);
                } else if (hasCoveredPosition) {
                    // A covered-only holding turns the checkbox on. The labels are left to
                    // chenckChanged, which updateOpenCloseTabs calls right after.
                    isKaiCangState = false;
                    checkboxLayout.setVisibility(View.VISIBLE);
                    agreeChecked = true;
                    checkboxImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.checkbox_checked));
                }
            } else {
                // 对于持仓无此标的物情况，直接认为选择的是开仓
                isKaiCangState = true;
                setButtonTexts(OPEN_BUTTON_TEXTS, true, true);
                setAvailableTexts(OPEN_HINTS, true);
            }

            updateOpenCloseTabs();
            if ("C".equals(stockInfo.getOptionType())) {
                checkboxLayout.setVisibility(View.VISIBLE);
            } else {
                checkboxLayout.setVisibility(View.GONE);
            }
        }
    }

    // “开平仓标签”状态处理
    private void setButtonTexts(String[] texts, boolean showButton1, boolean showButton2) {
        // With both flags true, texts[0] goes to buy and texts[1] to sell. With only showButton2,
        // texts[0] goes on the buy button and sell is hidden. With only showButton1, texts[0] goes
        // on the sell button and buy is hidden. With neither flag, nothing changes.
        if (showButton1 && showButton2) {
            buyButton.setText(texts[0]);
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setText(texts[1]);
            sellButton.setVisibility(View.VISIBLE);
        } else if (showButton2) {
            buyButton.setText(texts[0]);
            buyButton.setVisibility(View.VISIBLE);
            sellButton.setVisibility(View.GONE);
        } else if (showButton1) {
            sellButton.setText(texts[0]);
            sellButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 开平仓标签切换后的状态处理
     */
    private void setAvailableTexts(String[] texts, boolean showSell) {
        // With showSell false only texts[0] is read, so the one-element covered hint arrays are
        // used that way.
        if (showSell) {
            buyAvailableTitle.setText(texts[0]);
            sellAvailableTitle.setText(texts[1]);
            sellAvailableTitle.setVisibility(View.VISIBLE);
            sellAvailableNum.setVisibility(View.VISIBLE);
        } else {
            buyAvailableTitle.setText(texts[0]);
            sellAvailableTitle.setVisibility(View.GONE);
            sellAvailableNum.setVisibility(View.GONE);
        }
    }

// 根据点击列表或者搜索来检查用户当前持仓记录中是否有该标的物

    /**
     * 直接查询持仓列表，取出持仓 key 字段3950 key 字段3955 值，持仓中存在即刻检查该仓位标的物的标签
     */

    private boolean checkHoldings(StockInfo info) {
        // Scans the holdings list already loaded, without a new request. Rows whose field 3950
        // equals the contract code set flags from their field 3955. Example: one rights row and
        // one covered row set hasCombinedPosition.
        boolean hasPosition = false;
        // 从持仓列表中获取持仓信息
        List<StockOptionChicangView.ChicangRow> dynamicList = holdingList.getModel();
        if (dynamicList != null) {
            String stockcode = info.stockCode;
            for (int i = 0; i < dynamicList.size(); i++) {
                StockOptionChicangView.ChicangRow dto = dynamicList.get(i);
                if (stockcode.equals(dto.getValue(3950))) {
                    markPositionType(dto.getValue(3955));
                    if ((hasRightsPosition && hasCoveredPosition)
                            || (hasRightsPosition && hasObligationPosition)
                            || (hasCoveredPosition && hasObligationPosition)) {
                        hasCombinedPosition = true;
                    }
                }
            }
            if (hasRightsPosition || hasCoveredPosition || hasObligationPosition) {
                hasPosition = true;
            }
        }
        return hasPosition;
    }

    /**
     * Only exact matches with the three position-type strings set a flag; any other value leaves
     * all flags unchanged.
     */
    private void markPositionType(String type) {
        if (type.equals(positionTypes[0])) {
            hasRightsPosition = true;
        } else if (type.equals(positionTypes[1])) {
            hasCoveredPosition = true;
        } else if (type.equals(positionTypes[2])) {
            hasObligationPosition = true;
        }
    }

    private void refreshList() {
        // Refreshes only the list that listState selects.
        if (listState == LIST_CHICANG && holdingList != null) {
            holdingList.requestByRefresh();
        } else if (orderList != null) {
            orderList.requestByRefresh();
        }
    }

    class TabClickListener implements View.OnClickListener {

        private TabClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_chicang_click:
                    if (StockOptionTransaction.this.listState == LIST_CHEDAN) {
                        StockOptionTransaction.this.listState = LIST_CHICANG;
                        switchListTab();
                        // Reported only when the tab actually changes, so clicking the active tab
                        // does nothing.
                        CbasReporter.reportClick("tab.chicang");
                    }
                    break;
                case R.id.view_chedan_click:
                    if (StockOptionTransaction.this.listState == LIST_CHICANG) {
                        StockOptionTransaction.this.listState = LIST_CHEDAN;
                        switchListTab();
                        CbasReporter.reportClick("tab.chedan");
                    }
                    break;

                default:
                    break;
            }

        }

    }


    @Override
    public void receiveData(DataStruct dataStruct, ReceiveMode mode) {
    }

    @Override
    public void onImeAction(int action, View view) {

    }

    /**
     * Logged in means the account repository has a current login account.
     */
    private boolean hasLogin() {
        return AccountRepository.getInstance().getLoginAccount() != null;
    }


    /**
     * The title bar gets a refresh button that reloads the selected contract, if any, and always
     * refreshes the visible list.
     */
    @Override
    public TitleStruct getTitleStruct() {

        TitleStruct titleStruct = new TitleStruct();

        View view = ViewFactory
                .createImageView(getContext(), R.drawable.hk_refresh_img);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View vv) {
                if (selectedStock != null) {
                    Message msg0 = new Message();
                    msg0.what = StockOptionHandler.QQ_INFO_REQUEST;
                    handler.sendMessage(msg0);
                }
                refreshList();
                CbasReporter.reportClick("shuaxin");
            }
        });
        titleStruct.setRightView(view);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {

        return false;
    }

    public int getListState() {
        return listState;
    }

    @Override
    public void onPopWindowDismiss(int updateType) {
        // A non-zero updateType asks for the curve again and flushes the buffered requests. The
        // popup reference and its close listener are always dropped.
        if (updateType != 0) {
            if (curveComponent != null) {
                curveComponent.request();
            }
            MiddlewareProxy.requestFlush(true);
        }
        if (popupWindow != null) {
            popupWindow.setCloseListener((StockSearchPopup.CloseListener) null);
            popupWindow = null;
        }
    }

}
