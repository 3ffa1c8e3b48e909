/*
 * Lets the user move collateral securities in or out by entering a six-character security code and
 * an amount, with a holdings list below the form. The view is inflated from XML, and holdingType,
 * read from a layout attribute, picks either the normal or the credit holdings list. That same
 * index also picks the function ids for every request. A complete code is matched against the list
 * or resolved by the fetcher, then sent as a query. Each reply comes back through receive into
 * messageHandler, which updates the prompt, the price and the hasValidStock flag that submission
 * depends on. Submitting sends a request whose confirmation reply opens a dialog, and confirming
 * that dialog sends the real submit request and resets the form.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.rzrq.view.RZRQScrollView;
import com.evtanix.android.weituo.rzrq.view.RzrqListNestedScrollView;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources;
import unnamed.ButtonStyle;
import unnamed.ButtonViewFactory;
import unnamed.ChiCangCallback;
import unnamed.ChiCangItem;
import unnamed.ColumnModel;
import unnamed.ComponentContainer;
import unnamed.DataReceiver;
import unnamed.DialogBuilder;
import unnamed.DialogFactory;
import unnamed.EventCenter;
import unnamed.HexinKeyboard;
import unnamed.PageLifecycle;
import unnamed.RequestParams;
import unnamed.RequestSender;
import unnamed.ResourceUtil;
import unnamed.StockInfoFetcher;
import unnamed.StockRow;
import unnamed.TitleStruct;
import unnamed.ToastUtils;
import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.DataMessage;
import unnamed.ErrorMessage;

/**
 * 担保品的转入转出
 */
