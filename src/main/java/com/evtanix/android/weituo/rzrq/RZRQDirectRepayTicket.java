/*
 * Runs a form where the user enters a six-character stock code and an amount, or picks a stock
 * from one of two lists shown below the form, and submits both as a request string through
 * MiddlewareProxy. A complete code, typed or picked, starts a query request; if the stock has no
 * valid market, StockInfoFetcher looks it up first and the query follows. Replies arrive through
 * receive and are handed to MessageHandler, which fills the stock name and the two quote fields,
 * clears the amount, or resets the form and shows dialogs on errors. The stockInfo and chicangMode
 * fields are shared by the typing, list-selection, reply and mode-switch paths.
 * onPageFinishInflate must run first, because initViews looks up every view that the other methods
 * use.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.R;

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
import java.util.Iterator;

import unnamed.ButtonViewFactory;
import unnamed.ColumnModel;
import unnamed.StockInfoFetcher;
import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.ButtonStyle;
import unnamed.ListUtils;
import unnamed.DialogFactory;
import unnamed.DialogFactory2;
import unnamed.ChiCangItem;
import unnamed.ChiCangCallback;
import unnamed.ActionRequest;
import unnamed.EventCenter;
import unnamed.BaseMessage;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;
import unnamed.HexinKeyboard;

/**
 * Acts as the page for the lifecycle and data callbacks, as the click listener for the submit
 * button and the four tab views, and as the selection listener for both lists.
 */
public class RZRQDirectRepayTicket extends RelativeLayout implements View.OnClickListener, PageLifecycle, ComponentContainer, DataReceiver, WeiTuoChicangStockList.OnStockSelectListener, WeiTuoColumnDragableTable.ModelUpdateListener, RZRQScrollView.ScrollHeaderListener, RzrqListNestedScrollView.HeaderVisibilityListener, ChiCangCallback {
    private TextView labelFirst;
    private TextView labelSecond;
    private TextView labelThird;
    private EditText stockCodeEdit;
    private TextView stockNameView;
    private EditText amountEdit;
    private Button submitButton;
    private TextView tabDirectView;
    private TextView tabDirectAltView;
    private TextView tabChicangView;
    private TextView tabChicangAltView;
    private TextView quoteTopView;
    private TextView quoteBottomView;
    private FrameLayout contentContainer;
    private LinearLayout headerBar;
    private DragableListViewItemExt headerItem;
    private RzrqChicangStockList chicangListView;
    private WeiTuoColumnDragableTable chicangTable;
    private HexinKeyboard keyboard;
    private RzrqListNestedScrollView scrollView;
    /**
     * False shows chicangTable in contentContainer; true shows chicangListView. It also picks
     * which tab pair is styled as active.
     */
    private boolean chicangMode = false;
    /**
     * Every reply and UI reset is funnelled through this handler, so those UI changes run on its
     * looper thread. It is set to null in onRemove.
     */
    private RZRQDirectRepayTicket.MessageHandler handler = new RZRQDirectRepayTicket.MessageHandler();
    /**
     * Holds the stock the next query is for. It is created from typed text or from a list pick,
     * and its market may be filled in by onStockQueryResult.
     */
    private EQBasicStockInfo stockInfo = null;
    private StockInfoFetcher stockInfoQuery = null;

    public RZRQDirectRepayTicket(Context context) {
        super(context);
    }

