/*
 * Builds the condition-setting step of a new condition order as a RelativeLayout. It shows the
 * chosen stock and its quote, lets the user pick or reselect a condition type and fill in that
 * type's parameters, then validates the input before asking the host to advance. onFinishInflate
 * must run first: it looks up the child views, builds conditionMap from resource arrays and
 * creates the ConditionContentController. The host drives the page through setStockInfo,
 * setCondition and setHangqingInfo, and the controller reports back through the
 * ConditionSettingListener methods. The confirm button is re-enabled or disabled on each state
 * change. Dialogs are built lazily and cached, and mainHandler holds delayed retries that
 * onBackground and onClickCancel cancel.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.StockPriceData;
import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonDivider;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.voicetrans.VoiceTransManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.TradeTimeUtil;
import unnamed.ConditionContentController;
import unnamed.ConditionItem;
import unnamed.QualityOption;
import unnamed.ConditionSettingView;
import unnamed.NewOrderPageListener;
import unnamed.ConditionSettingListener;
import unnamed.StockPositionLoader;
import unnamed.ConditionTypes;
import unnamed.OrderRequestParams;
import unnamed.ApplyTextFormatter;
import unnamed.StockMarketUtil;
import unnamed.ActionRequest;
import unnamed.StockActionRequest;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.ToastUtils;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.CommonDialog;
import unnamed.FundTextUtils;
import unnamed.NumberStringUtil;

/**
 * 条件设置页
 */