public class RZRQDBPRollInAndOut extends RelativeLayout implements PageLifecycle, ComponentContainer, DataReceiver,
        WeiTuoChicangStockList.OnStockSelectListener, WeiTuoColumnDragableTable.ModelUpdateListener,
        RZRQScrollView.ScrollHeaderListener, RzrqListNestedScrollView.HeaderVisibilityListener,
        ChiCangCallback {
    // 更新控件的状态
    public static final int HANDLER_UPDATE_CTRL_DATA = 0x01;
    // 显示文本提示
    public static final int HANDLER_UPDATE_TEXT_DATA = 0x02;

    /**
     * Handler code that shows the login-required toast; only requestLogin queues it.
     */
    public static final int HANDLER_LOGIN_FIRST = 0x03;

    /**
     * Handler code for the full reset: inputs, prompt, price, validity and the cached stock list.
     * It is queued when the user confirms a submission.
     */
    public static final int HANDLER_CLEAR_DATA = 0x04;

    /**
     * Handler code for the light reset: prompt, price and validity are cleared while the typed
     * code stays. It is removed before each new code is handled, so a reset queued by an earlier
     * edit cannot arrive late.
     */
    public static final int HANDLER_CLEAR_STOCKNAME_STOCKCODE = 0x05;

    private TextView promptView;
    private TextView priceView;
    private EditText stockCodeEdit;
    private EditText amountEdit;
    private Button submitButton;
    private FrameLayout contentContainer;
    private RzrqChicangStockList creditListView;
    private WeiTuoColumnDragableTable normalListView;
    private HexinKeyboard hexinKeyboard;
    private RzrqListNestedScrollView scrollView;
    private DragableListViewItemExt headerListItem;
    private TextView labelView;
    private TextView unitView;
    private LinearLayout topBar;

    /**
     * Index into the function-id arrays and holdingTypeNames. 0 selects the normal holdings list
     * and 1 the credit list. Only the two-argument constructor sets it, from XML; otherwise it
     * stays 0.
     */
    private int holdingType = 0;
    private String[] holdingTypeNames = { "普通持仓", "信用持仓" };
    /**
     * The three arrays run in parallel and are indexed by holdingType. For example, with
     * holdingType 1 a lookup goes out with chiCangFunctionIds[1] and queryFunctionIds[1].
     */
    private int[] chiCangFunctionIds = new int[] { 2855, 2856 };
    private int[] queryFunctionIds = new int[] { 1959, 1961 };
    /**
     * Used only from the confirm dialog, after the user has accepted the server's confirmation
     * message.
     */
    private int[] submitFunctionIds = new int[] { 1960, 1962 };

    /**
     * Network replies, fetcher results and resets all go through this handler. onRemove sets it to
     * null, and receive checks for that.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Created in initViews with messageHandler, so the fetcher reports back through that handler.
     */
    private StockInfoFetcher stockInfoFetcher = null;

    // 担保品可以使用证券
    private boolean hasValidStock = false;

    /**
     * Snapshot of the normal list's stock infos, taken again each time a complete code is typed in
     * normal mode. The full reset sets it back to null.
     */
    private List<EQBasicStockInfo> cachedStockInfos = null;
    /**
     * The stock the pending lookup is about, replaced on each complete code. When no list entry
     * matches, it holds a bare info with only the code, and its market is filled in later.
     */
    private EQBasicStockInfo currentStock = null;

    /**
     * Only the two-argument constructor reads the holding type, so views built through this one or
     * the three-argument one stay in normal mode.
     */
    public RZRQDBPRollInAndOut(Context context) {
        super(context);
    }

    public RZRQDBPRollInAndOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute must be read here, before onFinishInflate, because that method uses
        // holdingType to choose which list to inflate.
        readStyleAttributes(getContext(), attrs);
    }

    public RZRQDBPRollInAndOut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.RZRQDBPRollInAndOut);
        // Reads the first attribute of the styleable. It defaults to 0, normal holdings, when the
        // layout does not set it.
        holdingType = ta.getInt(0, 0);
        // The TypedArray goes back to the shared pool here and must not be read after this point.
        ta.recycle();
    }

    /**
     * Links the credit list to the outer nested scroll view, so creditListView must already exist,
     * which holds only in credit mode. If v is given, it is measured with no constraint and its
     * height is passed to the list as an offset; if v is null the offset is 0.
     */
    public void setScrollView(RzrqListNestedScrollView view, View v) {
        if (view != null) {
            if (v != null) {
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.UNSPECIFIED);
                creditListView.setOuterScrollView(view, v.getMeasuredHeight());
            } else {
                creditListView.setOuterScrollView(view, 0);
            }
            // Hands the list's inner recycler view to the outer scroller. Heights cannot be set
            // here because no layout pass has run yet.
            view.setSlidingRecyclerView(creditListView.getChiCangList().getRecyclerView());

            final RzrqListNestedScrollView tempScrollView = view;
            // View heights are still zero before the first layout. The one-shot global-layout
            // listener reads them once they are real and then unregisters itself.
            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 移除listener，只回调一次
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The top area's height is that of the horizontal scroll container. The list's
                    // expected height is the full height of the scroll view.
                    tempScrollView.setTopViewHeight(findViewById(R.id.horizontal_scroll_container).getHeight());
                    creditListView.setExpectedHeight(tempScrollView.getHeight());
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first, because the branches below use contentContainer and
        // scrollView, which it looks up.
        initViews();

        // 加载View时首先滚动到顶部
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
        // Any holdingType other than 0 or 1 leaves both lists null and does not make the container
        // visible.
        if (holdingType == 0) {
            // Inflated with no parent and added afterwards, so its layout params come from
            // addView's defaults rather than from the layout's root.
            normalListView = (RZRQCommonChiCang) LayoutInflater.from(getContext()).inflate(R.layout.rzrq_common_chicang, null);
            normalListView.findViewById(R.id.hengxiangbar).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_grey));
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.addView(normalListView);
            // Row taps come back through onChiCangItemClick. Model changes come back through
            // onModelUpdate, which fills the pinned header row.
            normalListView.setChiCangItemClickListener(this);
            ((RZRQCommonChiCang) normalListView).setOnModelUpdateListener(this);
            normalListView.getListView().setIsCanScrollY(false);
        } else if (holdingType == 1) {
            creditListView = (RzrqChicangStockList) LayoutInflater.from(getContext()).inflate(R.layout.rzrq_chicang_fragment_list, null);
            // Passing null as the measured view gives the list a zero offset.
            setScrollView(scrollView, null);
            // Stock taps in the credit list come back through notifySelectStock.
            creditListView.setOnChiCangStockSelectListner(this);
            contentContainer.setVisibility(View.VISIBLE);
            contentContainer.addView(creditListView);
        }
    }

    private void initViews() {
        stockInfoFetcher = new StockInfoFetcher(messageHandler);
        topBar = (LinearLayout) findViewById(R.id.debaopin_tab);
        // 提示文字
        promptView = (TextView) findViewById(R.id.verify_prompt);
        promptView.setVisibility(View.INVISIBLE);
        // Tapping the prompt text moves focus back to the code field.
        promptView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stockCodeEdit.requestFocus();
            }
        });
        // Edit控件
        priceView = (TextView) findViewById(R.id.current_price);
        priceView.setTextColor(ResourceUtil.getColor(getContext(), R.color.hexin_text_color));
        // "--" is the no-price placeholder. updateStatus and both reset paths restore it.
        priceView.setText("--");
        stockCodeEdit = (EditText) findViewById(R.id.stockcode);
        amountEdit = (EditText) findViewById(R.id.currency_amount);
        // 提交按钮
        submitButton = (Button) findViewById(R.id.submit_btn);
        // 合约数据列表
        contentContainer = (FrameLayout) findViewById(R.id.chicang_container);
        // 输入框的Label
        labelView = (TextView) findViewById(R.id.stock_name_hint);
        // 输入框的单位
        unitView = (TextView) findViewById(R.id.amount_unit);
        // 按钮动作事件
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == submitButton) {
                    // 提交前先校验输入
                    if (validateInput()) {
                        if (hexinKeyboard != null) {
                            hexinKeyboard.hide();
                        }

                        // The reply to this request arrives through receive. An ErrorMessage with
                        // id 3016 or 3020 then opens showConfirmDialog, and that dialog's confirm
                        // button sends the actual submit.
                        RequestParams params = new RequestParams();
                        params.append("reqctrl=5113");
                        params.put("2102", stockCodeEdit.getText().toString());// 证券代码
                        params.put("2111", amountEdit.getText().toString());// 转入转出金额
                        params.put("36640","");
                        params.put("36641","");

                        // Sent with the query function id of the current holding type.
                        // submitFunctionIds is used only after confirmation.
                        RequestSender.builder(true).request(chiCangFunctionIds[holdingType], queryFunctionIds[holdingType], RZRQDBPRollInAndOut.this, params.toString()).send();
                    }
                }
            }
        });
        // The cap of six characters matches the length that afterTextChanged treats as a complete
        // code.
        stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        stockCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (stockCodeEdit.getText() != null) {
                    String code = stockCodeEdit.getText().toString();
                    // Pending light resets are dropped before this edit is handled, so one queued
                    // by an earlier shorter code cannot blank the display after a lookup starts.
                    messageHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
                    // Only a six-character code starts a lookup. For example, typing "12345"
                    // queues a light reset, while "123456" searches the list for a match.
                    if (code.length() == 6) {
                        if (holdingType == 0) {
                            if (normalListView != null) {
                                // The cache is refreshed from the normal list on every lookup. If
                                // the list is null, the previous cache, possibly null, is
                                // searched.
                                cachedStockInfos = normalListView.stockInfoList;
                            }
                            currentStock = findCachedStock(code);
                        } else {
                            // 在当前列表中查找代码
                            if (creditListView != null) {
                                // In credit mode the list rows are searched. A row counts only if
                                // it also has a name and a market id.
                                List<StockRow> ms = creditListView.getData();
                                if (ms != null) {
                                    currentStock = findStockInList(code, ms);
                                }
                            }
                        }
                        // With no match, a bare info holding only the code is created, and its
                        // market is resolved below.
                        if (currentStock == null) {
                            currentStock = new EQBasicStockInfo();
                            currentStock.mStockCode = code;
                        }
                        // With a known market the query goes out at once. Otherwise the fetcher
                        // resolves the market and replies on messageHandler; case 1005 there runs
                        // updateMarketFromList, which then sends the query.
                        if (currentStock.isMarketIdValiable()) {
                            requestStockQuery();
                        } else {
                            ArrayList<EQBasicStockInfo> lists = new ArrayList<EQBasicStockInfo>();
                            lists.add(currentStock);
                            stockInfoFetcher.fetch(lists);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
                    }
                }
            }
        });

        // The pinned column header above the list. It stays invisible until onShowListHeader asks
        // to show it.
        headerListItem = (DragableListViewItemExt) findViewById(R.id.header);
        if (headerListItem != null) {
            headerListItem.setTopDividerVisiable(View.GONE);
            headerListItem.setListViewItemHeight(getResources().getDimensionPixelOffset(R.dimen.dp_30));
            headerListItem.setFontType(5);
            // 禁用排序
            headerListItem.setSortable(false);
            headerListItem.setVisibility(View.INVISIBLE);
        }
        scrollView = (RzrqListNestedScrollView) findViewById(R.id.root_scroll_view);
        if (scrollView != null) {
            // The scroll view reports whether the header should be shown through onShowListHeader.
            scrollView.setOnShowListHeaderListener(contentContainer, this);
        }
    }

    /**
     * Returns a new info built from the first row whose code matches and whose name and market id
     * are both non-empty. A matching row that lacks either is skipped and the search goes on.
     * Returns null when no row qualifies.
     */
    private EQBasicStockInfo findStockInList(String code, List<StockRow> ms) {
        if (ms != null && ms.size() >= 1) {

            for (StockRow mBean : ms) {

                if (mBean != null && TextUtils.equals(mBean.stockCode, code)) {
                    if (!TextUtils.isEmpty(mBean.stockname) && !TextUtils.isEmpty(mBean.marketId)) {
                        return new EQBasicStockInfo(mBean.stockname, mBean.stockCode, mBean.marketId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A linear scan that returns the cached object itself. Later changes to currentStock, such as
     * its market, therefore also change the cached entry.
     */
    private EQBasicStockInfo findCachedStock(String code) {
        if (cachedStockInfos != null && cachedStockInfos.size() >= 1) {
            for (EQBasicStockInfo stock : cachedStockInfos) {
                if (stock != null && TextUtils.equals(stock.mStockCode, code))
                    return stock;
            }
        }
        return null;
    }

    /**
     * Hides the keyboard and sends the lookup for the field's code. The request text is null when
     * the field is empty or currentStock is null.
     */
    private void requestStockQuery() {
        // 请求报价
        String requestEdit = getRequestEdit();
        if (hexinKeyboard != null) {
            hexinKeyboard.hide();
        }
        RequestSender.builder(true).request(chiCangFunctionIds[holdingType], queryFunctionIds[holdingType], RZRQDBPRollInAndOut.this, requestEdit).send();
    }

    /**
     * Builds newline-separated request text: a control count, then numbered id/value pairs. For
     * code 123456 with market M the result ends with "ctrlvalue_0=123456", "ctrlid_1=2108",
     * "ctrlvalue_1=M". Returns null for an empty code or a missing current stock.
     */
    private String getRequestEdit() {
        String code = stockCodeEdit.getText().toString();
        String rt = null;
        if (!TextUtils.isEmpty(code) && currentStock != null) {
            StringBuilder requestBuilder = new StringBuilder();
            // Two controls are sent when the market is known; otherwise only the code control is
            // sent.
            if (currentStock.isMarketIdValiable()) {
                requestBuilder.append("reqtype=262144").append("\n");
                requestBuilder.append("ctrlcount=2").append("\n");
                requestBuilder.append("ctrlid_0=2102").append("\n");
                requestBuilder.append("ctrlvalue_0=").append(code).append("\n");
                requestBuilder.append("ctrlid_1=2108").append("\n");
                requestBuilder.append("ctrlvalue_1=").append(currentStock.mMarket);
            } else {
                requestBuilder.append("reqtype=262144").append("\n");
                requestBuilder.append("ctrlcount=1").append("\n");
                requestBuilder.append("ctrlid_0=2102").append("\n");
                requestBuilder.append("ctrlvalue_0=").append(code);
            }
            rt = requestBuilder.toString();
        }
        return rt;
    }

    /**
     * Needs the views found by initViews. onForeground calls it, so colours are reapplied each
     * time the page returns.
     */
    private void applyTheme() {
        this.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_white));
        int textHintColor = ResourceUtil.getColor(getContext(), R.color.weituo_input_hint_textcolor);
        int textMiddleColor = ResourceUtil.getColor(getContext(), R.color.gray_666666);
        int normalTextColor = ResourceUtil.getColor(getContext(), R.color.hexin_text_color);

        findViewById(R.id.horizontal_scroll_container).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_white));
        topBar.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_grey));
        findViewById(R.id.bottom_notice_area).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_grey));
        findViewById(R.id.first_horizontal_bar).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hengdiver));
        findViewById(R.id.second_horizontal_bar).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_white));
        findViewById(R.id.thrid_horizontal_bar).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_white_light_alpha));
        findViewById(R.id.chicang_list_title_hengxiang).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.hexin_grey));
        labelView.setTextColor(normalTextColor);
        unitView.setTextColor(normalTextColor);
        promptView.setTextColor(normalTextColor);
        stockCodeEdit.setHintTextColor(textHintColor);
        stockCodeEdit.setTextColor(textMiddleColor);
        amountEdit.setHintTextColor(textHintColor);
        amountEdit.setTextColor(textMiddleColor);
        stockCodeEdit.setTextColor(textMiddleColor);
        submitButton.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), R.drawable.rzrq_submit_btn_rect_dark_red_selector));
        if (headerListItem != null) {
            headerListItem.initTheme();
            headerListItem.setBackgroundColorResId(R.color.hexin_grey);
            headerListItem.setBottomDividerColor(R.color.hengdiver);
        }
        // Only the credit list is themed here; the normal list is left as it is.
        if (creditListView != null) {
            creditListView.initTheme();
            creditListView.setTopDividerVisible(false);
        }
    }

    /**
     * Reads the reply's prompt (control 2103) and price (control 36728). A prompt that is
     * non-blank and not the literal text "null" marks the stock valid, which validateInput
     * requires. A blank or "null" prompt clears validity. A missing or empty field leaves the
     * earlier state in place.
     */
    private void updateStatus(DataMessage message) {
        if (message != null) {
            String promptMsg = message.getCtrlValue(2103);
            if (!TextUtils.isEmpty(promptMsg)) {
                promptMsg = promptMsg.trim();
                if (!"null".equals(promptMsg) && !TextUtils.equals("", promptMsg)) {
                    hasValidStock = true;
                    promptView.setVisibility(View.VISIBLE);
                    promptView.setText(promptMsg);
                } else {
                    hasValidStock = false;
                    promptView.setText("");
                    promptView.setVisibility(View.INVISIBLE);
                }
            }
            String currentPrice = message.getCtrlValue(36728);
            if (!TextUtils.isEmpty(currentPrice)) {
                currentPrice = currentPrice.trim();
                if (!"null".equals(currentPrice) && !TextUtils.equals("", currentPrice)) {
                    // A known price is shown in red; otherwise the grey placeholder is restored.
                    priceView.setTextColor(getResources().getColor(R.color.hexin_red));
                    priceView.setText(currentPrice);
                } else {
                    priceView.setTextColor(ResourceUtil.getColor(getContext(), R.color.hexin_text_color));
                    priceView.setText("--");
                }
            }
        }
    }

    /**
     * Queues the login toast first, then runs the action request without adding it to the page
     * history.
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        messageHandler.sendMessage(msg);
        ActionRequest request = new ActionRequest(0, 2602);
        request.setKeepHistory(false);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created this view. All UI
     * changes from replies go through it.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // A data reply refreshes the prompt and price and empties the amount, so each new
                // stock starts with no amount.
                case HANDLER_UPDATE_CTRL_DATA:
                    if (msg.obj instanceof DataMessage) {
                        updateStatus((DataMessage) msg.obj);
                        amountEdit.setText("");
                    }
                    break;
                case HANDLER_UPDATE_TEXT_DATA:
                    // receive posts only ErrorMessage objects under this code.
                    handleResponse((ErrorMessage) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.about_128), 4000, 1).show();
                    break;
                // Setting the code text to empty also fires afterTextChanged, which queues a light
                // reset as well.
                case HANDLER_CLEAR_DATA:
                    hasValidStock = false;
                    promptView.setText("");
                    promptView.setVisibility(View.INVISIBLE);
                    stockCodeEdit.setText("");
                    amountEdit.setText("");
                    priceView.setTextColor(ResourceUtil.getColor(getContext(), R.color.hexin_text_color));
                    priceView.setText("--");
                    cachedStockInfos = null;
                    break;
                // The typed code stays; only the details shown for the stock are cleared.
                case HANDLER_CLEAR_STOCKNAME_STOCKCODE:
                    hasValidStock = false;
                    promptView.setText("");
                    promptView.setVisibility(View.INVISIBLE);
                    priceView.setTextColor(ResourceUtil.getColor(getContext(), R.color.hexin_text_color));
                    priceView.setText("--");
                    break;
                // Carries a list of stock infos in obj, which updateMarketFromList casts without
                // checking.
                case 1005:
                    updateMarketFromList(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on the message id. 3016 and 3020 ask the user to confirm, 3051 passes the content
     * to the reconnect routine, and every other id shows a one-button dialog. For 3004 and 3006,
     * requestCurrentPrice is sent before that dialog.
     */
    private void handleResponse(ErrorMessage message) {
        if (message.getId() == 3016 || message.getId() == 3020) { // 弹出窗让用户确认
            showConfirmDialog(message);
        } else if (3051 == message.getId()) {
            MiddlewareProxy.rzrqTryToReconnect(getContext(), message.getContent());
        } else {
            if (3004 == message.getId() || 3006 == message.getId()) {
                requestCurrentPrice();
            }
            showTextMessage(message.getTitle(), message.getContent());// 显示提示框
        }
    }

    /**
     * The message id follows the active function id: 2019 when it is 2855, which is holdingType 0,
     * and 2010 otherwise.
     */
    private void requestCurrentPrice() {
        int functionId = chiCangFunctionIds[holdingType];
        int messageId = functionId == 2855 ? 2019 : 2010;
        RequestSender.builder(true).request(functionId, messageId, RZRQDBPRollInAndOut.this, null).send();
    }

    /**
     * Posted to the view's queue, so any thread may call it. A null title or content is shown as
     * an empty string.
     */
    public void showTextMessage(final CharSequence title, final CharSequence content) {
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogBuilder.createOneButtonDialog(getContext(), title == null ? "" : title.toString(), content == null ? "" : content.toString(), "确定");
                Button okBtn = (Button) dialog.findViewById(R.id.first_button);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Nothing is shown when both title and content are null. Confirm queues the full reset and
     * sends the submit function id with no parameters; cancel only closes the dialog.
     */
    public void showConfirmDialog(final ErrorMessage message) {
        final String title = message.getTitle();
        final String content = message.getContent();
        if (title != null || content != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = DialogFactory.getInstance().createTwoButtonDialog(getContext(), title, content, getResources().getString(R.string.about_189), getResources().getString(R.string.button_cancel), new ButtonStyle() {
                        @Override
                        public String getSeparator() {
                            return "：";
                        }

                        @Override
                        public int getContentGravity() {
                            return -1;
                        }
                    });
                    if (dialog != null) {
                        Button btn_confirm = (Button) dialog.findViewById(R.id.first_button);
                        btn_confirm.getPaint().setFakeBoldText(false);
                        btn_confirm.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_button_warn_color));

                        btn_confirm.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The reset is queued before the submit request, so the form is
                                // already empty while the reply is pending.
                                messageHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                                RequestSender.builder(true).request(chiCangFunctionIds[holdingType], submitFunctionIds[holdingType], RZRQDBPRollInAndOut.this, null).send();
                                dialog.dismiss();
                            }
                        });
                        Button btn_cancel = (Button) dialog.findViewById(R.id.second_button);
                        btn_cancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                }
            });
        }
    }

    /**
     * Checks code, then validity, then amount, and stops at the first failure after showing its
     * tip. The amount is never parsed, so any non-empty text passes.
     */
    private boolean validateInput() {
        String stockCode = stockCodeEdit.getText().toString();
        String inputAmount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(stockCode)) {
            showTextMessage("提示", getResources().getString(R.string.weituo_stock_null_tip));
            return false;
        }
        if (!hasValidStock) {
            showTextMessage("提示", getResources().getString(R.string.weituo_rzrq_verify_zczhi));
            return false;
        }
        if (TextUtils.isEmpty(inputAmount)) {
            showTextMessage("提示", getResources().getString(R.string.amount_input_hint));
            return false;
        }
        return true;
    }

    /**
     * A new keyboard is built only when none exists or the old one is no longer attached. Repeated
     * onForeground calls therefore reuse the same keyboard.
     */
    private void initKeyboard() {
        if (hexinKeyboard == null || !hexinKeyboard.isAttached()) {
            hexinKeyboard = new HexinKeyboard(getContext());
            // 键盘中添加stockCode
            HexinKeyboard.KeyboardEditBinding stockBinding = new HexinKeyboard.KeyboardEditBinding(stockCodeEdit, 0);
            hexinKeyboard.addEditBinding(stockBinding);
            // 键盘中添加金额
            HexinKeyboard.KeyboardEditBinding amountBinding = new HexinKeyboard.KeyboardEditBinding(amountEdit, 3);
            hexinKeyboard.addEditBinding(amountBinding);
            // 添加键盘焦点监听
            HexinKeyboard.KeyboardFocusListener listener = new HexinKeyboard.KeyboardFocusListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus returns to a complete six-character code, the whole code is
                    // selected so that typing replaces it.
                    if (hasFocus) {
                        if (v == stockCodeEdit) {
                            int len = stockCodeEdit.getText().toString().length();
                            if (len == 6) {
                                stockCodeEdit.selectAll();
                            }
                        }
                    }
                }
            };
            hexinKeyboard.setKeyboardFocusListener(listener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(hexinKeyboard);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * After this runs, receive drops replies because the handler is null. The lists, keyboard and
     * fetcher are released too.
     */
    @Override
    public void onRemove() {
        EventCenter.unregister(this);
        hexinKeyboard = null;
        if (messageHandler != null) {
            // The pending light reset is removed before the handler reference is dropped.
            messageHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
            messageHandler = null;
        }
        if (normalListView != null) {
            normalListView.onRemove();
            normalListView = null;
        }
        if (creditListView != null) {
            creditListView.onRemove();
            creditListView = null;
        }
        stockInfoFetcher = null;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onShowListHeader(boolean shouldShow) {
        // The header is shown only in normal mode, because only the normal list supplies it a
        // model through onModelUpdate.
        if (shouldShow && holdingType != 1) {
            headerListItem.setVisibility(View.VISIBLE);
        } else {
            headerListItem.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onForeground() {
        // Each return to the foreground re-requests the active list, then reapplies the theme and
        // makes sure a keyboard exists.
        if (holdingType == 0) {
            if (normalListView != null) {
                normalListView.onForeground();
                normalListView.request(chiCangFunctionIds[holdingType]);
            }
        } else if (holdingType == 1) {
            if (creditListView != null) {
                creditListView.onForeground();
                creditListView.requestData();
            }
        }
        applyTheme();
        initKeyboard();
    }

    @Override
    public void onBackground() {
        // A light reset still queued from an edit is dropped when the page leaves the foreground.
        if (messageHandler != null) {
            messageHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
        }
        if (creditListView != null) {
            creditListView.onBackground();
        }

        if (normalListView != null) {
            normalListView.onBackground();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(2131167574), this.getResources().getDimensionPixelSize(2131167574));
        View mDbpButton = ButtonViewFactory.createImageButton(this.getContext(), R.drawable.navigation_bar_btn_refresh, params);
        if (mDbpButton != null) {
            // The refresh button re-requests the active list. In credit mode the list's old data
            // is cleared first and requestChicangData is called with true.
            mDbpButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holdingType == 0) {
                        if (normalListView != null) {
                            normalListView.request(chiCangFunctionIds[holdingType]);
                        }
                    } else if (holdingType == 1) {
                        if (creditListView != null) {
                            creditListView.clearProcesserData();
                            creditListView.requestChicangData(true);
                        }
                    }
                }
            });
            titleStruct.setRightView(mDbpButton);
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Always returns 0 and ignores the data.
     */
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onModelUpdate(ColumnModel model, ColumnDragableListView listView, int scrollX) {
        // Copies the normal list's column model, header names and colours into the pinned header.
        // It matches the list's horizontal offset and adds the header to the list's scrollable
        // items.
        if (model != null && listView != null) {
            headerListItem.setFixColumnVisisble(true);
            headerListItem.setModel(model);
            headerListItem.setValues(model.getHeaderNames(), model.getHeaderColors());
            headerListItem.getScrollableView().scrollTo(scrollX, headerListItem.getScrollY());
            listView.addScrollableListItems(headerListItem);
        }
    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void receive(BaseMessage message) {
        // Replies are wrapped in handler messages so UI changes happen on the handler's thread.
        // Other message types, and replies arriving after onRemove, are dropped.
        if (messageHandler != null) {
            if (message instanceof DataMessage) {
                DataMessage dataMessage = (DataMessage) message;
                Message msg = new Message();
                msg.what = HANDLER_UPDATE_CTRL_DATA;
                msg.obj = dataMessage;
                messageHandler.sendMessage(msg);
            } else if (message instanceof ErrorMessage) {
                ErrorMessage errorMessage = (ErrorMessage) message;
                Message msg = new Message();
                msg.what = HANDLER_UPDATE_TEXT_DATA;
                msg.obj = errorMessage;
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
        // Starts the login prompt only when no account is logged in; otherwise does nothing.
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            requestLogin();
        }
    }

    /**
     * Copies the market from every entry whose name and code both equal currentStock's. It then
     * always sends the query, even when nothing matched.
     */
    private void updateMarketFromList(Message msg) {
        if (currentStock != null && msg.obj != null) {
            ArrayList<EQBasicStockInfo> mList = (ArrayList<EQBasicStockInfo>) msg.obj;
            for (EQBasicStockInfo stock : mList) {
                if (TextUtils.equals(stock.mStockName, currentStock.mStockName) && TextUtils.equals(stock.mStockCode, currentStock.mStockCode)) {
                    currentStock.mMarket = stock.mMarket;
                }
            }
        }
        requestStockQuery();
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo, int position) {
        // Setting the field text runs afterTextChanged, which starts the lookup. The light reset
        // queued right after clears the previous stock's prompt and price while that lookup is
        // pending. A "--" code is ignored, and both scrollers return to the top.
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            messageHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
            if (code != null && !"--".equals(code)) {
                stockCodeEdit.setText(code);
                messageHandler.sendEmptyMessage(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
            }
            if (scrollView != null && creditListView != null) {
                scrollView.smoothScrollTo(0, 0);
                creditListView.scrollToTop();
            }
        }
    }

    @Override
    public void onChiCangItemClick(ChiCangItem chiCangItem, int position) {

        // Same flow as notifySelectStock for the normal list, with the code taken from the row's
        // 2102 column. Only the outer scroll view is moved back to the top.
        if (chiCangItem != null) {
            String code = chiCangItem.getValue(2102);
            messageHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
            if (code != null && !"--".equals(code)) {
                stockCodeEdit.setText(code);
                messageHandler.sendEmptyMessage(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
            }
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
        }

    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }



}