    public RZRQDirectRepayTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQDirectRepayTicket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called once from onPageFinishInflate. It finds the views, wires the listeners, inflates both
     * lists and puts the one matching chicangMode into contentContainer.
     */
    private void initViews() {
        this.labelFirst = (TextView)this.findViewById(2131300251);
        this.labelSecond = (TextView)this.findViewById(2131301223);
        this.labelThird = (TextView)this.findViewById(2131297006);
        this.headerBar = (LinearLayout)this.findViewById(2131303292);
        // The sticky column header stays hidden until onShowListHeader reports that the list
        // header has scrolled out of view in table mode.
        this.headerBar.setVisibility(View.INVISIBLE);
        RelativeLayout topLayout = (RelativeLayout)this.findViewById(2131297166);
        // The fetcher is given the message handler, and its lookup result is handled under message
        // 1005 by onStockQueryResult.
        this.stockInfoQuery = new StockInfoFetcher(this.handler);
        this.stockCodeEdit = (EditText)this.findViewById(2131302754);
        this.stockNameView = (TextView)this.findViewById(2131302769);
        this.stockNameView.setVisibility(TextView.INVISIBLE);
        this.amountEdit = (EditText)this.findViewById(2131301222);
        this.quoteTopView = (TextView)this.findViewById(2131297005);
        this.quoteTopView.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.quoteTopView.setText("--");
        this.submitButton = (Button)this.findViewById(2131296884);
        this.tabDirectView = (TextView)this.findViewById(2131300249);
        this.tabDirectAltView = (TextView)this.findViewById(2131300250);
        this.tabChicangView = (TextView)this.findViewById(2131297569);
        this.tabChicangAltView = (TextView)this.findViewById(2131297570);
        this.contentContainer = (FrameLayout)this.findViewById(2131297168);
        // Tapping the name label moves focus back to the code field, which sits in the same spot.
        this.stockNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RZRQDirectRepayTicket.this.stockCodeEdit.requestFocus();
            }
        });
        this.quoteBottomView = (TextView)this.findViewById(2131300252);
        this.quoteBottomView.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.quoteBottomView.setText("--");
        // Capping the code at six characters means the length-6 check below fires exactly when a
        // code is complete, and onClick can take substring(0, 6) safely.
        this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(RZRQDirectRepayTicket.this.stockCodeEdit.getText() != null) {
                    String newStockCode = RZRQDirectRepayTicket.this.stockCodeEdit.getText().toString();
                    // Drops any pending full reset (message 4), so a reset queued by an error
                    // reply does not wipe a code the user has just typed.
                    RZRQDirectRepayTicket.this.handler.removeMessages(4);
                    if(newStockCode.length() == 6) {
                        // An existing stockInfo for the same code, such as one placed by setStockInfo,
                        // is kept as it is. A new one is built from the typed code when none exists
                        // or its code differs.
                        if(RZRQDirectRepayTicket.this.stockInfo == null || !TextUtils.equals(RZRQDirectRepayTicket.this.stockInfo.mStockCode, newStockCode)) {
                            RZRQDirectRepayTicket.this.stockInfo = new EQBasicStockInfo(null, newStockCode);
                        }

                        // With a valid market, the query goes out at once. Otherwise the market is
                        // looked up first, and onStockQueryResult sends the query afterwards.
                        if(RZRQDirectRepayTicket.this.stockInfo.isMarketIdValiable()) {
                            RZRQDirectRepayTicket.this.sendTradeRequest();
                        } else {
                            ArrayList list = new ArrayList();
                            list.add(RZRQDirectRepayTicket.this.stockInfo);
                            RZRQDirectRepayTicket.this.stockInfoQuery.query(list);
                        }
                    } else {
                        // Any incomplete code, including an empty field, queues message 5 to blank
                        // the name and quote fields from the previous stock.
                        RZRQDirectRepayTicket.this.handler.sendEmptyMessage(5);
                    }
                }

            }
        });
        this.submitButton.setOnClickListener(this);
        this.tabDirectView.setOnClickListener(this);
        this.tabDirectAltView.setOnClickListener(this);
        this.tabChicangView.setOnClickListener(this);
        this.tabChicangAltView.setOnClickListener(this);
        // Both lists are inflated without a parent. Only one of them is attached to
        // contentContainer at a time, by this block and by switchMode.
        this.chicangTable = (WeiTuoColumnDragableTable) LayoutInflater.from(this.getContext()).inflate(2131495136, null);
        this.scrollView = (RzrqListNestedScrollView)this.findViewById(2131300580);
        this.chicangListView = (RzrqChicangStockList)LayoutInflater.from(this.getContext()).inflate(2131493059, null);
        RelativeLayout hardHeader = (RelativeLayout)this.findViewById(2131297166);
        // This must follow the inflation of chicangListView, because setScrollView hands the outer
        // scroll view and the header height to that list.
        this.setScrollView(this.scrollView, hardHeader);
        this.chicangListView.setOnChiCangStockSelectListner(this);
        this.chicangTable.setChiCangItemClickListener(this);
        this.chicangTable.getListView().setIsCanScrollY(false);
        // Only this table subtype reports column-model updates, so onModelUpdate fills the sticky
        // header only when the inflated table is an RZRQRQliabilityChiCang.
        if(this.chicangTable instanceof RZRQRQliabilityChiCang) {
            ((RZRQRQliabilityChiCang)this.chicangTable).setOnModelUpdateListener(this);
        }

        if(this.chicangMode) {
            this.contentContainer.addView(this.chicangListView);
        } else {
            this.contentContainer.addView(this.chicangTable);
        }

        // Touches that land on this layout itself, not on a child, hide the custom keyboard.
        // Returning false leaves the event unconsumed, so normal handling continues.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(v == RZRQDirectRepayTicket.this && RZRQDirectRepayTicket.this.keyboard != null) {
                    RZRQDirectRepayTicket.this.keyboard.hide();
                }

                return false;
            }
        });
        this.headerItem = (DragableListViewItemExt)this.findViewById(2131299009);
        if(this.headerItem != null) {
            this.headerItem.setFontType(5);
            this.headerItem.setSortable(false);
        }

        if(this.scrollView != null) {
            // Registers this page to receive onShowListHeader calls, with topLayout as the view
            // whose visibility the scroll view tracks, and starts scrolled to the top.
            this.scrollView.setOnShowListHeaderListener(topLayout, this);
            this.scrollView.smoothScrollTo(0, 0);
        }

    }


    /**
     * Links the outer nested scroll view with the inner recycler view of chicangListView. A null
     * scroll view does nothing, and a null header counts as zero height.
     */
    public void setScrollView(RzrqListNestedScrollView nestedScrollView, View headerView) {
        if (nestedScrollView != null) {
            if (headerView != null) {
                // Both measure specs are UNSPECIFIED (0 equals makeMeasureSpec(0, UNSPECIFIED)),
                // so the measured height is the header's natural height, independent of any parent
                // constraint.
                headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);
                int heardView = headerView.getMeasuredHeight();
                this.chicangListView.setOuterScrollView(nestedScrollView, heardView);
            } else {
                this.chicangListView.setOuterScrollView(nestedScrollView, 0);
            }

            nestedScrollView.setSlidingRecyclerView(this.chicangListView.getChiCangList().getRecyclerView());
            ViewTreeObserver observer2 = this.getViewTreeObserver();
            // Real heights are known only after layout. The listener removes itself on its first
            // call, so the top-view height and the list's expected height are set exactly once.
            observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    RZRQDirectRepayTicket.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    nestedScrollView.setTopViewHeight(RZRQDirectRepayTicket.this.findViewById(2131300101).getHeight());
                    RZRQDirectRepayTicket.this.chicangListView.setExpectedHeight(nestedScrollView.getHeight());
                }
            });
        }
    }
    /**
     * Hides the keyboard and sends the stock query. Nothing is sent when getRequestEdit returns
     * null, that is, when there is no stockInfo or the code field is empty.
     */
    private void sendTradeRequest() {
        String text = this.getRequestEdit();
        if(this.keyboard != null) {
            this.keyboard.hide();
        }

        if(text != null) {
            MiddlewareProxy.request(2851, 1968, this.getInstance(), text);
        }

    }

    /**
     * Builds the query text from the code field's content. For code 600000 with a valid market,
     * the result is reqtype=262144, ctrlcount=2, ctrlid_0=2102, ctrlvalue_0=600000, ctrlid_1=2108
     * and ctrlvalue_1 set to mMarket, joined by newlines. Without a valid market, only the first
     * control is sent and ctrlcount=1.
     */
    private String getRequestEdit() {
        String text = null;
        if(this.stockInfo != null) {
            String amount = this.stockCodeEdit.getText().toString();
            if(!TextUtils.isEmpty(amount)) {
                StringBuilder builder = new StringBuilder();
                if(this.stockInfo.isMarketIdValiable()) {
                    builder.append("reqtype=262144").append("\n").append("ctrlcount=2").append("\n").append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(amount).append("\n").append("ctrlid_1=2108").append("\n").append("ctrlvalue_1=").append(this.stockInfo.mMarket);
                } else {
                    builder.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n").append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(amount);
                }

                text = builder.toString();
            }
        }

        return text;
    }

    /**
     * Re-applies colours each time the page comes to the foreground, so a theme change made while
     * it was hidden takes effect. The tab styling follows the current chicangMode.
     */
    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102283));
        int hintTextColor = ThemeManager.getColor(this.getContext(), 2131102156);
        this.findViewById(2131298008).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102143));
        this.findViewById(2131298011).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102283));
        this.findViewById(2131296812).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102283));
        this.findViewById(2131297494).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102244));
        this.findViewById(2131300677).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102244));
        this.findViewById(2131301224).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102244));
        this.findViewById(2131297166).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102244));
        this.findViewById(2131297167).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131102244));
        this.findViewById(2131297169).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101052));
        this.findViewById(2131297170).setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131101052));
        this.findViewById(R.id.line1).setBackgroundColor(ResourceUtil.getColor(this.getContext(), 2131102285));
        this.findViewById(2131303212).setBackgroundColor(ResourceUtil.getColor(this.getContext(), 2131102143));
        this.labelFirst.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.labelSecond.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.labelThird.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.stockCodeEdit.setHintTextColor(hintTextColor);
        this.stockCodeEdit.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.stockNameView.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.amountEdit.setHintTextColor(hintTextColor);
        this.amountEdit.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
        this.submitButton.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131235306));
        if(this.chicangMode) {
            this.applyModeTheme(2);
        } else {
            this.applyModeTheme(1);
        }

        this.chicangTable.onForeground();
        if(this.headerItem != null) {
            this.headerItem.initTheme();
            this.headerItem.setBackgroundColorResId(2131102244);
            this.headerItem.seTopDividerColor(2131102143);
            this.headerItem.setBottomDividerColor(2131102143);
        }

        this.headerBar.setBackgroundColor(ThemeManager.getColor(this.getContext(), 2131099699));
        this.chicangListView.initTheme();
    }

    /**
     * Mode 1 gives both direct-tab views one drawable and text-colour pair and both chicang-tab
     * views another. Any other value swaps the roles and uses a different pair of drawables.
     */
    private void applyModeTheme(int mode) {
        if(mode == 1) {
            this.tabDirectView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233952));
            this.tabDirectView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100764));
            this.tabDirectAltView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233952));
            this.tabDirectAltView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100764));
            this.tabChicangView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233958));
            this.tabChicangView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100781));
            this.tabChicangAltView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233958));
            this.tabChicangAltView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100781));
        } else {
            this.tabChicangView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233960));
            this.tabChicangView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100764));
            this.tabChicangAltView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233960));
            this.tabChicangAltView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100764));
            this.tabDirectView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233950));
            this.tabDirectView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100781));
            this.tabDirectAltView.setBackgroundResource(ResourceUtil.getDrawableRes(this.getContext(), 2131233950));
            this.tabDirectAltView.setTextColor(ThemeManager.getColor(this.getContext(), 2131100781));
        }

    }

    /**
     * Builds a new keyboard only when there is none or the old one is detached, so repeated
     * foregrounding reuses an attached keyboard instead of registering a second one.
     */
    private void setupKeyboard() {
        if(this.keyboard == null || !this.keyboard.isAttached()) {
            this.keyboard = new HexinKeyboard(this.getContext());
            HexinKeyboard.KeyboardEditBinding stockBinding = new HexinKeyboard.KeyboardEditBinding(this.stockCodeEdit, 0);
            this.keyboard.addEditBinding(stockBinding);
            HexinKeyboard.KeyboardEditBinding amountBinding = new HexinKeyboard.KeyboardEditBinding(this.amountEdit, 3);
            this.keyboard.addEditBinding(amountBinding);
            HexinKeyboard.KeyboardFocusListener listener = new HexinKeyboard.KeyboardFocusListener() {
                public void onFocusChanged(View view, boolean hasFocus) {
                    // When the code field gains focus with a full six-character code, all of it is
                    // selected, so the next keystroke replaces the code instead of being cut off
                    // by the length filter.
                    if(hasFocus && view == RZRQDirectRepayTicket.this.stockCodeEdit && RZRQDirectRepayTicket.this.stockCodeEdit.getText().toString().length() == 6) {
                        RZRQDirectRepayTicket.this.stockCodeEdit.selectAll();
                    }

                }
            };
            this.keyboard.setFocusListener(listener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.keyboard);
        }

    }

    /**
     * Shows a toast for 4000 ms and opens another page through an ActionRequest. That page is not
     * added to history.
     */
    private void promptLogin() {
        ToastUtils.makeText(this.getContext(), this.getContext().getResources().getString(2131823661), 4000, 1).show();
        ActionRequest req = new ActionRequest(0, 2602);
        req.setAddToHistory(false);
        MiddlewareProxy.executorAction(req);
    }

    /**
     * This id is passed as the instance argument in every MiddlewareProxy.request this class
     * makes.
     */
    private int getInstance() {
        return EventCenter.getInstanceId(this);
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo info, int position) {
        if(info != null) {
            String stockCode = info.mStockCode;
            this.setStockInfo(info.mStockName, stockCode);
            if(this.scrollView != null && this.chicangListView != null) {
                this.scrollView.smoothScrollTo(0, 0);
                this.chicangListView.getChiCangList().getRecyclerView().scrollToPosition(0);
            }
        }
    }

    /**
     * Called when a row in chicangTable is clicked. The cell under 2102 supplies the code and the
     * cell under 2103 supplies the name, matching how setStockInfo takes them.
     */
    public void onChiCangItemClick(ChiCangItem item, int index) {
        if(item != null) {
            String stockCode = item.getValue(2102);
            this.setStockInfo(item.getValue(2103), stockCode);
            if(this.scrollView != null) {
                this.scrollView.smoothScrollTo(0, 0);
            }
        }

    }

    /**
     * Replaces stockInfo with one that carries the name. setText then runs afterTextChanged
     * synchronously, and because the code matches, that stockInfo is kept and the query or market
     * lookup starts. Message 5 is queued last to blank the old name and quotes until the reply
     * refills them.
     */
    private void setStockInfo(String name, String stockCode) {
        this.stockInfo = new EQBasicStockInfo(name, stockCode);
        this.handler.removeMessages(5);
        if(stockCode != null && !"--".equals(stockCode)) {
            this.stockCodeEdit.setText(stockCode);
            this.stockCodeEdit.setSelection(stockCode.length());
            this.handler.sendEmptyMessage(5);
        }

    }

    /**
     * Fills the form from a data reply. Each control's content is taken to be newline-separated,
     * with the useful value on the second line.
     */
    private void setCtrlStruct(DataMessage dataMessage) {
        if(dataMessage != null) {
            String struct = dataMessage.getCtrlContent(2103);
            if(struct != null) {
                String[] array = struct.split("\n");
                // For "A\nB" the name shown is "B". A one-line value such as "B" is used whole.
                String stockName = struct;
                if(array.length > 1) {
                    stockName = array[1];
                }

                if(!ListUtils.isEmpty((CharSequence) stockName) && this.stockNameView != null) {
                    this.setStockName(stockName);
                }
            }

            String result = this.parseSecondLine(dataMessage.getCtrlContent(36728));
            // The top quote changes only when its control has a second line; otherwise it keeps
            // whatever it showed before.
            if(result != null) {
                this.quoteTopView.setTextColor(this.getResources().getColor(2131101474));
                this.quoteTopView.setText(result);
            }

            result = this.parseSecondLine(dataMessage.getCtrlContent(36638));
            // Unlike the top quote, the bottom quote falls back to "--" in the default colour when
            // its value is missing or empty.
            if(result != null && !ListUtils.isEmpty((CharSequence) result)) {
                this.quoteBottomView.setTextColor(this.getResources().getColor(2131101474));
                this.quoteBottomView.setText(result);
            } else {
                this.quoteBottomView.setTextColor(ResourceUtil.getColor(this.getContext(), 2131100758));
                this.quoteBottomView.setText("--");
            }
        }

    }

    /**
     * Returns the second line, or null. For example, "x\ny\nz" gives "y", and both "x" and null
     * give null.
     */
    private String parseSecondLine(String value) {
        if(value != null) {
            String[] array = value.split("\n");
            if(array.length > 1) {
                return array[1];
            }
        }

        return null;
    }

    /**
     * Error 3020 asks for confirmation and resends with request id 1969. Error 3051 hands the
     * content to a reconnect routine. Any other error queues a full form reset (message 4) and
     * shows the error text.
     */
    private void handleErrorMessage(ErrorMessage msg) {
        int errorId = msg.getErrorId();
        String title = msg.getTitle();
        String content = msg.getContent();
        switch(errorId) {
            case 3020:
                this.showDialog(msg, 1969);
                break;
            case 3051:
                MiddlewareProxy.rzrqTryToReconnect(this.getContext(), content);
                break;
            default:
                this.handler.sendEmptyMessage(4);
                this.showErrorDialog(title, content);
        }

    }

    /**
     * Null title or content is shown as an empty string. Pressing OK runs request(), which prompts
     * for login when no account is present, then flushes pending requests and closes the dialog.
     */
    private void showErrorDialog(String title, String content) {
        String okBtnText = this.getResources().getString(2131820957);
        String notNullTitle = title == null ? "" : title;
        String notNullContent = content == null ? "" : content;
        final Dialog dialog = DialogFactory2.createMessageDialog(this.getContext(), notNullTitle, notNullContent, okBtnText);
        Button okButton = (Button)dialog.findViewById(2131301068);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RZRQDirectRepayTicket.this.request();
                MiddlewareProxy.requestFlush(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when both title and content are null. The dialog is built inside a Runnable
     * posted to this view's message queue.
     */
    public void showDialog(ErrorMessage msg, final int requestId) {
        final String title = msg.getTitle();
        final String content = msg.getContent();
        if(title != null || content != null) {
            this.post(new Runnable() {
                public void run() {
                    final Dialog dialog = DialogFactory.getInstance()
                            .createDialog(RZRQDirectRepayTicket.this.getContext(),  title , content,
                                    RZRQDirectRepayTicket.this.getResources().getString(2131820949),
                                    RZRQDirectRepayTicket.this.getResources().getString(2131820957), new ButtonStyle() {
                                        public int getGravity() {
                                            return -1;
                                        }

                                        public String getSeparator() {
                                            return "\uFF1A";
                                        }
                                    });
                    Button okButton = (Button)dialog.findViewById(2131301068);
                    okButton.getPaint().setFakeBoldText(false);
                    okButton.setTextColor(ThemeManager.getColor(RZRQDirectRepayTicket.this.getContext(), 2131102128));
                    okButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Confirming sends the given request id with no payload. Cancelling
                            // only dismisses the dialog.
                            MiddlewareProxy.request(2851, requestId, RZRQDirectRepayTicket.this.getInstance(), null);
                            dialog.dismiss();
                        }
                    });
                    Button cancelButton = (Button)dialog.findViewById(2131297018);
                    cancelButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    /**
     * Shows a single-button message dialog, with a null message shown as empty text. OK just
     * closes it.
     */
    public void showMsgDialog(String sMsg) {
        String sContent = this.getResources().getString(2131820957);
        String sTitle = this.getResources().getString(2131824920);
        String sMessage = sMsg == null ? "" : sMsg;
        final Dialog msgDialog = DialogFactory2.createMessageDialog(this.getContext(), sTitle, sMessage, sContent);
        Button okBtn = (Button)msgDialog.findViewById(2131301068);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        msgDialog.show();
    }

    // Rejects an empty amount, a leading dot or more than one dot
    private boolean validateAmount(String amount) {
        boolean valid = false;
        StringBuilder builder;
        int dot;
        if(!TextUtils.isEmpty(amount)) {
            builder = new StringBuilder();
            dot = 0;
            boolean hint = false;

            int i;
            for(i = 0; i < amount.length(); ++i) {
                // 46 is the '.' character. For ".5", the first check fires at i = 0. For "1.2.3",
                // dot becomes 1 at i = 1 and 2 at i = 3, which trips the second check.
                if(amount.charAt(i) == 46) {
                    if(i == 0) {
                        builder.append(this.getResources().getString(2131826221));
                        hint = true;
                        break;
                    }

                    ++dot;
                }

                if(dot > 1) {
                    builder.append(this.getResources().getString(2131826222));
                    hint = true;
                    break;
                }
            }

            // Returns true only when neither check added a message. Otherwise the matching message
            // is shown in a dialog.
            if(hint) {
                this.showMsgDialog(builder.toString());
            } else {
                valid = true;
            }
        } else {
            this.showMsgDialog(this.getResources().getString(2131825004));
        }

        return valid;
    }

    public void onPageFinishInflate() {
        this.initViews();
    }

    public int OnNotifyProcess(String packParam) {
        return 0;
    }

    /**
     * Clears stockInfo and the amount but leaves the typed code in place, drops focus and passes
     * the background event on to both lists.
     */
    @Override
    public void onBackground() {
        this.resetInput();
        this.clearFocus();
        if(this.chicangListView != null) {
            this.chicangListView.onBackground();
        }

        if(this.chicangTable != null) {
            this.chicangTable.onBackground();
        }

    }

    /**
     * Re-applies the theme, makes sure a keyboard is attached, then brings both lists forward.
     * Data is requested only for the list shown under the current chicangMode.
     */
    @Override
    public void onForeground() {
        this.applyTheme();
        this.setupKeyboard();
        if(this.chicangListView != null && this.chicangTable != null) {
            this.chicangListView.onForeground();
            this.chicangTable.onForeground();
            if(this.chicangMode) {
                this.chicangListView.requestData();
            } else {
                this.chicangTable.request();
            }
        }

    }

    /**
     * Unregisters from EventCenter, detaches both lists, then clears every pending handler message
     * before dropping the handler and the fetcher.
     */
    public void onRemove() {
        EventCenter.unregister(this);
        this.keyboard = null;
        if(this.chicangListView != null) {
            this.chicangListView.onRemove();
            this.chicangListView = null;
        }

        this.chicangTable.removeChiCangItemClickListener();
        this.chicangTable.onRemove();
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        this.stockInfoQuery = null;
    }

    public void onActivity() {
    }

    public void lock() {
    }

    public void unlock() {
    }

    /**
     * Only a type-1 parameter holding an EQBasicStockInfo with a real code (not null or "--") is
     * used. The local variable shadows the field, so setText leads afterTextChanged to build the
     * field from the code alone.
     */
    public void parseRuntimeParam(EQParam param) {
        if(param != null && param.getValueType() == 1 && param.getValue() instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockInfo = (EQBasicStockInfo)param.getValue();
            if(stockInfo.mStockCode != null && !"--".equals(stockInfo.mStockCode)) {
                this.stockCodeEdit.setText(stockInfo.mStockCode);
                this.stockCodeEdit.setSelection(stockInfo.mStockCode.length());
                this.setStockName(stockInfo.mStockName);
            }
        }

    }

    /**
     * Replies are not processed here. Data replies become handler message 1 and error replies
     * become message 2, so all UI updates run on the handler's looper thread.
     */
    public void receive(BaseMessage msg) {
        if(msg != null) {
            if(msg instanceof DataMessage) {
                DataMessage dataMessage = (DataMessage)msg;
                Message hMsg = new Message();
                hMsg.what = 1;
                hMsg.obj = dataMessage;
                this.handler.sendMessage(hMsg);
            } else if(msg instanceof ErrorMessage) {
                ErrorMessage errorMsg = (ErrorMessage)msg;
                Message hMsg = new Message();
                hMsg.what = 2;
                hMsg.obj = errorMsg;
                this.handler.sendMessage(hMsg);
            }
        }

    }

    /**
     * Only checks for a logged-in account and prompts for login when there is none. Nothing is
     * sent here.
     */
    public void request() {
        if(MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            this.promptLogin();
        }

    }

    /**
     * Handles the submit button and both views of each tab. Clicking a tab that is already active
     * changes nothing, because switchMode ignores an unchanged mode.
     */
    public void onClick(View v) {
        if(v == this.submitButton) {
            if(this.keyboard != null) {
                this.keyboard.hide();
            }

            String stockCode = this.stockCodeEdit.getText().toString();
            String amount = this.amountEdit.getText().toString();
            boolean showDialog = false;
            int message = 0;
            // Checks run in this order: empty code, empty amount, then a code shorter than six
            // characters. Only the first failure is reported.
            if(TextUtils.isEmpty(stockCode)) {
                message = 2131825070;
                showDialog = true;
            } else if(TextUtils.isEmpty(amount)) {
                message = 2131825071;
                showDialog = true;
            } else if(stockCode.length() < 6) {
                message = 2131825005;
                showDialog = true;
            }

            String msg;
            if(showDialog) {
                msg = this.getContext().getResources().getString(message);
                this.showMsgDialog(msg);
            } else if(this.validateAmount(amount)) {
                // For code 600000 and amount 100, the text is reqctrl=5113, ctrlcount=2,
                // ctrlid_0=2102, ctrlvalue_0=600000, ctrlid_1=2111 and ctrlvalue_1=100, joined by
                // newlines.
                msg = "reqctrl=5113\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCode.substring(0, 6) + "\nctrlid_1=2111\nctrlvalue_1=" + amount;
                MiddlewareProxy.request(2851, 1968, this.getInstance(), msg);
            }
        } else if(v != this.tabChicangView && v != this.tabChicangAltView) {
            if(v == this.tabDirectView || v == this.tabDirectAltView) {
                this.switchMode(false);
            }
        } else {
            this.switchMode(true);
        }

    }

    /**
     * Only acts when the mode changes. It swaps the view in contentContainer, restyles the tabs
     * and requests data for the newly shown list.
     */
    private void switchMode(boolean chicang) {
        if(this.chicangMode != chicang) {
            this.chicangMode = chicang;
            this.contentContainer.removeAllViews();
            if(this.chicangMode) {
                this.applyModeTheme(2);
                this.contentContainer.addView(this.chicangListView);
                this.chicangListView.scrollToTop();
                this.chicangListView.requestData();
            } else {
                this.applyModeTheme(1);
                this.contentContainer.addView(this.chicangTable);
                this.chicangTable.request();
            }

            if(this.scrollView != null) {
                // Ends any nested scroll the outer scroll view still has in progress, since the
                // child it was tied to has just been replaced.
                this.scrollView.onStopNestedScroll(this.scrollView, 0);
                this.scrollView.stopNestedScroll();
            }

        }
    }

    /**
     * Leaves the code field and labels untouched. Handler message 4 clears those as well.
     */
    private void resetInput() {
        this.stockInfo = null;
        this.amountEdit.setText("");
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Adds a refresh icon whose click reloads only the list currently shown: chicangListView
        // with requestChicangData(true), or chicangTable with request(2851).
        TitleStruct titleStruct = new TitleStruct();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(2131167574), this.getResources().getDimensionPixelSize(2131167574));
        View refreshView = ButtonViewFactory.createIconView(this.getContext(), 2131232550, params);
        refreshView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(RZRQDirectRepayTicket.this.chicangMode) {
                    RZRQDirectRepayTicket.this.chicangListView.requestChicangData(true);
                } else {
                    RZRQDirectRepayTicket.this.chicangTable.request(2851);
                }

            }
        });
        titleStruct.setRightView(refreshView);
        return titleStruct;
    }

    private void setStockName(String stockName) {
        if(this.stockNameView != null) {
            // An empty name makes the label INVISIBLE rather than GONE, so the layout does not
            // shift.
            if(TextUtils.isEmpty(stockName)) {
                this.stockNameView.setVisibility(TextView.INVISIBLE);
            } else {
                this.stockNameView.setVisibility(TextView.VISIBLE);
                this.stockNameView.setText(stockName);
            }
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerBackground() {
    }

    public void onComponentContainerRemove() {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The sticky header bar is shown only in table mode and only when the scroll view reports the
     * list header as shown. Any other combination hides it.
     */
    public void onShowListHeader(boolean isShow) {
        if(isShow && !this.chicangMode) {
            this.headerBar.setVisibility(View.VISIBLE);
        } else {
            this.headerBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Copies the column model, header names and colours into the sticky header, and scrolls its
     * horizontal part to the list's current offset. It then registers the header with the list
     * view so the two stay aligned.
     */
    public void onModelUpdate(ColumnModel model, ColumnDragableListView listView, int offset) {
        if(model != null && listView != null) {
            this.headerItem.setFixColumnVisisble(true);
            this.headerItem.setModel(model);
            this.headerItem.setValues(model.getHeaderNames(), model.getHeaderColors());
            this.headerItem.getScrollableView().scrollTo(offset, this.headerItem.getScrollY());
            listView.addScrollableListItems(this.headerItem);
        }

    }

    /**
     * Copies the market from any result whose name and code both equal those of stockInfo. The
     * query is sent even when nothing matched; getRequestEdit then uses the one-control form
     * without a market.
     */
    private void onStockQueryResult(Message mMsg) {
        if(this.stockInfo != null && mMsg.obj != null) {
            Iterator it = ((ArrayList)mMsg.obj).iterator();

            while(it.hasNext()) {
                EQBasicStockInfo ResultInfo = (EQBasicStockInfo)it.next();
                if(TextUtils.equals(ResultInfo.mStockName, this.stockInfo.mStockName) && TextUtils.equals(ResultInfo.mStockCode, this.stockInfo.mStockCode)) {
                    this.stockInfo.mMarket = ResultInfo.mMarket;
                }
            }
        }

        this.sendTradeRequest();
    }


    // 1: data reply, 2: error reply, 3: code request, 4: reset all, 5: clear stock info, 1005: market lookup result
    class MessageHandler extends Handler {
        MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    if(msg.obj instanceof DataMessage) {
                       RZRQDirectRepayTicket.this.setCtrlStruct((DataMessage)msg.obj);
                       // Clears the amount after each data reply, so an amount typed for the
                       // previous stock is not carried over.
                       RZRQDirectRepayTicket.this.amountEdit.setText("");
                    }
                    break;
                case 2:
                   RZRQDirectRepayTicket.this.handleErrorMessage((ErrorMessage)msg.obj);
                    break;
                case 3:
                    if(RZRQDirectRepayTicket.this.keyboard != null) {
                        RZRQDirectRepayTicket.this.keyboard.hide();
                    }

                    // Appends msg.obj as the single control value, in the same one-control format
                    // that getRequestEdit uses when there is no valid market.
                    String text = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + msg.obj;
                    MiddlewareProxy.request(2851, 1968, RZRQDirectRepayTicket.this.getInstance(), text);
                    break;
                case 4:
                   RZRQDirectRepayTicket.this.resetInput();
                   // Clearing the code text also runs afterTextChanged. Because the length is 0,
                   // that queues message 5, which blanks the name and quotes once more.
                   RZRQDirectRepayTicket.this.stockCodeEdit.setText("");
                   RZRQDirectRepayTicket.this.setStockName("");
                   RZRQDirectRepayTicket.this.quoteBottomView.setTextColor(ResourceUtil.getColor(RZRQDirectRepayTicket.this.getContext(), 2131100758));
                   RZRQDirectRepayTicket.this.quoteBottomView.setText("--");
                   RZRQDirectRepayTicket.this.quoteTopView.setTextColor(ResourceUtil.getColor(RZRQDirectRepayTicket.this.getContext(), 2131100758));
                   RZRQDirectRepayTicket.this.quoteTopView.setText("--");
                    break;
                case 5:
                   RZRQDirectRepayTicket.this.setStockName("");
                   RZRQDirectRepayTicket.this.quoteBottomView.setTextColor(ResourceUtil.getColor(RZRQDirectRepayTicket.this.getContext(), 2131100758));
                   RZRQDirectRepayTicket.this.quoteBottomView.setText("--");
                   RZRQDirectRepayTicket.this.quoteTopView.setTextColor(ResourceUtil.getColor(RZRQDirectRepayTicket.this.getContext(), 2131100758));
                   RZRQDirectRepayTicket.this.quoteTopView.setText("--");
                    break;
                case 1005:
                   RZRQDirectRepayTicket.this.onStockQueryResult(msg);
                default:
                    break;
            }
        }
    }

}
