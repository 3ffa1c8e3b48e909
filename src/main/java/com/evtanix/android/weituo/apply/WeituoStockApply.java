/*
 * Shows the one-key new-stock subscription page: a quota row, a scrollable list of selectable
 * stock rows, a select-all toggle, a submit button and a time-setting notice. The ApplyPresenter
 * built in each constructor does the requests and calls back into createApplyStockView to rebuild
 * the list, updateApplyStockView to merge status results, and the dialog methods to confirm and
 * run an application. onFinishInflate has to run before the other methods, since it binds every
 * child view and registers the login listener that onRemove later unregisters. itemViews holds
 * only the accepted rows, and it drives the select-all icon, the button count and the list handed
 * to the presenter on submit.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApplyDataCenter;
import unnamed.ApplyDataManager;
import unnamed.HexinKeyboard;
import unnamed.ApplyPresenter;
import unnamed.ApplyStockModel;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.ErrorLogger;
import unnamed.FrameActionRequest;
import unnamed.ActionParam;
import unnamed.LoginStateManager;
import unnamed.StatisticsReporter;
import unnamed.StringResolver;

public class WeituoStockApply extends LinearLayout implements View.OnClickListener, LoginStateManager.LoginStateListener, OneKeyApplyItemView.OneKeyApplyItemEventListener {

    private ApplyPresenter presenter;
    /**
     * Rows that setApplyStockModel accepted, in data order; each has this view as its event
     * listener until removeAllItems detaches it.
     */
    private List<OneKeyApplyItemView> itemViews = new ArrayList<>();

    /**
     * Mirrors the select-all icon: updateSelectAllState recomputes it from the rows and
     * toggleSelectAll flips it.
     */
    private boolean allSelected = false;
    /**
     * Starts true, so a login success that arrives before the first onForeground resets the page
     * without sending a request.
     */
    private boolean inBackground = true;
    /**
     * The keyboard a row most recently reported, kept so it can be hidden when another row brings
     * up its own or the page goes to the background.
     */
    private HexinKeyboard keyBoard;

    /**
     * Static, so every instance shares it: set when the user taps select-all, cleared when the
     * list is rebuilt, and read to choose between the default and the count-based statistics event
     * names.
     */
    public static boolean isChangeApplyData = false;
    /**
     * Bottom notice bound from the layout; adjustTimeSettingLayout hides it when it appends an
     * inline copy to the list instead.
     */
    private WeituoApplyStockTimeSetting timeSettingLayout;

    // UI组件
    private RelativeLayout eduView;  // 额度显示
    private TextView eduTextView;  // 额度
    private LinearLayout applyItemLayout;  // 列表项
    private TextView noApplyDataView;  // 无申购数据提示
    private TextView checkWebStockList;  // 查看网上申购新股列表
    private View allSelectLayout;  // 全选
    private ImageView allSelectImageView;  // 全选状态图标
    private TextView applyButton;  // 申购按钮
    private View applyButtonLayout;  // 底部按钮区域
    private ScrollView applyScrollView;  // 列表滚动
    private ImageView eduHelpImageView;  // 提示图标
    private View noDataLayout;  // 无数据布局
    private RelativeLayout helpSurroundLayout;  // 提示帮助

    // 对话框和Handler
    private ConfirmDialog dialog;
    /**
     * Login callbacks are posted through this handler so their view work runs on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WeituoStockApply(Context context) {
        super(context);
        // The presenter exists before the child views are bound, so any callback that touches the
        // views still depends on onFinishInflate having run.
        presenter = new ApplyPresenter(this, context);
    }

    public WeituoStockApply(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = new ApplyPresenter(this, context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 初始化UI组件
        eduView = (RelativeLayout) findViewById(R.id.edu_view);
        eduTextView = (TextView) findViewById(R.id.edu_textview);
        applyItemLayout = (LinearLayout) findViewById(R.id.stock_apply_item_ly);
        noApplyDataView = (TextView) findViewById(R.id.no_apply_data_view);
        checkWebStockList = (TextView) findViewById(R.id.check_web_stock_list);
        allSelectLayout = findViewById(R.id.all_select_layout);
        applyButton = (TextView) findViewById(R.id.apply_button);
        applyButtonLayout = findViewById(R.id.stock_apply_button_layout);
        applyScrollView = (ScrollView) findViewById(R.id.apply_scrool_view);
        allSelectImageView = (ImageView) findViewById(R.id.all_select_imageview);
        eduHelpImageView = (ImageView) findViewById(R.id.edu_help_imgview);
        noDataLayout = findViewById(R.id.no_data_layout);
        helpSurroundLayout = (RelativeLayout) findViewById(R.id.help_surrond);

        // 设置点击监听器
        helpSurroundLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        allSelectLayout.setOnClickListener(this);
        checkWebStockList.setOnClickListener(this);

        // 初始化时间设置
        timeSettingLayout = (WeituoApplyStockTimeSetting) findViewById(R.id.stock_time_setting);

        // 注册登录状态监听
        LoginStateManager.getInstance().addLoginStateListener(this);
    }

    /**
     * Called by the container on each foreground: re-themes, refreshes whichever notice layout is
     * present, asks the presenter for fresh data and turns the apply tip on.
     */
    public void onForeground() {
        inBackground = false;
        applyTheme();
        updateNoticeText();
        presenter.request();
        ApplyDataManager.getInstance().setApplyTipEnabled(true);
    }

    /**
     * Writes the notice into the bottom layout, or into the inline copy when the bottom one is
     * hidden; does nothing when neither exists.
     */
    private void updateNoticeText() {
        WeituoApplyStockTimeSetting setting = getTimeSettingLayout();
        if (setting != null) {
            setting.setNoticeText();
        }
    }

    /**
     * 构建高亮文本
     */
    private SpannableStringBuilder buildHighlightText(String content, int start, int end, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The span is exclusive at start and inclusive at end, so text inserted right after end
        // would take the colour too.
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorRes)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity on the four views registered in onFinishInflate; clicks from any
        // other view are ignored.
        if (v == applyButton) {
            submitApply();
        } else if (v == allSelectLayout) {
            toggleSelectAll();
            // Marks the selection as changed by the user, so submit and confirm log the
            // count-based event names.
            isChangeApplyData = true;
        } else if (v == checkWebStockList) {
            openApplySoonPage();
        } else if (v == helpSurroundLayout) {
            TextView contentView = new TextView(getContext());
            // Padding is scaled from one margin dimension; with a 20 px margin this gives 26 left,
            // 30 top, 24 right and 30 bottom.
            int margin = (int) getResources().getDimension(R.dimen.apply_margin_15);
            contentView.setPadding((int) (1.3 * margin),
                    (int) (1.5 * margin),
                    (int) (1.2 * margin),
                    (int) (1.5 * margin));
            contentView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.weituo_font_size_medium));
            contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
            contentView.setLineSpacing(1.5f, 1.3f);

            String helpText = getResources().getString(R.string.edu_help_introduce);
            // Only the text after the first full-width colon is coloured; with no colon indexOf
            // gives -1, the span starts at 0 and the whole text is coloured.
            int colonIndex = helpText.indexOf("：");
            SpannableStringBuilder builder = buildHighlightText(helpText, colonIndex + 1, helpText.length(),
                    R.color.query_text_black);
            contentView.setText(builder);

            ConfirmDialog tipsDialog = DialogFactory.createContentDialog(getContext(), contentView);
            tipsDialog.setCanceledOnTouchOutside(true);
            logEvent(String.format("jiaoyi_ipo_shengou.%s", "desedu"));
            tipsDialog.show();
        }
    }

    private void logEvent(String eventName) {
        StatisticsReporter.report(1, eventName, null, false);
    }

    @Override
    public void itemSelectEvent() {
        updateSelectAllState();
        updateApplyButton();
    }

    @Override
    public void scrollView(int offsetY) {
        if (applyItemLayout != null) {
            applyItemLayout.scrollBy(applyItemLayout.getLeft(), offsetY);
        }
    }

    @Override
    public void changeKeyBoard(HexinKeyboard keyboard) {
        // The old keyboard is hidden only when a different one takes over, so a row that reports
        // its own keyboard again does not close it.
        if (keyBoard != null && keyboard != keyBoard) {
            keyBoard.hide();
        }
        keyBoard = keyboard;
    }

    public void onRemove() {
        // Rows are detached and released first, then the presenter, then the login registration.
        removeAllItems();
        if (itemViews != null) {
            itemViews.clear();
        }
        if (presenter != null) {
            presenter.release();
        }
        LoginStateManager.getInstance().removeLoginStateListener(this);
    }

    /**
     * Hiding only sets the quota row to GONE. The other branch fills the text and shows the help
     * icon and the row itself.
     */
    public void updateEDuView(String quota, boolean isQuotaHide) {
        if (isQuotaHide) {
            eduView.setVisibility(View.GONE);
        } else {
            eduView.setVisibility(View.VISIBLE);
            eduTextView.setText(quota);
            eduTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.apply_margin_15), 0, 0, 0);
            eduHelpImageView.setVisibility(View.VISIBLE);
        }
    }

    public void createApplyStockView(List<ApplyStockModel> dataList) {
        ErrorLogger.d("WeituoStockApply", "createApplyStockView");
        // Rebuilds from scratch: the layout's children, including any inline notice, and the
        // tracked rows are both cleared, and the user-change flag is reset.
        applyItemLayout.removeAllViews();
        removeAllItems();
        isChangeApplyData = false;

        // Null or empty data shows only the no-data layout; the select-all update at the end then
        // finds no rows and shows the unselected icon.
        if (dataList == null || dataList.isEmpty()) {
            applyButtonLayout.setVisibility(View.GONE);
            applyScrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int itemCount = dataList.size();
            int validCount = 0;

            for (int i = 0; i < itemCount; i++) {
                ApplyStockModel model = dataList.get(i);
                // Rows are inflated against this view for layout params but not attached;
                // positions still count rejected entries, so with three entries and the middle one
                // rejected the kept rows have positions 0 and 2.
                OneKeyApplyItemView itemView = (OneKeyApplyItemView)
                        inflater.inflate(R.layout.view_stock_apply_item, this, false);
                boolean isValid = itemView.setApplyStockModel(model);
                itemView.setPostion(i);

                if (isValid) {
                    validCount++;
                    itemView.addOneKeyApplyItemEventListener(this);
                    itemViews.add(itemView);
                    applyItemLayout.addView(itemView);
                }
            }

            // The list height is the accepted rows times the fixed row height, e.g. 4 rows of 120
            // px give 480; with no accepted row the notice layout is left as it was.
            if (validCount > 0) {
                int itemHeight = getResources().getDimensionPixelSize(R.dimen.apply_one_key_item_height);
                adjustTimeSettingLayout(itemHeight * validCount);
            }

            applyScrollView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The button counts whichever rows are already selected after their models were set.
            updateApplyButton();
            applyButtonLayout.setVisibility(View.VISIBLE);
        }

        updateSelectAllState();
    }

    /**
     * 调整时间设置布局
     */
    private void adjustTimeSettingLayout(int itemsTotalHeight) {
        // Decides whether the bottom notice fits: the window height minus title bar, status bar,
        // tab bar, quota row, rows and any smart bar must leave more than the button area,
        // otherwise an inline notice is used.
        int listVisibility = applyItemLayout.getVisibility();
        boolean noSpaceForSetting = false;

        if (itemsTotalHeight > 0 && listVisibility == View.VISIBLE) {
            int windowHeight = HexinUtils.getWindowHeight();
            // A window height of 0 is treated as unknown and keeps the bottom notice.
            if (windowHeight != 0) {
                int titleBarHeight = HexinUtils.getTitleBarHeight(getContext());
                int statusBarHeight = HexinUtils.getStatusBarHeight(getContext());
                int tabBarHeight = getResources().getDimensionPixelSize(R.dimen.page_gg_zixun_pagenavi_height);
                int noticeHeight = getResources().getDimensionPixelSize(R.dimen.apply_one_key_edu_height);
                int strokeHeight = getResources().getDimensionPixelSize(R.dimen.weituo_chicang_capital_line_height);
                // The button area includes its stroke line.
                int bottomButtonHeight = getResources().getDimensionPixelOffset(R.dimen.apply_one_key_button_height) + strokeHeight;
                int smartBarHeight = HexinUtils.hasMeizuSmartBar() ?
                        HexinUtils.getMeizuSmartBarHeight(getContext()) : 0;

                int totalUsedHeight = titleBarHeight + statusBarHeight + tabBarHeight +
                        noticeHeight + itemsTotalHeight + smartBarHeight;
                // E.g. a 1920 px window with 600 px of bars and 1200 px of rows leaves 120;
                // against a 130 px button area that is no space, so the inline copy is added.
                noSpaceForSetting = (windowHeight - totalUsedHeight) <= bottomButtonHeight;
            }
        }

        if (noSpaceForSetting) {
            WeituoApplyStockTimeSetting inlineSetting = (WeituoApplyStockTimeSetting)
                    LayoutInflater.from(getContext()).inflate(
                            R.layout.view_stock_apply_time_setting, this, false);
            inlineSetting.setNoticeText();
            // Appended after the rows, which is where getTimeSettingLayout looks for it as the
            // last child.
            applyItemLayout.addView(inlineSetting);
            timeSettingLayout.setVisibility(View.GONE);
        } else {
            if (timeSettingLayout.getVisibility() != View.VISIBLE) {
                timeSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private WeituoApplyStockTimeSetting getTimeSettingLayout() {
        // 优先返回直接添加的底部说明布局
        if (timeSettingLayout.getVisibility() == View.VISIBLE) {
            return timeSettingLayout;
        }

        // 如果列表高度不足，查找列表中已添加的说明布局
        if (applyItemLayout != null && applyItemLayout.getVisibility() != View.GONE) {
            int childCount = applyItemLayout.getChildCount();
            if (childCount > 0) {
                View lastChild = applyItemLayout.getChildAt(childCount - 1);
                if (lastChild instanceof WeituoApplyStockTimeSetting) {
                    return (WeituoApplyStockTimeSetting) lastChild;
                }
            }
        }
        return null;
    }

    /**
     * updateList must not be null. Only entries with status 2 that match an existing stock change
     * anything: their result and the shares applied so far go into the item's own model.
     */
    public void updateApplyStockView(List<ApplyStockModel> updateList) {
        ErrorLogger.d("WeituoStockApply", "updateApplyStockView");
        for (ApplyStockModel updateModel : updateList) {
            // Every row is compared with no early exit, so several rows matching the same stock
            // all receive the update.
            for (OneKeyApplyItemView itemView : itemViews) {
                ApplyStockModel currentModel = itemView.getApplyStockModel();
                if (updateModel.isSameStock(currentModel) && 2 == updateModel.status) {
                    // The row's model is changed in place and then handed back to the row so it
                    // redraws.
                    currentModel.applyResult = updateModel.applyResult;
                    currentModel.appliedCount = updateModel.appliedCount;
                    itemView.updateApplyStockModel(currentModel);
                }
            }
        }
        // Recomputed after merging so the select-all icon follows the rows' current selection.
        updateSelectAllState();
    }

    public void showProcessDialog(List<ApplyStockModel> applyList) {
        // Saves the list under the presenter's key, then passes it with the presenter's frame,
        // page and instance ids, the built request string and extra param to the data center,
        // which shows the progress dialog.
        ApplyDataCenter.getInstance().saveApplyList(presenter.getApplyKey(), applyList);
        String requestParams = buildApplyParams(applyList);
        ApplyDataCenter.getInstance().showApplyProcessDialog(applyList, getContext(),
                presenter.frameId, presenter.pageId, presenter.instanceId, 22515, requestParams, presenter.extraParam);
    }

    public void showOneKeyApplyConfirmDialog(String[] confirmMessages, List<ApplyStockModel> applyList) {
        // Messages and stocks must pair one to one; null input or unequal lengths show nothing.
        if (confirmMessages == null || applyList == null || confirmMessages.length != applyList.size()) {
            return;
        }

        String dialogTitle = getResources().getString(R.string.apply_one_key_confirm_title);
        // The confirm button label is formatted with the number of stocks, e.g. three messages put
        // 3 into it.
        String confirmBtnText = String.format(
                getResources().getString(R.string.apply_one_key_confirm_apply_btn),
                String.valueOf(confirmMessages.length)
        );
        String cancelBtnText = getResources().getString(R.string.button_cancel);
        View dialogContentView = buildConfirmDialogView(confirmMessages);

        // 关闭旧对话框
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = DialogFactory.createConfirmDialog(getContext(), dialogTitle, dialogContentView,
                cancelBtnText, confirmBtnText, false);

        if (dialog != null) {
            // OK starts the process dialog before dismissing; the event is sum3.ok for three
            // stocks when the user changed the selection, and moren.ok otherwise.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProcessDialog(applyList);
                            dialog.dismiss();
                            String eventName = isChangeApplyData ?
                                    String.format("jiaoyi_ipo_shengou.%s", String.format("sum%s.ok", applyList.size())) :
                                    String.format("jiaoyi_ipo_shengou.%s", "moren.ok");
                            StatisticsReporter.report(1, eventName, null, false);
                        }
                    }
            );

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    }

    public void showAlertDialog(String title, String message, int style) {
        // Skipped while the tracked dialog is showing, so an alert never covers an open confirm or
        // alert; an empty title falls back to the notice string.
        if (dialog == null || !dialog.isShowing()) {
            String dialogTitle = TextUtils.isEmpty(title) ?
                    getResources().getString(R.string.notice) : title;
            String okBtnText = getResources().getString(R.string.button_ok);
            OneKeyApplyReceiveDialogView contentView = (OneKeyApplyReceiveDialogView)
                    LayoutInflater.from(getContext()).inflate(
                            R.layout.apply_one_key_receive_dialog_view, null, false);
            contentView.setContent(message);

            dialog = DialogFactory.createAlertDialog(getContext(), dialogTitle, contentView, okBtnText);
            if (dialog != null) {
                // The alert's only button is looked up by the cancel id and just dismisses.
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                );
                dialog.show();
            }
        }
    }

    public void notifyOneKeyApplyDataChange() {
        // Merges the data center's current list into the rows; a null list changes nothing.
        List<ApplyStockModel> newData = ApplyDataCenter.getInstance().getApplyList();
        if (newData != null) {
            updateApplyStockView(newData);
        }
    }

    private void clearApplyViews() {
        // Hides the list, the buttons and the no-data layout and shows an empty quota row; the
        // tracked rows are cleared by the caller.
        applyItemLayout.removeAllViews();
        applyButtonLayout.setVisibility(View.GONE);
        applyScrollView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        updateEDuView("", false);
    }

    private View buildConfirmDialogView(String[] messageList) {
        OneKeyApplyConfirmDialogView confirmView =
                (OneKeyApplyConfirmDialogView)
                        LayoutInflater.from(getContext()).inflate(
                                R.layout.apply_one_key_confirm_dialog_view, null);
        confirmView.buildOneKeyApplyConfirmDialogView(messageList);
        return confirmView;
    }

    /**
     * 构建申购请求参数
     */
    private String buildApplyParams(List<ApplyStockModel> applyList) {
        // Joins the stock codes with || and drops the trailing separator, e.g. codes A and B give
        // A||B; an empty list gives an empty value.
        StringBuilder codeBuilder = new StringBuilder();
        for (ApplyStockModel model : applyList) {
            codeBuilder.append(model.stockCode).append("||");
        }
        String codes = codeBuilder.length() > 2 ?
                codeBuilder.substring(0, codeBuilder.length() - 2) :
                codeBuilder.toString();

        // A single-control request whose only value is the joined code list.
        return String.format("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=%s", codes);
    }

    private void applyTheme() {
        // Runs on each foreground, so colours follow a theme that changed while the page was
        // hidden.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        eduTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        noApplyDataView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
        checkWebStockList.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line_apply_button).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        applyButtonLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        ((TextView) findViewById(R.id.all_select_textview)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.apply_text_dark_color));
        eduHelpImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
    }

    /**
     * 切换全选状态
     */
    private void toggleSelectAll() {
        // Flips the flag, swaps the icon and pushes the new state to every row, then recounts for
        // the button.
        if (allSelected) {
            allSelected = false;
            allSelectImageView.setImageResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
            applySelectToItems();
        } else {
            allSelected = true;
            allSelectImageView.setImageResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            applySelectToItems();
        }
        updateApplyButton();
    }

    /**
     * 更新全选按钮状态
     */
    private void updateSelectAllState() {
        int selectedCount = getSelectApplyStockSize();
        int totalCount = itemViews != null ? itemViews.size() : 0;

        // All-selected needs at least one row and every row selected; an empty list shows the
        // unselected icon.
        if (totalCount > 0 && totalCount == selectedCount) {
            allSelected = true;
            allSelectImageView.setImageResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        } else {
            allSelected = false;
            allSelectImageView.setImageResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
    }

    /**
     * 提交申购请求
     */
    private void submitApply() {
        if (presenter != null) {
            // The button is only clickable with at least one row selected; the event is sum2 for
            // two stocks when the user changed the selection, and moren otherwise.
            List<ApplyStockModel> applyList = getOneKeyApplyModel();
            presenter.submitApply(applyList);

            // 统计申购事件
            String eventName = isChangeApplyData ?
                    String.format("jiaoyi_ipo_shengou.%s", String.format("sum%s", applyList != null ? applyList.size() : 0)) :
                    String.format("jiaoyi_ipo_shengou.%s", "moren");
            StatisticsReporter.report(1, eventName, null, false);
        }
    }

    /**
     * 应用全选状态到所有列表项
     */
    private void applySelectToItems() {
        for (OneKeyApplyItemView itemView : itemViews) {
            if (allSelected) {
                itemView.setSelectApplyStock();
            } else {
                itemView.setUnSelectApplyStock();
            }
        }
    }

    private int getSelectApplyStockSize() {
        int selectedCount = 0;
        for (OneKeyApplyItemView itemView : itemViews) {
            if (itemView.isSelectApply()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    private List<ApplyStockModel> getOneKeyApplyModel() {
        // A new list of the selected rows' models, in row order.
        ArrayList<ApplyStockModel> selectedList = new ArrayList<>();
        for (OneKeyApplyItemView itemView : itemViews) {
            if (itemView.isSelectApply()) {
                selectedList.add(itemView.getApplyStockModel());
            }
        }
        return selectedList;
    }

    private void updateApplyButton() {
        int selectedCount = getSelectApplyStockSize();
        // With nothing selected the button is disabled and shows the plain label; otherwise it
        // shows the count, e.g. two selected rows put 2 into the label.
        if (selectedCount == 0) {
            applyButton.setClickable(false);
            applyButton.setText(R.string.apply_one_key_str);
            applyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            applyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        } else {
            applyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            applyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_red_button_background));
            applyButton.setClickable(true);
            applyButton.setText(String.format(
                    getResources().getString(R.string.apply_one_key_stock), String.valueOf(selectedCount)));
        }
    }

    /**
     * 移除所有列表项
     */
    private void removeAllItems() {
        // Each row loses this listener and is told to release itself before the list is emptied.
        for (OneKeyApplyItemView itemView : itemViews) {
            itemView.removeOneKeyApplyItemEventListener();
            itemView.onRemove();
        }
        itemViews.clear();
    }

    private void openApplySoonPage() {
        String stockApplySoonUrl = StringResolver.getInstance().getString(R.string.wt_stock_apply_soon);
        String pageTitle = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        // Opens the upcoming-listing page in the common browser, with the resolved URL and the
        // new-stock title.
        FrameActionRequest request = new FrameActionRequest(1, 2804);
        request.setParam(new ActionParam(19, CommonBrowserLayout
                .createCommonBrowserEnity(pageTitle, stockApplySoonUrl, "no")));
        MiddlewareProxy.executorAction(request);
    }

    public void onBackground() {
        // Marks the page hidden, so a later login success resets without requesting, and hides any
        // open keyboard.
        inBackground = true;
        if (keyBoard != null) {
            keyBoard.hide();
        }
    }

    @Override
    public void handleLoginFailEvent() { }

    @Override
    public void handleLoginSuccssEvent(String stateName, String reason) {
        // On the main looper: clears the page, dismisses the tracked dialog and requests again
        // only while in the foreground.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    resetPage();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!inBackground) {
                        presenter.request();
                    }
                }
            }
        });
    }

    public void resetPage() {
        // Clears the views and resets the presenter, then detaches the tracked rows.
        clearApplyViews();
        presenter.reset();
        removeAllItems();
    }
}
