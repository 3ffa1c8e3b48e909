/*
 * Runs an order screen where the user picks a price and a borrowing amount for one instrument,
 * sees live quote levels, previews the yield and interest, and sends the order through
 * MiddlewareProxy. The instrument arrives through parseRuntimeParam; onForeground then builds the
 * custom keyboard, applies theme colours and calls refreshData. refreshData fires the quote view
 * plus three inner DataReceivers, which fetch the default price, the rate and date terms, and the
 * borrowing limit. Their responses are posted to the UI thread and write shared fields
 * (m_priceRate, m_rateValue, m_remainingDates, m_BorrowValue, the raw dates), which the preview
 * methods and the keyboard shortcuts read. Edits to either input re-run the previews through text
 * watchers, and onBackground and onRemove stop the quotes and unregister every receiver.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CalenderView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionRequest;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.InstanceRegistry;
import unnamed.KeyboardEvents;
import unnamed.Message2;
import unnamed.MessageDialog;
import unnamed.PageLifecycle;
import unnamed.PageSwitchAction;
import unnamed.PageRuntime;
import unnamed.QueryResponse;
import unnamed.ResponseMessage;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeDataManager2;
import unnamed.RuntimeParam2;
import unnamed.SharedPrefs;
import unnamed.TitleButtonFactory;
import unnamed.TitleStruct;
import unnamed.AccountManager;
import unnamed.ActiveComponent;

/**
 * Acts as its own click listener, page lifecycle and data receiver, and listens to the quote view
 * for taps on a quote level.
 */