public class NewOrderSettingPage extends RelativeLayout implements DialogInterface.OnDismissListener,
        View.OnClickListener, ConditionSettingView, ConditionSettingListener {

    /**
     * Views are assigned once in initViews after inflation, so every method that touches them
     * depends on onFinishInflate having already run.
     */
    private View headerView;
    private TextView titleText;
    private LinearLayout searchLayout;
    private TextView stockNameText;
    private DigitalTextView stockCodeText;
    /**
     * Shown when a quote comes back with all three fields empty, or on foreground outside trading
     * time while a stock is set. It is hidden when a stock is set or a non-empty quote arrives,
     * and a click re-requests the quote.
     */
    private ThemeDrawableTextView refreshText;
    private View headerDivider;
    /**
     * The exact text "--" marks a missing quote. checkValueValid and tryGotoPlacePage test for
     * that string, and the text itself is read back as the price for several condition codes and
     * by getStockPrice.
     */
    private DigitalTextView priceText;
    private DigitalTextView changeText;
    private DigitalTextView rateText;
    private LinearLayout stockDetailLayout;
    /**
     * This class only recolours this view; its text is never set here.
     */
    private TextView valueText;
    private ImageView arrowImage;
    private View middleDivider;
    private TextView conditionListText;
    /**
     * Displays the current condition's name, and clicking it opens the explanation dialog for that
     * condition.
     */
    private ThemeDrawableTextView conditionText;
    /**
     * Only its id is used. It is passed to createContentView so that the controller can place the
     * condition's content view relative to this anchor.
     */
    private View contentAnchor;
    private View bottomDivider;
    private TextView confirmText;
    /**
     * Parent that receives the controller's content view each time the condition changes.
     */
    private RelativeLayout contentLayout;

    /**
     * Explanation dialog for the current condition, reused across clicks. It caches the name, icon
     * and intro it was built with, so setCondition, setTheme and remove null it to force a
     * rebuild.
     */
    private Dialog qualityDialog;
    /**
     * Full-screen reselect list. It is kept until setTheme or remove drops it.
     */
    private CommonDialog conditionListDialog;
    /**
     * Bottom list of options for qualityType. Its adapter captures the type at build time, so
     * showConditionQuality discards it when a different type is requested.
     */
    private Dialog qualityListDialog;
    /**
     * Runs the delayed retries posted by tryGotoPlacePage. onBackground and onClickCancel clear
     * every pending callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Current stock, or null before setStockInfo. The position callback may replace it with an
     * empty EQBasicStockInfo rather than null.
     */
    private EQBasicStockInfo stockInfo;
    /**
     * Starts as an empty ConditionItem so that getCode calls work before the host supplies a
     * condition. setCondition replaces it only when the code changes.
     */
    private ConditionItem condition;
    /**
     * Maps each condition code from the code resource array to the option built from the same
     * index of the name, icon and intro arrays. Lookups use condition.getCode().
     */
    private SparseArray<QualityOption> conditionMap;
    private ConditionContentController contentController;

    /**
     * Type of the quality list last requested. Its starting value of -1 makes the first
     * showConditionQuality call count as a change for any non-negative type.
     */
    private int qualityType;
    /**
     * Text of the currently chosen quality option. bindQualityItem compares rows against it with
     * equals to decide which row to highlight.
     */
    private String qualityValue;
    /**
     * The row TextView currently highlighted. Its colour is reset before another row is
     * highlighted, so at most one row shows the highlight colour.
     */
    private TextView selectedQualityText;
    /**
     * Host callbacks, set by setNotifyNewOrderPageListener and cleared in remove. Click handlers
     * call it directly, so it must be set before the page takes user input.
     */
    private NewOrderPageListener pageListener;
    /**
     * 是否是科创板股票
     */
    private boolean isKcbStock = false;

    /**
     * 是否可能是科创板新股上市前五日
     */
    private boolean isMaybeKcbIpoFirstFiveDay = false;

    /**
     * The constructors do no setup. Views, data and listeners are prepared in onFinishInflate, so
     * the page must be inflated from a layout that contains the expected child ids.
     */
    public NewOrderSettingPage(Context context) {
        super(context);
    }

    public NewOrderSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Casts each child to the type the rest of the class uses. A layout whose ids point at other
     * widget types would throw ClassCastException here.
     */
    private void initViews() {
        headerView = findViewById(R.id.rl_stock_layout);
        titleText = (TextView) findViewById(R.id.txt_new_order_header_title);
        searchLayout = (LinearLayout) findViewById(R.id.rl_order_select_stock);
        stockNameText = (TextView) findViewById(R.id.txt_new_order_stock_name);
        stockCodeText = (DigitalTextView) findViewById(R.id.txt_new_order_stock_code);
        refreshText = (ThemeDrawableTextView) findViewById(R.id.tv_new_order_price_refresh);
        headerDivider = findViewById(R.id.v_new_order_divider_one);
        priceText = (DigitalTextView) findViewById(R.id.txt_new_order_price);
        changeText = (DigitalTextView) findViewById(R.id.txt_new_order_change);
        rateText = (DigitalTextView) findViewById(R.id.txt_new_order_rate);
        stockDetailLayout = (LinearLayout) findViewById(R.id.ll_new_order_goto_hangqing);
        valueText = (TextView) findViewById(R.id.tv_condition_quality);
        arrowImage = (ImageView) findViewById(R.id.iv_condition_arrow);
        middleDivider = findViewById(R.id.v_new_order_divider_two);
        conditionListText = (TextView) findViewById(R.id.txt_select_condition);
        conditionText = (ThemeDrawableTextView) findViewById(R.id.txt_condition);
        contentAnchor = findViewById(R.id.view_content_anchor);
        bottomDivider = findViewById(R.id.v_new_order_divider_three);
        confirmText = (TextView) findViewById(R.id.txt_order_confirm);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_new_order_three_container);
    }

    /**
     * Builds conditionMap from five parallel resource arrays read by the same index. The loop
     * length comes from the first string array, so the others must be at least that long. For
     * example, entry 0 combines name 0, quality name 0, icon and name resource 0, and is stored
     * under code 0 of the int array. A missing resource id reads as 0.
     */
    private void initData() {
        String[] priceNames = getResources().getStringArray(R.array.new_order_condition);
        String[] qualityNames = getResources().getStringArray(2130903100);
        int[] priceType = getResources().getIntArray(R.array.qhjt_condition_code);
        TypedArray qualityIconRes = getResources().obtainTypedArray(R.array.condition_quality_icon);
        TypedArray qualityNameRes = getResources().obtainTypedArray(R.array.condition_quality_Name);
        conditionMap = new SparseArray<>();
        for (int i = 0, length = priceNames.length; i < length; i++) {
            QualityOption condition = new QualityOption();
            condition.setName(priceNames[i]);
            condition.setQualityName(qualityNames[i]);
            condition.setIconResId(qualityIconRes.getResourceId(i, 0));
            condition.setNameResId(qualityNameRes.getResourceId(i, 0));
            conditionMap.put(priceType[i], condition);
        }
        // TypedArrays are shared framework objects and must be recycled once the ids have been
        // read.
        qualityIconRes.recycle();
        qualityNameRes.recycle();
        contentController = new ConditionContentController();
        qualityType = -1;
        // A placeholder condition, so onForeground, updateConfirmButton and onClick can call
        // getCode before setCondition has run.
        condition = new ConditionItem();
    }

    /**
     * Routes the five clickable views to onClick, which dispatches on view id. The controller is
     * wired to this page so that its events arrive through the ConditionSettingListener methods.
     */
    private void bindListeners() {
        searchLayout.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        stockDetailLayout.setOnClickListener(this);
        conditionListText.setOnClickListener(this);
        conditionText.setOnClickListener(this);
        contentController.setSettingListener(this);
    }

    /**
     * Logs the search jump, then asks the middleware to open page 2299. Parameter 76 is true only
     * while the current condition code is 100404 and false otherwise.
     */
    private void openSearchPage() {
        logCbasEvent(0, -1);
        ActionRequest request = new ActionRequest(1, 2299);
        if (condition.getCode() == 100404) {
            request.setParam(new EQParam(76, Boolean.valueOf(true)));
        } else {
            request.setParam(new EQParam(76, Boolean.valueOf(false)));
        }
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Does nothing unless HexinUtils accepts the stock. Otherwise it logs, clears the title label
     * list, and opens page 2205 for this stock using the stock's own market.
     */
    private void openQuotePage() {
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            logCbasEvent(1, -1);
            MiddlewareProxy.saveTitleLabelListStruct(null);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            StockActionRequest action = new StockActionRequest(1, 2205, (byte) 1, stockInfo.mMarket);
            action.setFlags(true, true);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Opens the explanation for the current condition. On first use it builds the dialog, but only
     * while the current activity exists and is not finishing. If the window is null, the dialog is
     * kept but not shown on that click, and a later click shows the cached instance.
     */
    private void showQualityDialog() {
        if (condition != null) {
            logCbasEvent(3, -1);
            if (qualityDialog == null) {
                Activity activity = MiddlewareProxy.getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_order_condition_explain, this, false);
                    // The rounded white background is built in code so that it follows the theme
                    // colour and the shared corner dimension.
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(getThemeColor(R.color.white_FFFFFF));
                    drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.chicang_second_menu_top_len));
                    contentView.setBackground(drawable);
                    qualityDialog = new Dialog(getContext(), R.style.poptipdlg);
                    qualityDialog.setContentView(contentView);
                    Window window = qualityDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Fixed width with content-driven height, so a long intro makes the dialog
                        // taller rather than wider.
                        params.width = getResources().getDimensionPixelSize(R.dimen.dip240);
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(params);
                        TextView nameText = (TextView) contentView.findViewById(R.id.tv_title);
                        nameText.setText(condition.getName());
                        nameText.setTextColor(getThemeColor(R.color.gray_666666));
                        ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_tip);
                        // Icon and intro come from the conditionMap entry for the current code.
                        // The icon resource is resolved through ThemeManager for the active theme.
                        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), conditionMap.get(condition.getCode()).getIconRes()));
                        TextView valueText = (TextView) contentView.findViewById(R.id.tv_tip_intro);
                        valueText.setText(conditionMap.get(condition.getCode()).getIntro());
                        valueText.setTextColor(getThemeColor(R.color.gray_666666));
                        contentView.findViewById(R.id.v_divider).setBackgroundColor(getThemeColor(2131101052));
                        TextView frownText = (TextView) contentView.findViewById(R.id.txt_order_know);
                        frownText.setTextColor(getThemeColor(R.color.gray_666666));
                        frownText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismiss only hides the dialog, leaving the instance cached for
                                // the next click.
                                qualityDialog.dismiss();
                            }
                        });
                        qualityDialog.show();
                    }
                }
            } else {
                qualityDialog.show();
            }
        }
    }

    /**
     * Shows every condition from NewOrderFirstPage except those whose codes are in
     * RESELECT_EXCLUDED_CODES. The dialog is built once, only while the current activity is alive,
     * and later calls reuse it.
     */
    private void showConditionListDialog() {
        logCbasEvent(2, -1);
        if (conditionListDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity == null || activity.isFinishing()) return;
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.new_order_choose_must_layout, this, false);
            conditionListDialog = new CommonDialog(getContext(), R.style.poptipdlg);
            // The theme background colour is given 0.95 alpha before it is applied to the
            // full-screen list.
            contentView.setBackgroundColor(FundTextUtils.applyAlpha(getThemeColor(2131102245), 0.95f));
            conditionListDialog.setContentView(contentView);
            Window window = conditionListDialog.getWindow();
            if (window != null) {
                // Both dimensions are MATCH_PARENT, so the list covers the whole screen with its
                // own window animation.
                window.setWindowAnimations(R.style.myTransParentDialogAnim);
                WindowManager.LayoutParams params = window.getAttributes();
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_condition);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                CommonDivider divider = new CommonDivider(
                        getResources().getDimensionPixelSize(R.dimen.common_size_66),
                        getThemeColor(R.color.gray_E8E8E8));
                divider.setShowLastDivider(true);
                recyclerView.addItemDecoration(divider);
                // The first page's data is copied into a new ArrayList so that the removeAll below
                // edits only the copy. For example, if the source holds codes A, B and C and B is
                // excluded, the list shows A and C.
                List<ConditionItem> firstData = new ArrayList<>(NewOrderFirstPage.getFirstPageData());
                List<ConditionItem> list = new ArrayList<>();
                for (int i = 0; i < firstData.size(); i++) {
                    if (ConditionTypes.RESELECT_EXCLUDED_CODES.contains(firstData.get(i).getCode())) {
                        list.add(firstData.get(i));
                    }
                }
                firstData.removeAll(list);
                // Each row is bound by bindConditionItem, so row clicks go through that method.
                recyclerView.setAdapter(new CommonAdapter<ConditionItem>(getContext(), firstData, R.layout.new_order_must_condition_list_item) {
                    @Override
                    public void convert(CommonViewHolder holder, ConditionItem item) {
                        bindConditionItem(holder, item);
                    }
                });

                contentView.findViewById(R.id.v_divider).setBackgroundColor(getThemeColor(R.color.gray_E8E8E8));
                ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_close);
                imageView.setBackgroundColor(getThemeColor(2131102245));
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_close_icon_new));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logCbasEvent(6, -1);
                        conditionListDialog.dismiss();
                    }
                });
                conditionListDialog.show();
            }
        } else {
            conditionListDialog.show();
        }
    }

    /**
     * Binds one reselect row with its name and description. A click tags the current statistics
     * event with "tj_" plus the name and logs the 1-based row. It then hands the item to
     * pageListener.setCondition rather than to this page directly. For code 100302 it first turns
     * the controller's foreground state off, and it always dismisses the list.
     */
    private void bindConditionItem(CommonViewHolder holder, ConditionItem item) {
        if (item != null) {
            holder.getView(R.id.root_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_selector));
            holder.setText(2131303927, item.getName());
            holder.setTextWithColor(R.id.iv_pic, item.getDescription(), 2131100774);
            holder.setOnClickListener(R.id.root_layout, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportEvent event = Statistics.getCurrentEvent();
                    if (event != null) {
                        event.setTag("tj_" + item.getName());
                    }
                    // Adapter positions start at 0, so the first row is logged as "_chongxuan.1".
                    logCbasEvent(7, holder.getAdapterPosition() + 1);
                    pageListener.setCondition(item);
                    if (item.getCode() == 100302) {
                        contentController.setForegroundState(false);
                    }
                    conditionListDialog.dismiss();
                }
            });
        }
    }

    /**
     * Swaps the parameter editor for the current condition. The old content view is removed first,
     * then a new one is created from the content name in the conditionMap entry for the current
     * code and added to contentLayout.
     */
    private void refreshContentView() {
        if (condition != null) {
            contentController.removeContentView();
            contentController.createContentView(getContext(),
                    conditionMap.get(condition.getCode()).getContentName(),
                    contentAnchor.getId());
            contentLayout.addView(contentController.getContentView());
        }
    }

    /**
     * Builds or reuses the bottom option list. The type passed on the first build is captured by
     * the adapter, which is why showConditionQuality drops the cached dialog when the type
     * changes.
     */
    private void showQualityList(final int type) {
        if (qualityListDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity == null || activity.isFinishing()) return;
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_order_quality_list, this, false);
            contentView.setBackgroundColor(getThemeColor(R.color.white_FFFFFF));
            qualityListDialog = new Dialog(getContext(), R.style.poptipdlg);
            qualityListDialog.setContentView(contentView);
            Window window = qualityListDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.myDialogAnim);
                WindowManager.LayoutParams params = window.getAttributes();
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.rv_quality);
                listView.setLayoutManager(new LinearLayoutManager(getContext()));
                listView.setHasFixedSize(true);
                CommonDivider divider = new CommonDivider(
                        getResources().getDimensionPixelSize(R.dimen.common_size_66),
                        getThemeColor(R.color.gray_E8E8E8));
                divider.setShowLastDivider(false);
                listView.addItemDecoration(divider);
                // Arrays.asList returns a fixed-size view of the array. For a type outside 0 to 4
                // the array is empty, so the list shows no rows.
                List<String> list = Arrays.asList(getQualityOptions(type));
                listView.setAdapter(new CommonAdapter<String>(getContext(), list, R.layout.new_order_quality_list_item) {
                    @Override
                    public void convert(CommonViewHolder holder, String item) {
                        bindQualityItem(holder, item, type);
                    }
                });
                contentView.findViewById(R.id.v_divider).setBackgroundColor(getThemeColor(R.color.gray_F0F0F0));
                TextView cancelText = (TextView) contentView.findViewById(R.id.txt_cancel);
                cancelText.setTextColor(getThemeColor(R.color.gray_666666));
                cancelText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qualityListDialog.dismiss();
                    }
                });
                qualityListDialog.show();
                // The dismiss listener is attached when the dialog is built and stays on the
                // cached instance. Any dismissal, whether by picking a row or by cancel, reaches
                // onDismiss.
                qualityListDialog.setOnDismissListener(this);
            }
        } else {
            qualityListDialog.show();
        }
    }

    /**
     * Binds one option row. The row matching qualityValue gets the orange highlight and becomes
     * selectedQualityText, and all other rows use the default colour list. A click logs the
     * choice, saves it by index, moves the highlight, passes the value to the controller,
     * dismisses the list and re-evaluates the confirm button.
     */
    private void bindQualityItem(CommonViewHolder holder, final String text, final int type) {
        if (text != null) {
            TextView textView = (TextView) holder.getView(R.id.txt_quality_item_content);
            textView.setText(text);
            // The position is read when the row is bound, and that captured index is what gets
            // logged and saved on click.
            final int position = holder.getAdapterPosition();
            if (text.equals(qualityValue)) {
                textView.setTextColor(getThemeColor(R.color.orange_FF552E));
                selectedQualityText = textView;
            } else {
                textView.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_order_popup_textview_color));
            }
            holder.setOnClickListener(R.id.txt_quality_item_content, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    logIndicatorCbasEvent(type, position);
                    saveSettingCbas(type, position);
                    if (selectedQualityText != null) {
                        selectedQualityText.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_order_popup_textview_color));
                    }
                    qualityValue = text;
                    selectedQualityText = (TextView) holder.getView(R.id.txt_quality_item_content);
                    selectedQualityText.setTextColor(getThemeColor(R.color.orange_FF552E));
                    contentController.setQualityValue(type, text);
                    qualityListDialog.dismiss();
                    updateConfirmButton();
                }
            });
        }
    }

    /**
     * Maps a quality type to its option array. Types 1 and 2 share the same list, and any other
     * type yields an empty array.
     */
    private String[] getQualityOptions(int type) {
        String[] array = new String[0];
        switch (type) {
            case 0:
                array = getResources().getStringArray(R.array.jx_list);
                break;
            case 1:
            case 2:
                array = getResources().getStringArray(R.array.macd_time_list);
                break;
            case 3:
                array = getResources().getStringArray(R.array.macd_mairu_list);
                break;
            case 4:
                array = getResources().getStringArray(R.array.macd_maichu_list);
                break;
        }
        return array;
    }

    /**
     * Resets the button to the disabled look with no listener, then enables it only when the stock
     * is valid, the controller has input data, range data exists if the code is 100302, and it is
     * trading time. For example, a valid stock with input but code 100302 and no range data stays
     * disabled. Outside trading time the button is disabled in every case.
     */
    private void updateConfirmButton() {
        confirmText.setTextColor(getThemeColor(R.color.red_ED4D5C));
        confirmText.setOnClickListener(null);
        if (HexinUtils.isStockInfoValidate(stockInfo)) {
            boolean checkPrice = contentController.getInputData() != null;
            boolean checkKuiSun =
                    condition.getCode() != 100302 || contentController.getRangeData() != null;
            if (checkPrice && checkKuiSun && TradeTimeUtil.isTradeTime()) {
                confirmText.setTextColor(getThemeColor(R.color.orange_FF552E));
                confirmText.setOnClickListener(this);
            }
        }
    }

    /**
     * Runs only for code 100404 with a valid stock. The loader answers asynchronously through
     * judgeChiCangData, which reads this stock's position data and either passes it to the
     * controller or handles its absence.
     */
    private void queryPositionData() {
        if (condition.getCode() == 100404 && HexinUtils.isStockInfoValidate(stockInfo)) {
            //持仓
            StockPositionLoader loader = new StockPositionLoader();
            loader.setCallback(new StockPositionLoader.Callback() {
                @Override
                public void judgeChiCangData() {
                    SparseArray<String> params = loader.getPositionData(stockInfo);
                    if (params == null) {
                        // No position and an empty host status: the header is reset to the empty
                        // select-stock state, the stock and quote are cleared here and in the
                        // host, and the controller's position data is set to null.
                        if (TextUtils.isEmpty(pageListener.getStatus())) {
                            stockNameText.setHint(getResources().getString(R.string.ease_prompt_order_select_stock));
                            stockNameText.setText("");
                            stockCodeText.setText("");
                            priceText.setText("--");
                            priceText.setTextColor(getThemeColor(R.color.red_ED4D5C));
                            changeText.setText("--");
                            changeText.setTextColor(getThemeColor(R.color.red_ED4D5C));
                            rateText.setText("--");
                            rateText.setTextColor(getThemeColor(R.color.red_ED4D5C));
                            valueText.setTextColor(getThemeColor(R.color.red_ED4D5C));
                            // An empty object rather than null, so the stockInfo null check in
                            // onForeground still passes afterwards.
                            stockInfo = new EQBasicStockInfo();
                            pageListener.clearStockInfo();
                            pageListener.finishHangqingInfo();
                            contentController.setPositionData((SparseArray<String>) null);
                        } else {
                            contentController.setPositionData((SparseArray<String>) null);
                        }
                    } else {
                        // Position found: the controller receives the loader's data unchanged.
                        contentController.setPositionData(params);
                    }
                }
            });
            loader.request();
        }
    }

    /**
     * Returns false only when the value is the "--" placeholder. Type 0 or 1 then selects which
     * toast to show, and any other type fails silently. Any other value passes, including an empty
     * string.
     */
    private boolean checkValueValid(int type, String value) {
        boolean isValid = true;
        if ("--".equals(value)) {
            isValid = false;
            switch (type) {
                case 0:
                    showToast(R.string.ease_order_alert_cannot_create_order);
                    break;
                case 1:
                    showToast(R.string.ease_order_alert_follow_cannot_create_order);
                    break;
            }
        }
        return isValid;
    }

    /**
     * Validates the controller's input for the current code with the matching ApplyTextFormatter
     * check and the upload params from the host. Codes 100201, 100301, 100901 and 100302 also need
     * a real quote value first. An unknown code returns false. When input exists, the outcome is
     * logged as ok or error; with no input it returns false without logging.
     */
    private boolean checkAndSubmit() {
        boolean status = false;
        Object contentView = contentController.getInputData();
        if (contentView != null) {
            OrderRequestParams params = pageListener.getUploadData();
            switch (condition.getCode()) {
                case 100101:
                    status = ApplyTextFormatter.checkBasicData(getContext(), contentView, params);
                    break;
                case 100201:
                    // The rate check reads the rate field and passes both KCB flags. For example,
                    // a rate of "--" shows a toast, status stays false and the error event is
                    // logged.
                    String rate = rateText.getText().toString();
                    if (checkValueValid(0, rate)) {
                        status = ApplyTextFormatter.checkRateData(getContext(), rate, contentView, params, isKcbStock, isMaybeKcbIpoFirstFiveDay);
                    }
                    break;
                case 100301:
                    String cruise = priceText.getText().toString();
                    if (checkValueValid(0, cruise)) {
                        status = ApplyTextFormatter.checkPriceData(getContext(), cruise, contentView, params);
                    }
                    break;
                case 100404:
                    status = ApplyTextFormatter.checkPositionData(getContext(), contentView, params);
                    break;
                case 100901:
                    String zhangDieFu = priceText.getText().toString();
                    if (checkValueValid(0, zhangDieFu)) {
                        // Only the combination of both flags is passed, so it is true only for a
                        // KCB stock that may be in its first five listing days.
                        status = ApplyTextFormatter.checkPriceLimitData(getContext(), zhangDieFu, (isKcbStock && isMaybeKcbIpoFirstFiveDay), params);
                    }
                    break;
                case 100600:
                    status = ApplyTextFormatter.checkContentData(getContext(), contentView, params);
                    break;
                case 100302:
                    // Range data from the controller is required. Without it the status stays
                    // false and no toast is shown.
                    SparseArray<String> kuiSunParams = contentController.getRangeData();
                    if (kuiSunParams != null) {
                        String zhiYingZhiSun = priceText.getText().toString();
                        if (checkValueValid(0, zhiYingZhiSun)) {
                            status = ApplyTextFormatter.checkRangeData(getContext(), kuiSunParams, zhiYingZhiSun, contentView, params);
                        }
                    }
                    break;
            }
            if (status) {
                logCbasEvent(4, -1);
            } else {
                logCbasEvent(5, -1);
            }
        }
        return status;
    }

    /**
     * Centred toast lasting 2000 ms, with text read from the given string resource.
     */
    private void showToast(int strId) {
        String message = getContext().getResources().getString(strId);
        ToastUtils toast = ToastUtils.makeText(getContext(), message, 2000, 0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }

    /**
     * Removes the stock-search click and hides the reselect entry. Nothing in this class restores
     * them, although remove and bindListeners are the only other places that touch the search
     * listener.
     */
    public void notifyNotReselectAndSearch() {
        searchLayout.setOnClickListener(null);
        conditionListText.setVisibility(GONE);
    }

    private int getThemeColor(int resID) {
        return ResourceUtil.getColor(getContext(), resID);
    }

    /**
     * Maps an event type to a suffix on the statistics prefix. Types 0 and 1 send jump events
     * carrying the target page id, which matches the ids used by openSearchPage and openQuotePage.
     * Types 2 to 9 send click events, index is used only by type 7, and an unknown type sends
     * nothing.
     */
    private void logCbasEvent(int eventType, int index) {
        ReportEvent event = new ReportEvent();
        String parent = Statistics.getCbasPrefix();
        switch (eventType) {
            case 0:
                parent = parent + ".sousuo";
                event.setToPage(String.valueOf(2299));
                sendCbasEvent(1, parent, event);
                break;
            case 1:
                parent = parent + ".hangqing";
                event.setToPage(String.valueOf(2205));
                sendCbasEvent(1, parent, event);
                break;
            case 2:
                sendCbasEvent(0, parent + ".chongxuan", event);
                break;
            case 3:
                sendCbasEvent(0, parent + ".shuoming", event);
                break;
            case 4:
                sendCbasEvent(0, parent + ".weituo.ok", event);
                break;
            case 5:
                sendCbasEvent(0, parent + ".weituo.error", event);
                break;
            case 6:
                sendCbasEvent(0, parent + "_chongxuan.close", event);
                break;
            case 7:
                sendCbasEvent(0, parent + "_chongxuan." + index, event);
                break;
            case 8:
                sendCbasEvent(0, parent + ".error.hangqing", event);
                break;
            case 9:
                sendCbasEvent(0, parent + ".refresh", event);
                break;
        }
    }

    /**
     * Uses the same type grouping as getQualityOptions, with types 1 and 2 sharing the time
     * mapping, so the index refers to a row of the list that was shown.
     */
    private void logIndicatorCbasEvent(int type, int index) {
        switch (type) {
            case 0:
                setJunXianCbasInfo(index);
                break;
            case 1:
            case 2:
                setMACDTimeCbasInfo(index);
                break;
            case 3:
                setMACDMaiRuCbasInfo(index);
                break;
            case 4:
                setMACDMaiChuCbasInfo(index);
                break;
            default:
                break;
        }
    }

    /**
     * Persists the chosen row index for the quality type through ApplyTextFormatter.
     */
    private void saveSettingCbas(int type, int index) {
        ApplyTextFormatter.saveQualitySelection(type, index);
    }

    /**
     * Maps rows 0 to 4 to moving-average periods 60, 30, 20, 10 and 5. For example, row 2 sends
     * ".ma20". Any other row sends the bare prefix.
     */
    private void setJunXianCbasInfo(int dindex) {
        int index;
        ReportEvent event = new ReportEvent();
        String parentKey = Statistics.getCbasPrefix();
        switch (dindex) {
            case 0:
                index = 60;
                parentKey = parentKey + ".ma" + index;
                break;
            case 1:
                index = 30;
                parentKey = parentKey + ".ma" + index;
                break;
            case 2:
                index = 20;
                parentKey = parentKey + ".ma" + index;
                break;
            case 3:
                index = 10;
                parentKey = parentKey + ".ma" + index;
                break;
            case 4:
                index = 5;
                parentKey = parentKey + ".ma" + index;
                break;
            default:
                break;
        }
        sendCbasEvent(0, parentKey, event);
    }

    /**
     * Rows 0 to 3 map to day, 60-minute, 30-minute and 15-minute suffixes, and any other row sends
     * the bare prefix.
     */
    private void setMACDTimeCbasInfo(int index) {
        ReportEvent event = new ReportEvent();
        String parentKey = Statistics.getCbasPrefix();
        switch (index) {
            case 0:
                parentKey = parentKey + ".day";
                break;
            case 1:
                parentKey = parentKey + ".60min";
                break;
            case 2:
                parentKey = parentKey + ".30min";
                break;
            case 3:
                parentKey = parentKey + ".15min";
                break;
            default:
                break;
        }
        sendCbasEvent(0, parentKey, event);
    }

    /**
     * Rows 0 to 2 map to the three buy-signal suffixes, and any other row sends the bare prefix.
     */
    private void setMACDMaiRuCbasInfo(int index) {
        ReportEvent event = new ReportEvent();
        String parentKey = Statistics.getCbasPrefix();
        switch (index) {
            case 0:
                parentKey = parentKey + ".jincha";
                break;
            case 1:
                parentKey = parentKey + ".2jincha";
                break;
            case 2:
                parentKey = parentKey + ".dibeili";
                break;
            default:
                break;
        }
        sendCbasEvent(0, parentKey, event);
    }

    /**
     * Rows 0 to 2 map to the three sell-signal suffixes, and any other row sends the bare prefix.
     */
    private void setMACDMaiChuCbasInfo(int index) {
        ReportEvent event = new ReportEvent();
        String parentKey = Statistics.getCbasPrefix();
        switch (index) {
            case 0:
                parentKey = parentKey + ".sicha";
                break;
            case 1:
                parentKey = parentKey + ".2sicha";
                break;
            case 2:
                parentKey = parentKey + ".dibeili";
                break;
            default:
                break;
        }
        sendCbasEvent(0, parentKey, event);
    }

    /**
     * Type 0 sends a click event with the current stock attached, and type 1 sends a jump event
     * with the given ReportEvent. Other types send nothing.
     */
    private void sendCbasEvent(int type, String name, ReportEvent event) {
        switch (type) {
            case 0:
                Statistics.sendClickEvent(1, name, stockInfo, false);
                break;
            case 1:
                Statistics.sendJumpEvent(name, event, false);
                break;
        }
    }

    /**
     * The order matters: views must exist before initData, and bindListeners needs the controller
     * that initData creates.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Dismisses whichever dialogs are showing and forwards the background event to the controller.
     * It also clears pending handler callbacks, so a waiting tryGotoPlacePage retry does not fire
     * while the page is hidden.
     */
    @Override
    public void onBackground() {
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        if (conditionListDialog != null && conditionListDialog.isShowing()) {
            conditionListDialog.dismiss();
        }
        if (qualityListDialog != null && qualityListDialog.isShowing()) {
            qualityListDialog.dismiss();
        }
        contentController.onBackground();
        // Passing null removes every pending callback and message on this handler, not only the
        // retries.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restores the controller's foreground state for code 100302, which is the state
     * bindConditionItem turns off. Outside trading time it shows the refresh entry whenever a
     * stock object is set, then forwards the event to the controller.
     */
    @Override
    public void onForeground() {
        if (condition.getCode() == 100302) {
            contentController.setForegroundState(true);
        }
        if (!TradeTimeUtil.isTradeTime()) {
            if (stockInfo != null) {
                refreshText.setVisibility(VISIBLE);
            }
        }
        contentController.onForeground();
    }

    /**
     * Reapplies theme colours to every view. Quote colours depend on state: an invalid stock gets
     * the red placeholder colour, while a valid stock whose change or rate is still "--" gets
     * grey. The cached dialogs are dropped so that they rebuild with the new colours, and the
     * confirm button is re-evaluated last because its colour depends on both theme and state.
     */
    @Override
    public void setTheme() {
        setBackgroundColor(getThemeColor(R.color.white_FAFAFA));
        headerView.setBackgroundColor(getThemeColor(R.color.orange_FF552E));
        titleText.setTextColor(getThemeColor(R.color.gray_666666));
        stockNameText.setHintTextColor(getThemeColor(R.color.gray_AAAAAA));
        stockNameText.setTextColor(getThemeColor(R.color.gray_666666));
        stockCodeText.setTextColor(getThemeColor(R.color.gray_666666));
        refreshText.setTextColor(getThemeColor(R.color.gray_666666));
        headerDivider.setBackgroundColor(getThemeColor(R.color.gray_F0F0F0));
        if (!HexinUtils.isStockInfoValidate(stockInfo)) {
            changeText.setTextColor(getThemeColor(R.color.red_ED4D5C));
            priceText.setTextColor(getThemeColor(R.color.red_ED4D5C));
            rateText.setTextColor(getThemeColor(R.color.red_ED4D5C));
            valueText.setTextColor(getThemeColor(R.color.red_ED4D5C));
        } else {
            if (changeText.getText().toString().equals("--")
                    || rateText.getText().toString().equals("--")) {
                changeText.setTextColor(getThemeColor(R.color.gray_666666));
                priceText.setTextColor(getThemeColor(R.color.gray_666666));
                rateText.setTextColor(getThemeColor(R.color.gray_666666));
            }
            valueText.setTextColor(getThemeColor(R.color.gray_666666));
        }
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_mairu_zhike_jijia));
        middleDivider.setBackgroundColor(getThemeColor(R.color.lightgray_D8D8D8));
        conditionListText.setTextColor(getThemeColor(R.color.gray_666666));
        conditionText.setTextColor(getThemeColor(R.color.gray_666666));
        contentAnchor.setBackgroundColor(getThemeColor(R.color.gray_F0F0F0));
        // The dialogs are only dereferenced, not dismissed. The next open builds fresh instances.
        qualityDialog = null;
        contentController.onThemeChanged();
        conditionListDialog = null;
        qualityListDialog = null;
        bottomDivider.setBackgroundColor(getThemeColor(R.color.gray_F0F0F0));
        confirmText.setBackgroundColor(getThemeColor(R.color.white_FAFAFA));
        updateConfirmButton();
    }

    /**
     * Stores the stock and recomputes the KCB flag from its code. It resets the quote fields to
     * "--" until setHangqingInfo arrives and lets the controller react to the stock change. It
     * then queries the position for code 100404, re-evaluates the confirm button, and finally
     * pre-fills from the stock's extra params once the controller has been reset.
     */
    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;

        // A null stock gives an empty code for the KCB check.
        final String stockCode = this.stockInfo != null ? this.stockInfo.mStockCode : "";
        isKcbStock = StockMarketUtil.getInstance().isKcbStock(stockCode);
        // The flag is pushed only if the current editor is a ZhangDieFuView. setCondition does not
        // resend it, so a view created later does not receive it here.
        if (contentController.getContentView() instanceof ZhangDieFuView) {
            ZhangDieFuView view = (ZhangDieFuView) contentController.getContentView();
            view.setKCBStock(isKcbStock);
        }

        stockNameText.setHint("");
        stockNameText.setText(stockInfo.mStockName);
        stockCodeText.setText(stockInfo.mStockCode);
        contentController.onStockChanged();
        if (refreshText.getVisibility() == VISIBLE) {
            refreshText.setVisibility(GONE);
        }
        priceText.setText("--");
        priceText.setTextColor(getThemeColor(R.color.gray_666666));
        changeText.setText("--");
        changeText.setTextColor(getThemeColor(R.color.gray_666666));
        rateText.setText("--");
        rateText.setTextColor(getThemeColor(R.color.gray_666666));
        valueText.setTextColor(getThemeColor(R.color.gray_666666));
        if (condition.getCode() == 100404) {
            queryPositionData();
        }
        updateConfirmButton();

        // 根据股票附带参数预填条件数据
        loadStockConditionParams(stockInfo);

    }

    /**
     * 根据股票附带的参数预填条件数据
     *
     * @param stockInfo 股票信息
     */
    private void loadStockConditionParams(final EQBasicStockInfo stockInfo) {
        // Pre-fills from the stock's extra params. With "wt_cond_type" set to "1", a numeric
        // strategy value becomes a price formatted for this stock code. With "2", it becomes a
        // profit or loss target that is filled in after a position lookup. Any other or missing
        // type leaves the controller untouched.
        if (stockInfo != null) {
            HashMap<String, String> moreParams = stockInfo.getMoreParams();
            if (moreParams != null) {
                String conditionType = moreParams.get("wt_cond_type");
                String conPriceStringValue = moreParams.get("wt_cond_strategy_value");
                if (conditionType != null) {
                    switch (conditionType) {
                        case "1":
                            // 价格数据
                            if (NumberStringUtil.isNumber(conPriceStringValue)) {
                                // After the price data is set, tryGotoPlacePage uses the current
                                // condition code, so only code 100301 or 100404 moves on from
                                // here.
                                StockPriceData prices = new StockPriceData();
                                conPriceStringValue = VoiceTransManager.getInstance().formatPrice(stockInfo.mStockCode, conPriceStringValue);
                                prices.setPrice(conPriceStringValue);
                                contentController.setStockPriceData(prices);
                                tryGotoPlacePage(condition.getCode());
                            }
                            break;
                        case "2":
                            // 止盈止损
                            String s_cond_strategy = moreParams.get("wt_cond_strategy");
                            // Both the value and the strategy must be numeric. A strategy of "1"
                            // fills the profit field and "0" fills the loss field; any other
                            // number fills neither but still triggers the lookup.
                            if (NumberStringUtil.isNumber(conPriceStringValue) && NumberStringUtil.isNumber(s_cond_strategy)) {
                                // 价格
                                conPriceStringValue = VoiceTransManager.getInstance().formatValue(2, conPriceStringValue);
                                final ZhiYingZhiSunData zyzsData = new ZhiYingZhiSunData();
                                if (TextUtils.equals(s_cond_strategy, "1")) {
                                    zyzsData.setYingLi(conPriceStringValue);
                                }
                                if (TextUtils.equals(s_cond_strategy, "0")) {
                                    zyzsData.setKuiSun(conPriceStringValue);
                                }
                                // 获取持仓成本
                                StockPositionLoader loader = new StockPositionLoader();
                                // The position lookup is asynchronous. Only when data comes back
                                // are both position fields copied, the data passed to the
                                // controller and the jump attempted. A null result drops the
                                // pre-fill.
                                loader.setCallback(new StockPositionLoader.Callback() {
                                    @Override
                                    public void judgeChiCangData() {
                                        SparseArray<String> params = loader.getPositionData(stockInfo);
                                        if (params != null) {
                                            zyzsData.setCCYK(params.get(3616));
                                            zyzsData.setCCCB(params.get(2122));
                                            contentController.setZhiYingZhiSunData(zyzsData);
                                            tryGotoPlacePage(condition.getCode());
                                        }
                                    }
                                });
                                loader.request();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 尝试跳转到下单页面
     *
     * @param type 条件类型
     */
    private void tryGotoPlacePage(int type) {
        // Advances automatically only for codes 100301 and 100404 and only with a host. For 100301
        // it waits for a real price: while the price text is empty or "--", it reposts itself
        // every 200 ms until a quote arrives or the handler is cleared. On a passing check it
        // saves the input, marks the place page as reachable and goes to page 1; otherwise it
        // marks it unreachable.
        if (pageListener != null) {
            OrderRequestParams params = pageListener.getUploadData();
            switch (type) {
                case 100301:
                    if (priceText != null) {
                        String price = priceText.getText().toString();
                        if (!TextUtils.isEmpty(price) && !TextUtils.equals("--", price)) {
                            if (getContext() == null || contentController == null) {
                                return;
                            }
                            Object contentView = contentController.getInputData();
                            if (ApplyTextFormatter.checkPriceData(getContext(), price, contentView, params)) {
                                contentController.saveInputData();
                                pageListener.setCanGoPlacePage(true);
                                pageListener.gotoPage(1);
                            } else {
                                Logger.info(VoiceTransManager.TAG, "--->checkData is not ok");
                                pageListener.setCanGoPlacePage(false);
                            }
                        } else {
                            // 停留200ms继续设置数据
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tryGotoPlacePage(type);
                                }
                            }, 200L);
                        }
                    }
                    break;
                case 100404:
                    // Code 100404 checks the position input immediately, with no waiting for a
                    // quote.
                    Object contentView = contentController.getInputData();
                    if (ApplyTextFormatter.checkPositionData(getContext(), contentView, params)) {
                        contentController.saveInputData();
                        pageListener.setCanGoPlacePage(true);
                        pageListener.gotoPage(1);
                    } else {
                        Logger.info(VoiceTransManager.TAG, "--->checkData is not ok");
                        pageListener.setCanGoPlacePage(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ignores null and any condition with the same code as the current one, so repeated selections
     * of one type rebuild nothing. Otherwise it replaces the condition, drops the cached
     * explanation dialog, shows the new name, rebuilds the editor, queries the position for code
     * 100404 and re-evaluates the confirm button.
     */
    @Override
    public void setCondition(ConditionItem condition) {
        if (condition != null && (this.condition == null
                || this.condition.getCode() != condition.getCode())) {
            this.condition = condition;
            qualityDialog = null;
            conditionText.setText(this.condition.getName());
            refreshContentView();
            if (this.condition.getCode() == 100404) {
                queryPositionData();
            }
            updateConfirmButton();
        }
    }

    /**
     * Expects price, change and rate at indices 0, 1 and 2 of both arrays. If exactly three
     * entries are empty, all fields show "--" with the given colours, the refresh entry appears
     * and the quote error is logged. Otherwise the values are shown and a ZhiYingZhiSunView editor
     * is told that the price changed.
     */
    @Override
    public void setHangqingInfo(String[] hangqingInfo, int[] hangqingColor, boolean isMaybeKcbIpoFirstFiveDay) {
        // The IPO flag is stored first so that checkAndSubmit sees it even when the quote is
        // empty.
        this.isMaybeKcbIpoFirstFiveDay = isMaybeKcbIpoFirstFiveDay;
        if (contentController.getContentView() instanceof ZhangDieFuView) {
            ZhangDieFuView view = (ZhangDieFuView) contentController.getContentView();
            view.setMaybeKCBIPOFirstFiveDay(this.isMaybeKcbIpoFirstFiveDay);
        }
        // For a three-element array a count of 3 means every field is empty. A single empty field
        // still takes the display branch.
        int count = 0;
        for (String s : hangqingInfo) {
            if (TextUtils.isEmpty(s)) {
                count += 1;
            }
        }
        if (count == 3) {
            refreshText.setVisibility(VISIBLE);
            priceText.setText("--");
            priceText.setTextColor(hangqingColor[0]);
            changeText.setText("--");
            changeText.setTextColor(hangqingColor[1]);
            rateText.setText("--");
            rateText.setTextColor(hangqingColor[2]);
            logCbasEvent(8, -1);
        } else {
            if (refreshText.getVisibility() == VISIBLE) {
                refreshText.setVisibility(GONE);
            }
            priceText.setText(hangqingInfo[0]);
            priceText.setTextColor(hangqingColor[0]);
            changeText.setText(hangqingInfo[1]);
            changeText.setTextColor(hangqingColor[1]);
            rateText.setText(hangqingInfo[2]);
            rateText.setTextColor(hangqingColor[2]);
            if (contentController.getContentView() instanceof ZhiYingZhiSunView) {
                ZhiYingZhiSunView view = (ZhiYingZhiSunView) contentController.getContentView();
                view.notifyStockPriceChanged();
            }
        }
    }

    /**
     * Only the controller receives the order's condition data. This page's condition, title and
     * confirm state are not changed here.
     */
    @Override
    public void setDataFormMyOrder(ConditionOrderData data) {
        contentController.setConditionData(data.getCondition());
    }

    @Override
    public void setNotifyNewOrderPageListener(NewOrderPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Detaches all click listeners and the controller's callback, removes the editor view, and
     * drops the host and cached dialogs without dismissing them. The page must not be used for
     * input afterwards, because onClick would reach a null pageListener.
     */
    @Override
    public void remove() {
        searchLayout.setOnClickListener(null);
        refreshText.setOnClickListener(null);
        stockDetailLayout.setOnClickListener(null);
        conditionListText.setOnClickListener(null);
        conditionText.setOnClickListener(null);
        contentController.setSettingListener((ConditionSettingListener) null);
        contentController.removeContentView();
        pageListener = null;
        qualityDialog = null;
        qualityListDialog = null;
        conditionListDialog = null;
    }

    /**
     * Dispatches on view id. The confirm case only arrives when updateConfirmButton has attached
     * the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_order_select_stock:
                openSearchPage();
                break;
            // Refresh logs, asks the host for a new quote and, for code 100404, also reloads
            // position data.
            case R.id.tv_new_order_price_refresh:
                logCbasEvent(9, -1);
                pageListener.requestHangqingInfo();
                if (condition.getCode() == 100404) {
                    queryPositionData();
                }
                break;
            case R.id.ll_new_order_goto_hangqing:
                openQuotePage();
                break;
            case R.id.txt_condition:
                showQualityDialog();
                break;
            case R.id.txt_select_condition:
                showConditionListDialog();
                break;
            // Focus is released through the host before validation. The page advances to page 1
            // only when checkAndSubmit passes.
            case R.id.txt_order_confirm:
                pageListener.reSetFocus(false);
                if (checkAndSubmit()) {
                    pageListener.gotoPage(1);
                }
                break;
        }
    }

    @Override
    public void reSetFocus(boolean hasFocus) {
        pageListener.reSetFocus(hasFocus);
    }

    /**
     * Called by the controller to open an option list. A new type discards the cached list,
     * because its adapter is bound to the old type. The value is stored so the matching row is
     * highlighted when the list binds.
     */
    @Override
    public void showConditionQuality(int type, String value) {
        if (qualityType != type) {
            qualityType = type;
            qualityListDialog = null;
        }
        qualityValue = value;
        showQualityList(type);
    }

    @Override
    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    /**
     * Returns the displayed text as is, which may be the "--" placeholder.
     */
    @Override
    public String getStockPrice() {
        return priceText.getText().toString();
    }

    /**
     * Only re-evaluates whether the confirm button is enabled; it does not navigate.
     */
    @Override
    public void checkGoToPlacePage() {
        updateConfirmButton();
    }

    /**
     * Cancels pending retries of tryGotoPlacePage along with any other queued handler work.
     */
    @Override
    public void onClickCancel() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Registered only on the quality list dialog. It tells the controller which type's list
     * closed, whether a row was picked or the list was cancelled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        contentController.onQualityDismiss(qualityType);
    }
}
