/*
 * Renders one row of a one-key IPO subscription list. It shows an ApplyStockModel's name, code,
 * price and quota, keeps a selected flag, and checks the quantity typed into the edit field
 * against the model's limit, quota and unit. Inflation runs initViews, applyTheme and initKeyboard
 * in that order, so setApplyStockModel must be called only after inflation. The selected flag is
 * shared by the click handlers, the text watcher and showWarning. Each text change recomputes it,
 * then refreshSelectState redraws the icon, validates the quantity and notifies the host through
 * OneKeyApplyItemEventListener. onRemove releases the keyboard and drops the model and the
 * listener.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionParam;
import unnamed.FrameActionRequest;
import unnamed.KeyboardEvents;
import unnamed.StatisticsReporter;
import unnamed.ApplyStockModel;
import unnamed.HexinKeyboard;
import unnamed.StringResolver;

/**
 * 一键申购的每一条申购item view 信息
 */
public class OneKeyApplyItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView selectImageView;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView applyNumberValueView;
    private TextView applyStockPriceView;
    private TextView contentPriceSub;   //减
    private TextView contentPriceAdd;   //加
    private EditText stockPriceEdit;
    private TextView applyNumberWarningView;
    /**
     * Container whose visibility controls the warning; the message text goes into
     * applyNumberWarningView.
     */
    private View applyNumberWarningLayout;

    /**
     * Created in initKeyboard and bound to stockPriceEdit; onRemove releases it and sets it to
     * null.
     */
    private HexinKeyboard keyboard;
    private ApplyStockModel applyStockModel;
    /**
     * Flipped by clicks and recomputed from the text in afterTextChanged. showWarning also reads
     * it, so only selected rows can display a warning.
     */
    private boolean selected = true; //选中
    private OneKeyApplyItemEventListener itemEventListener; //监听事件

    /**
     * Embedded in statistics keys; for position 3 the add button reports
     * "jiaoyi_ipo_shengou.3.add".
     */
    private int position = 0;  //第几条申购item当前

    public OneKeyApplyItemView(Context context) {
        super(context);
    }

    public OneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The model is stored even when it is null or fails isValid(true). In that case the views are
     * left untouched and false is returned; otherwise every view is filled from the model.
     */
    public boolean setApplyStockModel(ApplyStockModel applyStockModel) {
        boolean b = true;
        this.applyStockModel = applyStockModel;
        if (this.applyStockModel == null || !this.applyStockModel.isValid(true)) {
            b = false;
            //不做处理
        } else {
            bindModelToViews();
        }
        return b;
    }

    /**
     * 更新申购结果信息
     */
    public void updateApplyStockModel(ApplyStockModel applyStockModel){
        // Null or invalid models are ignored and the previous model stays. Otherwise the row shows
        // the applied count in blue (appliedCount 500 gives "已申购500股"), refills the edit with
        // maxQuota when it is positive, and is deselected, like the applied branch of
        // bindModelToViews.
        if (applyStockModel == null || !applyStockModel.isValid(true)) {
        } else {
            this.applyStockModel = applyStockModel;
            String applyText = String.format("已申购%s股", this.applyStockModel.appliedCount + "");
            applyNumberValueView.setText(applyText);
            applyNumberValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (this.applyStockModel.maxQuota > 0) {
                stockPriceEdit.setText(this.applyStockModel.maxQuota + "");
            }
            setUnSelectApplyStock();
        }

    }

    /**
     * item中 控件中的listener事件
     */
    @Override
    public void onClick(View view) {
        // The three info layouts toggle selection, the price layout opens the detail page, and the
        // sub and add buttons step the quantity by one unit. The toggle and both step buttons set
        // the static WeituoStockApply.isChangeApplyData; the detail path only reports a statistic.
        if (view.getId() == R.id.select_layout || view.getId() == R.id.stock_info_layout
                    || view.getId() == R.id.stock_apply_info_layout) {
            //点击，更改状态
            WeituoStockApply.isChangeApplyData = true;
            // After the flip, refreshSelectState fills the default quantity when the row becomes
            // selected and notifies the listener.
            selected = !selected;
            //刷新当前选中状态
            refreshSelectState();
        } else if (view.getId() == R.id.stock_price_info_layout) {
            if (applyStockModel != null) {
                openDetailPage(applyStockModel.stockCode);
            }
            // For position 2 this reports "jiaoyi_ipo_shengou.2.detail".
            StatisticsReporter.report(1,
                    String.format("jiaoyi_ipo_shengou.%s", String.format("%s.detail", position)), null, false);
        } else if (view == contentPriceSub) {
            //-
            adjustNumber(2);
            WeituoStockApply.isChangeApplyData = true;
            StatisticsReporter.report(1,
                    String.format("jiaoyi_ipo_shengou.%s", String.format("%s.reduce", position)), null, false);
        } else if (view == contentPriceAdd) {
            //+
            adjustNumber(1);
            WeituoStockApply.isChangeApplyData = true;
            StatisticsReporter.report(1,
                    String.format("jiaoyi_ipo_shengou.%s", String.format("%s.add", position)), null, false);
        }
    }

    /**
     * 是否选中该申购
     */
    public boolean isSelectApply() {
        return selected;
    }

    /**
     * 获取 单条申购的model数据
     */
    public ApplyStockModel getApplyStockModel() {
        // Requires a model to have been set. The edit text is parsed into enteredNumber on the
        // held model (-1 when it is not digits), then a clone is returned. If clone throws, the
        // held model itself is returned.
        ApplyStockModel newModel = applyStockModel;

        String newNumber = this.stockPriceEdit.getText().toString();
        if (HexinUtils.isDigital(newNumber)) {
            newModel.enteredNumber = Integer.valueOf(newNumber);
        } else {
            newModel.enteredNumber = -1;
        }

        //深拷贝数据
        try {
            newModel = (ApplyStockModel) applyStockModel.clone();
        } catch (CloneNotSupportedException e) {
        }
        return newModel;
    }

    /**
     * 当没有配售数量，或减到0时设置
     */
    public void setUnSelectApplyStock() {
        // Clears the flag before validating, so showWarning hides any warning. Unlike
        // refreshSelectState, the listener is not notified here.
        this.selected = false;
        selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext() ,R.drawable.one_key_apply_unselect));
        validateNumber(stockPriceEdit.getText().toString());
    }

    /**
     * 选中状态
     */
    public void setSelectApplyStock() {
        // fillDefaultNumber may call setText, which runs the text watcher. For example, an empty
        // edit with maxQuota 1000 becomes "1000", the watcher sets selected to true and the
        // listener is notified.
        this.selected = true;
        selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext() ,R.drawable.one_key_apply_select));
        fillDefaultNumber();
        validateNumber(stockPriceEdit.getText().toString());
    }

    /**
     * 添加一键申购item,回调监听事件(键盘弹起)
     */
    public void addOneKeyApplyItemEventListener(OneKeyApplyItemEventListener listener) {
        this.itemEventListener = listener;
    }

    /**
     * 移除事件回调
     */
    public void removeOneKeyApplyItemEventListener() {
        this.itemEventListener = null;
    }

    /**
     * 释放
     */
    public void onRemove() {
        // Called when the row is discarded; after this, callbacks and model-dependent calls do
        // nothing or need a new model.
        this.applyStockModel = null;
        this.itemEventListener = null;
        if (null != keyboard) {
            keyboard.release();
            keyboard = null;
        }
    }

    /**
     * Only position 0 hides the top divider; other positions never make it visible again.
     */
    public void setPostion(int position) {
        this.position = position;

        if (position == 0) {
            findViewById(R.id.top_line).setVisibility(View.GONE);
        }
    }

    /**
     * initViews must run first because applyTheme and initKeyboard use the view fields it assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //初始化控件
        initViews();
        //皮肤
        applyTheme();
        //键盘组件
        initKeyboard();
    }

    private void initViews() {
        selectImageView = (ImageView) findViewById(R.id.select_img);
        stockNameView = (TextView) findViewById(R.id.stock_name_view);
        stockCodeView = (TextView) findViewById(R.id.stock_code_view);
        applyNumberValueView = (TextView) findViewById(R.id.apply_number_value_textview);
        applyStockPriceView = (TextView) findViewById(R.id.apply_stock_price_view);
        contentPriceSub = (TextView) findViewById(R.id.content_price_sub);
        contentPriceAdd = (TextView) findViewById(R.id.content_price_add);
        stockPriceEdit = (EditText) findViewById(R.id.stockprice);
        applyNumberWarningView = (TextView) findViewById(R.id.apply_number_warning_view);
        applyNumberWarningLayout = findViewById(R.id.apply_number_warning_layout);
        findViewById(R.id.select_layout).setOnClickListener(this);
        findViewById(R.id.stock_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_apply_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_price_info_layout).setOnClickListener(this);
        contentPriceSub.setOnClickListener(this);
        contentPriceAdd.setOnClickListener(this);
        //对申购的数量进行检测
        stockPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every setText in this class also passes through here, so programmatic writes reset
            // the selection too.
            @Override
            public void afterTextChanged(Editable s) {
                String numberText = s.toString();
                // Only empty text or text that trims to exactly "0" deselects the row. "00" counts
                // as selected, and adjustNumber reaching 0 deselects it.
                if (!TextUtils.isEmpty(numberText) && !TextUtils.equals(numberText.trim(), "0")) {
                    selected = true;
                } else {
                    selected = false;
                }
                refreshSelectState();
            }
        });
    }

    /**
     * 输入框为空时填入可申购数量
     */
    private void fillDefaultNumber() {
        // Fills the edit only when it is blank and maxQuota is positive; typed text is never
        // overwritten.
        String originNumber = this.stockPriceEdit.getText().toString();
        if ((originNumber == null || TextUtils.isEmpty(originNumber.trim())) && applyStockModel != null && applyStockModel.maxQuota > 0) {
            this.stockPriceEdit.setText(applyStockModel.maxQuota + "");
        }
    }

    private void initKeyboard() {
        // The edit is bound with the value 9, and the keyboard's move events go to
        // keyboardListener. The keyboard is then registered with the current page through
        // MiddlewareProxy.
        keyboard = new HexinKeyboard(getContext());
        HexinKeyboard.EditBinding config = new HexinKeyboard.EditBinding(stockPriceEdit, 9);
        if (keyboard != null) {
            keyboard.addEditBinding(config);
            keyboard.setMoveListener(keyboardListener);
        }
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
    }

    private void applyTheme() {
        // Colours are resolved through ThemeManager on each call. The warning text uses a fixed
        // colour resource instead.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        int mainTextColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        int otherTextColor = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);

        stockNameView.setTextColor(mainTextColor);
        stockCodeView.setTextColor(otherTextColor);
        applyNumberValueView.setTextColor(otherTextColor);
        applyStockPriceView.setTextColor(mainTextColor);
        ((TextView) findViewById(R.id.apply_number_textview)).setTextColor(mainTextColor);

        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_shallow_color));
        findViewById(R.id.bottom_lime).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.blank_view_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        findViewById(R.id.stock_price_info_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_text_bg));

        contentPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        contentPriceAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        stockPriceEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        //edittextview 主题色
        stockPriceEdit.setTextColor(mainTextColor);
        stockPriceEdit.setHintTextColor(otherTextColor);
        applyNumberWarningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
    }

    /**
     * Chooses one of four displays from appliedCount and maxQuota: already applied, positive
     * quota, negative quota, or zero quota.
     */
    private void bindModelToViews() {
        stockNameView.setText(applyStockModel.stockName);
        stockCodeView.setText(applyStockModel.stockCode);
        String applyStockPriceViewText = String.format("申购价格 %s", applyStockModel.pricePrompt);
        // The span starts at index 4, the space after the four-character label, and runs to the
        // end, so the price prompt is coloured.
        SpannableStringBuilder builder = this.buildColoredText(applyStockPriceViewText, 4, applyStockPriceViewText.length(), R.color.new_yellow);
        applyStockPriceView.setText(builder);

        // An already applied stock shows its count and is deselected, even when a quota is still
        // available.
        if (applyStockModel.appliedCount > 0) {
            applyNumberValueView.setVisibility(VISIBLE);
            //已申购
            String applyText = String.format("已申购%s股", applyStockModel.appliedCount + "");
            applyNumberValueView.setText(applyText);
            applyNumberValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (applyStockModel.maxQuota > 0) {
                stockPriceEdit.setText(applyStockModel.maxQuota + "");
            }
            //设置为取消选中状态
            this.setUnSelectApplyStock();
        } else {
            // For maxQuota 1000 the text "可申购1000股" has length 8. The span 3..7 colours exactly
            // "1000".
            if (applyStockModel.maxQuota > 0) {
                applyNumberValueView.setVisibility(VISIBLE);
                //可申购
                String applyText = String.format("可申购%s股", applyStockModel.maxQuota + "");
                applyNumberValueView.setText(this.buildColoredText(applyText, 3, applyText.length() - 1, R.color.new_yellow));
                // This setText already triggers the watcher. setSelectApplyStock then sets the
                // icon and validates explicitly.
                stockPriceEdit.setText(applyStockModel.maxQuota + "");
                this.setSelectApplyStock();
            } else if (applyStockModel.maxQuota < 0) {
                applyNumberValueView.setVisibility(GONE);
                this.setUnSelectApplyStock();
            } else {
                applyNumberValueView.setVisibility(View.VISIBLE);
                String applyText = String.format("可申购%s股", applyStockModel.maxQuota + "");
                applyNumberValueView.setText(this.buildColoredText(applyText, 3, applyText.length() - 1, R.color.new_yellow));
                this.setUnSelectApplyStock();
            }
        }
    }

    //打开详情页面
    private void openDetailPage(String stockcode) {
        // The URL comes from a format string resource with the stock code substituted. It is
        // handed to the browser frame through a FrameActionRequest executed by MiddlewareProxy.
        String url = String.format(StringResolver.getInstance().getString(R.string.wt_stock_apply_detail_url), stockcode);
        String firstTitle = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        FrameActionRequest fa = new FrameActionRequest(1, 2804);
        ActionParam hxActionparam = new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(firstTitle, url, "no"));
        fa.addParam(hxActionparam);
        MiddlewareProxy.executorAction(fa);
    }

    /**
     * 刷新选中状态
     */
    private void refreshSelectState() {
        // When selecting, fillDefaultNumber may setText, which re-enters this method through the
        // watcher. The second pass finds the text non-blank, so it stops there; the listener can
        // be notified twice.
        if (selected) {
            selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            this.fillDefaultNumber();
        } else {
            selectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
        validateNumber(stockPriceEdit.getText().toString());
        if (itemEventListener != null) {
            itemEventListener.itemSelectEvent();
        }
    }

    /**
     * 添加或减数目
     */
    private void adjustNumber(int action) {
        // A unit that is not digits gives a step of 0. A quantity that is not digits counts as 0.
        // For unit 500 and text "1200", add gives 1700, which rounds down to 1500; subtract gives
        // 700, which rounds to 500.
        String originNumber = this.stockPriceEdit.getText().toString();
        int minCount = 0;
        int enteredCount = 0;
        if (HexinUtils.isDigital(applyStockModel.unit)) {
            minCount = Integer.valueOf(applyStockModel.unit);
        }
        if (HexinUtils.isDigital(originNumber)) {
            enteredCount = Integer.valueOf(originNumber);
        }
        // Any action other than 1 or 2 only rounds and clamps the current value.
        if (action == 2) {
            //减一个单位
            enteredCount -= minCount;
        } else if (action == 1) {
            //加一个单位
            enteredCount += minCount;
        }
        // Subtracting from "300" with unit 500 gives -200, which clamps to 0. The watcher then
        // sees "0" and deselects the row.
        enteredCount = this.roundToMultiple(enteredCount, minCount);
        this.stockPriceEdit.setText(enteredCount + "");
        // Moves the cursor to the end after setText rewrote the field.
        this.setSelection(stockPriceEdit);
    }

    /**
     * 减成为倍数
     */
    private int roundToMultiple(int number, int stepOfNumber) {
        // Negative values become 0. Others round down by integer division, so 1700 with step 500
        // gives 3 times 500, which is 1500. A step of 0 returns the number unchanged.
        if (number < 0) {
            number = 0;
        } else {
            if (stepOfNumber != 0) {
                int times = number / stepOfNumber;
                number = stepOfNumber * times;
            }
        }
        return number;
    }

    /**
     * 检测输入的申购数量是否正确
     */
    private void validateNumber(String numberString) {
        // Empty text hides the warning; any other text that is not digits gets the format warning.
        // The checks run in this order, and only the first failure is shown.
        if (!HexinUtils.isDigital(numberString) || applyStockModel == null) {
            if (TextUtils.isEmpty(numberString)) {
                hideWarning();
            } else {
                //非数字
                showWarning("请输入正确的申购数量");
            }
            return;
        }

        int number = Integer.valueOf(numberString);
        // maxLimit is compared only when it parses as digits.
        if (HexinUtils.isDigital(applyStockModel.maxLimit)) {
            int maxLimitNumber = Integer.valueOf(applyStockModel.maxLimit);
            if (number > maxLimitNumber) {
                showWarning(String.format("已超过该股票的申购上限%s", maxLimitNumber));
                return;
            }
        }

        // -1 means no personal quota, so only maxLimit and unit apply. With maxLimit "10000",
        // maxQuota 3000 and unit "500": 3200 fails the quota check, 2800 fails the unit check, and
        // 2500 passes.
        if (applyStockModel.maxQuota != -1 && number > applyStockModel.maxQuota) {
            showWarning(String.format("已超过您的最大申购额度%s", applyStockModel.maxQuota));
            return;
        }

        if (HexinUtils.isDigital(applyStockModel.unit)) {
            int unit = Integer.valueOf(applyStockModel.unit);
            // The message names the market and the unit from the model.
            if (number % unit != 0) {
                showWarning(String.format("%1$s市新股申购数量必须是%2$s整数倍", applyStockModel.market, applyStockModel.unit));
                return;
            }
        }

        //检验完成，隐藏提示信息
        hideWarning();
    }


    private void showWarning(String text) {
        // Unselected rows always hide the warning, so deselecting a row clears its message on the
        // next validation.
        if (selected) {
            applyNumberWarningView.setText(text);
            applyNumberWarningLayout.setVisibility(VISIBLE);
        } else {
            hideWarning();
        }
    }

    private void hideWarning() {
        applyNumberWarningLayout.setVisibility(GONE);
    }

    //用于设置申购数量 和申购价格
    private SpannableStringBuilder buildColoredText(String text, int start, int end, int colorId) {
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended right after the span take the colour, but
        // not text inserted before it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    //将光标放到文本末尾
    private void setSelection(EditText editView) {
        // Each null check makes this a no-op for a missing view or empty editable.
        if (editView != null) {
            Editable etext = editView.getText();
            if (etext != null) {
                String str = etext.toString();
                if (str != null) {
                    Selection.setSelection(etext, str.length());
                }
            }
        }
    }

    //键盘接口,当键盘弹起时执行scrollview滑动
    private KeyboardEvents.Listener keyboardListener = new KeyboardEvents.Listener() {
        // Keeps the height scrolled in onShow so that onHide scrolls back by the same amount.
        int scrollHeight = 0;

        @Override
        public void onShow(int keyboardType, View v) {
            // The host receives the active keyboard before it is asked to scroll. The statistic
            // and the change flag are set even when no listener is registered.
            if (itemEventListener != null) {
                itemEventListener.changeKeyBoard(keyboard);
                scrollHeight = getScrollHeightWhenShowKeyboard();
                itemEventListener.scrollView(scrollHeight);
            }
            StatisticsReporter.report(1,
                    String.format("jiaoyi_ipo_shengou.%s", String.format("%s.input", position)), null, false);
            WeituoStockApply.isChangeApplyData = true;
        }

        @Override
        public void onHide(int keyboardType, View v) {
            if (itemEventListener != null) {
                // Scrolls by the negative of the last shown height, which undoes the onShow
                // scroll.
                itemEventListener.scrollView(-scrollHeight);
            }
        }
    };

    //当键盘弹出时，计算需要scrollview滚动高度
    private int getScrollHeightWhenShowKeyboard() {
        // The keyboard height is taken as four rows of key_height. Scrolling is needed only when
        // the space below the item is smaller than that.
        int scrollHeight = 0;
        int viewHeight = getHeight();

        //当前item在屏幕上的位置
        int[] location = new int[2];
        getLocationOnScreen(location);

        //当前屏幕的高度
        int screenHeight = HexinUtils.getWindowHeight();
        //键盘的高度
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height);
        keyboardHeight = keyboardHeight * 4;

        // For screen 1920, item top 1500 and height 200, the space below is 220. With key_height
        // 120 the keyboard is 480, so the scroll is 260; with enough room the result stays 0.
        int viewBottom = screenHeight - (location[1] + viewHeight);
        if (viewBottom < keyboardHeight) {
            scrollHeight = keyboardHeight - viewBottom;
        }
        return scrollHeight;
    }

    //回调对象
    public interface OneKeyApplyItemEventListener {

        //键盘弹起事件
        void changeKeyBoard(HexinKeyboard stockKeyboard);

        //当键盘弹出时，滑动外层滚动视图
        void scrollView(int height);

        //选择状态 事件
        void itemSelectEvent();
    }

}
