/*
 * Draws the watch-list header: a clickable title bar with an arrow that opens a drop-down
 * PopupWindow listing watch-list groups from SelfStockGroupManager. Inflation binds the views,
 * applies colours and loads the groups into a CopyOnWriteArrayList that the inner GroupAdapter
 * shares by reference, so reloading that list changes what the popup shows. Picking a group stores
 * its id, shows its name as the title, passes the manager's group for that id to the registered
 * OnGroupChangeListener and closes the popup. The adapter highlights the row whose id matches the
 * stored one. The popup and its content are created on the first click and then reused.
 */
package com.galdabex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SelfStockGroup;
import unnamed.SelfStockGroupManager;
import unnamed.ThemeColors;
import unnamed.ToastUtils;

public class PSSelfStocksViewHeader extends LinearLayout implements View.OnClickListener {

    private LinearLayout headerLayout;
    private TextView titleView;
    private ImageView arrowView;

    private LinearLayout bodyLayout;

    /** 自选股分组弹出框 */
    private PopupWindow popup;

    /** 自选股分组 */
    private ListView groupListView;

    /** 分组列表适配器 */
    private GroupAdapter groupAdapter;
    /** 自选股分组列表 */
    private List<SelfStockGroup> groups = new CopyOnWriteArrayList<SelfStockGroup>();

    /** 自选股分组弹出框内容主体 */
    private LinearLayout popContent;

    /** 自选股分组改变监听器 */
    private OnGroupChangeListener groupChangeListener;

    /**
     * Id of the selected group; it drives the highlight in GroupAdapter and the title refresh in
     * notifyStockGroupChanged, and only an item click changes it.
     */
    private int currentGroupId = 34;

    public PSSelfStocksViewHeader(Context context) {
        super(context);
    }

