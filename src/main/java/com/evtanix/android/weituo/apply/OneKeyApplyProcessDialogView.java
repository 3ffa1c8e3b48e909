/*
 * Shows the progress and outcome of a batch of stock subscription requests in a dialog. It has a
 * list with one row per ApplyStockModel, plus a title, a quota line, tip texts and bottom buttons.
 * Callers hand over the list with setApplyStockList and then call notifyProcess as statuses
 * change. The inner adapter reads the outer applyStockList field directly, so each refresh shows
 * the models' current state. notifyProcess(true) ends the run: it retitles the dialog, turns rows
 * still at status 1 into status -1, and lays out the buttons depending on whether any row reached
 * status 2. Child views are looked up in onFinishInflate, so every setter needs the layout
 * inflated first.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApplyStockModel;

/**
 * 一键打新过程dialog View
 *
 */
public class OneKeyApplyProcessDialogView extends RelativeLayout {
    /**
     * Created in onFinishInflate and set to null by onRemove, which is why every refresh path
     * checks it for null first.
     */
    private ApplyProcessAdapter adapter;
    private ListView listView;
    private Button okButton;
    private Button checkWeituoButton;
    /**
     * Shared by reference with the caller of setApplyStockList; the adapter and
     * updateBottomButtons read and change these same model objects.
     */
    private List<ApplyStockModel> applyStockList = new ArrayList<ApplyStockModel>();
    private TextView title;
    private TextView peiHaoTipsView;
    private TextView eduTextView;
    private TextView bottomView;
    private ScrollView scrollView;
    private LinearLayout bottomLayout;
    /**
     * Kept until the run ends, then passed to setPeiHaoAndZhongQianTips by updateBottomButtons,
     * but only when some row succeeded.
     */
    private String resultDialogContent;

    public OneKeyApplyProcessDialogView(Context context) {
        super(context);
    }

