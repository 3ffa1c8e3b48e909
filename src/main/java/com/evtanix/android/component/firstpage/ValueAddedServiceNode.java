/*
 * Shows the home page's value-added services card: a title row with a close arrow and a
 * RecyclerView of service items parsed from the entity's JSON data. setEnity parses the list and
 * posts updateItems to the UI thread, which drops null items, picks a grid or horizontal layout
 * from the count, sorts by ValueAddedItem's order list and builds a ServiceItemAdapter. Closing
 * asks for confirmation, hides the node at once and sends a background HTTP request; a failed
 * request shows a toast and makes the node visible again, while success marks ValueAddedManager
 * invisible and shows a tip dialog. The node registers as a UserChangeListener when inflated and
 * unregisters in onRemove, and it clears ValueAddedManager's entity when the user name changes.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.ui.ShadowLinearLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.ActionRequest;
import unnamed.BackgroundTaskRunner;
import unnamed.BrowserEntity;
import unnamed.CenteredImageSpan;
import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.FirstpageNodeEntity;
import unnamed.FirstpageNodeParam;
import unnamed.FundTextUtils;
import unnamed.ConfigProvider;
import unnamed.HttpClient2;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.AccountSession;
import unnamed.DialogBuilder;
import unnamed.CommonDialog;
import unnamed.StringResolver;
import unnamed.Statistics;
import unnamed.ToastUtils;
import unnamed.UiThreadHelper2;
import unnamed.UserChangeListener;
import unnamed.UserChangeManager;
import unnamed.ValueAddedItem;
import unnamed.ValueAddedManager;

public class ValueAddedServiceNode extends AbsFirstpageNode implements UserChangeListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private ShadowLinearLayout container;
    private ImageView iconView;
    /**
     * Holds the adapter last built by updateItems so notifyThemeChanged can attach it again; it
     * stays null until items arrive.
     */
    private ServiceItemAdapter adapter;
    private final String logTag = "ValueAddedService";


    public ValueAddedServiceNode(Context context) {
        super(context);
    }

    public ValueAddedServiceNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.info(logTag, "注册UserChangeListener");
        // Registration here is undone in onRemove; both must stay paired or the manager keeps
        // calling a removed node.
        UserChangeManager.INSTANCE.addUserChangeListener(this);
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.icon);
        container = findViewById(R.id.container);
        recyclerView = findViewById(R.id.rv_service);
        RelativeLayout rightArrowContainer = findViewById(R.id.right_arrow_container);
        applyTheme();

        rightArrowContainer.setOnClickListener(v -> {
            // Closing needs a network round trip, so with no connection only a toast is shown and
            // no dialog opens.
            if (FundTextUtils.isNetworkConnected(getContext())) {
                showConfirmDialog();
                Statistics.sendClick(buildStatId(getContext().getString(R.string.value_added_close)), false);
            } else {
                showNetworkErrorToast();
            }
        });
    }

    @Override
    public void onRemove() {
        super.onRemove();
        Logger.info(logTag, "删除UserChangeListener");
        UserChangeManager.INSTANCE.removeUserChangeListener(this);
    }

    private void applyTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.firstpage_bg));
        titleView.setTextColor(ResourceUtil.getColor(getContext(), R.color.global_text_1));
        container.updateDefaultShadowTheme();
        iconView.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.icon_arrow_right_v2));
    }

    private void showConfirmDialog() {
        final CommonDialog dialog = DialogBuilder.createTwoButtonDialog(getContext(),
                getContext().getString(R.string.value_added_service_close_dialog_title),
                getContext().getString(R.string.confirm),
                getContext().getString(R.string.cancel)
        );
        View confirm = dialog.findViewById(R.id.tv_yes);
        View cancel = dialog.findViewById(R.id.tv_no);
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                Statistics.sendClick(buildStatId(getContext().getString(R.string.value_added_confirm)), false);
                // The node is hidden before the request is sent, so the user sees it disappear at
                // once; every failure path in sendCloseRequest sets it VISIBLE again.
                setVisibility(View.GONE);
                dialog.dismiss();
                sendCloseRequest();
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                Statistics.sendClick(buildStatId(getContext().getString(R.string.value_added_cancel)), false);
            });
        }
        dialog.show();
    }

    private void showNetworkErrorToast() {
        ToastUtils.makeText(HexinApplication.getAppContext(), "当前网络异常，暂时无法关闭！", 2000, 0).show();
    }


    private void showCloseFailedToast() {
        ToastUtils.makeText(HexinApplication.getAppContext(), "网络异常，关闭首页快捷方式失败！", 2000, 0).show();
    }

    private static String buildStatId(String text) {
        return "shouye_zengzhi." + text;
    }

    /**
     * 提示弹窗
     */
    private void showTipDialog() {
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_value_added_close_tips, null, false);
        TextView textView = tipView.findViewById(R.id.tv_inner_text);
        // The image span covers only the character at index 10, replacing it with an 18dp square
        // drawable, so the value_added_close_tip string must be at least 11 characters long or
        // setSpan throws.
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.value_added_close_tip));
        Drawable drawable = getContext().getResources().getDrawable(2131232030);
        drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 18f), DensityUtils.dip2px(getContext(), 18f));
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        spannableString.setSpan(imageSpan, 10, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setTextColor(ResourceUtil.getColor(getContext(), R.color.global_button_text_2));

        final CommonDialog dialog = DialogBuilder.createViewDialog(getContext(),
                tipView,
                getContext().getString(R.string.know)
        );
        View confirm = dialog.findViewById(R.id.tv_yes);
        if (confirm != null) {
            confirm.setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    /**
     * 发起关闭请求
     */
    private void sendCloseRequest() {
        // The request is built on a background task; its callbacks arrive off the UI thread, so
        // each view change is wrapped in UiThreadHelper2.runOnUiThread.
        BackgroundTaskRunner.execute(() -> {
            String url = StringResolver.getInstance().getString(R.string.value_added_close_url);
            // The server identifies the user only by this cookie, for example a user id of 123
            // gives userid=123;.
            String cookie = String.format("userid=%s;", AccountSession.current.getUserId());
            HttpClient2.newRequest()
                    .header("cookie", cookie)
                    .url(url)
                    .config(ConfigProvider.getConfig())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.error(logTag, "ValueAddedServiceNode.sendData 请求失败");
                            UiThreadHelper2.runOnUiThread(() -> {
                                showCloseFailedToast();
                                setVisibility(View.VISIBLE);
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success needs HTTP 200, a body and body text containing ok; a body
                            // that fails to read is treated as an empty string and so follows the
                            // failure branch.
                            if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                                String data;
                                try {
                                    data = response.body().string();
                                } catch (IOException e) {
                                    data = "";
                                }
                                if (data.contains("ok")) {
                                    // ValueAddedManager is told the card is closed only after the
                                    // server confirms; the node itself was already hidden by the
                                    // confirm click.
                                    ValueAddedManager.getInstance().setVisible(false);
                                    UiThreadHelper2.runOnUiThread(ValueAddedServiceNode.this::showTipDialog);
                                } else {
                                    UiThreadHelper2.runOnUiThread(() -> {
                                        showCloseFailedToast();
                                        setVisibility(View.VISIBLE);
                                    });
                                }
                            } else {
                                response.close();
                                UiThreadHelper2.runOnUiThread(() -> {
                                    showCloseFailedToast();
                                    setVisibility(View.VISIBLE);
                                });
                            }
                        }
                    });
        });
    }

    /**
     * 刷新数据
     *
     * @param enitiy 首页数据实体
     */
    @Override
    public void setEnity(FirstpageNodeEntity enitiy) {
        // A null entity or empty data is ignored, so the previous entity and item list stay on
        // screen.
        if (enitiy != null && !TextUtils.isEmpty(enitiy.data)) {
            super.setEnity(enitiy);
            List<ValueAddedItem> items = JsonUtils.parseList(enitiy.data, ValueAddedItem.class);
            Logger.info(logTag, "setEnity: " + items);
            // The loading flag is cleared before the UI update is posted, as soon as the data has
            // been parsed.
            ValueAddedManager.getInstance().setLoading(false);
            UiThreadHelper2.runOnUiThread(() -> updateItems(items));
        }
    }

    /**
     * 更新数据
     *
     * @param items 数据
     */
    private void updateItems(List<ValueAddedItem> items) {
        // A null or empty list hides the node; a list of only null entries still makes the node
        // visible, with a span count of 0, a horizontal layout and an empty adapter.
        if (items != null && items.size() > 0) {
            List<ValueAddedItem> filteredItems = new ArrayList<>(items.size());
            for (ValueAddedItem item : items) {
                if (item != null) {
                    filteredItems.add(item);
                }
            }
            setVisibility(View.VISIBLE);
            //根据数量调整展示的样式
            int spanCount = filteredItems.size();
            // One or two items fill a vertical grid with that many columns; three or more scroll
            // in a single horizontal row.
            if (spanCount == 1 || spanCount == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            }
            //排序
            Collections.sort(filteredItems, (o1, o2) -> {
                // Items are ordered by the position of their type in
                // ValueAddedItem.getOrderList(); a type not in the list gets -1 and sorts first.
                // Collections.sort is stable, so equal indexes keep their parsed order. Example:
                // order list [A, B] with items of types B, X, A gives indexes 1, -1, 0 and the
                // order X, A, B.
                int index1 = o1 != null ? ValueAddedItem.getOrderList().indexOf(o1.getType()) : 0;
                int index2 = o2 != null ? ValueAddedItem.getOrderList().indexOf(o2.getType()) : 0;
                return Integer.compare(index1, index2);
            });
            adapter = new ServiceItemAdapter(getContext(), filteredItems);
            recyclerView.setAdapter(adapter);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    protected void refreshData(FirstpageNodeEntity enity, FirstpageNodeParam param) {

    }

    @Override
    protected void loadData(FirstpageNodeEntity enity, FirstpageNodeParam param) {

    }

    /**
     * Binds ValueAddedItem entries to one of three item layouts, chosen by the item count fixed at
     * construction, and handles icon loading, subtitle text and width, and clicks.
     */
    public static class ServiceItemAdapter extends RecyclerView.Adapter {
        private final int spanCount;
        private final List<ValueAddedItem> items;
        private final Context context;

        ServiceItemAdapter(Context context, List<ValueAddedItem> items) {
            // The count is captured once, so the layout choice and the subtitle sizing below match
            // the list size the adapter was built with.
            this.spanCount = items.size();
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ServiceItemHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ServiceItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // These layout choices follow the same count rules as updateItems' layout manager: 1
            // gives the single layout, 2 the vertical one, and anything else the horizontal one.
            if (spanCount == 1) {
                view = inflater.inflate(R.layout.item_service_single, parent, false);
            } else if (spanCount == 2) {
                view = inflater.inflate(R.layout.item_service_vertical, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_service_horizontal, parent, false);
            }
            return new ServiceItemHolder(view, context, spanCount);
        }

        public void bindViewHolder(@NonNull ServiceItemHolder holder, int position) {
            ValueAddedItem item = items.get(position);
            if (holder.iconView != null) {
                // The icon is cleared before loading so a recycled holder does not keep showing
                // the previous item's icon while the new one is fetched.
                holder.iconView.setImageBitmap(null);
            }
            loadImage(item.getIconUrl(), holder.iconView);
            updateSubtitle(holder.subtitleView, item);
            holder.titleView.setText(item.getTitle());
            if (spanCount == 2 || spanCount == 3) {
                // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the text's
                // natural width before any layout constraint is applied.
                holder.subtitleView.measure(0, 0);
                int dayMeasureWidth = holder.subtitleView.getMeasuredWidth();
                if (spanCount == 2) {
                    holder.titleView.measure(0, 0);
                    int titleWidth = holder.titleView.getMeasuredWidth();

                    // With two columns, each cell gets half the screen width minus the px_lr_20
                    // dimension, and 14dp is added as allowance. Example at density 3: if half the
                    // screen minus the dimension is 520px, the limit is 520 + 42 = 562; a 200px
                    // subtitle plus a 400px title overflow by 38, so leftMargin becomes -38 - 42 =
                    // -80 and the subtitle is pulled left.
                    int parentWidth = context.getResources().getDisplayMetrics().widthPixels / 2 - context.getResources().getDimensionPixelSize(R.dimen.px_lr_20);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.subtitleView.getLayoutParams();
                    int parentMarginWidth = parentWidth + DensityUtils.dip2px(context, 14f);
                    int overflow = dayMeasureWidth + titleWidth - parentMarginWidth;
                    // The margin is written only when there is overflow; otherwise the layout
                    // params are left as they are.
                    if (overflow > 0) {
                        layoutParams.leftMargin = -overflow - DensityUtils.dip2px(context, 14f);
                        holder.subtitleView.setLayoutParams(layoutParams);
                    }
                } else {
                    // With exactly three items, only the subtitle width is compared with a fixed
                    // dimension plus 14dp; four or more items skip this adjustment.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.subtitleView.getLayoutParams();
                    int parentMarginWidth = context.getResources().getDimensionPixelSize(2131165874) + DensityUtils.dip2px(context, 14f);
                    int overflow = dayMeasureWidth - parentMarginWidth;
                    if (overflow > 0) {
                        layoutParams.leftMargin = -overflow - DensityUtils.dip2px(context, 14f);
                        holder.subtitleView.setLayoutParams(layoutParams);
                    }
                }
            }
            // The click opens the item's jump URL first and then sends the statistic.
            holder.itemView.setOnClickListener(v -> {
                openJumpUrl(item);
                reportClick(item);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void loadImage(String url, SimpleDraweeView view) {
            // FULL_FETCH lets the pipeline go to the network when no cached copy exists, and HIGH
            // priority puts these icons ahead of ordinary image loads.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setRequestPriority(Priority.HIGH)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The pipeline's bitmap must not be used after onNewResultImpl returns, so
                        // a copy is made for the later UI-thread post in showBitmap.
                        showBitmap(view, bitmap.copy(Bitmap.Config.ARGB_8888, false));
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }

        private void showBitmap(SimpleDraweeView view, Bitmap bitmap) {
            UiThreadHelper2.runOnUiThread(() -> {
                // The recycled check skips a copy that was recycled before the post ran; the
                // bitmap is passed through ResourceUtil.transformBitmap before it is shown.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap resultBitmap = ResourceUtil.transformBitmap(bitmap);
                    view.setImageBitmap(resultBitmap);
                }
            });
        }

        private void updateSubtitle(TextView textView, ValueAddedItem item) {
            int day = DateUtils.getDayDiff(item.getExpireTime());
            // Expire show duration divided by 86400 gives whole days, taking the duration as
            // seconds. Example: 259200 gives 3, so without tag text the subtitle shows only when
            // the day difference is between -3 and 5.
            long maxNegativeDay = ValueAddedItem.getExpireShowDuration() / 86400L;
            // Non-empty tag text always wins and is shown whatever the expiry date is.
            if (!TextUtils.isEmpty(item.getTagText())) {
                textView.setVisibility(View.VISIBLE);
                setTitleText(textView,item);
            } else {
                if (day > 5 || day < -maxNegativeDay) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    setDayText(textView, item, day);
                }
            }
            // Display text is chosen on every bind, whether or not the subtitle is visible, and is
            // stored on the item itself.
            selectDisplayText(item);
        }

        private void openJumpUrl(ValueAddedItem item) {
            if (item != null) {
                String jumpUrl = item.getJumpUrl();
                Logger.info("ValueAddedService", "getJumpUrl is " + jumpUrl);
                // Each item opens in a new browser page through the middleware action, with no
                // title passed.
                ActionRequest param = new ActionRequest(1, 2804);
                BrowserEntity browserEntity = CommonBrowserLayout.createCommonBrowserEnity(null, jumpUrl);
                browserEntity.openInNewPage = true;
                param.setGotoParam(new EQGotoParam(19, browserEntity));
                param.setForceGoto(true);
                MiddlewareProxy.executorAction(param);
            }
        }

        private void reportClick(ValueAddedItem item) {
            ReportEvent event = new ReportEvent(String.valueOf(2804), null, "seat_null");
            StringBuilder sb = new StringBuilder();
            // 已过期用mar，未过期用pms
            if (item.getExpireTime() - DateUtils.now() <= 0) {
                sb.append("mar");
            } else {
                sb.append("pms");
            }
            sb.append(".").append(item.getStatName());
            Statistics.sendClickWithEvent(buildStatId(sb.toString()), event, false, null);
        }

        static class ServiceItemHolder extends RecyclerView.ViewHolder {
            private final SimpleDraweeView iconView;
            private final TextView titleView;
            private final TextView subtitleView;
            /**
             * The badge exists only in the single-item layout, so it stays null for other counts
             * and must only be used when spanCount is 1.
             */
            private ImageView badgeView = null;

            ServiceItemHolder(@NonNull View itemView, Context context, int spanCount) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_icon);
                titleView = itemView.findViewById(R.id.tv_title);
                subtitleView = itemView.findViewById(R.id.tv_subtitle);
                if (spanCount == 1) {
                    badgeView = itemView.findViewById(R.id.badge);
                }
                applyStyle(context, spanCount);
            }

            private void applyStyle(Context context, int spanCount) {
                titleView.setTextColor(ResourceUtil.getColor(context, R.color.global_text_4));
                iconView.getHierarchy().setPlaceholderImage(ResourceUtil.getDrawableRes(context, R.drawable.vas_empty_ic_v2));
                // The single layout gets a badge icon and a subtitle colored with
                // global_background_1; the other layouts use global_text_5 for the text and tint
                // the subtitle's own background with global_background_1.
                if (spanCount == 1) {
                    subtitleView.setTextColor(ResourceUtil.getColor(context, R.color.global_background_1));
                    badgeView.setImageResource(ResourceUtil.getDrawableRes(context, R.drawable.icon_vip));
                } else {
                    subtitleView.setTextColor(ResourceUtil.getColor(context, R.color.global_text_5));
                    tintBackground(context, subtitleView, R.color.global_background_1);
                }
            }
        }

        private void setTitleText(TextView textView, ValueAddedItem item) {
            textView.setText(item.getTagText());
        }

        private void selectDisplayText(ValueAddedItem item) {
            // Items not yet expired use the valid text; expired ones prefer the tag-expired text,
            // but only when both tag text and tag-expired text are non-empty, and otherwise use
            // the plain expired text.
            if (item.getExpireTime() - DateUtils.now() > 0) {
                item.setDisplayText(item.getValidText());
                return;
            }
            if (!TextUtils.isEmpty(item.getTagText()) && !TextUtils.isEmpty(item.getTagExpiredText())) {
                item.setDisplayText(item.getTagExpiredText());
            } else {
                item.setDisplayText(item.getExpiredText());
            }
        }

        private void setDayText(TextView textView, ValueAddedItem item, int day) {
            // Once the expiry time has passed, the expired label is shown whatever day holds; day
            // 1 shows the last-day label, and any other day, including 0, fills the prefix format
            // with the number.
            if (DateUtils.now() - item.getExpireTime() > 0) {
                textView.setText(context.getString(R.string.value_added_expired));
            } else if (day == 1) {
                textView.setText(context.getString(R.string.value_added_last_day));
            } else {
                textView.setText(String.format(Locale.CHINA, context.getString(R.string.value_added_prefix), day));
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
        // Setting the same adapter again makes the RecyclerView drop and redo its item views, so
        // applyStyle's theme colors can be applied again.
        recyclerView.setAdapter(adapter);
    }

    private static void tintBackground(Context context, View view, int colorId) {
        // The view's background must be a GradientDrawable or the cast throws; a view with no
        // background is left unchanged.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        if (background != null) {
            background.setColor(ResourceUtil.getColor(context, colorId));
        }
    }

    @Override
    protected void onDataReceived(Object obj) {

    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        Logger.info(logTag, "注意ValueAddedServiceNode onNameChanged");
        // The stored entity is cleared only when a known old name changes to a different one; a
        // null old name, such as on first login, clears nothing.
        if (oldName != null && !oldName.equals(newName)) {
            Logger.info(logTag, "清除firstpageNodeEnity");
            ValueAddedManager.getInstance().clearEntity();
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }
}