    public PSSelfStocksViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PSSelfStocksViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        applyTheme();
    }

    /**
     * Each findViewById result is used at once, so the inflated layout must contain all these ids;
     * the adapter is built here over the same list object the header keeps.
     */
    private void bindViews() {
        headerLayout = (LinearLayout) findViewById(R.id.self_stocks_top);
        headerLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.ps_self_stock_title_textview);
        titleView.setText("自选股");

        arrowView = (ImageView) findViewById(R.id.arrow_down);
        arrowView.setImageResource(R.drawable.arrow_down);

        bodyLayout = (LinearLayout) findViewById(R.id.self_stocks_column_layout);

        groups.addAll(SelfStockGroupManager.getInstance().getGroups());
        groupAdapter = new GroupAdapter(groups);
    }

    private void applyTheme() {
        titleView.setTextColor(getResources().getColor(R.color.ps_black));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.ps_selfstock_top));
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.ps_gray));
    }

    /**
     * If the first load found no groups, the click retries it; if the manager still has none, a
     * toast is shown and no popup opens. Otherwise the click toggles the popup.
     */
    @Override
    public void onClick(View v) {
        if (groups.size() <= 0) {
            groups.addAll(SelfStockGroupManager.getInstance().getGroups());
        }

        if (groups.size() <= 0) {
            ToastUtils.makeText(getContext(), getResources().getString(R.string.self_stock_zx_group_no_group), Toast.LENGTH_LONG).show();
        }
        else {
            if (popup == null) {
                createPopup();
            }
            if (popup.isShowing()) {
                popup.dismiss();
            }
            else {
                showPopup();
            }
        }
    }

    /**
     * 显示自选股分组弹出框
     */
    private void showPopup() {
        // Groups are reloaded from the manager on every show, so group changes made since the last
        // show appear.
        refreshGroups();
        if (popup == null) {
            createPopup();
        }
        int dropDownHeight = getResources().getDimensionPixelSize(R.dimen.ps_dimen_70px);
        // The negative y offset lifts the popup by that dimension, so it overlaps the lower part
        // of the header instead of starting below it.
        popup.showAsDropDown(PSSelfStocksViewHeader.this, 0, -dropDownHeight);
        arrowView.setImageResource(R.drawable.arrow_up);
        popup.getContentView().requestLayout();
    }

    /**
     * 重置分组数据
     */
    private void refreshGroups() {
        // clear and addAll keep the list object the adapter already holds, so setGroups here
        // mainly triggers a redraw.
        if (groups != null) {
            groups.clear();
            groups.addAll(SelfStockGroupManager.getInstance().getGroups());
        }
        else {
            groups = new CopyOnWriteArrayList<SelfStockGroup>();
            groups.addAll(SelfStockGroupManager.getInstance().getGroups());
        }

        if (groupAdapter == null) {
            groupAdapter = new GroupAdapter(groups);
        }
        else {
            groupAdapter.setGroups(groups);
        }
    }

    private void createPopup() {
        popup = new PopupWindow(getContext());
        popup.setContentView(getSelfStockGroupPopContent());
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        Drawable drawable = getResources().getDrawable(R.drawable.self_stock_group_popuobg);
        popup.setBackgroundDrawable(drawable);
        // The dismiss listener restores the down arrow however the popup closes, whether by click
        // toggle, dismissPop or item selection.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowView.setImageResource(R.drawable.arrow_down);
            }

        });
    }

    /**
     * 
     * 自选股分组弹出框内容
     * 
     * @return
     */
    private LinearLayout getSelfStockGroupPopContent() {
        // The content is inflated once and cached, and its list view keeps the adapter it receives
        // here.
        if (popContent == null) {
            popContent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ps_self_stocks_group_pop, this, false);
            groupListView = (ListView) (popContent.findViewById(R.id.self_stock_group_listview));
            groupListView.setAdapter(groupAdapter);
            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The size check covers the shared list being reloaded between drawing and
                    // clicking; a group without a name is not selected, but the popup still
                    // closes.
                    if (groups != null && groups.size() > position) {
                        SelfStockGroup selfStockGroup = groups.get(position);
                        if (selfStockGroup != null && !TextUtils.isEmpty(selfStockGroup.getName())) {
                            currentGroupId = selfStockGroup.getId();

                            titleView.setText(selfStockGroup.getName());

                            if (groupChangeListener != null) {
                                // The listener gets the manager's group looked up by id, not the
                                // list entry itself.
                                groupChangeListener.onSelfStocksGroupChanged(SelfStockGroupManager.getInstance().getGroupById(selfStockGroup.getId()));
                            }
                        }
                    }
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
        }
        return popContent;
    }

    /**
     * 取消自选股分组弹出框
     */
    public void dismissPop() {
        // Does nothing when the popup was never created or is already closed.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * 
     * 自选股分组改变监听器
     * 
     * @param changeListener
     */
    public void setSelfStocksGroupChangeListener(OnGroupChangeListener changeListener) {
        groupChangeListener = changeListener;
    }

    /**
     * Does nothing before inflation, since titleView is null until then; if the selected id no
     * longer exists, the title is kept.
     */
    public void notifyStockGroupChanged() {
        if (titleView != null) {
            SelfStockGroup selectedStockGroup = SelfStockGroupManager.getInstance().getGroupById(currentGroupId);
            if (selectedStockGroup != null) {
                titleView.setText(selectedStockGroup.getName());
            }

            groups.clear();
            groups.addAll(SelfStockGroupManager.getInstance().getGroups());
            if (groupAdapter != null) {
                groupAdapter.setGroups(groups);
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 外部要移除时调用，清除引用，尽早释放内存
     */
    public void onRemove() {
        // Dismissing first lets the dismiss listener reset the arrow; after this, a click reloads
        // the groups and builds a new PopupWindow around the cached content view.
        dismissPop();
        popup = null;
        groupAdapter = null;
        groupChangeListener = null;
        groups.clear();
    }

    /**
     * 
     * GroupAdapter
     * 
     */
    class GroupAdapter extends BaseAdapter {
        private List<SelfStockGroup> groups;
        private int paddingPx;
        private int itemHeight;
        private int textSizePx;

        /**
         * The padding, row height and text size are read once per adapter, in pixels.
         */
        GroupAdapter(List<SelfStockGroup> groups) {
            this.groups = groups;
            paddingPx = getResources().getDimensionPixelSize(R.dimen.ps_dimen_10px);
            itemHeight = getResources().getDimensionPixelSize(R.dimen.ps_dimen_43px);
            textSizePx = getResources().getDimensionPixelSize(R.dimen.ps_dimen_25px);
        }

        /**
         * 设置数据
         * 
         * @param groups
         */
        public void setGroups(List<SelfStockGroup> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code; a convertView that is not a TextView is
            // discarded and replaced.
            View view = convertView;
            TextView t = null;
            if (view instanceof TextView) {
                t = (TextView) view;
            }
            else {
                t = new TextView(getContext());
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                t.setTextColor(ThemeColors.defaultTextColor);
                t.setPadding(paddingPx, 0, paddingPx, 0);
                t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                t.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }
            SelfStockGroup group = null;
            // An out-of-range position or a nameless group renders a blank row instead of
            // throwing.
            if (groups != null && groups.size() > position) {
                group = groups.get(position);
            }
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                t.setText(group.getName());
                // Only the row whose id equals the header's current group id is highlighted, so a
                // redraw after a selection moves the highlight.
                if (group.getId() == currentGroupId) {
                    t.setTextColor(ThemeColors.highlightTextColor);
                }
                else {
                    t.setTextColor(ThemeColors.defaultTextColor);
                }
            }
            else {
                t.setText("");
                t.setTextColor(ThemeColors.defaultTextColor);
            }
            return t;
        }
    }

    /**
     * Callback for group selection, invoked from the popup's item click with the manager's group
     * for the chosen id.
     */
    public interface OnGroupChangeListener {
        public void onSelfStocksGroupChanged(SelfStockGroup group);
    }
}