    public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyApplyProcessDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is built before the lookups and attached to the list below, so rows read
        // applyStockList from the first layout pass.
        adapter = new ApplyProcessAdapter(getContext());
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_query_result_bg));
        listView = (ListView) findViewById(R.id.lv_process);
        title = (TextView) findViewById(R.id.title);
        title.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
        View divider = findViewById(R.id.divider);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        eduTextView = (TextView) findViewById(R.id.user_edu_textview);
        eduTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
        okButton = (Button) findViewById(R.id.btn_ok);
        checkWeituoButton = (Button) findViewById(R.id.btn_check_weituo);
        okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_btsurebg));
        checkWeituoButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_btsurebg));

        peiHaoTipsView = (TextView) findViewById(R.id.peihao_and_zhongqian_tips_view);
        peiHaoTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
        listView.setAdapter(adapter);
        // A null divider removes the separator lines between rows.
        listView.setDivider(null);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_shengou_bottom);
        bottomView = (TextView) findViewById(R.id.onekey_bottom_view);
    }

    public void setApplyStockList(List<ApplyStockModel> applyStocks) {
        // Only the reference is swapped; a null list makes the adapter report zero rows.
        applyStockList = applyStocks;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置配号tips
     */
    public void setPeiHaoAndZhongQianTips(String tips) {
        // Null or empty tips hide only the pairing tip view, and bottomView keeps whatever state
        // it had.
        if (TextUtils.isEmpty(tips)) {
            peiHaoTipsView.setVisibility(View.GONE);
            return;
        }
        // At least three CRLF-separated parts are needed. For "A\r\nB\r\nC\r\nD" the tip view
        // shows "A\r\nB", bottomView shows "C" and "D" is dropped. With fewer than three parts
        // neither view changes.
        String content[] = tips.split("\r\n");
        if (content.length >= 3) {
            String peiHaoTipsContent = content[0] + "\r\n" + content[1];
            if (peiHaoTipsContent != null) {
                peiHaoTipsView.setVisibility(View.VISIBLE);
                peiHaoTipsView.setText(peiHaoTipsContent);
            }
            String tipsContent = content[2];
            if (tipsContent != null) {
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setText(tipsContent);
            }
        }
    }

    /**
     * 一键打新结果弹框内容
     */
    public void setOneKeyResultDialogContent(String content) {
        this.resultDialogContent = content;
    }

    /**
     * 设置用户申购额度
     *
     * @param shangHaiCanSaveAndBuyAmount 沪市申购额度（股）
     * @param shenZhenCanSaveAndBuyAmount 深市申购额度（股）
     * @param before                      true 时不显示额度
     */
    public void setUserEDuTips(int shangHaiCanSaveAndBuyAmount, int shenZhenCanSaveAndBuyAmount, boolean before) {
        // Hidden when before is true or neither market quota is positive. One positive value is
        // enough, so (500, 0) shows 500 shares for Shanghai and 0 for Shenzhen.
        if (before || (shangHaiCanSaveAndBuyAmount <= 0 && shenZhenCanSaveAndBuyAmount <= 0)) {
            eduTextView.setVisibility(View.GONE);
        } else {
            eduTextView.setVisibility(View.VISIBLE);
            eduTextView.setText(String.format("您当前申购额度为：沪市%d股，深市%d股", shangHaiCanSaveAndBuyAmount,
                    shenZhenCanSaveAndBuyAmount));
        }
    }

    public void onRemove() {
        // Detaching the adapter and clearing the list releases the rows. clear() empties the same
        // list object the caller passed in, and later notifyProcess calls skip the adapter
        // refresh.
        if (listView != null) {
            listView.setAdapter(null);
        }
        adapter = null;
        if (applyStockList != null) {
            applyStockList.clear();
        }
    }

    public void notifyProcess(boolean end) {
        // Buttons are updated before the refresh, so rows rewritten from status 1 to -1 are drawn
        // as failures in the same pass.
        if (end) {
            title.setText("申购结果");
            updateBottomButtons();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新底部按钮
     */
    private void updateBottomButtons() {
        // Set when any row has status 2, which the adapter draws as a success; one such row is
        // enough to choose the two-button layout.
        boolean isPartOfSuccessed = false;
        for (ApplyStockModel applyStock : applyStockList == null ? new ArrayList<ApplyStockModel>() : applyStockList) {
            // Rows still at status 1 when the run ends are rewritten to -1, which the adapter
            // draws as a failure.
            if (applyStock.status == 1) {
                applyStock.status = -1;
            } else if (applyStock.status == 2) {
                isPartOfSuccessed = true;
            }
        }

        if (isPartOfSuccessed) {
            if (resultDialogContent != null) {
                setPeiHaoAndZhongQianTips(resultDialogContent);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            // Both buttons get the same size and weight 1, so they split the row equally. The
            // margins put an outer gap left of okButton, another right of checkWeituoButton, and a
            // gap between them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_btn_width), getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_item_height));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_btn_width), getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_item_height));
            params.weight = 1.0f;
            params1.weight = 1.0f;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.weituo_refresh_button_padding_right);
            params1.leftMargin = getResources().getDimensionPixelSize(R.dimen.one_key_cwbutton_left_margin);
            params1.rightMargin = getResources().getDimensionPixelSize(R.dimen.weituo_refresh_button_padding_right);

            okButton.setVisibility(View.VISIBLE);
            okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_bt_okbg));
            okButton.setTextColor(getResources().getColor(R.color.new_blue));
            okButton.setLayoutParams(params);

            checkWeituoButton.setVisibility(View.VISIBLE);
            checkWeituoButton.setLayoutParams(params1);
        } else {
            // Without any success only okButton is made visible, centered in a vertical layout.
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_btn_width), getResources().getDimensionPixelSize(R.dimen.apply_one_key_dialog_item_height));
            params.gravity = Gravity.CENTER;
            okButton.setVisibility(View.VISIBLE);
            okButton.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height has to exist before it can be compared with the screen height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
            DisplayMetrics dm;
            dm = new DisplayMetrics();
            MiddlewareProxy.getUiManager().getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            // Content at 70% of the screen height or more shrinks the scroll view to 60%. On a
            // 2000 px tall screen the threshold is 1400 px and the scroll view becomes 1200 px.
            // Nothing is capped when the UI manager or its activity is unavailable.
            if (height * 0.7 <= getMeasuredHeight()) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                layoutParams.height = (int) (height * 0.6);
                scrollView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 打新过程 adapter
     */
    class ApplyProcessAdapter extends BaseAdapter {
        /**
         * Renders one row per entry of the outer applyStockList, choosing icon, text and text
         * color by status.
         */
        private Context context;

        public ApplyProcessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return applyStockList == null ? 0 : applyStockList.size();
        }

        @Override
        public Object getItem(int position) {
            return applyStockList != null ? applyStockList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; a new row is inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.applypurchase_item, null);
            }
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iv_status);
            TextView textView = (TextView) convertView.findViewById(R.id.applypurcharsetips);
            ApplyStockModel applyStock = applyStockList.get(position);
            String stockCode = null;
            String stockName = null;
            String reason = null;
            int currentStatus = 0;
            int amount = 0;
            // A null model keeps status 0, so its row takes the failure branch.
            if (applyStock != null) {
                currentStatus = applyStock.status;
                stockCode = applyStock.stockCode;
                amount = applyStock.applyAmount;
                stockName = applyStock.stockName;
                reason = applyStock.failReason;
            }

            StringBuffer tipsStr = new StringBuffer();

            String applysuccess = context.getResources().getString(R.string.applysuccess);
            String applyfailed = context.getResources().getString(R.string.applyfailed);
            String failedreason = context.getResources().getString(R.string.failedreason);
            String applypurchasing = context.getResources().getString(R.string.applypurchasing);
            // Status 1 reads as in progress, 0 as failed with an optional reason line, 2 as
            // success with the applied share count, and -1 as failed with the reason label only.
            // Any other status leaves the text empty.
            switch (currentStatus) {
                case 1:
                    tipsStr.append(applypurchasing).append(" ").append(stockName).append("（").append(stockCode).append("）");
                    iconImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_ing_img));
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
                    break;
                case 0:
                    tipsStr.append(stockName).append("（").append(stockCode).append("）").append(applyfailed);
                    if (!TextUtils.isEmpty(reason)) {
                        tipsStr.append("。\n").append(failedreason).append(reason);
                    }
                    iconImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_fail_img));
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_fail_color));
                    break;
                case 2:
                    tipsStr.append(stockName).append("（").append(stockCode).append("）").append(applysuccess).append(amount).append("股。");
                    iconImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_success_img));
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_succ_color));
                    break;
                case -1:
                    tipsStr.append(stockName + "（" + stockCode + "）" + applyfailed + "。\n" + failedreason);
                    iconImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_fail_img));
                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_text_fail_color));
                    break;
            }
            textView.setText(tipsStr.toString());
            return convertView;
        }
    }
}
