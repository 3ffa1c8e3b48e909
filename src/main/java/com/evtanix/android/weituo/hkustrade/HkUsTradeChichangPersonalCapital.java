/*
 * Shows the account's capital summary for Hong Kong or US trading (trade mode 4 or 3) as one or
 * two swipeable pages in a ViewPager, plus a risk-control panel and an optional repayment row.
 * onFinishInflate runs initViews, which reads the trade mode and broker code, builds the page
 * views, attaches the pager adapter, registers with PushRegistry for a request id and creates a
 * RepayManager that calls back into this view. request() sends one table query tagged HK or US.
 * The reply comes back through receive, which copies the needed fields by the slot ids in ids and
 * posts the text and colour updates to the UI thread. onForeground rebuilds the pages when the
 * account changes, and initTheme recolours every page.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.DialogFactory;
import unnamed.ActionParam;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.ActionRequest;
import unnamed.ErrorLogger;
import unnamed.ErrorMessage;
import unnamed.FrameActionRequest;
import unnamed.PageComponent;
import unnamed.PageParam;
import unnamed.PushRegistry;
import unnamed.RepayManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StatisticsReporter;
import unnamed.StringSource;
import unnamed.TradeActions;
import unnamed.TradeConfig;

/**
 * 港美股持仓
 */