public class GuoZhaiJiaoYiPage extends RelativeLayout implements PageLifecycle, PageRuntime, DataReceiver, View.OnClickListener,
        StockWDMMView.SelectChangeListener {
    /** 网络请求返回的停运日 */
    private String m_endDate;

    /** 网络请求返回的投运日 */
    private String m_IssueEndDate;

    /** 网络请求返回的起息日 */
    private String m_startDate;

    /** 标注点击状态，如果为true表示改动过价格，此时刷新时不再重新获取价格。 */
    private boolean m_priceChanged = false;

    /**
     * The selected instrument, set only by parseRuntimeParam. While it is null, refreshData,
     * submit and the plus and minus buttons do nothing, and the market-based step sizes fall back
     * to zero.
     */
    private RuntimeDataManager2 stockInfo;

    /**
     * Registry id from getInstance, used for the submit and confirm requests sent by this page
     * itself; it stays 0 when registration threw QueueFullException.
     */
    private int instanceid = 0;

    /**
     * Created by initKeyboard and cleared by onRemove. showCalendar calls hide() on it, so the
     * calendar must not open before onForeground has built the keyboard.
     */
    private HexinKeyboard keyboard;

    /**
     * Each of the three handlers registers itself in InstanceRegistry as its own DataReceiver, so
     * its responses reach its own receive method rather than the page's.
     */
    private PriceQueryHandler priceHandler;

    private RateInfoHandler rateHandler;

    private BorrowLimitHandler limitHandler;

    private StockWDMMView stockRegion;

    private EditText priceText;

    private View priceMinus;

    private View pricePlus;

    private EditText borrowMoney;

    private View decreaseBorrowMoney;

    private View addBorrowMoney;

    private TextView moneyHintText;

    /** 可借的额度 */
    private TextView m_maxHint;

    private TextView m_rate;

    // 年化收益
    private TextView m_yield;

    // 单笔收益
    private TextView m_singleInterest;

    private ImageView m_questionImage;

    private Button m_submit;

    private Button m_buy;

    private Button m_sell;

    private TextView m_queryDate;

    private TextView m_startData;

    private TextView m_endDate2;

    private TextView m_remainDates;

    private PopupWindow m_calendarWindow;

    /** 剩余天数 */
    private int m_remainingDates = 0;

    /**
     * Whole number taken from control 3037 of the rate response and used as a multiplier in both
     * the yield and the single-interest previews; while it is 0 those previews show "--".
     */
    private int m_rateValue = 0;

    /**
     * Borrowing limit after formatAmount has rounded it down to a tradable unit. The keyboard
     * shortcuts divide it, so until the limit response arrives they write "0".
     */
    private BigInteger m_BorrowValue = BigInteger.valueOf(0L);

    /**
     * Rate from control 3036 of the rate response, multiplied by the typed amount for the m_rate
     * text; it keeps its old value when a response carries no numeric rate.
     */
    private float m_priceRate;

    /** 引导提示在本次运行中是否已经显示过 */
    private static boolean isFirstConsign = false;

    private PopupWindow m_smartTipPopupWindow;

    /** 引导次数 */
    private final static int TIPNUM = 2;

    public GuoZhaiJiaoYiPage(Context context) {
        super(context);
    }

    public GuoZhaiJiaoYiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once after layout inflation. Every later method assumes the views, the registry id and
     * the three handlers created here are already set.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        instanceid = getInstance();
        priceHandler = new PriceQueryHandler();
        rateHandler = new RateInfoHandler();
        limitHandler = new BorrowLimitHandler();
    }

    /**
     * Looks up each child view once and makes this page the click target for the price and amount
     * steppers, the submit, buy and sell buttons, the help icon and the calendar trigger.
     */
    private void initViews() {
        stockRegion = (StockWDMMView) findViewById(R.id.stockinfo6);
        stockRegion.addStockWDMMSelectChangeListner(this);
        // Sets the quote view's presentation type to 2.
        stockRegion.setPresType(2);
        priceText = (EditText) findViewById(R.id.price);
        priceMinus = findViewById(R.id.price_minus);
        priceMinus.setOnClickListener(this);
        pricePlus = findViewById(R.id.price_plus);
        pricePlus.setOnClickListener(this);
        borrowMoney = (EditText) findViewById(R.id.borrow_money);
        decreaseBorrowMoney = findViewById(R.id.borrow_money_minus);
        decreaseBorrowMoney.setOnClickListener(this);
        addBorrowMoney = findViewById(R.id.borrow_money_plus);
        addBorrowMoney.setOnClickListener(this);
        m_maxHint = (TextView) findViewById(R.id.max_borrow_money_hint);
        moneyHintText = (TextView) findViewById(R.id.money_hint);
        m_singleInterest = (TextView) findViewById(R.id.single_interest);
        m_yield = (TextView) findViewById(R.id.yield);
        m_questionImage = (ImageView) findViewById(R.id.wt_content_info_icon);
        m_questionImage.setOnClickListener(this);
        m_rate = (TextView) findViewById(R.id.rate);
        m_submit = (Button) findViewById(R.id.btn_submit);
        m_submit.setOnClickListener(this);
        m_sell = (Button) findViewById(R.id.btn_sell);
        m_sell.setOnClickListener(this);
        m_buy = (Button) findViewById(R.id.btn_buy);
        m_buy.setOnClickListener(this);
        m_queryDate = (TextView) findViewById(R.id.query_date);
        m_startData = (TextView) findViewById(R.id.start_date);
        m_endDate2 = (TextView) findViewById(R.id.end_date);
        m_remainDates = (TextView) findViewById(R.id.remain_dates);

        findViewById(R.id.show_calendar).setOnClickListener(this);
        priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence v, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence v, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable v) {
                // The work is posted instead of done inline, so it runs after the edit has been
                // applied. The Runnable reads the Editable when it runs, so it uses the latest
                // text rather than the text at the moment of the change.
                post(new Runnable() {
                    @Override
                    public void run() {
                        String priceStr = v.toString();
                        setAnnualYieldValue(priceStr);
                    }
                });

            }
        });

        borrowMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence v, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence v, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable v) {
                // This watcher also fires when formatAmount or a keyboard shortcut writes the
                // field, so any programmatic change to the amount refreshes the preview too.
                post(new Runnable() {
                    @Override
                    public void run() {
                        String numStr = v.toString();
                        updateAmountDisplay(numStr);
                    }
                });

            }
        });
    }

    /**
     * Re-reads the theme colours on every foreground pass. It also picks the amount hint by
     * market, so the market-specific hint appears only once stockInfo is set.
     */
    private void applyTheme() {
        int themeCurrentBe = ThemeManager.getColor(getContext(), R.color.new_blue);
        int maincolor = ThemeManager.getColor(getContext(), R.color.new_black);
        int huaseColor = ThemeManager.getColor(getContext(), R.color.dhchenxudiban);
        int main44color = ThemeManager.getColor(getContext(), R.color.main_44color);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // Gives an enclosing ScrollView the same background, so any area it shows beyond this page
        // matches the page colour.
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }

        // 委托价格
        priceText.setHintTextColor(themeCurrentBe);
        priceText.setTextColor(maincolor);
        priceText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_shurukuang_gray_bg));
        priceMinus.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_stockpage_reduce));
        pricePlus.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_stockpage_add));

        // 委托额度
        borrowMoney.setHintTextColor(themeCurrentBe);
        borrowMoney.setTextColor(maincolor);
        borrowMoney.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_shurukuang_gray_bg));
        // The hint depends on the market, so it is set here rather than in the layout.
        borrowMoney.setHint(getBorrowHintString());
        decreaseBorrowMoney.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_stockpage_reduce));
        addBorrowMoney.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_stockpage_add));

        m_queryDate.setTextColor(ThemeManager.getColor(getContext(), R.color.guzhai_date_color));
        m_startData.setTextColor(themeCurrentBe);
        m_endDate2.setTextColor(themeCurrentBe);
        m_remainDates.setTextColor(main44color);

        m_yield.setTextColor(main44color);
        m_rate.setTextColor(maincolor);
        m_singleInterest.setTextColor(maincolor);

        // 卖出 买入 提交
        m_sell.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_huasekuang_bg));
        m_sell.setTextColor(ThemeManager.getColor(getContext(), R.color.sell_text_color));
        m_buy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_huasekuang_bg));
        m_buy.setTextColor(ThemeManager.getColor(getContext(), R.color.sell_text_color));
        m_submit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_huasekuang_bg_new));
        m_submit.setTextColor(ThemeManager.getColor(getContext(), R.color.base_btn_text_color));

        // 最多可借
        moneyHintText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.kuang_yuangekuang_bg_bottom));

        // 图标
        ((ImageView) findViewById(R.id.img_date)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_guzhai_shijian));

        ((ImageView) findViewById(R.id.money_minus_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_stockpage_arrow));
        ((ImageView) findViewById(R.id.money_plus_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_stockpage_arrow));

        m_questionImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_guzhai_wenhao));

        ((TextView) findViewById(R.id.p_first_text)).setTextColor(maincolor); // 委托价格
        ((TextView) findViewById(R.id.guzhai_amount)).setTextColor(maincolor);// 委托额度
        ((TextView) findViewById(R.id.yingli_title)).setTextColor(maincolor); // 收益预估

        ((TextView) findViewById(R.id.tab_bottom_layout)).setBackgroundColor(huaseColor);

        TextView bsj = (TextView) findViewById(R.id.bsj);
        bsj.setTextColor(ThemeManager.getColor(getContext(), R.color.guzhai_date_color));
        bsj.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhai_fr_left));

        TextView mrj = (TextView) findViewById(R.id.mrj);
        mrj.setTextColor(themeCurrentBe);
        mrj.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhai_fr_right));

        TextView gzjy = (TextView) findViewById(R.id.gzjy);
        gzjy.setTextColor(themeCurrentBe);
        gzjy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhai_fr_right));

        ((TextView) findViewById(R.id.guzhai_huaxian)).setBackgroundColor(themeCurrentBe);
        ((TextView) findViewById(R.id.guzhai_huaxian_1)).setBackgroundColor(themeCurrentBe);
        ((TextView) findViewById(R.id.gzxx_item7_line)).setBackgroundColor(huaseColor);

        TextView gzna = (TextView) findViewById(R.id.gzna);
        gzna.setTextColor(maincolor);
        gzna.setBackgroundColor(huaseColor);

        ((TextView) findViewById(R.id.tv_buy_sell_price)).setTextColor(maincolor);

        m_maxHint.setTextColor(maincolor); // 可借额度

        View mk = findViewById(R.id.stockwdmm);
        mk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_code_name));
    }

    // 键盘弹出时页面需要上移的距离，计算一次后缓存。
    private int m_flag = 0;

    /**
     * Computes how far the page must scroll up so the keyboard does not cover the amount field.
     * Example: screen height 1920, top of stockdetailParent at 1200 and keyboard height 900 give
     * 900 - (1920 - 1200) = 180 pixels.
     */
    private int getContainerMoveY() {
        if (m_flag != 0) {
            return m_flag;
        }
        LinearLayout itemv = (LinearLayout) findViewById(R.id.stockdetailParent);
        Rect r = new Rect();
        itemv.getGlobalVisibleRect(r);
        int res = getResources().getDisplayMetrics().heightPixels;

        int biaoqianHeight = r.top;
        int keyboardHeight = -1;

        // If the keyboard is null, the height stays -1. The fallback below applies only to a
        // reported height of 0, so -1 goes straight into the subtraction and gives a negative
        // result, which means no scrolling.
        if (keyboard != null) {
            keyboardHeight = keyboard.getKeyboardHeight();
        }

        int yshi6;

        // 取不到键盘高度时，按4行按键的高度估算。
        if (keyboardHeight == 0) {
            keyboardHeight = this.getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 6;
        }
        yshi6 = keyboardHeight - (res - biaoqianHeight);
        // A negative result is cached and leads to no scroll. A result of exactly 0 leaves m_flag
        // at 0, so the value is recomputed on the next call.
        m_flag = yshi6;
        return yshi6;
    }

    /**
     * 初始化键盘，并绑定价格和金额输入框。
     */
    private void initKeyboard() {
        // Rebuilds the keyboard when there is none or the old one is no longer attached. The price
        // field is bound with code 2 and the amount field with code 4, and code 4 is the only
        // value keyboardListener acts on.
        if (keyboard == null || !keyboard.isAttached()) {
            keyboard = new HexinKeyboard(getContext());
            HexinKeyboard.KeyboardBinding binding = new HexinKeyboard.KeyboardBinding(priceText, 2);
            keyboard.addBinding(binding);
            binding = new HexinKeyboard.KeyboardBinding(borrowMoney, 4);
            keyboard.addBinding(binding);
            keyboard.setMoveListener(keyboardListener);
            HexinKeyboard.KeyboardActionListener keylistener = new HexinKeyboard.KeyboardActionListener() {
                @Override
                public void onFocusChange(final View focus, final boolean hasFocus) {
                }

                @Override
                public boolean onKeyEvent(final View target, final int keyCode, final KeyEvent event) {
                    return false;
                }

                @Override
                public void onPress(int primaryCode, View keyboard2) {
                }

                @Override
                public void onKey(int primaryCode, View keyboard2, int[] keyCodes) {
                    // Every key press goes through applyKeyboardValue, which handles the shortcut
                    // codes.
                    applyKeyboardValue(primaryCode, keyboard2, keyCodes);
                }

                @Override
                public void onShow(View keyboard2) {
                }
            };
            keyboard.setActionListener(keylistener);
            // Registers the keyboard with the current page through MiddlewareProxy.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
        }
    }

    /**
     * 根据键盘的快捷键（全部、1/2、1/3、1/4）填入借款金额。
     * 
     * @param keyCode
     *            按键代码。
     * @param view
     *            当前输入框。
     */
    private void applyKeyboardValue(final int keyCode, View view, int[] keyCodes) {
        // Writes into whichever EditText the keyboard passes, not only the amount field. Example:
        // with m_BorrowValue 200000, -60001 writes 100000, -60002 writes 66666 (integer division)
        // and -60000 writes 200000.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            String value1 = "0";
            BigInteger thridValue = m_BorrowValue;
            switch (keyCode) {
                case -60003: {
                    value1 = thridValue.divide(BigInteger.valueOf(4)).toString();
                    break;
                }
                case -60002: {
                    value1 = thridValue.divide(BigInteger.valueOf(3)).toString();
                    break;
                }
                case -60001: {
                    value1 = thridValue.divide(BigInteger.valueOf(2)).toString();
                    break;
                }
                case -60000: {
                    value1 = m_BorrowValue.toString();
                    break;
                }
                // For any other key code, value1 keeps its initial "0", and that is what gets
                // written.
                default:
                    break;

            }
            edit.setText(value1);
        }
    }

    /**
     * 接受数据。
     */
    @Override
    public void receive(Message2 message) {
        // Only ResponseMessage instances are handled here. The dialog work is posted because
        // receive may be called off the UI thread and dialogs must be built on it.
        if (message instanceof ResponseMessage) {
            final ResponseMessage response = (ResponseMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    int errcode = response.getErrorCode();
                    String errMsg = response.getMessage();
                    String errTitle = response.getTitle();
                    // For code 3006, the controller of the active account component is reset
                    // before the dialog appears. When that dialog is dismissed, showErrorDialog
                    // also clears m_priceChanged and refreshes.
                    if (errcode == 3006) {
                        ActiveComponent p = AccountManager.getInstance().getActiveComponent();
                        if (p != null && p.getController() != null) {
                            p.getController().reset();
                        }
                    }
                    // Code 3020 asks for confirmation instead of only reporting. Every other code,
                    // including 3006, shows the plain dialog with the server's title.
                    if (errcode == 3020) {
                        showConfirmDialog(errTitle, errMsg, errcode);
                    } else {
                        showErrorDialog(null, errMsg, errTitle, errcode);
                    }
                }
            });

        }
    }

    @Override
    public void request() {
    }

    /**
     * Builds the submit request. Control 2102 carries the instrument code, 2127 the price, 36621
     * the converted borrow count and 36659 the raw amount. The format arguments must stay in that
     * order, which differs from this method's parameter order.
     */
    public void request(String price, String count, String realCode, String borrowCount) {
        String param = String.format("ctrlcount=4\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=2127\n"
                + "ctrlvalue_1=%s\n" + "ctrlid_2=36621\n" + "ctrlvalue_2=%s\n" + "reqctrl=4530\n" + "ctrlid_3=36659\n"
                + "ctrlvalue_3=%s", realCode, price, borrowCount, count);
        MiddlewareProxy.request(2626, 1805, instanceid, param);
    }

    @Override
    public void onClick(View v) {
        // Buy and sell do not submit anything here: they hand action ids 2642 and 2643 to the
        // middleware. Only m_submit runs validation and sends an order.
        if (v == m_submit) {
            onSubmitClicked();
        } else if (v == m_buy) {
            executeAction(2642);
        } else if (v == m_sell) {
            executeAction(2643);
        } else if (v == priceMinus) {
            // Marks the price as user-set before stepping it, so the next refreshData does not
            // overwrite it with the server price.
            m_priceChanged = true;
            adjustYiledValue(-getAnnualYieldMoneyLevel());
        } else if (v == pricePlus) {
            m_priceChanged = true;
            adjustYiledValue(getAnnualYieldMoneyLevel());
        } else if (v == decreaseBorrowMoney) {
            adjustBorrowValue(-getBorrowMoneyLevel());
        } else if (v == addBorrowMoney) {
            adjustBorrowValue(getBorrowMoneyLevel());
        } else if (v == m_questionImage) {
            // Shown with error code 0, so dismissing the help dialog triggers no refresh.
            String errMsg = getResources().getString(R.string.guzhai_tips);
            String title = getResources().getString(R.string.dialog_title);
            showErrorDialog(null, errMsg, title, 0);
        } else if (v.getId() == R.id.show_calendar) {
            showCalendar();
        }
    }

    private void showCalendar() {
        // Opens a new window only when none is showing, so repeated taps do not stack popups.
        if (m_calendarWindow == null || !m_calendarWindow.isShowing()) {
            keyboard.hide();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date dateFinish = new Date();
            Date dateStartDate = new Date();
            Date dateIssueDate = new Date();

            // The three dates are parsed in order: issue, start, end. A null or malformed value
            // throws, is caught, and leaves that date and every later one at the current time.
            try {
                dateIssueDate = format.parse(m_IssueEndDate);
                dateStartDate = format.parse(m_startDate);
                dateFinish = format.parse(m_endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final CalenderView calendar = createCalendarView(dateIssueDate, dateStartDate, dateFinish);
            m_calendarWindow = new PopupWindow(calendar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            m_calendarWindow.setFocusable(true);
            m_calendarWindow.setOutsideTouchable(true);
            m_calendarWindow.setAnimationStyle(R.style.SharpPlatePopupwindowAnim);
            // A background drawable is set, even one built from a null bitmap, so the popup can
            // handle outside touches and dismiss itself.
            m_calendarWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            m_calendarWindow.showAtLocation((View) findViewById(R.id.order_kh_sqgp_region),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            m_calendarWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the calendar data on dismiss means a reopened calendar starts from
                    // fresh dates.
                    calendar.clearData();
                }
            });
        }
    }

    /**
     * Both the back button and the whole title bar close the window. The calendar opens on the
     * start date and is given the issue, start and end dates as bounds.
     */
    private CalenderView createCalendarView(Date dateIssueDate, Date dateStartDate, Date dateFinish) {
        CalenderView mCalenderView = (CalenderView) LayoutInflater.from(getContext()).inflate(R.layout.tbgp_calender, null);
        mCalenderView.findViewById(R.id.commonTitleBackBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCalendar();
            }
        });
        View viewcontainer = mCalenderView.findViewById(R.id.titleLayout);
        viewcontainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.opt_maturity_date_calendar_close));
        viewcontainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCalendar();
            }
        });
        mCalenderView.setCalendarType(1);
        mCalenderView.setCalendarDate(dateStartDate);
        mCalenderView.show(false, dateIssueDate, dateStartDate, dateFinish);
        return mCalenderView;
    }

    /**
     * Nulls the field after dismissing, so showCalendar builds a new window next time.
     */
    private void dismissCalendar() {
        if (m_calendarWindow != null && m_calendarWindow.isShowing()) {
            m_calendarWindow.dismiss();
            m_calendarWindow = null;
        }
    }

    /**
     * Validates the price and the amount and converts the amount to a count before sending; the
     * first failed check shows a dialog focused on the faulty field and stops.
     */
    private void onSubmitClicked() {
        if (stockInfo != null) {
            // 检查价格。
            String price = priceText.getText().toString();
            boolean numerical = HexinUtils.isNumerical(price);
            if (!numerical) {
                String wrongPirce = getResources().getString(R.string.tip_input_price);
                showErrorDialog(priceText, wrongPirce, null, 0);
                return;
            }
            // 借钱金额。
            String count = this.borrowMoney.getText().toString();
            boolean borrowNumerical = HexinUtils.isDigital(count);
            if (!borrowNumerical) {
                String moneywrong = "";
                moneywrong = getResources().getString(R.string.guzhai_wrong_message);
                // The message for a malformed amount also depends on the market, so the user sees
                // the rule for the unit that applies.
                if ("19".equals(stockInfo.marketId)) {
                    moneywrong = getResources().getString(R.string.guzhai_wrong_message_cash);
                }
                showErrorDialog(borrowMoney, moneywrong, null, 0);
                return;
            }
            BigInteger value1;
            // 检查金额。
            value1 = new BigInteger(count);
            BigInteger borrowVal = value1;
            // For market "19" the amount must be a multiple of 100000 and is sent divided by 1000.
            // For example, 300000 becomes "300", while 150000 leaves a remainder of 50000 and is
            // rejected.
            if ("19".equals(stockInfo.marketId)) {
                int temp = value1.remainder(BigInteger.valueOf(100000)).intValue();
                if (temp != 0) {
                    String myerror = getResources().getString(R.string.guzhai_wrong_message_cash);
                    showErrorDialog(borrowMoney, myerror, null, 0);
                    return;
                } else {
                    borrowVal = value1.divide(BigInteger.valueOf(1000));
                }
            } else {
                // Every other market needs a multiple of 1000 and sends the amount divided by 100.
                // For example, 5000 becomes "50", while 5500 is rejected.
                int temp = value1.remainder(BigInteger.valueOf(1000)).intValue();
                if (temp != 0) {
                    String myerror = getResources().getString(R.string.guzhai_wrong_message);
                    showErrorDialog(borrowMoney, myerror, null, 0);
                    return;
                } else {
                    borrowVal = value1.divide(BigInteger.valueOf(100));
                }
            }
            // 网络请求。
            request(price, count, stockInfo.stockCode, borrowVal.toString());
        }
    }

    /**
     * 展示dialog
     * 
     * @param edit
     *            当前的焦点view。控制当前edit是否取得焦点，主要是为了当有多个内容时，焦点的引导作用。
     * @param message
     *            展示的内容。
     * @param title
     *            dialog的标题，为空时使用默认标题。
     * @param errorcode
     *            错误代码，如果为某些代码，代表后续的动作。
     */
    private void showErrorDialog(final EditText edit, String message, String title, final int errorcode) {

        // An empty or null title falls back to the default dialog title. When edit is given, the
        // OK button returns focus to that field so the user can correct it.
        String ok = getResources().getString(R.string.dialog_ok_button);
        if (null == title || "".equals(title)) {
            title = getResources().getString(R.string.dialog_title);
        }
        final MessageDialog dialog = DialogFactory.createDialog(getContext(), title, message, ok);
        View okView = dialog.findViewById(R.id.btn_middle);
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (edit != null) {
                    edit.requestFocus();
                }
            }
        });

        // Code 0, used by local validation and the help text, only closes the dialog. Code 3006
        // clears the user's price before refreshing so the server price is reloaded. Any other
        // non-zero code refreshes but keeps a price the user has set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (errorcode == 3006) {
                    m_priceChanged = false;
                    refreshData();
                } else if (errorcode != 0) {
                    refreshData();
                }
            }
        });
        dialog.show();
    }

    /**
     * 弹出确认框。
     * 
     * @param title
     *            标题。
     * @param message
     *            确认的内容。
     * @param errorcode
     *            错误代码。
     */
    private void showConfirmDialog(String title, String message, int errorcode) {
        // With no message to confirm, no dialog is shown and nothing is sent.
        if (message == null || "".equals(message)) {
            return;
        }

        String confirmTitle = getResources().getString(R.string.confirm_title);
        String confirmOK = getResources().getString(R.string.confirm_ok);
        String confirmCancel = getResources().getString(R.string.cacel);
        // The confirmation's button is btn_middle and the cancel btn_right, as the listeners below take them.
        final MessageDialog confirm = DialogFactory.createThreeButtonDialog(getContext(), confirmTitle, message, null,
                confirmOK, confirmCancel);

        View confirmView = confirm.findViewById(R.id.btn_middle);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                // Confirming sends a separate request with reqctrl 4626 and clears m_priceChanged,
                // so the next refresh fetches the price again.
                MiddlewareProxy.request(2618, 1821, instanceid, "reqctrl=4626");
                clearPriceChanged();
            }
        });
        View cancelView = confirm.findViewById(R.id.btn_right);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });

        confirm.show();

    }

    /**
     * 调整年化收益。
     * 
     * @param i
     *            调整的幅度。
     */
    private void adjustYiledValue(float i) {
        // Text that is not numeric counts as 0. The stepped value is shown with three decimals and
        // cleared if it falls below 0. Example: "2.500" minus the 0.005 step of market "19" gives
        // "2.495"; "0.003" minus 0.005 clears the field. Markets with a step of 0 only reformat
        // the value.
        if (stockInfo != null) {
            String priceValue = priceText.getText().toString();
            float value1 = 0.0f;
            if (HexinUtils.isNumerical(priceValue)) {
                value1 = Float.valueOf(priceValue);
            }
            value1 += i;
            DecimalFormat decimalFormat;
            if (value1 < 0) {
                priceText.setText("");
            } else {
                decimalFormat = new DecimalFormat("#0.000");
                String formatRate = decimalFormat.format(value1);
                priceText.setText(String.valueOf(formatRate));
            }
        }
    }

    /**
     * 调整借钱金额。
     * 
     * @param i
     *            加减。
     */
    private void adjustBorrowValue(int i) {
        // The step comes from getBorrowMoneyLevel. Example: "5000" plus 1000 in market "35" gives
        // "6000", and markets with a step of 0 leave the number unchanged.
        if (stockInfo != null) {
            String count = this.borrowMoney.getText().toString();
            BigInteger value1 = BigInteger.valueOf(0);
            if (HexinUtils.isDigital(count)) {
                value1 = new BigInteger(count);
            }
            value1 = value1.add(BigInteger.valueOf(i));
            // A result of 0 or less clears the field, so the amount never goes to zero or below.
            // Text that is not a whole number counts as 0.
            if (value1.compareTo(BigInteger.valueOf(0)) <= 0) {
                this.borrowMoney.setText("");
            } else {
                this.borrowMoney.setText(value1.toString());
            }

        }
    }

    /**
     * Built on each request. The middle view with the code and name is added only when stockInfo
     * is set, and the back button always switches page through PageSwitchAction(1).
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        final View backButton = TitleButtonFactory.createImageButton(getContext(), R.drawable.titlebar_gobackbtn);

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new PageSwitchAction(1));
            }
        });

        if (stockInfo != null) {
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.weituo_kh_page_chicang_title, null);
            ((TextView) titleView.findViewById(R.id.wt_hs_page_stockcode)).setText(stockInfo.stockCode);
            ((TextView) titleView.findViewById(R.id.wt_hs_page_stockcode)).setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_light_color2));
            ((TextView) titleView.findViewById(R.id.wt_hs_page_stockname)).setText(stockInfo.stockName);
            ((TextView) titleView.findViewById(R.id.wt_hs_page_stockname)).setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_light_color2));
            titleStruct.setMiddleView(titleView);
        }
        titleStruct.setLeftView(backButton);

        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String str) {
        return 0;
    }

    /**
     * Stops live quotes and clears the middleware's current stock info, so that shared state does
     * not keep this page's instrument after it leaves the foreground.
     */
    @Override
    public void onBackground() {
        if (stockRegion != null) {
            stockRegion.requestStopRealTimeData();
        }
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null) {
            runtime.setStockInfo((RuntimeDataManager2) null);
        }
    }

    /**
     * Runs in a fixed order: the keyboard first, because showCalendar and the move listener need
     * it; then the theme, which reads stockInfo for the hint; then the data requests; and last the
     * tip timer.
     */
    @Override
    public void onForeground() {
        initKeyboard();
        applyTheme();
        refreshData();
        scheduleTip();
    }

    /**
     * Runs on the main looper, so showing and dismissing the tip always happen on the UI thread.
     * Message 1 shows the tip and message 2 hides it.
     */
    private Handler tipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTipPopup();
                    break;
                case 2:
                    dismissTipPopup();
                    break;
            }
        }

    };

    /**
     * 引导次数未满且本次运行未显示过时，延时显示引导。
     */
    private void scheduleTip() {
        // The guide is scheduled only while the stored show count is below TIPNUM and it has not
        // appeared yet in this process. It appears 500 ms later, after the page has had time to
        // lay out.
        if (SharedPrefs.getInt(this.getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip", 0) < TIPNUM) {
            if (!isFirstConsign) {
                tipHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Read, increment, write: each time the tip is shown, the stored count rises by one, so it
     * stops appearing after TIPNUM shows.
     */
    private void recordAlreadyTipShow() {
        int showNum = SharedPrefs.getInt(getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip", 0);
        showNum++;
        SharedPrefs.putInt(getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip", showNum);
    }

    private void showTipPopup() {
        // A new popup is created only when none is showing. Any exception while showing it is
        // printed and the tip is skipped.
        if (m_smartTipPopupWindow == null || !m_smartTipPopupWindow.isShowing()) {

            try {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.defines_code_tip,
                        null);
                m_smartTipPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                m_smartTipPopupWindow.showAtLocation(GuoZhaiJiaoYiPage.this, Gravity.CENTER, 0, 0);
                m_smartTipPopupWindow.setOutsideTouchable(true);
                m_smartTipPopupWindow.update();

                m_smartTipPopupWindow.getContentView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m_smartTipPopupWindow != null) {
                            // A tap dismisses the tip at once and removes the pending
                            // auto-dismiss, so the handler does not act on a popup that is already
                            // gone.
                            tipHandler.removeMessages(2);
                            dismissTipPopup();
                        }
                    }
                });
                // The flag is set, the auto-dismiss is scheduled for 2000 ms, and the show is
                // counted, all only after showAtLocation has succeeded.
                isFirstConsign = true;
                tipHandler.sendEmptyMessageDelayed(2, 2000);
                recordAlreadyTipShow();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 隐藏引导界面
     */
    private void dismissTipPopup() {
        // Exceptions during dismissal are swallowed; the field is nulled only after a successful
        // dismiss.
        try {
            if (m_smartTipPopupWindow != null && m_smartTipPopupWindow.isShowing()) {
                m_smartTipPopupWindow.dismiss();
                m_smartTipPopupWindow = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests quotes, rate terms and the borrowing limit every time. The default price is skipped
     * while m_priceChanged is true, so the server price never overwrites one the user has set.
     */
    private void refreshData() {
        if (stockInfo != null) {
            stockRegion.setStockInfo(stockInfo);
            stockRegion.request();
            rateHandler.request();
            limitHandler.request();
            // 如果价格没有变，那么才开始获取价格。
            if (!m_priceChanged) {
                priceHandler.request();
            }
        }
    }

    /**
     * Unregisters the page and all three handlers, so late responses are not delivered to them.
     * Nulling the keyboard makes initKeyboard build a new one.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        stockRegion.onRemove();
        priceHandler.unregisterSelf();
        rateHandler.unregisterSelf();
        limitHandler.unregisterSelf();
        keyboard = null;
    }

    private void clearPriceChanged() {
        m_priceChanged = false;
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
    public void parseRuntimeParam(RuntimeParam2 param) {
        // Accepts only value types 21 and 1 and ignores every other parameter. The new stockInfo
        // takes effect at the next refreshData.
        if (param != null && (param.getValueType() == 21 || param.getValueType() == 1)) {
            RuntimeDataManager2 her = (RuntimeDataManager2) param.getValue();
            stockInfo = her;
        }
    }

    /**
     * 选中五档价格后填入价格。
     */
    @Override
    public void notifySelectPrice(String priceValue) {
        // Marking the price as changed keeps the tapped quote level from being replaced by the
        // next server price.
        m_priceChanged = true;
        priceText.setText(priceValue);
    }

    @Override
    public void notifyUpdateCurrentPrice(double zxjg, int alert) {

    }

    /**
     * 回购每一交易单位的金额。
     */
    private int getBorrowMoneyLevel() {
        // Step for the amount stepper: 100000 for market "19", 1000 for "35", and 0 for any other
        // market or while stockInfo is null.
        int borrowMoney = 0;
        if (stockInfo != null) {
            if ("19".equals(stockInfo.marketId)) {
                // 国债
                borrowMoney = 100000;
            } else if ("35".equals(stockInfo.marketId)) {
                // 企债
                borrowMoney = 1000;
            }
        }
        return borrowMoney;
    }

    /**
     * 回购一年的天数，市场为19时是360天，否则是365天。
     */
    private int getRealYearDate() {
        int yearDate = 365;
        if (stockInfo != null) {
            if ("19".equals(stockInfo.marketId)) {
                // 国债
                yearDate = 360;
            }
        }
        return yearDate;
    }

    /**
     * 返回调整利率时每次的变动幅度。
     */
    private float getAnnualYieldMoneyLevel() {
        // Step for the price stepper: 0.005 for "19", 0.001 for "35", and 0 otherwise.
        float annualYieldMoneyLevel = 0.0f;
        if (stockInfo != null) {
            if ("19".equals(stockInfo.marketId)) {
                // 国债
                annualYieldMoneyLevel = 0.005f;
            } else if ("35".equals(stockInfo.marketId)) {
                // 企债
                annualYieldMoneyLevel = 0.001f;
            }
        }
        return annualYieldMoneyLevel;
    }

    /**
     * 返回借款金额输入框的提示文字。
     */
    private String getBorrowHintString() {
        String hint = getResources().getString(R.string.guzhai_money_hint);
        if (stockInfo != null) {
            if ("19".equals(stockInfo.marketId)) {
                hint = getResources().getString(R.string.guozhai_money_hint);
            }
        }
        return hint;
    }

    /**
     * 执行相关行为。
     * 
     * @param actionID
     *            行为ID。
     */
    private void executeAction(int actionID) {
        MiddlewareProxy.executorAction(new ActionRequest(1, actionID));
    }

    /**
     * 获取当前实例数。
     */
    private int getInstance() {
        // Returns 0 when the registry is full, and then the page's requests go out with id 0.
        int id = 0;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    // 算法，剩余天数 和 交易额度
    private void setAnnualYieldValue(String value) {
        // The yield is price × m_rateValue ÷ m_remainingDates, shown with three decimals and a
        // percent sign. Example: price "3.000", m_rateValue 2 and 4 remaining days give "1.500%".
        // If any input is missing or not numeric, both previews show "--".
        if (m_rateValue > 0 && m_remainingDates > 0 && HexinUtils.isNumerical(value)) {
            DecimalFormat dformat = new DecimalFormat("#0.000");
            float valueFloat = Float.valueOf(value);
            valueFloat = valueFloat * m_rateValue / m_remainingDates;
            m_yield.setText(dformat.format(valueFloat) + "%");
            String borrow = this.borrowMoney.getText().toString();
            // Also refreshes the amount previews, since the single-interest value depends on the
            // price.
            updateAmountDisplay(borrow);
        } else {
            m_singleInterest.setText("--");
            m_yield.setText("--");
        }
    }

    // 更新一些预览的数据。
    private void updateAmountDisplay(String borrow) {
        // Runs only for a whole-number amount. It fills the amount caption and, when the price and
        // the rate terms are also known, the two money previews; otherwise it falls through and
        // resets them.
        if (HexinUtils.isDigital(borrow)) {
            BigInteger borrowValue = new BigInteger(borrow);
            double borrowMoney = 0.0;
            borrowMoney = borrowValue.doubleValue();
            moneyHintText.setVisibility(View.VISIBLE);
            moneyHintText.setText(formatAmount(borrowMoney, false));
            String price = priceText.getText().toString();
            if (HexinUtils.isNumerical(price) && (m_remainingDates > 0) && (m_rateValue > 0)) {
                DecimalFormat decil = new DecimalFormat("#0.00");
                // Example: m_priceRate 0.02 and amount 100000 give "2000.00元". The span stops one
                // character early, so "元" keeps its normal colour.
                String total = decil.format(m_priceRate * borrowMoney) + "元";
                highlightText(m_rate, total, R.color.main_44color, 0, total.length() - 1);

                float value = Float.valueOf(price);
                // Example: price 3.0, amount 100000 and m_rateValue 1 give 0.03 × 100000 ÷ 360 =
                // 8.33元 for market "19", and about 8.22元 with the 365-day year of other markets.
                double singleTotal = value / 100f * borrowMoney * m_rateValue / getRealYearDate();
                total = decil.format(singleTotal) + "元";
                highlightText(m_singleInterest, total, R.color.main_44color, 0, total.length() - 1);
                // Returns early so the reset below runs only when a preview cannot be computed.
                return;
            }
        }
        // Resets the previews and hides the caption when the amount is not a whole number or the
        // price or rate terms are missing.
        m_singleInterest.setText("--");
        moneyHintText.setText("");
        // 隐藏掉面板。
        moneyHintText.setVisibility(View.INVISIBLE);
        m_rate.setText("--");
    }

    /**
     * With needApplyToBorrow false, it only formats an amount as text. With true, it rounds a
     * limit down to the market's tradable unit, stores it in m_BorrowValue and writes it into the
     * amount field. The true path reads stockInfo.marketId, so it needs stockInfo set.
     */
    private String formatAmount(double borrowMoney, boolean needApplyToBorrow) {
        // Dividing by 1000 means wan < 10 covers amounts below 10000. wanweiShu is the remainder
        // below 10000, used only for display.
        int wan = (int) (borrowMoney / 1000);
        int wanweiShu = (int) (borrowMoney % 10000);
        String str = "";
        if (wan < 10) {
            if (needApplyToBorrow) {
                str = "0元";
                // Below 10000, only market "35" keeps whole thousands. For example, 7500 gives wan
                // 7, then "7000元" and 7000. Every other market gets 0.
                if ("35".equals(stockInfo.marketId) && wan >= 1) {
                    str = wan + "000元";
                }
                m_BorrowValue = new BigInteger(str.substring(0, str.length() - 1));
            } else {
                str = (int) borrowMoney + "元";
            }

        } else {
            // wanWanNum is the amount in whole units of 10000, and qian is the thousands digit.
            // Example: 123456 gives wanWanNum 12 and qian 3.
            int wanWanNum = wan / 10;
            // 万为单位，需要显示精度
            int qian = (int) (borrowMoney % 10000) / 1000;
            if (needApplyToBorrow) {
                // 需要借钱
                if ("19".equals(stockInfo.marketId)) {
                    // Market "19" rounds down to whole 100000s. For example, 250000 gives
                    // wanWanNum 25, divde 2, "20万元" and 200000; anything below 100000 gives 0.
                    if (wanWanNum < 10) {
                        str = "0元";
                        m_BorrowValue = BigInteger.valueOf(0);
                    } else {
                        int divde = wanWanNum / 10;
                        str = divde + "0万元";
                        m_BorrowValue = new BigInteger(divde + "00000");
                    }
                } else {
                    // Other markets keep whole thousands. For example, 123456 gives "12万3000元" and
                    // 123000, and 120000 gives "12万元" and 120000.
                    if (qian > 0) {
                        str = wanWanNum + "万" + qian + "000元";
                        m_BorrowValue = new BigInteger("" + wanWanNum + qian + "000");
                    } else {
                        str = wanWanNum + "万元";
                        m_BorrowValue = new BigInteger(wanWanNum + "0000");
                    }
                }
            } else {
                // Display only, with no rounding of the remainder. For example, 123456 shows
                // "12万3456元", 120000 shows "12万元", and an amount below 10000 such as 5000 shows
                // "5000元".
                if (wanweiShu != 0) {
                    str = wanWanNum + "万" + wanweiShu + "元";
                } else {
                    str = wanWanNum + "万元";
                }
            }
        }

        if (needApplyToBorrow) {
            // Every limit response therefore replaces the typed amount with the rounded limit.
            // That setText also triggers the amount watcher, so the previews update.
            this.borrowMoney.setText(m_BorrowValue.toString());
        }
        return str;
    }

    /**
     * Only code 4, the code the amount field is bound with, moves the page. Show and hide apply
     * the same cached distance in opposite directions, so the page returns to where it started.
     */
    private KeyboardEvents.KeyboardMoveListener keyboardListener = new KeyboardEvents.KeyboardMoveListener() {
        @Override
        public void onKeyboardShow(final int priCode, final View keyboard2) {
            int height = getContainerMoveY();
            switch (priCode) {
                case 4: {
                    // 键盘弹出时上移页面。
                    if (height > 0) {
                        scrollBy(getLeft(), height);
                    }
                    break;
                }
                default:
                    break;
            }

        }

        @Override
        public void onKeyboardHide(final int priCode, final View keyboard2) {
            int height = getContainerMoveY();
            switch (priCode) {
                case 4: {
                    // 键盘收起时恢复页面位置。
                    if (height > 0) {
                        int scrollaway = -height;
                        scrollBy(getLeft(), scrollaway);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 获取买入价格
     */
    class PriceQueryHandler implements DataReceiver {
        /**
         * Two request forms: with a market id as control 2108 when the instrument has one, or with
         * the code alone.
         */
        String formatPriceStr = "reqtype=262144\n" + "ctrlcount=2\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n"
                + "reqctrl=4514\n" + "ctrlid_1=2108\n" + "ctrlvalue_1=%s";

        String formatSingleStr = "reqtype=262144\n" + "ctrlcount=1\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n" + "reqctrl=4514";

        @Override
        public void receive(Message2 message) {
            // Takes control 2127 and uses the second newline-separated line as the price. For
            // example, content "x\n2.500" yields "2.500". Content with fewer than two lines is
            // ignored.
            if (message instanceof QueryResponse) {
                // 从2127里面拿价格
                QueryResponse stuff = (QueryResponse) message;
                String content = stuff.getCtrlContent(2127);
                if (content != null) {
                    final String[] temp = content.split("\n");
                    if (temp.length > 1) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Writing the field also triggers the price watcher.
                                // setAnnualYieldValue is also called directly so the yield updates
                                // within this same posted task.
                                priceText.setText(temp[1]);
                                setAnnualYieldValue(temp[1]);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void request() {
            if (stockInfo != null) {
                String param = null;
                if (stockInfo.hasMarket()) {
                    param = String.format(formatPriceStr, stockInfo.stockCode, stockInfo.marketId);
                } else {
                    param = String.format(formatSingleStr, stockInfo.stockCode);
                }

                // Uses the same request ids as the page's submit request but this handler's own
                // registry id, so the response is routed to this handler.
                MiddlewareProxy.request(2626, 1805, getInstanceId(), param);
            }
        }

        public void unregisterSelf() {
            InstanceRegistry.unregister(this);
        }

        /**
         * Registers the handler on every request and uses the id returned; if the registry is
         * full, it returns 0 after printing the exception.
         */
        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    // 获取最大可借额度
    class BorrowLimitHandler implements DataReceiver {

        @Override
        public void receive(Message2 message) {
            // Only StuffTableStruct responses carry the limit; any other message type is ignored.
            if (message instanceof StuffTableStruct) {
                handleBorrowData((StuffTableStruct) message);
            }
        }

        @Override
        public void request() {
            // Unlike the other two handlers, this request does not check stockInfo; it is reached
            // only through refreshData, which does.
            String borrowMsg = "reqctrl=2012";
            MiddlewareProxy.request(2626, 1807, getInstanceId(), borrowMsg);
        }

        public void unregisterSelf() {
            InstanceRegistry.unregister(this);
        }

        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        // 可借入金额，取自36625列
        private void handleBorrowData(StuffTableStruct stuff) {
            // Only the first value of column 36625 is used, and only when it is numeric. The view
            // work is posted to the UI thread.
            final String[] value = stuff.getData(36625);
            if (value != null && value.length > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (HexinUtils.isNumerical(value[0])) {
                            double d = Double.valueOf(value[0]);
                            // Example: a limit of 250000 in market "19" becomes "可借20万元", and the
                            // amount field and m_BorrowValue are set to 200000.
                            String str = String.format("可借%s", formatAmount(d, true));
                            // The highlight starts at index 2, so the two-character prefix keeps
                            // its normal colour and only the amount is coloured.
                            highlightText(m_maxHint, str, R.color.red_E93030, 2, str.length());
                        }
                    }
                });
            }
        }

    }

    // 查询合约的回购利率信息。
    class RateInfoHandler implements DataReceiver {
        /**
         * Two request forms: str1 includes the market id and str2 carries only the code. numstring
         * formats the remaining-day count.
         */
        String str1 = "ctrlcount=2\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=2108\n" + "ctrlvalue_1=%s";

        String str2 = "ctrlcount=1\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=%s";

        String numstring = "%s天";

        @Override
        public void receive(Message2 message) {
            if (message instanceof QueryResponse) {
                final QueryResponse stuff = (QueryResponse) message;
                post(new Runnable() {

                    @Override
                    public void run() {
                        // 获取利率。
                        String rate = stuff.getCtrlContent(3036);
                        // m_priceRate and m_rateValue change only when the response holds a valid
                        // number, so an incomplete response keeps the previous values.
                        if (rate != null && HexinUtils.isNumerical(rate)) {
                            m_priceRate = Float.valueOf(rate);
                        }
                        // 3037收益期间
                        String remain = stuff.getCtrlContent(3037);
                        if (remain != null && HexinUtils.isDigital(remain)) {
                            m_rateValue = Integer.valueOf(remain);
                        }
                        // 3038起息日
                        String time = null;
                        time = stuff.getCtrlContent(3038);
                        // The raw start date is kept for showCalendar, and the formatted one is
                        // shown. The date fields are overwritten even when the control is absent,
                        // which leaves them null.
                        m_startDate = time;
                        time = formatDate(time);
                        m_startData.setText(time);

                        // 3039停运日期
                        time = stuff.getCtrlContent(3039);
                        m_endDate = time;
                        time = formatDate(time);
                        m_endDate2.setText(time);

                        // 3040投运日期
                        time = stuff.getCtrlContent(3040);
                        m_IssueEndDate = time;
                        time = formatDate(time);
                        m_queryDate.setText(time);

                        // 3041剩余天数
                        String dates = stuff.getCtrlContent(3041);
                        // Remaining days are updated only for a whole number, and this value is
                        // the divisor in setAnnualYieldValue.
                        if (dates != null && HexinUtils.isDigital(dates)) {
                            m_remainingDates = Integer.valueOf(dates);
                            m_remainDates.setText(String.format(numstring, dates));
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            if (stockInfo != null) {
                String param = null;
                if (stockInfo.hasMarket()) {
                    param = String.format(str1, stockInfo.stockCode, stockInfo.marketId);
                } else {
                    param = String.format(str2, stockInfo.stockCode);
                }
                MiddlewareProxy.request(2626, 22100, getInstanceId(), param);
            }
        }

        public void unregisterSelf() {
            InstanceRegistry.unregister(this);
        }

        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }
    }

    /**
     * 将时间格式从yyyyMMdd转化为yyyy/MM/dd。
     * 
     * @param value
     *            待转化的日期。
     * @return 转化后的日期，解析失败时返回原值。
     */
    private String formatDate(String value) {
        // A null input is returned as null, and text that does not parse is returned unchanged
        // after the stack trace is printed, so the view shows the raw value.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        if (value == null) {
            return value;
        }
        try {
            value = format2.format(inputFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Colours the characters from begin up to end. Callers pass total.length() - 1 to leave a
     * trailing unit uncoloured, or the full length to colour everything after a prefix.
     */
    private void highlightText(TextView view, String text, int color, int begin, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), color)), begin, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(builder);
    }
}
