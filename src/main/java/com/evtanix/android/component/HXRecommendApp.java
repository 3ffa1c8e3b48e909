/*
 * Shows up to eight recommended apps in a table of at most two rows of four, plus a "more" button.
 * requestData asks RecommendManager for the list, and its DataCallback stores the list and sends
 * message 1 to a handler, which rebuilds the table. Each cell's view id is its index plus 100, and
 * onClick reverses that to find the item and open a download dialog for its URL. The more button
 * runs an action through MiddlewareProxy and is hidden when the function flag reads 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.FunctionManager;
import unnamed.ActionRequest;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.RecommendItem;
import unnamed.RecommendManager;

/**
 * 推荐应用列表
 */
public class HXRecommendApp extends RelativeLayout implements View.OnClickListener {

    /**
     * 请求状态
     */
    public static final int REQUEST_STATUS_REQUEST_FINISH = 2;
    private TableLayout table;
    private TextView moreButton;
    private UiHandler uiHandler;
    private RecommendManager recommendManager;
    /**
     * Cell views from the last render; renderItems clears and refills it.
     */
    private Vector<RelativeLayout> itemViews = new Vector<RelativeLayout>();
    private DataListener dataListener;
    private View divider;

    public HXRecommendApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set when a render finishes; callers read it through isSetData.
     */
    private boolean dataSet = false;


    /**
     * 被点击对象
     *
     * @param view 被点击视图
     */
    public void onClick(View view) {
        if (view == moreButton) {
            //点击“更多热门应用”的埋点
            CbasReporter.reportClick("gengduotuijian");

            // The click is reported first, then the action runs.
            MiddlewareProxy.executorAction(new ActionRequest(1, 2033));
        }
        else {
            // Undoes the id offset from renderItems: a cell with id 103 gives position 3.
            int position = view.getId() - 100;
            // Cells exist only after renderItems, which reads items, so items is set by the time a
            // cell is clicked.
            int size = items.size();

            if (position >= 0 && position < size) {
                String title = null;
                String description = null;
                String downUrl = null;
                //统计标签
                String cbasTag = null;
                try {
                    RecommendItem item = items.get(position);
                    downUrl = item.getDownloadUrl();
                    title = item.getTitle();
                    description = item.getDescription();


                    // An item with no download URL is ignored, and no event is reported for it.
                    if(downUrl == null){
                        return;
                    }

                    // The tag is set before the dialog is built, so the report below can still use
                    // it if building the dialog throws.
                    cbasTag = "HXRecommendApp.Id_" + item.getId();

                    // The file name is the current time in milliseconds plus ".apk"; for example,
                    // a time of 1234 gives "1234.apk".
                    EQSiteInfoBean apkInfoBean = HexinUtils
                            .buildEQSiteInfoBean(
                                    downUrl, System.currentTimeMillis()
                                            + ".apk", title, description);
                    HexinUtils.showLoadingDialog(getContext(),
                            apkInfoBean);

                } catch (Exception e) {
                    // Any failure is only logged; the event below is still reported, with a null
                    // tag if the failure came before the tag was set.
                    Logger.printStackTrace(e);
                }

                //埋点
                CbasReporter.reportEvent(cbasTag, 1);
            }
            else {
                Logger.log("AM_SETTING", "click position is wrongful position ="
                        + position);
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        table = (TableLayout) this.findViewById(R.id.table);
        moreButton = (TextView) this.findViewById(R.id.more_hot_recommend);
        moreButton.setTextColor(ThemeManager.getColor(this.getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if(null != functionManager){
            // The button is hidden only when this flag reads 0; with no FunctionManager it stays
            // visible.
            if(functionManager.getFunctionValue("system_avaible_hotCommond", 1) == 0){
                //如果没有热门应用权限，则不显示更多热门应用按钮
                moreButton.setVisibility(View.GONE);
            }
        }
        moreButton.setOnClickListener(this);
        moreButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.system_config_background));

        // A Handler built with no looper argument uses the looper of the thread that runs this, so
        // renderItems runs on that thread.
        uiHandler = new UiHandler();

        recommendManager = new RecommendManager(getContext());
        dataListener = new DataListener();
        // The callback stays registered until clearListener is called.
        recommendManager.setDataCallback(dataListener);
        divider = this.findViewById(R.id.hot_division);
        changeBackage();
    }

    public void changeBackage(){
        divider.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
    }

    public void requestData() {
        recommendManager.request();
    }

    public void clearListener() {
        recommendManager.removeDataCallback();
    }

    List<RecommendItem> items;

    class DataListener implements RecommendManager.DataCallback {
        private DataListener() {
        }

        @Override
        public void onDataReceived(List<RecommendItem> items) {
            // The list is stored on the callback's thread and read by renderItems once the message
            // is handled.
            HXRecommendApp.this.setData(items);
            Message message = new Message();
            message.what = 1;
            uiHandler.sendMessage(message);
        }

    }

    private void renderItems() {
        table.removeAllViews();
        itemViews.clear();
        List<TableRow> rows = new ArrayList<TableRow>();
        // Caps the table at 8 cells: with 11 items, only the first 8 are shown.
        int renderSize = Math.min(8, items.size());
        for (int i = 0; i < renderSize; i++) {
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_hx_recommend_item, null);
            ImageView image = (ImageView) itemView
                    .findViewById(R.id.hx_recommend_item_image);
            TextView content = (TextView) itemView
                    .findViewById(R.id.hx_recommend_item_content);

            RecommendItem item = items.get(i);
            if (item == null) {
                // A null entry ends this render early: the cells already added stay, and dataSet
                // is not set in this pass.
                return;
            }
            String title = item.getTitle();
            Bitmap bitmap = recommendManager.getIcon(item);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            content.setText(title);

            // onClick subtracts this offset of 100 to get the index back.
            itemView.setId(i + 100);
            itemView.setOnClickListener(this);
            // New rows start at index 0 and 4; i / 4 puts cells 0-3 in row 0 and cells 4-7 in row
            // 1.
            if (i == 0 || i == 4) {
                TableRow row = new TableRow(getContext());
                rows.add(row);
                table.addView(row);
            }
            rows.get(i / 4).addView(itemView);
            itemViews.add(itemView);
        }
        // The divider is shown only next to a visible more button; it is never hidden here.
        if (moreButton.getVisibility() == VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        dataSet = true;
        invalidate();
    }

    private void setData(List<RecommendItem> items) {
        this.items = items;
    }

    class UiHandler extends Handler {
        public void handleMessage(Message message) {
            // Only what == 1 is handled.
            Integer what = message.what;
            switch (what) {
                case 1:
                    renderItems();
                    break;
            }
        }
    }

    public boolean isSetData() {
        return dataSet;
    }
}
