/*
 * Renders one row of a sales-department list: a logo, a title, a row of tag images, a description
 * and an action button, all filled from a SalesItem. onFinishInflate binds the views and applies
 * theme colors. initData then stores the item, loads images and registers this view for clicks on
 * the button and the description area. A click sends statistics and then dispatches on the item's
 * jump parameters: nothing, an in-app web page, an external browser, a plugin activity, or a
 * third-party app started by scheme, with a download prompt when that app is missing. initData has
 * to run before any click, since onClick reads itemData.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.bull.BullBundleManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DownloadManager;
import unnamed.DialogUtils;
import unnamed.StatParams;
import unnamed.SalesItem;
import unnamed.ActionRequest;
import unnamed.ImageLoader;
import unnamed.UserAccount;
import unnamed.StatHelper;
import unnamed.ErrorLogger;

/**
 * 老版本列表视图
 */
public class SalesDepartmentListBaseItemOld extends LinearLayout implements View.OnClickListener {

    /**
     * 未安装
     */
    public static final int UNINSTALL = 0;

    private ImageView iconView;

    private TextView titleView;

    private LinearLayout tagContainer;

    private TextView subtitleView;

    private TextView descView;

    private Button actionButton;

    private RelativeLayout actionArea;

    /**
     * When true, clicks also send a search-result statistic built from index.
     */
    private boolean searchMode = false;

    /**
     * Position from the adapter; it is used only, as index + 1, in the search-result statistic.
     */
    private int index;

    public SalesDepartmentListBaseItemOld(Context context) {
        super(context);
    }

    public SalesDepartmentListBaseItemOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置在adapter中的位置
     *
     * @param index adpater的排序
     */
    public void setIndexAdapter(int index) {
        this.index = index;
    }

    /**
     * 设置为搜索模式
     *
     * @param b true 表示搜素模式
     */
    public void setSearchModen(boolean b) {
        searchMode = b;
    }

    //------------------- 控件区域--------------------