public class HkUsTradeChichangPersonalCapital extends RelativeLayout implements PageComponent, DataReceiver,
        RepayManager.RepayListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Field ids read from each reply, one per slot: bindPageValues switches on the slot index j,
     * so a value's position here decides which view shows it. Slots 2, 4 and 14 are rewritten at
     * runtime by updateIdTable and bindPageData. Because the array is static, those rewrites are
     * shared by every instance.
     */
    private static final int[] ids = { 3003, 2147, 2116, 2125, 3009, 36631, 36632, 36633, 3686, 2004, 3726, 2975,
            2966, 2115, 2116, 2951, 2979, 2980, 3915 ,3914, 3909};
    /**
     * Id returned by PushRegistry.register and passed to MiddlewareProxy.request. It keeps its
     * default of 0 if registration throws.
     */
    private int requestId;
    /**
     * Account seen on the last onForeground (or at init). onForeground compares its id with the
     * current account to detect a switch.
     */
    private AccountInfo account;
    /**
     * Set only in initViews and initViewAfterChangeAccount, so onActivity treats null as "not
     * initialised".
     */
    private ChicangViewAdapter adapter;
    private ViewPager viewPager;      //左右滚动的容器视图
    private List<View> pageViews = new ArrayList<View>();//每一个滚动的子视图
    /**
     * Parallel to pageViews, index for index. A null entry means that page has no data yet, and
     * onPageSelected then requests it.
     */
    private List<StuffTableStruct> pageData = new ArrayList<StuffTableStruct>();//存储每一个滚动子视图的数据
    private LinearLayout tipsLayout;   //下面那个滚动小提示容器
    private int currentPage = 0;
    private ImageView refreshButton;
    public static final String URL_QSID = "_";
    public static final String HTML = ".html";
    private int pageId = 3301;
    /**
     * -1 until loadConfig runs. The code branches on 3 (US request, capital-style first page) and
     * 4 (HK request, flag and currency header); any other value takes neither branch.
     */
    private int tradeMode = -1;
    /**
     * Broker code from TradeConfig. 90003 adds a second page and its dots, 90007 picks the
     * three-row layout with extra fields, 90005 feeds the repay manager, and 90009, 90008 and
     * 90010 change declare URLs and labels.
     */
    private String brokerCode;
    private View fengkongLayout;
    private TextView canTakeOutTitle; //可取
    private TextView avaliableTitle;  //可用
    /**
     * Placeholder shown before data arrives, after a reset, and for a can-take-out value below -1.
     */
    public static final String DEFAULTSTR = "--";
    /**
     * Built on the first showSecurityDialog call and reused afterwards; dismissed in onBackground.
     */
    private ConfirmDialog confirmDialog;//安全提示dialog
    private TextView tipText;
    private TextView tipLinkText;
    private TextView todayTipView;
    private TextView rineiValue;
    /**
     * Made clickable only when setTigerIntraDayData flags a warning; the click shows the warning
     * stored as rineiValue's tag.
     */
    private View rineiPanel;
    /**
     * Inflated from a ViewStub on the first showRepayLayout call. It and the repay views stay null
     * until then, so the theme and hide paths check for null.
     */
    private View repayLayout;
    private TextView repayLabel;
    private TextView repayValue;
    private ImageView repayHelpImage;
    /**
     * Display text used in place of the exact string "-1" for the mode 3 can-take-out value (slot
     * 13).
     */
    public static final String NO_LIMIT_NAME = "无限制";
    public static final String NO_LIMIT_VALUE= "-1";
    private View personalCapitalView;
    /**
     * Created in initViews with this view as its listener. It gets data only for broker 90005 and
     * is released in onRemove.
     */
    private RepayManager repayManager;
    private LinearLayout tipLayout;

    /**
     * The constructors only pass through to RelativeLayout; the child views are wired in
     * onFinishInflate, once they exist.
     */
    public HkUsTradeChichangPersonalCapital(Context context) {
        super(context);
    }

    public HkUsTradeChichangPersonalCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsTradeChichangPersonalCapital(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化页面view
     */
    private void initViews() {
        // loadConfig must run before addPageViews, because the layout choice, visibility and
        // labels depend on tradeMode and brokerCode. fengkongLayout must be found before
        // updateFengkongPanel touches it.
        account = AccountManager.getInstance().getActiveAccount();
        loadConfig();
        addPageViews();
        fengkongLayout = findViewById(R.id.main_fengkong_layout);
        updateFengkongPanel();
        todayTipView = (TextView) findViewById(R.id.today_jiaoyi_tip);
        viewPager = (ViewPager) findViewById(R.id.container);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // The page dots are shown only for broker 90003, the one case where addPageViews adds a
        // second page.
        if (!TextUtils.isEmpty(brokerCode) && "90003".equals(brokerCode)) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
        // 持仓提示语
        tipText = (TextView) findViewById(R.id.weituo_hkustrade_chicang_tip);
        tipLinkText = (TextView) findViewById(R.id.weituo_hkustrade_chicang_tip_link);
        tipLayout = (LinearLayout) findViewById(R.id.weituo_hkustrade_chicang_tip_layout);
        // The help link opens the common browser page with the help title and the URL built by
        // TradeActions.buildHelpUrl, through MiddlewareProxy.executorAction.
        tipLinkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = TradeActions.buildHelpUrl(StringSource.getInstance().getString(R.string.meigu_help_url));
                String title = getResources().getString(R.string.weituo_firstpage_bz_text);
                ActionRequest action = new FrameActionRequest(1, 2804);
                action.setParam(new PageParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(action);
            }
        });
        // 初始化各view中的数据
        for (int i = 0; i < pageViews.size(); i++) {
            pageData.add(null);
        }
        adapter = new ChicangViewAdapter();
        viewPager.setAdapter(adapter);
        // Routes swipes to onPageSelected, which moves the dots and may request data for the new
        // page.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPage);
        // If the queue is full the exception is only logged; init goes on and requestId stays 0.
        try {
            requestId = PushRegistry.register(this);
        } catch (QueueFullException e) {
            ErrorLogger.log(e);
        }
        repayManager = new RepayManager(this);
        // rineiValue lives inside fengkongLayout, but rineiPanel and personalCapitalView are
        // looked up from the whole view.
        rineiValue = (TextView ) fengkongLayout.findViewById(R.id.rinei_fengkong_value);
        rineiPanel = findViewById(R.id.rinei_fengkong_panel);
        personalCapitalView = findViewById(R.id.base_personal_capital);
    }

    /**
     * Called from initViews and from initViewAfterChangeAccount, so an account switch picks up the
     * new mode and broker before any view is rebuilt.
     */
    private void loadConfig() {
        tradeMode = TradeConfig.getTradeMode();
        brokerCode = TradeConfig.getBrokerCode();
    }

    /**
     * Mode 3 builds page 0 with createChicangView, which wires row clicks. Other modes inflate the
     * generic item and then adjust visibility and labels. Broker 90003 gets a second generic page,
     * so pageViews ends with one or two entries; the count is set only here.
     */
    private void addPageViews() {
        if (tradeMode == 3) {
            LinearLayout layout = createChicangView();
            pageViews.add(layout);
        } else {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_hkustrade_chicang_personal_capital_item, null);
            applyModeVisibility(layout);
            setLoseWinLabel(layout);
            pageViews.add(layout);
        }
        if (!TextUtils.isEmpty(brokerCode) && "90003".equals(brokerCode)) {
            // 第二页的layout
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_hkustrade_chicang_personal_capital_item, null);
            applyModeVisibility(layout);
            setLoseWinLabel(layout);
            pageViews.add(layout);
        }
    }

    /**
     * Order matters: config is reloaded first, page 0 is rebuilt for mode 3, and the current
     * page's stored data is cleared and its text reset to "--". Setting a fresh adapter makes the
     * ViewPager re-create its pages from pageViews, which picks up the replaced page 0. Theme and
     * repay state are reset last.
     */
    public void initViewAfterChangeAccount() {
        loadConfig();
        refreshFirstPageView();
        updateFengkongPanel();
        pageData.set(currentPage, null);
        refreshTotals();
        applyFengkongTheme(true);
        adapter = new ChicangViewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        initTheme();
        hideRepayLayout();
    }

    /**
     * When visible, the panel routes clicks to onClick's main_fengkong_layout case, which opens
     * the risk-control declaration.
     */
    private void updateFengkongPanel() {
        if (TradeActions.isFengkongEnabled(brokerCode)) {
            fengkongLayout.setVisibility(View.VISIBLE);
            fengkongLayout.setOnClickListener(this);
        } else {
            fengkongLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only broker 90003 swaps the profit/loss label to the weituo_firstpage_yingkui_text_leiji
     * string; other brokers keep the layout's label.
     */
    private void setLoseWinLabel(LinearLayout layout) {
        if (!TextUtils.isEmpty(brokerCode) && TextUtils.equals(brokerCode, "90003")) {
            ((TextView) layout.findViewById(R.id.totallosewin)).setText(getContext().getResources().getString(
                    R.string.weituo_firstpage_yingkui_text_leiji));
        }
    }

    /**
     * Broker 90007 gets the firsttrade layout, which has three extra clickable rows; other brokers
     * get the rt layout. Every row sends its click to onClick.
     */
    private LinearLayout createChicangView() {
        boolean isFullEdition = TextUtils.equals(brokerCode, "90007");
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                isFullEdition ? R.layout.component_hkustrade_chicang_personal_capital_item_firsttrade
                : R.layout.component_hkustrade_chicang_personal_capital_item_rt, null);
        layout.findViewById(R.id.firstrow).setOnClickListener(this);
        layout.findViewById(R.id.secondrow1).setOnClickListener(this);
        layout.findViewById(R.id.secondrow2).setOnClickListener(this);
        View view = layout.findViewById(R.id.secondrow3);
        view.setOnClickListener(this);
        //不显示存入资金
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        // The layout is freshly inflated on each call, so these checks compare against the
        // layout's default visibility. The fourth row is hidden when the current account's qsid is
        // 90008 and shown otherwise.
        if (accountInfo != null && "90008".equals(accountInfo.getQsid())
                && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        if (isFullEdition) {
            layout.findViewById(R.id.secondrow3another).setOnClickListener(this);
            layout.findViewById(R.id.thirdrow1).setOnClickListener(this);
            layout.findViewById(R.id.thirdrow2).setOnClickListener(this);
        }
        return layout;
    }

    /**
     * Only mode 3 rebuilds page 0; in other modes the existing page views are kept.
     */
    private void refreshFirstPageView() {
        if (tradeMode == 3) {
            LinearLayout layout = createChicangView();
            pageViews.set(0, layout);
        }
    }

    /**
     * Does nothing while the panel is hidden. clearText is true on an account switch, which resets
     * both values to "--" and disables the warning click. initTheme passes false to keep the
     * values shown.
     */
    private void applyFengkongTheme(boolean clearText) {
        if (fengkongLayout.getVisibility() == VISIBLE) {
            fengkongLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_firstpage_menu_bg_color));
            int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            ((TextView) fengkongLayout.findViewById(R.id.rinei_fengkong_name)).setTextColor(lightColor);
            rineiValue.setTextColor(darkColor);
            if (clearText) {
                rineiValue.setText(DEFAULTSTR);
                rineiPanel.setClickable(false);
            }
            ((TextView) fengkongLayout.findViewById(R.id.geye_fengkong_name)).setTextColor(lightColor);
            TextView geyeFengkongValue = (TextView) fengkongLayout.findViewById(R.id.geye_fengkong_value);
            geyeFengkongValue.setTextColor(darkColor);
            if (clearText) {
                geyeFengkongValue.setText(DEFAULTSTR);
            }
            ((ImageView) fengkongLayout.findViewById(R.id.geye_fengkong_help)).setImageResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.chicang_help_icon));
            int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
            findViewById(R.id.row1_fengkong_vertical_line1).setBackgroundColor(listDivideColor);
            findViewById(R.id.fengkong_horizonal_line1).setBackgroundColor(listDivideColor);
            findViewById(R.id.fengkong_horizonal_line2).setBackgroundColor(listDivideColor);
        }
    }

    /**
     * updateIdTable runs first so the slot ids match the reloaded mode. Only the current page's
     * fields are reset to "--" in dark text. The 90007 extra fields are reset only for that
     * broker. avaliable_value is absent from some layouts, hence the null check.
     */
    private void refreshTotals() {
        updateIdTable();
        View view = pageViews.get(currentPage);
        if (null != view) {
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            TextView totalasset = (TextView) view.findViewById(R.id.totalasset_value);
            TextView totallosewin = (TextView) view.findViewById(R.id.totallosewin_value);
            TextView totalworth = (TextView) view.findViewById(R.id.totalworth_value);
            TextView canTakeOut = (TextView) view.findViewById(R.id.can_take_out_value);
            TextView avaliable = (TextView) view.findViewById(R.id.avaliable_value);
            if (TextUtils.equals(brokerCode, "90007")) {
                TextView cashTakeOut = (TextView) view.findViewById(R.id.can_take_out_cash);
                cashTakeOut.setText(DEFAULTSTR);
                cashTakeOut.setTextColor(color);
                TextView popularTakeOut = (TextView) view.findViewById(R.id.can_take_out_rongzi);
                popularTakeOut.setText(DEFAULTSTR);
                popularTakeOut.setTextColor(color);
                TextView popularBuy = (TextView) view.findViewById(R.id.can_buy_rongzi);
                popularBuy.setText(DEFAULTSTR);
                popularBuy.setTextColor(color);
            }
            totalasset.setText(DEFAULTSTR);
            totalasset.setTextColor(color);
            totallosewin.setText(DEFAULTSTR);
            totallosewin.setTextColor(color);
            totalworth.setText(DEFAULTSTR);
            totalworth.setTextColor(color);
            totalasset.setText(DEFAULTSTR);
            totalasset.setTextColor(color);
            canTakeOut.setText(DEFAULTSTR);
            canTakeOut.setTextColor(color);
            if(avaliable != null) {
                avaliable.setText(DEFAULTSTR);
                avaliable.setTextColor(color);
            }
            // Resetting also hides the today tip and restores the capital view's bottom margin.
            hideTodayTip();
        }
    }

    /**
     * Picks the field ids for slots 2 and 4 by mode. Mode 4 gives ids[2]=2116 and ids[4]=2114, or
     * ids[4]=3003 for broker 90010. Mode 3 gives ids[2]=3003 and ids[4]=3009. Other modes keep
     * whatever was last written, since ids is static.
     */
    private void updateIdTable() {
        if (tradeMode == 4) {
            ids[4] = 2114;
            ids[2] = 2116;
            if (TextUtils.equals(brokerCode, "90010")) {
                ids[4] = 3003;
            }
        } else if (tradeMode == 3) {
            ids[4] = 3009;
            ids[2] = 3003;
        }
    }

    /**
     * Mode 3 shows the asset panel, relabels it with weituo_firstpage_canuse_text and hides the
     * flag. Mode 4 hides the asset panel and its divider and shows the flag. Other modes leave the
     * layout as inflated.
     */
    private void applyModeVisibility(LinearLayout layout) {
        if (tradeMode == 3) {
            ((TextView) layout.findViewById(R.id.totalasset)).setText(R.string.weituo_firstpage_canuse_text);
            layout.findViewById(R.id.totalasset_panel).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.row1_vertical_line1).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.flag_layout).setVisibility(View.GONE);
        } else if (tradeMode == 4) {
            layout.findViewById(R.id.totalasset_panel).setVisibility(View.GONE);
            layout.findViewById(R.id.row1_vertical_line1).setVisibility(View.GONE);
            layout.findViewById(R.id.flag_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recolours every page and sizes the pager. It also rebinds canTakeOutTitle and
     * avaliableTitle, so after the loop both point at the last page's views.
     */
    public void initTheme() {
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        tipText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_hkustrade_churujin_texttip));
        tipLinkText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            // Height is the half-view height times 3 for broker 90007, or times 2 otherwise.
            // Outside mode 3 the title height plus 1 is added; in mode 3, 2 is added. With a 60px
            // half height and a 40px title: broker 90007 in mode 3 gives 182, and another broker
            // in mode 4 gives 161. The value depends only on broker and mode, so setting it inside
            // the loop gives the same result for each page.
            int viewHeight = (int) (getResources().getDimension(R.dimen.weituo_chicang_capital_half_view_height) *
                    (TextUtils.equals(brokerCode, "90007") ? 3 : 2));
            if (tradeMode != 3) {
                viewHeight += (int) getResources().getDimension(R.dimen.weituo_chicang_capital_title_height) + 1;
                mainLayout.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_personal_capital_bg));
            } else {
                viewHeight = viewHeight + 2;
                mainLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_firstpage_menu_bg_color));
                mainLayout.findViewById(R.id.bottom_line).setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.list_divide_color));
            }
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = viewHeight;
            viewPager.setLayoutParams(lp);
            TextView currencyText = (TextView) view.findViewById(R.id.currency_text);
            currencyText.setTextColor(darkColor);
            ImageView imageView = (ImageView) view.findViewById(R.id.flag_image);
            ((TextView) view.findViewById(R.id.totalasset_value)).setTextColor(darkColor);
            ((TextView) view.findViewById(R.id.totalasset)).setTextColor(lightColor);
            TextView totallosewin_val = (TextView) view.findViewById(R.id.totallosewin_value);
            // Recolours profit/loss from the stored reply: positive red, zero dark, negative blue.
            // Text that fails to parse keeps dou at 0 and turns dark. An empty string leaves the
            // colour alone, and a missing or empty array turns it dark.
            StuffTableStruct data = pageData.get(i);
            if (null != data) {
                String[] values = data.getData(ids[1]);
                if (null != values && values.length != 0) {
                    String str = values[0];
                    if (null != str && !"".equals(str)) {
                        Double dou = 0D;
                        try {
                            dou = Double.parseDouble(str);
                        } catch (Exception e) {
                        }
                        if (dou > 0) {
                            totallosewin_val.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_red));
                        } else if (dou == 0D) {
                            totallosewin_val.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.text_dark_color));
                        } else {
                            totallosewin_val.setTextColor(ThemeManager.getColor(getContext(),
                                            R.color.new_blue));
                        }
                    }
                } else {
                    totallosewin_val.setTextColor(darkColor);
                }
            }
            ((TextView) view.findViewById(R.id.totallosewin)).setTextColor(lightColor);
            ((TextView) view.findViewById(R.id.totalworth_value)).setTextColor(darkColor);
            ((TextView) view.findViewById(R.id.totalworth)).setTextColor(lightColor);
            ((TextView) view.findViewById(R.id.can_take_out_value)).setTextColor(darkColor);
            todayTipView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hk_level2_background));
            // These fields are read later by updateTitleText and by
            // TradeConfig.applyAvailableStatus in bindPageData.
            canTakeOutTitle = (TextView ) view.findViewById(R.id.can_take_out_title);
            canTakeOutTitle.setTextColor(lightColor);

            TextView avaliable = (TextView) view.findViewById(R.id.avaliable_value);
            if(avaliable != null) {
                avaliable.setTextColor(darkColor);
            }
            avaliableTitle = (TextView) view.findViewById(R.id.avaliable_title);
            if(avaliableTitle != null) {
                avaliableTitle.setTextColor(lightColor);
            }
            if (!TextUtils.isEmpty(brokerCode) &&TextUtils.equals(brokerCode, "90007")) {
                TextView cashTakeOut = (TextView) view.findViewById(R.id.can_take_out_cash);
                if (null != cashTakeOut) {
                    cashTakeOut.setTextColor(darkColor);
                }
                TextView cashTakeOutTitle = (TextView) view.findViewById(R.id.can_take_out_cash_title);
                if (null != cashTakeOutTitle) {
                    cashTakeOutTitle.setTextColor(lightColor);
                }
                TextView popularTakeOut = (TextView) view.findViewById(R.id.can_take_out_rongzi);
                if (null != popularTakeOut) {
                    popularTakeOut.setTextColor(darkColor);
                }
                TextView popularTakeOutTitle = (TextView) view.findViewById(R.id.can_take_out_rongzi_title);
                if (null != popularTakeOutTitle) {
                    popularTakeOutTitle.setTextColor(lightColor);
                }
                TextView popularBuy = (TextView) view.findViewById(R.id.can_buy_rongzi);
                if (null != popularBuy) {
                    popularBuy.setTextColor(darkColor);
                }
                TextView popularBuyTitle = (TextView) view.findViewById(R.id.can_buy_rongzi_title);
                if (null != popularBuyTitle) {
                    popularBuyTitle.setTextColor(lightColor);
                }
                view.findViewById(R.id.row2_vertical_line2).setBackgroundColor(listDivideColor);
                view.findViewById(R.id.row3_vertical_line1).setBackgroundColor(listDivideColor);
                view.findViewById(R.id.row3_vertical_line2).setBackgroundColor(listDivideColor);
                view.findViewById(R.id.horizonal_line2).setBackgroundColor(listDivideColor);
            }
            view.findViewById(R.id.row1_vertical_line1).setBackgroundColor(listDivideColor);
            view.findViewById(R.id.row1_vertical_line2).setBackgroundColor(listDivideColor);
            view.findViewById(R.id.row2_vertical_line1).setBackgroundColor(listDivideColor);
            view.findViewById(R.id.horizonal_line1).setBackgroundColor(listDivideColor);
            // In mode 4, page 0 is labelled and flagged as HK and any later page as US. Mode 3
            // hides the flag and applies the capital-style colours instead.
            if (tradeMode == 4) {
                currencyText.setText(getContext().getResources().getString(
                        i == 0 ? R.string.hkustrade_chicang_type_hk : R.string.hkustrade_chicang_type_us));
                imageView.setBackgroundResource(i == 0 ? R.drawable.jiaoyi_account_icon_hk
                        : R.drawable.jiaoyi_account_icon_usa);
            } else if (tradeMode == 3) {
                view.findViewById(R.id.flag_layout).setVisibility(View.GONE);
                applyCapitalTheme(view);
            }
        }
        // Dots, risk panel and repay row are recoloured once after the pages. The risk panel is
        // called with false so its values survive a theme change.
        updatePageIndicator();
        applyFengkongTheme(false);
        refreshRepayTheme();
    }

    /**
     * The help icons exist only in some mode 3 layouts, so they are null-checked.
     */
    private void applyCapitalTheme(View view) {
        view.findViewById(R.id.row2_vertical_line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        TextView totalCash = (TextView) view.findViewById(R.id.total_cash_title);
        totalCash.setTextColor(getResources().getColor(R.color.white));
        totalCash.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yyb_map_btn_background));
        int resid = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon);
        ImageView avaliableHelp = (ImageView) view.findViewById(R.id.avaliable_help);
        if (avaliableHelp != null) {
            avaliableHelp.setImageResource(resid);
        }
        ImageView rongziHelp = (ImageView) view.findViewById(R.id.rongzi_help);
        if (rongziHelp != null) {
            rongziHelp.setImageResource(resid);
        }
    }

    /**
     * Expects one dot child per page; the child whose index equals currentPage gets the selected
     * drawable.
     */
    private void updatePageIndicator() {
        int count = tipsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tipsLayout.getChildAt(i);
            if (currentPage == i) {
                v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_selected));
            } else {
                v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    /**
     * The refresh animation is stopped for any reply. Table data is always bound to page 0; the
     * second page's fields are filled from slots 15 and 18 to 20 of the same reply.
     */
    @Override
    public void receive(DataStruct data) {
        stopRefreshAnimation();
        if (data instanceof StuffTableStruct) {
            bindPageData((StuffTableStruct) data, 0);
        } else if (data instanceof ErrorMessage) {
        }
    }

    /**
     * Reads every value on the calling thread and leaves all view changes to the posted Runnable.
     * Out-of-range positions and null data are ignored, and the data is stored before binding so
     * initTheme can recolour from it later.
     */
    private void bindPageData(final StuffTableStruct data, final int pvPosition) {
        if (data == null || pvPosition < 0 || pvPosition >= pageViews.size()) {
            return;
        }
        pageData.set(pvPosition, data);
        final View pageView = pageViews.get(pvPosition);
        if (null != pageView) {
            final int size = ids.length;
            updateIdTable();
            final String[] securityItems = data.getData(3727);
            final String[] statusValues = data.getData(2943);
            // Slot 14's source depends on the reply: ids[14] becomes 2951 only when field 2943's
            // first value is "可" and the broker is 90009, and 2116 otherwise. It is set here,
            // before the copy loop reads it.
            if (statusValues != null && statusValues.length > 0 && "可".equals(statusValues[0])
                && "90009".equals(brokerCode)) {
                ids[14] =2951;
            } else {
                ids[14] = 2116;
            }
            // values and colors are indexed like ids, so index j in bindPageValues means slot j.
            final String[][] values = new String[size][];
            final int[][] colors = new int[size][];
            for (int i = 0; i < size; i++) {
                values[i] = data.getData(ids[i]);
                colors[i] = data.getDataColor(ids[i]);
            }
            final String statusText = (String) data.getExtData(2943);
            // View.post runs the updates on the UI thread, using the arrays captured above.
            post(new Runnable() {
                @Override
                public void run() {
                    bindPageValues(pageView, values, colors);
                    // Only broker 90005 passes the reply to the repay manager, which then calls
                    // back showRepayLayout, hideRepayLayout or setHkdCashData.
                    if ("90005".equals(brokerCode)) {
                        repayManager.handleData(data);
                    }
                    // 安全提示
                    setSecurityDialogContent(securityItems);
                    TradeConfig.applyAvailableStatus(statusText, brokerCode, avaliableTitle, getContext(), false);
                }
            });
        }
    }

    /**
     * Scans every item, case-insensitively: "W" asks for a password change (type 1) and "Q" for
     * security questions (type 2). For ["Q","W"], the Q call builds and shows the dialog, and the
     * W call finds it showing and does nothing.
     */
    private void setSecurityDialogContent(String[] securityItems) {
        if (null != securityItems) {
            for (int i = 0; i <= securityItems.length - 1; i++) {
                if ("W".equalsIgnoreCase(securityItems[i])) {
                    // 修改密码
                    showSecurityDialog(getResources().getString(R.string.wt_us_cht_modify_password), 1);
                } else if ("Q".equalsIgnoreCase(securityItems[i])) {
                    // 设置密保问题
                    showSecurityDialog(getResources().getString(R.string.wt_us_cht_question), 2);
                }
            }
        }
    }

    /**
     * Only the first call builds the dialog, so its message and button action come from that call;
     * later calls only re-show it if it is hidden. It is not cancelable, so the button, which
     * dismisses and then runs the type's action, is the way out.
     */
    private void showSecurityDialog(String msg, final int type) {
        String btnText = getResources().getString(R.string.continuetext);
        if (confirmDialog == null) {
            confirmDialog = DialogFactory.createOneButtonDialog(getContext(), "", msg, btnText);
            confirmDialog.setCancelable(false);
            ((Button) confirmDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    ActionRequest action = null;
                    if (type == 1) {
                        action = TradeActions.createModifyPasswordAction();
                    } else if (type == 2) {
                        action = TradeActions.createSecurityQuestionAction();
                    }
                    MiddlewareProxy.executorAction(action);
                }
            });
            confirmDialog.show();
        } else if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Queries only when an active account exists and its login time is positive.
     */
    @Override
    public void request() {
        AccountInfo accountInfo = AccountManager.getInstance().getActiveAccount();
        if (accountInfo != null && accountInfo.getLoginTime() > 0) {
            requestCurrentPageData();
        }
    }

    /**
     * Sends a single control, id 36800. In mode 4 the body is
     * "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=HK\r\n", and mode 3 sends US. Other modes end
     * the body after "ctrlvalue_0=".
     */
    public void requestCurrentPageData() {
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=1\r\n");
        sb.append("ctrlid_0=36800\r\n");
        sb.append("ctrlvalue_0=");
        if (tradeMode == 4) {
            sb.append("HK").append("\r\n");
        } else if (tradeMode == 3) {
            sb.append("US").append("\r\n");
        }
        MiddlewareProxy.request(pageId, 22001, requestId, sb.toString());
    }

    /**
     * Walks the slots in order and skips any slot whose value array is null or empty. The colors
     * check is on the outer array only. Slots without a case are ignored.
     */
    private void bindPageValues(View pageView, String[][] values, int[][] colors) {
        TextView totalasset = (TextView) pageView.findViewById(R.id.totalasset_value);
        TextView totallosewin = (TextView) pageView.findViewById(R.id.totallosewin_value);
        TextView totalworth = (TextView) pageView.findViewById(R.id.totalworth_value);
        TextView canTakeOutValue = (TextView) pageView.findViewById(R.id.can_take_out_value);
        TextView avaliableValue = (TextView) pageView.findViewById(R.id.avaliable_value);
        TextView canBuyRongZi = (TextView) pageView.findViewById(R.id.can_buy_rongzi);
        TextView canTakeOutCashValue = (TextView) pageView.findViewById(R.id.can_take_out_cash);
        TextView canTakeOutRongZiValue = (TextView) pageView.findViewById(R.id.can_take_out_rongzi);
        TextView geyeFengkongValue = (TextView) fengkongLayout.findViewById(R.id.geye_fengkong_value);
        int length = values.length;
        for (int j = 0; j < length; j++) {
            if (values[j] != null && values[j].length > 0 && null != colors && colors.length > 0) {
                switch (j) {
                    // Slot 1 is profit/loss. "12.5" is shown as "+12.5" in red, "-3" as "-3" in
                    // blue, and unparsable text keeps dou at 0, so it is shown as is in dark.
                    case 1:
                        String str = values[j][0];
                        if (null != str && !"".equals(str)) {
                            Double dou = 0D;
                            try {
                                dou = Double.parseDouble(str);
                            } catch (Exception e) {
                            }
                            if (dou > 0) {
                                totallosewin.setText("+" + values[j][0]);
                                totallosewin.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                            } else if (dou == 0D) {
                                totallosewin.setText(values[j][0]);
                                totallosewin.setTextColor(ThemeManager.getColor(getContext(),
                                        R.color.text_dark_color));
                            } else {
                                totallosewin.setText(values[j][0]);
                                totallosewin.setTextColor(ThemeManager.getColor(getContext(),
                                        R.color.new_blue));
                            }
                        }
                        break;
                    case 2:
                        // In mode 3 slot 2 is the asset value, and the red marker shows when it is
                        // numeric and at most 0. In other modes it goes to the available field.
                        if (tradeMode == 3) {
                            String assetValue = values[j][0];
                            totalasset.setText(assetValue);
                            ImageView redImg = (ImageView) pageView.findViewById(R.id.red_img);
                            if (null != redImg) {
                                if (HexinUtils.isNumerical(assetValue)) {
                                    if (Double.parseDouble(assetValue) <= 0) {
                                        redImg.setVisibility(View.VISIBLE);
                                    } else {
                                        redImg.setVisibility(View.GONE);
                                    }
                                } else {
                                    redImg.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (null != avaliableValue) {
                                avaliableValue.setText(values[j][0]);
                            }
                        }
                        break;
                    case 3:
                        totalworth.setText(values[j][0]);
                        break;
                    case 4:
                        canTakeOutValue.setText(values[j][0]);
                        break;
                    case 9:
                        if (TradeActions.isChicangTipEnabled()) {
                            if (!TextUtils.isEmpty(values[j][0])) {
                                tipLayout.setVisibility(View.VISIBLE);
                                tipText.setText(getContext().getString(R.string.weituo_hkustrade_chicang_tip_info,
                                        values[j][0]));
                            } else {
                                tipLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tipLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Runs after slot 2 in the same loop, so setTigerIntraDayData reads the asset
                    // text just written. Falling through writes slot 11's value to the stock panel
                    // too; slot 12 then overwrites it when slot 12 has data.
                    case 11:
                        if (tradeMode == 3
                                && rineiValue != null) {
                            String rineiBuyValue = values[j][0];
                            rineiValue.setText(rineiBuyValue);
                            if ("90005".equals(brokerCode)) {
                                setTigerIntraDayData(totalasset.getText().toString());
                            }
                        }
                        // 继续执行case 12，同样设置个股风控值
                    case 12:
                        if (tradeMode == 3
                                && geyeFengkongValue != null) {
                            geyeFengkongValue.setText(values[j][0]);
                        }
                        break;
                    case 13:
                        // The exact string "-1" becomes the no-limit text. A numeric 0 shows the
                        // today tip with a zero bottom margin, and anything else hides it. Numbers
                        // below -1 show "--". For example, "-5" gives "--" and "0" gives "0" plus
                        // the tip.
                        if (tradeMode == 3
                                && canTakeOutValue != null) {
                            String canTakeOutStr = values[j][0];
                            if (TextUtils.equals(NO_LIMIT_VALUE, canTakeOutStr)) {
                                canTakeOutStr = NO_LIMIT_NAME;
                            }
                            if (todayTipView != null) {
                                if (HexinUtils.isNumerical(canTakeOutStr)
                                        && Double.parseDouble(canTakeOutStr) == 0) {
                                    setBottomMargin(personalCapitalView, 0);
                                    todayTipView.setVisibility(View.VISIBLE);
                                } else {
                                    hideTodayTip();
                                }
                            }
                            if (HexinUtils.isNumerical(canTakeOutStr)
                                    && Double.parseDouble(canTakeOutStr) < -1) {
                                canTakeOutStr = DEFAULTSTR;
                            }
                            canTakeOutValue.setText(canTakeOutStr);
                        }
                        break;
                    case 14:
                        if (tradeMode == 3) {
                            if (null != avaliableValue) {
                                avaliableValue.setText(values[j][0]);
                            }
                        }
                        break;
                    // Broker 90007 in mode 3 shows this slot as the can-buy field. Otherwise it
                    // fills the second page's available field, when there is a second page.
                    case 15:
                        if (tradeMode == 3
                                && TextUtils.equals(brokerCode, "90007")) {
                            if (null != canBuyRongZi) {
                                canBuyRongZi.setText(values[j][0]);
                            }
                        } else {
                            if (pageViews.size() > 1) {
                                TextView availableTextView = (TextView) pageViews.get(1).findViewById(
                                        R.id.avaliable_value);
                                if (null != availableTextView) {
                                    availableTextView.setText(values[j][0]);
                                }
                            }
                        }
                        break;
                    case 16:
                        if (tradeMode == 3
                                && TextUtils.equals(brokerCode, "90007")) {
                            if (null != canTakeOutCashValue) {
                                canTakeOutCashValue.setText(values[j][0]);
                            }
                        }
                        break;
                    case 17:
                        if (tradeMode == 3
                                && TextUtils.equals(brokerCode, "90007")) {
                            if (null != canTakeOutRongZiValue) {
                                canTakeOutRongZiValue.setText(values[j][0]);
                            }
                        }
                        break;
                    // Slots 18 to 20 fill the second page's worth, profit/loss and can-take-out
                    // fields, and do nothing when there is a single page.
                    case 18:
                        if (pageViews.size() > 1) {
                            TextView totalWorthV = (TextView) pageViews.get(1).findViewById(R.id.totalworth_value);
                            if (null != totalWorthV) {
                                totalWorthV.setText(values[j][0]);
                            }
                        }
                        break;
                    case 19:
                        if (pageViews.size() > 1) {
                            TextView totalLoseWinV = (TextView) pageViews.get(1).findViewById(R.id.totallosewin_value);
                            if (null != totalLoseWinV) {
                                String totallosewin_val = values[j][0];
                                // The raw text is written first and replaced with a "+" prefix
                                // only when positive. An empty or null value turns dark.
                                totalLoseWinV.setText(totallosewin_val);
                                if (null != totallosewin_val && !"".equals(totallosewin_val)) {
                                    Double dou = 0D;
                                    try {
                                        dou = Double.parseDouble(totallosewin_val);
                                    } catch (Exception e) {
                                    }
                                    if (dou > 0) {
                                        totalLoseWinV.setText("+" + totallosewin_val);
                                        totalLoseWinV
                                                .setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                                    } else if (dou == 0D) {
                                        totalLoseWinV.setTextColor(ThemeManager.getColor(getContext(),
                                                R.color.text_dark_color));
                                    } else {
                                        totalLoseWinV.setTextColor(ThemeManager.getColor(getContext(),
                                                R.color.new_blue));
                                    }
                                } else {
                                    totalLoseWinV.setTextColor(ThemeManager.getColor(getContext(),
                                            R.color.text_dark_color));
                                }
                            }
                        }
                        break;
                    case 20:
                        if (pageViews.size() > 1) {
                            TextView canTakeOutV = (TextView) pageViews.get(1).findViewById(R.id.can_take_out_value);
                            if (null != canTakeOutV) {
                                canTakeOutV.setText(values[j][0]);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Changes only views whose layout params carry margins; a null view is ignored.
     */
    private void setBottomMargin(View view, int margin) {
        if (null == view) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mp.bottomMargin = margin;
            view.setLayoutParams(mp);
        }
    }

    /**
     * Multipliers used by setTigerIntraDayData to compare the intraday value against total assets.
     */
    private static final int HIGH_RISKY_RATIO = 10;
    private static final int EXTRA_RISKY_RATIO = 20;

    /**
     * Acts only when both texts are numeric. If intraday×10 ≥ total, the value is dark and not
     * clickable. Otherwise it is red and clickable, and a warning is stored as its tag: the extra
     * one when intraday×20 < total, the high one otherwise. With total 1000: 120 is normal, 80
     * gives the high warning (800<1000, 1600≥1000), and 40 gives the extra warning.
     */
    private void setTigerIntraDayData(String totalAsset) {
        String rinei = rineiValue.getText().toString();
        if (HexinUtils.isNumerical(totalAsset) && HexinUtils.isNumerical(rinei)) {
            BigDecimal total = new BigDecimal(totalAsset);
            BigDecimal rineiAmount = new BigDecimal(rinei);
            BigDecimal extraBigRatio = new BigDecimal(EXTRA_RISKY_RATIO);
            BigDecimal bigRatio = new BigDecimal(HIGH_RISKY_RATIO);
            if (rineiAmount.multiply(bigRatio).compareTo(total) >= 0) {
                rineiValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                rineiPanel.setClickable(false);
            } else {
                rineiValue.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                rineiPanel.setOnClickListener(this);
                boolean extraRisky = rineiAmount.multiply(extraBigRatio).compareTo(total) == -1;
                Resources res = getResources();
                String warning = extraRisky ? res.getString(R.string.intra_day_extra_risky_warning)
                        : res.getString(R.string.intra_day_high_risky_warning);
                rineiValue.setTag(warning);
            }
        }
    }

    /**
     * Counterpart of slot 13's zero case: restores the bottom margin to the
     * selfstock_tab_icon_size dimension and hides the tip.
     */
    private void hideTodayTip() {
        setBottomMargin(personalCapitalView, getResources().getDimensionPixelSize(R.dimen.selfstock_tab_icon_size));
        todayTipView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist by now, so initViews can look them up.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String notifyProcessJsonArray) {
        return 0;
    }

    /**
     * Rebuilds when the current or stored account is null, or when the stored id is non-empty and
     * differs. For example, stored "A" and current "B" rebuild, but an empty stored id never does.
     * The stored account is then replaced, even with null.
     */
    @Override
    public void onForeground() {
        AccountInfo info = AccountManager.getInstance().getCurrentAccount();
        if (null == info
                || null == account
                || (!TextUtils.isEmpty(account.getAccountId()) && !TextUtils.equals(account.getAccountId(),
                info.getAccountId()))) {
            initViewAfterChangeAccount();
        }
        account = info;
        updateTitleText();
    }

    /**
     * For broker 90010 only, relabels the can-take-out title, which initTheme must already have
     * bound.
     */
    private void updateTitleText() {
        if (TextUtils.equals(brokerCode, "90010")) {
            canTakeOutTitle.setText(R.string.moni_frist_capital_text);
        }
    }

    /**
     * Unregisters from PushRegistry and releases the repay manager.
     */
    @Override
    public void onRemove() {
        PushRegistry.unregister(this);
        if (repayManager != null) {
            repayManager.release();
        }
    }

    /**
     * Only the security dialog is dismissed; showSecurityDialog can re-show it later because it is
     * no longer showing.
     */
    @Override
    public void onBackground() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Initialises the view if neither init path has set the adapter yet.
     */
    @Override
    public void onActivity() {
        if (adapter == null) {
            initViews();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Reads no values: when the param carries a RuntimeParam, it only clears the runtime param
     * held by the middleware manager.
     */
    @Override
    public void parseRuntimeParam(ActionParam param) {
        if (param != null && param.getValue() instanceof RuntimeParam) {
            RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
            if (manager != null) {
                manager.setRuntimeParam((RuntimeParam) null);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Requests data only when the new page has none. For broker 90003, swiping to page 1 never
     * sends a request, because page 1 is filled from page 0's reply.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updatePageIndicator();
        if (!(!TextUtils.isEmpty(brokerCode) && "90003".equals(brokerCode))|| position <= 0) {
            StuffTableStruct data = pageData.get(currentPage);
            if (data == null) {
                requestCurrentPageData();
            }
        }
    }

    /**
     * Serves the prebuilt views in pageViews, so each item object is its view and identity decides
     * isViewFromObject. destroyItem removes a view from the pager but keeps it in the list for
     * reuse.
     */
    public class ChicangViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pageViews.get(position);
            ((ViewPager) container).removeView(view);
        }
    }

    /**
     * External refresh icon whose animation is cleared whenever a reply arrives.
     */
    public void setRefreshBtn(ImageView refresh) {
        this.refreshButton = refresh;
    }

    private void stopRefreshAnimation() {
        // Posted so clearAnimation runs on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshButton != null) {
                    refreshButton.clearAnimation();
                }
            }
        });
    }

    /**
     * Opens the page for the clicked area and reports a statistics key, built from a per-group
     * name and the broker code. Cases that set no key report the empty string.
     */
    @Override
    public void onClick(View view) {
        String key = "";
        switch(view.getId()) {
            case R.id.firstrow:
            case R.id.secondrow1:
            case R.id.secondrow2:
            case R.id.thirdrow1:
            case R.id.thirdrow2:
            case R.id.secondrow3another:
                key = TradeConfig.getStatKey("chicangkeyong",brokerCode);
                openChicangDeclare();
                break;
            case R.id.secondrow3:
                key = TradeConfig.getStatKey("cunruzijin.%s", brokerCode);
                openCunruDeclare();
                break;
            case R.id.main_fengkong_layout:
                key = TradeConfig.getStatKey("fengkong", brokerCode);
                openFengkongDeclare();
                break;
            // Registered by setHkdCashData only when a cash repay is possible, so the confirm
            // dialog opens only in that state.
            case R.id.hkd_cash_value:
                showRepayConfirm();
                break;
            case R.id.hkd_repayment_layout:
                // 展示港币还款信息
                openCashDescription();
                break;
            case R.id.rinei_fengkong_panel:
                // The tag is a String only after setTigerIntraDayData has flagged a warning.
                if (rineiValue.getTag() instanceof String) {
                    showWarningDialog((String) rineiValue.getTag());
                }
                break;
        }
        StatisticsReporter.reportClick(key);
    }

    /**
     * Reads the broker code fresh from TradeConfig rather than the field, formats it into the
     * declaration URL template, and does nothing when it is empty.
     */
    private void openFengkongDeclare() {
        String brokerCode = TradeConfig.getBrokerCode();
        if (!TextUtils.isEmpty(brokerCode)) {
            String url = String.format(getResources().getString(R.string.wt_mg_fengkong_declare), brokerCode);
            ActionRequest action = new FrameActionRequest(0, 2804);
            ActionParam actionParam = new PageParam(19, null);
            actionParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(
                    R.string.fengkong_declare_title), url, "no"));
            action.setParam(actionParam);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 90009 and 90008 each use a fixed URL. Any other non-empty code is formatted into the general
     * template, and an empty code opens nothing.
     */
    private void openChicangDeclare() {
        String brokerCode = TradeConfig.getBrokerCode();
        if ("90009".equals(brokerCode)) {
            String url = StringSource.getInstance().getString(R.string.wt_ct_chicang_declare);
            showDeclareDialog(url);
        } else if (!TextUtils.isEmpty(brokerCode) && !"90008".equals(brokerCode)) {
            String url = String.format(getResources().getString(R.string.wt_mg_chicang_declare), brokerCode);
            showDeclareDialog(url);
        } else if ("90008".equals(brokerCode)) {
            String url = StringSource.getInstance().getString(R.string.wt_mn_mg_chicang_declare);
            showDeclareDialog(url);
        }
    }

    /**
     * Opens the common browser page titled chicang_declare_title at the given address; it shows no
     * dialog of its own.
     */
    private void showDeclareDialog(String message) {
        ActionRequest action = new FrameActionRequest(0, 2804);
        ActionParam actionParam = new PageParam(19, null);
        actionParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(
                R.string.chicang_declare_title), message, "no"));
        action.setParam(actionParam);
        MiddlewareProxy.executorAction(action);
    }

    private void openCunruDeclare() {
        // A null action from createDepositAction means nothing is opened.
        ActionRequest action = TradeActions.createDepositAction();
        if (null != action) {
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Opens the common browser page with the hkd_cash_description string as its address or
     * content, titled description_page_title.
     */
    private void openCashDescription() {
        String message = StringSource.getInstance().getString(R.string.hkd_cash_description);
        ActionRequest action = new FrameActionRequest(0, 2804);
        ActionParam actionParam = new PageParam(19, null);
        actionParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(
                R.string.description_page_title), message, "no"));
        action.setParam(actionParam);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The shown amount is parsed, made positive and stripped of trailing zeros: "-1000.00" becomes
     * "1000" and "-1200.50" becomes "1200.5". The repay button asks the manager to repay and then
     * closes the dialog; cancel only closes it.
     */
    private void showRepayConfirm() {
        Resources resource = getResources();
        String amount = new BigDecimal(repayValue.getText().toString()).abs().stripTrailingZeros().toPlainString();
        String message = String.format(resource.getString(R.string.hkd_repay_confirm_dialog_body), amount);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
                resource.getString(R.string.hkd_repay_confirm_dialog_title),
                message,
                resource.getString(R.string.button_cancel),
                resource.getString(R.string.repay));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                repayManager.repay();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-button dialog titled "warning" showing the stored text; the button only closes it.
     */
    private void showWarningDialog(String warning) {
        Resources resource = getResources();
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                resource.getString(R.string.warning),
                warning, resource.getString(R.string.button_close));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing before the repay row has first been inflated.
     */
    @Override
    public void hideRepayLayout() {
        if (repayLayout != null) {
            repayLayout.setVisibility(GONE);
        }
    }

    /**
     * The first call inflates the stub, which replaces it in the layout, so the inflated views are
     * cached here. It then themes them and moves the risk panel below the repay row. Later calls
     * only make the row visible.
     */
    @Override
    public void showRepayLayout() {
        if (repayLayout == null) {
            ViewStub repayStub = (ViewStub) findViewById(R.id.hkd_repayment_stub);
            repayLayout = repayStub.inflate();
            repayLabel = (TextView) repayLayout.findViewById(R.id.hkd_cash_label);
            repayValue = (TextView) repayLayout.findViewById(R.id.hkd_cash_value);
            repayHelpImage = (ImageView) repayLayout.findViewById(R.id.hkd_cash_help_image);
            refreshRepayTheme();
            RelativeLayout.LayoutParams lp = (LayoutParams) fengkongLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.hkd_repayment_layout);
            fengkongLayout.setLayoutParams(lp);
            // A click on the whole row opens the cash description through onClick.
            repayLayout.setOnClickListener(this);
        } else {
            repayLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Colours the repay views only once they exist. The divider is looked up on every call, since
     * it may be absent.
     */
    private void refreshRepayTheme() {
        if (repayValue != null && repayLabel != null) {
            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            repayLabel.setTextColor(textColor);
            repayHelpImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
            repayValue.setTextColor(textColor);
            repayLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_firstpage_menu_bg_color));
        }
        View line = findViewById(R.id.hkd_repayment_horizonal_topline);
        if (line != null) {
            line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }

    /**
     * Writes repayValue directly, so showRepayLayout must have inflated it first. When no repay is
     * possible the value is made non-clickable.
     */
    @Override
    public void setHkdCashData(String amount, boolean hasCashRepay) {
        repayValue.setText(amount);
        if (hasCashRepay) {
            repayValue.setOnClickListener(this);
        } else {
            repayValue.setClickable(false);
        }
    }

    @Override
    public void showRepayResult(final String message) {
        // Posted to the UI thread. The dialog hides its title and offers a single button that
        // closes it.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "", message,
                        getResources().getString(R.string.cancel));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_title).setVisibility(GONE);
                dialog.show();
            }
        });
    }
}