    /**
     * 初始化视图
     */
    private void initViews() {
        // Called from onFinishInflate, the only place these fields are bound; every other method
        // relies on it having run.
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title_text);
        tagContainer = (LinearLayout) findViewById(R.id.title_tag);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
        descView = (TextView) findViewById(R.id.des_text);
        actionButton = (Button) findViewById(R.id.btn);
        actionArea = (RelativeLayout) findViewById(R.id.des);
    }

    /**
     * 应用皮肤
     */
    private void applyTheme() {
        int action = ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_btn_bg);
        int divider = ThemeManager.getColor(getContext(), R.color.publicopen_listDividingcolor);
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        subtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        descView.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        actionButton.setBackgroundResource(action);
        // On API 21 and above the button's state list animator is removed, so pressing it does not
        // animate elevation over the themed background.
        if (Build.VERSION.SDK_INT >= 21) {
            actionButton.setStateListAnimator(null);
        }
        iconView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_department_list_item_bg));
        findViewById(R.id.divider).setBackgroundColor(divider);
    }

    /**
     * 生成标签图片控件
     *
     * @return 图片控件，使用LinearLayout$LayoutParam
     */
    private ImageView createLogoImage() {
        // The tag starts at zero size and invisible; its real size is set once a bitmap arrives
        // and the container has been laid out.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        ImageView image = new ImageView(getContext()) {

            @Override
            public void setImageBitmap(final Bitmap bitmap) {
                // Sizing is posted to the container so it runs after layout, when the container
                // height is known. The bitmap is scaled to the container's inner height, keeping
                // its aspect ratio: a 60x20 bitmap in a 40-pixel container with 4 pixels of
                // padding above and below becomes 96x32.
                tagContainer.post(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            // A GONE view is not laid out, so it becomes INVISIBLE instead; it
                            // keeps its space, and the layout listener below can decide whether it
                            // fits.
                            if (getVisibility() != View.VISIBLE) {
                                setVisibility(View.INVISIBLE);
                            }
                            int height = tagContainer.getHeight() - tagContainer.getPaddingTop()
                                    - tagContainer.getPaddingBottom();
                            int width = bitmap.getWidth() * height / bitmap.getHeight();
                            ViewGroup.LayoutParams param = getLayoutParams();
                            if (width != param.width) {
                                param.width = width;
                                param.height = height;
                                setLayoutParams(param);
                            }
                        } else {
                            // A null bitmap hides the tag but keeps its slot.
                            setVisibility(View.INVISIBLE);
                        }
                    }
                });
                super.setImageBitmap(bitmap);
            }
        };
        image.setLayoutParams(params);
        image.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.wt_tag_right), 0);
        image.setAdjustViewBounds(true);
        // With adjustViewBounds, the width is also capped at wt_img_max_width.
        image.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.wt_img_max_width));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, final int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Once the tag has a real width, its right edge is compared after layout with the
                // container's inner right edge; a tag that would overflow is hidden rather than
                // shrunk, and one that fits is made visible.
                if (right - left > 0) {
                    tagContainer.post(new Runnable() {

                        @Override
                        public void run() {
                            int limitRight = tagContainer.getWidth() - tagContainer.getPaddingRight();
                            if (right > limitRight) {
                                v.setVisibility(View.INVISIBLE);
                            } else {
                                v.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

        });
        image.setVisibility(View.INVISIBLE);
        return image;
    }

    public void hideDivider() {
        findViewById(R.id.divider).setVisibility(View.GONE);
    }

    public void showDivider() {
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     *
     * @param item 数据
     */
    public void initData(SalesItem item) {
        // A null item leaves the row as it was, including any previous item and click listeners.
        if (item == null) {
            return;
        }
        itemData = item;
        titleView.setText(item.getName());
        // Theme 0 uses the day placeholder and any other theme the night one; the placeholder is
        // set directly when the loader returns no bitmap.
        int defaultImage = (ThemeManager.getCurrentTheme() == 0) ? R.drawable.icon_default
                : R.drawable.icon_default_night;
        String logo = item.getLogoUrl();
        Bitmap bitmap = ImageLoader.loadBitmap(logo, iconView, defaultImage);
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(defaultImage);
        }
        updateTags(item);
        updateSubtitle(item.getSubTitle());
        // Listeners are set only after itemData is stored, so a click reaches onClick only once an
        // item exists.
        actionButton.setOnClickListener(this);
        actionArea.setOnClickListener(this);
    }

    /**
     * 更新标签
     *
     * @param salesItem 数据
     */
    private void updateTags(SalesItem salesItem) {
        List<String> tags = salesItem.getTagUrls();
        String controlIcon = salesItem.getControlIcon();
        // A control icon is placed first among the tags; the list is copied before inserting, so
        // the item's own tag list is not changed.
        if (!TextUtils.isEmpty(controlIcon)) {
            if (tags == null || tags.isEmpty()) {
                tags = new ArrayList<String>();
            } else {
                tags = new ArrayList<String>(tags);
            }
            tags.add(0, controlIcon);
        }
        if (tags != null && !tags.isEmpty()) {
            tagContainer.setVisibility(View.VISIBLE);
            int count = tags.size();
            int childCount = tagContainer.getChildCount();
            // Tag views are reused by position; extra views left from a longer earlier list are
            // removed and missing ones are created.
            if (childCount > count) {
                tagContainer.removeViews(count, childCount - count);
            }
            for (int index = 0; index < count; index++) {
                ImageView image = (ImageView) tagContainer.getChildAt(index);
                if (image == null) {
                    image = createLogoImage();
                    tagContainer.addView(image);
                }
                // A default resource of 0 means no placeholder; the bitmap is set only when the
                // loader returns one.
                Bitmap bitmap = ImageLoader.loadBitmap(tags.get(index), image, 0);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新子标题，为空时隐藏
     *
     * @param subTitle 子标题
     */
    private void updateSubtitle(String subTitle) {
        // The text goes into descView, and subtitleView is not touched here; null or empty text
        // hides descView and clears its old text.
        boolean defaultDes = (subTitle == null || subTitle.isEmpty());
        if (defaultDes) {
            descView.setVisibility(View.GONE);
            descView.setText("");
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(subTitle);
        }
    }

    //------------------------ 跳转功能---------------------------

    /**
     * 显示参数错误弹出框
     */
    private void showConfirmDialog() {
        Resources resources = getResources();
        String t = resources.getString(R.string.string_dialog_btn_no);
        String message = resources.getString(R.string.str_params_error);
        String ok = resources.getString(R.string.ok);
        // The title comes from the string_dialog_btn_no resource, and the single button only
        // dismisses the dialog; this is shown when the SD card cannot be used for a download.
        final Dialog dialog = DialogUtils.createOneButtonDialog(getContext(), t, message, ok);
        if (dialog != null) {
            Button btn = (Button) dialog.findViewById(R.id.ok_btn);
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 将参数添加到Intent context
     *
     * @param intent 目标Intent
     * @param params 跳转参数
     */
    private void putParamsToIntent(Intent intent, StatParams params) {
        // Every extra is copied as a string extra under its own key and logged at debug level;
        // keys added later with putExtra overwrite these.
        Map<String, String> statParamsMap = params.getExtras();
        for (String key : statParamsMap.keySet()) {
            String value = statParamsMap.get(key);
            ErrorLogger.debug("SaleDepartmentListBaseItem", "key = " + key + "; value = " + value);
            intent.putExtra(key, value);
        }
    }

    /**
     * 跳转到对应App
     */
    private void jumpToApp(StatParams params) {
        // A null params does nothing. A missing app leads to the download prompt; otherwise the
        // app is opened through "<scheme>://" with its extras.
        if (params != null) {
            boolean installed = HexinUtils.isAppInstalled(getContext(), params.getPackageName());
            if (!installed) {
                showDownloadPrompt(UNINSTALL, params);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(params.getScheme() + "://"));
                    putParamsToIntent(intent, params);
                    // userid，username参数单独添加
                    String userID = UserAccount.current.getUserId();
                    String userName = UserAccount.current.getUserName();
                    // User id and name are sent under the userid and username keys on this path,
                    // as empty strings when unknown.
                    intent.putExtra(USER_ID, userID != null ? userID : "");
                    intent.putExtra(USER_NAME, userName != null ? userName : "");
                    // Only for this one package name does the launch intent get
                    // FLAG_ACTIVITY_NO_USER_ACTION.
                    if ("com.evtanix.plat.android".equals(params.getPackageName())) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    }
                    ErrorLogger.info("SalesDepartmentListBaseItem",
                            "userid: " + intent.getStringExtra(USER_ID) + " | username : "
                                    + intent.getStringExtra(USER_NAME));
                    // Any exception here, such as no activity matching the scheme, is caught and
                    // logged; nothing is shown.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ErrorLogger.error("SalesDepartmentListBaseItem",
                            "Failed to start app, packagename=" + params.getPackageName()
                                    + ", scheme=" + params.getScheme() + ", error=" + e);
                }
            }
        }
    }

    /**
     * 显示下载提示框
     *
     * @param type 安装状态
     * @param params 跳转参数
     */
    private void showDownloadPrompt(int type, final StatParams params) {
        // Only UNINSTALL shows a prompt; other types do nothing.
        switch (type) {
            case UNINSTALL:
                final Dialog dl_dialog = DialogUtils.createTwoButtonDialog(getContext(), "提示",
                        "点击下载示例专用开户app", "取消", "确定");
                Button ok = (Button) dl_dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatHelper.sendClickCount("kaihuzhuanhu.xiazaitishi.quedin", 1);
                        // Without a usable SD card, an error dialog replaces the download.
                        // Otherwise the apk name comes from the download URL, falling back to
                        // "<package>.apk", and the download starts only if a site bean could be
                        // built. The prompt is dismissed in either case.
                        if (!HexinUtils.isCanUseSdcard()) {
                            showConfirmDialog();
                        } else if (params != null) {
                            String apkName = HexinUtils
                                    .analysisURL(params.getDownloadUrl());
                            if (apkName == null) {
                                apkName = params.getPackageName() + ".apk";
                            }
                            EQSiteInfoBean bean = HexinUtils.buildEQSiteInfoBean(
                                    params.getDownloadUrl(), apkName, params.getPackageName(), "");
                            if (bean != null) {
                                DownloadManager.getInstance().startDownload(getContext(), bean);
                            }
                        }
                        if (dl_dialog != null) {
                            dl_dialog.dismiss();
                        }
                    }
                });
                Button cancel = (Button) dl_dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel sends its own count statistic and closes the prompt.
                        StatHelper.sendClickCount("kaihuzhuanhu.xiazaitishi.quxiao", 1);
                        if (dl_dialog != null) {
                            dl_dialog.dismiss();
                        }
                    }
                });
                dl_dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Views must be bound before applyTheme can color them.
        applyTheme();
    }

    /**
     * Extra keys for the user id and name sent to third-party apps.
     */
    public static final String USER_ID = "userid";

    public static final String USER_NAME = "username";

    SalesItem itemData = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:// 按钮点击
            case R.id.des:// 文字点击
                // itemData is read here before any null check, so initData must have run with a
                // non-null item. The button and the description area share one path and differ
                // only in the statistic prefix.
                StatParams params = itemData.getJumpParams();
                String tjid = null;
                if (v.getId() == R.id.btn) {
                    // The statistic id is the prefix, item id, category and sort index; e.g. id
                    // 12, category 3 and sort 1 give "btn.12.3.1". The same id is reused below for
                    // plugin launches.
                    tjid = "btn."
                            + ((itemData != null)
                            ? (itemData.getId() + "." + itemData.getCategory() + "." + itemData.getSortIndex())
                            : (-1));
                    StatHelper.sendClick(tjid, true);
                } else {
                    tjid = "des."
                            + ((itemData != null)
                            ? (itemData.getId() + "." + itemData.getCategory() + "." + itemData.getSortIndex())
                            : (-1));
                    StatHelper.sendClick(tjid, true);
                }
                if (searchMode) {
                    // In search mode, the result's 1-based position is also reported, under the
                    // object id "qs_<id>".
                    StatHelper.setObjectId("qs_" + itemData.getId());
                    StatHelper.sendClick("search.res." + ((itemData != null) ? (index + 1) : -1), true);
                }

                if (params != null) {
                    // 2 不处理;3 内置网页打开;4 外部浏览器打开;5 插件跳转;其它 打开第三方App
                    String type = params.getType();
                    if ("2".equals(type)) {
                        // 2 不处理
                    } else if ("3".equals(type)) {
                        // 3 内置网页打开
                        ActionRequest request = new ActionRequest(1, 2804);
                        String url = params.getUrl();
                        // Web pages open only for a non-empty URL, with login required; the
                        // behavior string records the item id.
                        if (url != null && !"".equals(url)) {
                            request.setNeedLogin(true);
                            request.setParam(new EQGotoParam(19, url));
                            MiddlewareProxy.executorAction(request);
                            MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.mashangkaihu.web."
                                    + ((itemData != null)
                                    ? itemData.getId() : -1));
                        }
                    } else if ("4".equals(type)) {
                        // 4 外部浏览器打开
                        String url = params.getUrl();
                        if (url != null && !"".equals(url)) {
                            HexinUtils.openWithExternalWebView(url);
                        }
                    } else if ("5".equals(type)) {
                        // 5 插件跳转
                        if (!(TextUtils.isEmpty(params.getPackageName())
                                || TextUtils.isEmpty(params.getClassName()))) {
                            DLIntent intent = new DLIntent();
                            intent.setPluginPackage(params.getPackageName());
                            intent.setPluginClass(params.getClassName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // Item extras go in first and global statistic parameters after, so a
                            // global key replaces an item extra of the same name. The global tjid
                            // gets the click id appended: a global "x" with tjid "btn.12.3.1"
                            // becomes "x.btn.12.3.1".
                            putParamsToIntent(intent, params);
                            // 添加全局统计参数
                            Map<String, String> map = StatHelper.getGlobalParams(getContext());
                            if (map != null) {
                                Set<String> keys = map.keySet();
                                for (String key : keys) {
                                    String value = map.get(key);
                                    // tjid则扩展存储子监控位置
                                    if (key.equals("tjid") && !TextUtils.isEmpty(tjid)) {
                                        intent.putExtra(key, value + "." + tjid);
                                    } else {
                                        intent.putExtra(key, value);
                                    }
                                }
                            }
                            BullBundleManager manager = BullBundleManager
                                    .getInstance(getContext());
                            manager.startBundleActivity(getContext(), intent);
                        } else {
                            // A missing package or class name only logs an error, and nothing
                            // opens.
                            ErrorLogger.error("SalesDepartmentListBaseItem",
                                    "Failed to start plugin for param is error, packagename="
                                            + params.getPackageName() + ", className=" + params.getClassName());
                        }
                    } else {
                        // Any type not listed above, including null, goes to the third-party app
                        // path after its own statistic.
                        StatHelper.sendClick("kaihuzhuanhu.mashangkaihu."
                                + ((itemData != null) ? itemData.getId() : -1), true);
                        // 打开第三方App,未安装时提示下载
                        jumpToApp(params);
                    }
                }
                break;
        }
    }

}
