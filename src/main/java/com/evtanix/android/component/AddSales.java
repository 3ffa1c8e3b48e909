/*
 * Runs the page for adding a broker account. It requests a broker table, turns each row into a
 * QsSaleItem, sorts the rows by the first character of their sort key and inserts letter header
 * rows. The rows are shown in a searchable list with a letter index bar and a recommendation
 * header. SalesAdapter keeps the full row list plus a filtered view that SalesFilter rebuilds from
 * the search text, and it falls back to a no-result page that is inflated on first use. Selecting
 * a row routes on its type to an account query, a login-gated account launcher or a trade page.
 * Lifecycle callbacks register and release login listeners, the soft input mode and a delayed
 * post-login runnable.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.common.BaseLinearComponent;
import com.evtanix.android.component.qsrecommend.AddSalesRecommend;
import com.evtanix.android.component.qsrecommend.AddSalesSearchNoResultPage;
import com.evtanix.android.component.qsrecommend.RecommendQSData;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HXProgressDialogWithoutCloseBtn;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.uicomponents.LetterIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountInfo;
import unnamed.AccountSession;
import unnamed.AccountVerifier;
import unnamed.ActionRequest;
import unnamed.BaseAction;
import unnamed.BaseMessage;
import unnamed.BrowserEntity;
import unnamed.ButtonViewFactory;
import unnamed.ComponentContainer;
import unnamed.DataReceiver;
import unnamed.DialogActionListener;
import unnamed.EventCenter;
import unnamed.FundTextUtils;
import unnamed.ListUtils;
import unnamed.LoginDialogConfig;
import unnamed.LoginStateManager;
import unnamed.Logger;
import unnamed.NewAccountInfo;
import unnamed.NumberStringUtil;
import unnamed.PageRefresher;
import unnamed.PageSwitchAction;
import unnamed.QsAccountLauncher;
import unnamed.QsAccountManager;
import unnamed.QsAccountQuery;
import unnamed.QsTradeEntity;
import unnamed.QuitDialogManager;
import unnamed.RecommendManager;
import unnamed.RecommendSalesItem;
import unnamed.ReportEvent;
import unnamed.RequestSender;
import unnamed.ResourceUtil;
import unnamed.SalesPageStatistics;
import unnamed.SpHelper;
import unnamed.Statistics;
import unnamed.ThsLoginManager;
import unnamed.TitleStruct;
import unnamed.TradeController;
import unnamed.TradeDataManager;
import unnamed.TradeStateManager;
import unnamed.UiThreadHelper2;
import unnamed.WindowFlags;

/**
 * 增加券商开户页面
 *
 */
public class AddSales extends BaseLinearComponent implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, QuitDialogManager.QuitDialogListener, ComponentContainer, DataReceiver,
        TitleBar.OnBackActionOnTopListener, LoginStateManager.LoginStateListener {
    /**
     * Upper bound on the list's count for request() to send the broker table request; the list
     * counts its header and footer views, so two means the adapter has no rows yet.
     */
    public static final int DEFAULT_ITEM_COUNT_CAN_REQUEST = 2;

    /**
     * Reacts to a completed login only when a type "9" item was parked in pendingQsItem by
     * onQsItemClick. It then shows the waiting dialog and opens that item three seconds later.
     * onBindSuccess posts the same runnable for the same case.
     */
    class ThsLoginListener implements ThsLoginManager.LoginSuccessListener {

        @Override
        public void onThsLoginSuccess() {
            if (pendingQsItem != null) {
                showProgressDialog();
                UiThreadHelper2.postDelayed(loginSuccessRunnable, 3 * 1000);
            }
        }
    }

    /**
     * 证券子项
     *
     */
    public static class QsSaleItem implements Comparable {

        /**
         * 证券子id
         */
        private String qsId;

        /**
         * 证券子名称
         */
        private String qsName;

        /**
         * 证券排序key
         */
        private String sortKey;

        /**
         * 证券类型
         */
        private String type;

        /**
         * 证券代码
         */
        private String qsCode;

        /**
         * True only for the letter rows inserted by receive. Such rows carry only headerTitle, are
         * skipped on click and are left out of non-empty searches.
         */
        private boolean header = false;

        private String headerTitle = "";

        /**
         * The new and rong flags only decide whether getView shows the matching tag labels.
         * Nothing in this class sets them, so they keep their defaults unless other code changes
         * them.
         */
        private boolean newTag;

        private boolean rongTag;

        @Override
        public int compareTo(Object another) {
            // Casts without checking, so comparing against anything other than a QsSaleItem throws
            // ClassCastException.
            return compareSortKey((QsSaleItem) another);
        }

        public String getQsId() {
            return qsId;
        }

        public void setQsId(String qsId) {
            this.qsId = qsId;
        }

        public String getSortKey() {
            return sortKey;
        }

        public void setSortKey(String sortKey) {
            this.sortKey = sortKey;
        }

        public void setQsName(String qsName) {
            this.qsName = qsName;
        }

        public String getQsName() {
            return qsName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getQsCode() {
            return qsCode;
        }

        public void setQsCode(String qsCode) {
            this.qsCode = qsCode;
        }

        boolean isHeader() {
            return header;
        }

        void setHeader(boolean isHeader) {
            header = isHeader;
        }

        String getHeaderTitle() {
            return headerTitle;
        }

        void setHeaderTitle(String title) {
            headerTitle = title;
        }

        public boolean isNewTag() {
            return newTag;
        }

        public void setNewTag(boolean newTag) {
            this.newTag = newTag;
        }

        public boolean isRongTag() {
            return rongTag;
        }

        public void setRongTag(boolean rongTag) {
            this.rongTag = rongTag;
        }

        /**
         * 对sortKey的比较
         */
        public int compareSortKey(QsSaleItem another) {
            // Subtracts the first characters of the two keys. For example, "abc" against "bcd"
            // gives 'a' - 'b' = -1. The comparison is case-sensitive, so upper-case keys sort
            // before lower-case ones. A null argument or a null or empty key on either side counts
            // as equal. Because Collections.sort is stable, rows that share a first character keep
            // their table order.
            if (another != null && ListUtils.isAllNotEmpty(new String[]{sortKey, another.sortKey})) {
                return sortKey.charAt(0) - another.sortKey.charAt(0);
            }
            return 0;
        }
    }

    /**
     * Callback the search field uses to pass its current text. Here it toggles the recommend
     * header, resets the scroll hint and forwards the text to the list.
     */
    public interface SalesChangeListener {
        /**
         * 剔除没有搜索匹配到的列表项 *
         */
        void onSalesListChanged(String constraint);
    }

    /**
     * Serves the list from two lists. allItems holds every row, headers included, and is used for
     * letter jumps and filtering. filteredItems is what getCount, getItem and getView show. Only
     * setItems and publishResults replace filteredItems.
     */
    public class SalesAdapter extends BaseAdapter implements Filterable {

        /**
         * 所有的列表项
         */
        private List<QsSaleItem> allItems = new ArrayList<QsSaleItem>();

        private List<QsSaleItem> filteredItems;

        private int itemHeight;

        private int headerHeight;

        private LayoutInflater inflater;

        private Filter.FilterListener filterListener;

        private SalesFilter filter;

        public SalesAdapter() {
            inflater = LayoutInflater.from(getContext());
            // Row heights for broker rows and header rows. getView applies them to the row's text
            // view because recycled views switch between the two kinds.
            itemHeight = getResources().getDimensionPixelSize(2131165470);
            headerHeight = getResources().getDimensionPixelSize(2131165455);
        }

        public QsSaleItem getItemAt(int position) {
            // Returns null for any position outside the filtered view instead of throwing. getView
            // and isSeparatorAt depend on this when they probe the next row past the end.
            return position > -1 && position < getCount() ? filteredItems.get(position) : null;
        }

        @Override
        public int getCount() {
            return ListUtils.size(filteredItems);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        void setItems(List<QsSaleItem> items) {
            // clearItems runs before the new list is stored, so it empties whatever list was shown
            // before, not the incoming one.
            this.clearItems();
            // The caller's list is kept as the filtered view, not a copy, until later filtering
            // replaces it with a new list. allItems is a separate copy that filtering never
            // changes.
            filteredItems = items;
            allItems.addAll(items);
            notifyDataSetChanged();
        }

        List<QsSaleItem> getItems() {
            return allItems;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Both lists are cleared in place rather than replaced. onRemove uses this to drop the
         * rows when the page goes away.
         */
        private void clearItems() {
            if (filteredItems != null) {
                filteredItems.clear();
            }
            if (allItems != null) {
                allItems.clear();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = null;
            if (position >= 0 && position < getCount()) {
                contentView = convertView;
                // Reuses the recycled row when there is one. The layout's root is expected to be a
                // SalesItem, and the cast on the next line fails otherwise.
                if (contentView == null) {
                    contentView = inflater.inflate(2131495030, parent, false);
                }
                SalesItem si = (SalesItem) contentView;
                TextView tvsy = (TextView) si.findViewById(2131302080);
                TextView tvRong = (TextView) si.findViewById(2131304053);
                TextView tvNew = (TextView) si.findViewById(2131304052);
                View lineView = si.findViewById(2131304576);
                // 赋数据
                QsSaleItem sale = getItemAt(position);
                if (sale != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvsy.getLayoutParams();
                    // Every branch sets text, colour, size, tag visibility and height explicitly.
                    // A recycled view may have held the other kind of row and would otherwise keep
                    // its styling.
                    if (sale.isHeader()) {
                        tvsy.setText(sale.getHeaderTitle());
                        tvsy.setTextColor(ResourceUtil.getColor(getContext(), 2131102265));
                        tvsy.setTextSize(0, getResources().getDimensionPixelSize(2131167384));
                        tvNew.setVisibility(GONE);
                        tvRong.setVisibility(GONE);
                        layoutParams.height = headerHeight;
                        contentView.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100809));
                    } else {
                        tvsy.setTextColor(ResourceUtil.getColor(getContext(), 2131102299));
                        tvsy.setText(sale.getQsName());
                        tvsy.setTextSize(0, getResources().getDimensionPixelSize(2131167895));
                        if (sale.isRongTag()) {
                            tvRong.setText("融");
                            tvRong.setTextColor(ResourceUtil.getColor(getContext(), 2131100787));
                            tvRong.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234301));
                            tvRong.setVisibility(VISIBLE);
                        } else {
                            tvRong.setVisibility(GONE);
                        }
                        if (sale.isNewTag()) {
                            tvNew.setText("新增");
                            tvNew.setTextColor(ResourceUtil.getColor(getContext(), 2131101474));
                            tvNew.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234299));
                            tvNew.setVisibility(VISIBLE);
                        } else {
                            tvNew.setVisibility(GONE);
                        }
                        layoutParams.height = itemHeight;
                        contentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234121));
                    }
                    tvsy.setLayoutParams(layoutParams);
                    // 边框线的处理
                    if (isSeparatorAt(position)) {
                        lineView.setVisibility(View.VISIBLE);
                        lineView.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131101238));
                    } else {
                        lineView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            return contentView;
        }

        private boolean isSeparatorAt(int position) {
            QsSaleItem item = getItemAt(position);
            QsSaleItem nextItem = getItemAt(position + 1);
            return item != null && !item.isHeader() && nextItem != null && !nextItem.isHeader();
        }

        @Override
        public Filter getFilter() {
            // Creates the filter once and reuses it, so all searches go through the same
            // SalesFilter instance.
            if (filter == null) {
                filter = new SalesFilter();
            }
            return filter;
        }

        public void setFilterListener(Filter.FilterListener listener) {
            this.filterListener = listener;
        }

        /**
         * Searches allItems, not the filtered view, for the header whose title matches the letter,
         * ignoring case. It returns that header's index, or 0 when the letter is null or not
         * found.
         */
        int findPositionOfLetter(String letter) {
            if (letter != null) {
                int size = allItems.size();
                for (int i = 0; i < size; i++) {
                    QsSaleItem item = allItems.get(i);
                    if (item != null && item.isHeader() && letter.equalsIgnoreCase(item.getHeaderTitle())) {
                        return i;
                    }
                }
            }
            return 0;
        }

        void applyFilter(String constraint) {
            // A null constraint changes nothing. Any other value starts filtering, and the letter
            // index bar is hidden while the text is non-empty because letter jumps use positions
            // in the unfiltered list.
            if (constraint != null) {
                getFilter().filter(constraint);
                // 如果输入了内容，那么隐藏索引条
                if (!TextUtils.isEmpty(constraint)) {
                    letterIndicator.setVisibility(INVISIBLE);
                } else {
                    letterIndicator.setVisibility(VISIBLE);
                }
            }
        }

        /**
         * 证券列表数据过滤器
         *
         */
        class SalesFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String temp = null;
                if (constraint != null) {
                    temp = constraint.toString();
                }
                FilterResults results = new FilterResults();
                // 匹配数据集合
                List<QsSaleItem> matched = new ArrayList<QsSaleItem>();
                // 搜索栏是空的话，直接返回所有的item
                if (temp == null || temp.length() == 0) {
                    matched.addAll(allItems);
                    results.values = matched;
                    results.count = matched.size();
                } else {
                    temp = temp.toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        QsSaleItem si = allItems.get(i);
                        if (si != null && !si.isHeader() && si.getSortKey() != null) {
                            String key = si.getSortKey().toLowerCase();
                            String name = si.getQsName();
                            if (key.contains(temp) || (name != null && name.contains(temp))) {
                                matched.add(si);
                            }
                        }
                    }
                    // 更新结果
                    results.values = matched;
                    results.count = matched.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems = (List<QsSaleItem>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                    salesList.setVisibility(View.VISIBLE);
                    if (noResultPage != null) {
                        noResultPage.setVisibility(View.GONE);
                    }
                } else {
                    Statistics.sendSimpleEvent("sousuo." + constraint.toString());
                    // 无结果
                    notifyDataSetInvalidated();
                    salesList.setVisibility(View.INVISIBLE);
                    // 显示无结果
                    AddSales.this.showNoResultPage(constraint.toString());
                }
            }
        }

    }

    private SalesList salesList;

    private LetterIndicatorView letterIndicator;

    private LinearLayout headerLayout;

    private LinearLayout searchBar;

    private SalesEdit searchEdit;

    private ImageView clearButton;

    private TextView cancelButton;

    private AddSalesSearchNoResultPage noResultPage;

    /**
     * 推荐栏位
     */
    private AddSalesRecommend recommendView;

    /**
     * Action code used for the account-query statistic, for the trade page entity and for the
     * add-account page. It starts at 2639 and becomes 1841 when parseRuntimeParam reports the page
     * was opened from the login component.
     */
    private int qsRequestCode = 2639;

    private View searchHintView;

    /**
     * The window's input mode as read before init changes it. onBackground writes it back. Both
     * the read and the write only happen below API 19, so elsewhere this stays 0.
     */
    private int savedSoftInputMode = 0;

    private boolean fromLoginComponent = false;

    /**
     * Set once updateSalesList has filled the list. Until then, updateRecommendData only stores
     * the recommendation data, and updateSalesList applies it later.
     */
    private boolean listLoaded = false;

    /**
     * Makes the scroll hint show at most once until resetScrollHint clears it. That happens on
     * search text changes, when the list comes to rest at the top, and when the page goes to the
     * background.
     */
    private boolean scrollHintShown = false;

    private RecommendQSData recommendData;

    public AddSales(Context arg0) {
        super(arg0);
    }

    public AddSales(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    /**
     * Empties the adapter, cancels any account query still running and releases the recommendation
     * manager.
     */
    @Override
    public void onRemove() {
        if (salesList != null && salesList.getAndroidSalesAdapter() != null) {
            salesList.getAndroidSalesAdapter().clearItems();
        }
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        RecommendManager.getInstance().release();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Captured in onSalesItemSelected before the search field is cleared. It picks the "jieguo."
     * instead of the "list." statistic path.
     */
    private boolean hasSearchText;
    private String selectedQsId;

    /**
     * Wires the views once after inflation, called from onPageFinishInflate. The recommend view
     * must exist before it is added as the list's header. loginListener is created here, so
     * onForeground relies on init having run first.
     */
    public void init() {
        // 设置listView和字母选择条的关联
        letterIndicator = findViewById(2131299506);
        letterIndicator.setOnItemLetterClickListener((position, letter) -> {
            SalesAdapter adapter = salesList.getAndroidSalesAdapter();
            int lastPosition = adapter.findPositionOfLetter(letter);
            // Adds one to skip the recommend header view, which takes list position 0 ahead of the
            // adapter rows.
            salesList.setSelection(lastPosition + 1);
            Statistics.sendIndexedEvent(1, "jump", null);
        });
        initRecommendView();
        salesList = findViewById(2131302081);
        salesList.addHeaderView(recommendView);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                2131167449));
        View dummyView = new View(getContext());
        dummyView.setLayoutParams(params);
        dummyView.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100809));
        // Spacer footer added with no data and not selectable, so a click on it yields a null item
        // and does nothing.
        salesList.addFooterView(dummyView, null, false);
        salesList.init(new SalesAdapter());
        salesList.setFocusable(true);
        salesList.setOnItemClickListener(this);
        salesList.setOnScrollListener(this);
        salesList.setSelected(false);
        salesList.setCacheColorHint(getResources().getColor(2131102067));
        salesList.setDivider(null);
        headerLayout = findViewById(2131300436);
        searchBar = findViewById(2131300437);
        searchEdit = findViewById(2131302084);
        searchEdit.setListener(new SalesChangeListener() {

            @Override
            public void onSalesListChanged(String constraint) {
                // The recommend header shows only while the search text is empty.
                recommendView.setVisible(TextUtils.isEmpty(constraint) ? VISIBLE : GONE);
                // 重置打开券商页面提示信息
                AddSales.this.resetScrollHint();
                AddSales.this.salesList.onSalesListChanged(constraint);
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus toggles the cancel and clear buttons against the hint view. These three
                // fields are assigned further down in init, which is fine because the listener
                // only runs on a later focus change.
                if (hasFocus) {
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchHintView.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    searchHintView.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton = (ImageView) findViewById(2131299786);
        clearButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(2131304059);
        cancelButton.setOnClickListener(this);
        searchHintView = findViewById(2131304580);
        // Saves the current input mode before replacing it, so onBackground can restore it.
        savedSoftInputMode = getSoftInputMode();
        setSoftInputMode(32);
        loginListener = new ThsLoginListener();
    }

    private void resetScrollHint() {
        QuitDialogManager.getInstance().reset();
        scrollHintShown = false;
    }

    /**
     * Inflates the recommend header hidden. A picked recommendation with a URL opens that URL in a
     * browser page and records it as the last search. Without a URL, the matching broker row in
     * the list is selected instead. The data request's callback is moved to the UI thread with
     * post before touching views.
     */
    private void initRecommendView() {
        recommendView = (AddSalesRecommend) LayoutInflater.from(getContext()).inflate(2131493943, null);
        recommendView.setVisible(GONE);
        recommendView.setOnAddSalesRecommendSelectListener((item) -> {
            if (item != null) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    selectedQsId = item.getQsId();
                    sendItemStatistic(2804, item.getType());
                    this.saveLastSearchWord(item.getQsId(), item.getQsName());
                    openBrowserPage(item.getUrl());
                } else {
                    Logger.info("RecommendQS", "onAddSalesSelect: url is empty");
                    updateRecommendSalesItem(item);
                }
            }
        });
        // 请求推荐数据
        RecommendManager.getInstance().requestRecommendData(data -> {
            post(() -> {
                // 更新推荐数据
                updateRecommendData(data);
                // 更新推荐view视图
                recommendView.updateView(data);
            });
        }, true);

    }

    /**
     * Scans the unfiltered rows for the recommendation's broker id and selects each match with the
     * recommendation's type as the item type. If the list has not loaded yet, nothing happens.
     */
    private void updateRecommendSalesItem(RecommendSalesItem item) {
        List<QsSaleItem> list = salesList.getAndroidSalesAdapter().getItems();
        if (ListUtils.size(list) > 0) {
            for (QsSaleItem saleItem : list) {
                if (TextUtils.equals(item.getQsId(), saleItem.getQsId())) {
                    onSalesItemSelected(saleItem, item.getType());
                }
            }
        }
    }

    /**
     * Always keeps the latest data, so the no-result page and a later updateSalesList can use it.
     * Flags are applied to the list only once it has loaded.
     */
    private void updateRecommendData(RecommendQSData data) {
        this.recommendData = data;
        // 列表已经加载完成
        if (listLoaded) {
            salesList.updateQSFlag(recommendData);
        }
    }

    private void openBrowserPage(String url) {
        BaseAction action = new ActionRequest(1, 2804);
        BrowserEntity entity = CommonBrowserLayout.createCommonBrowserEnity("", url);
        action.setParam(new EQGotoParam(19, entity));
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        headerLayout.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131102244));
        searchBar.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131234293));
        searchEdit.setHintTextColor(getResources().getColor(2131100176));
        searchEdit.setTextColor(ResourceUtil.getColor(getContext(), 2131102299));

        // The stored hint has the form "id_name", written by saveLastSearchWord. For "123_Foo" the
        // hint becomes "Foo", and an empty search later sends "moren.123". A value without a
        // non-empty second part falls back to the default string. A name that itself contains "_"
        // shows only up to that underscore.
        String hint = getAddSalesSearchHint();
        String[] hintAry = hint.split("_");
        if (hintAry.length < 2 || TextUtils.isEmpty(hintAry[1])) {
            searchEdit.setHint(getResources().getString(2131823008));
        } else {
            searchEdit.setHint(hintAry[1]);
        }
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                String hint1 = searchEdit.getHint().toString();
                // While the hint is still the default, the search action is consumed without
                // searching here.
                if (TextUtils.equals(hint1, getResources().getString(2131823008))) {
                    return true;
                }
                // 点击搜索的时候，隐藏推荐
                recommendView.setVisible(GONE);
                // 回车搜索
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    salesList.onSalesListChanged(keyword);
                } else {
                    // With nothing typed, the search uses the hint, which is the last selected
                    // broker name, and reports it as a default search.
                    salesList.onSalesListChanged(hint1);
                    RecommendManager.getInstance().sendDefaultStatistic(String.format("moren.%s", hintAry[0]));
                }
                return true;
            }
            return false;
        });

        clearButton.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), 2131232700));
        cancelButton.setTextColor(ResourceUtil.getColor(getContext(), 2131101194));
        recommendView.initTheme();
    }


    /**
     * Undoes what onForeground and init set up. It restores the input mode, unregisters the login
     * listeners, resets the scroll hint and cancels a pending post-login runnable so no account
     * page opens after the page has left.
     */
    @Override
    public void onBackground() {
        setSoftInputMode(savedSoftInputMode);
        LoginStateManager.getInstance().unregister();
        ThsLoginManager.getInstance().release();
        TradeStateManager.getInstance().release();
        resetScrollHint();
        UiThreadHelper2.removeCallbacks(loginSuccessRunnable);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        SalesPageStatistics.instance.flush();
    }

    private void setSoftInputMode(int mode) {
        // Below API 19 only. On newer versions the input mode is neither changed nor restored
        // here.
        if (Build.VERSION.SDK_INT < 19) {
            WindowFlags.setSoftInputMode(mode);
        }
    }

    private int getSoftInputMode() {
        int inputMode = 0;
        if (Build.VERSION.SDK_INT < 19) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null) {
                inputMode = activity.getWindow().getAttributes().softInputMode;
            }
        }
        return inputMode;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Set when applyExpectedSelection auto-selected a broker. Coming back to this page then
        // goes straight to home instead of staying on the list.
        if (pendingAutoSelect) {
            pendingAutoSelect = false;
            backToHome();
        }
        letterIndicator.initTheme();
        // Delays the focus grab by 100 ms via focusRunnable.
        postDelayed(focusRunnable, 100);

        LoginStateManager.getInstance().register(this);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
        ThsLoginManager.getInstance().addLoginSuccessListener(loginListener);
        //刷新页面状态
        PageRefresher.getInstance().refresh();
        // Shows the login dialog right away if the login manager reports that login is required.
        if (ThsLoginManager.getInstance().isLoginRequired()) {
            showLoginDialog();
        }
        SalesPageStatistics.instance.flush();
    }

    /**
     * 再次获得焦点
     */
    private Runnable focusRunnable = () -> {
        AddSales.this.setFocusableInTouchMode(true);
        AddSales.this.setFocusable(true);
        AddSales.this.requestFocus();
    };

    /**
     * 带确定证券列表名称的对话框
     */
    private Dialog progressDialog;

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
        init();
    }

    /**
     * Inflates the ViewStub on first use and sets this as the page's open-account click listener.
     * Later calls reuse the page and refresh it with the query and the current recommendation
     * data, which may still be null.
     */
    private void showNoResultPage(String constraint) {
        if (noResultPage == null) {
            ViewStub stub = findViewById(2131304632);
            stub.inflate();
            noResultPage = (AddSalesSearchNoResultPage) findViewById(2131297420);
            noResultPage.setOpenAccountClick(this);
        }
        if (noResultPage != null) {
            noResultPage.updateView(constraint);
            noResultPage.initKaihuQsData(recommendData);
            noResultPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the header and footer views. Those carry no data, so they yield
        // null, which onSalesItemSelected ignores, just like letter header rows.
        if (position >= 0 && position < salesList.getCount()) {
            QsSaleItem sale = (QsSaleItem) salesList.getItemAtPosition(position);
            onSalesItemSelected(sale, 1);
        }
    }

    private boolean pendingAutoSelect;

    /**
     * Hides the keyboard first, even when nothing is selected. The search state is read before the
     * field is cleared because clearing it would lose hasSearchText. Type "1" queries accounts at
     * once. Type "9" goes through the login check after 300 ms via the view's post. Any other type
     * opens the trade page after 300 ms.
     */
    private void onSalesItemSelected(QsSaleItem sale, int itemType) {
        FundTextUtils.hideSoftInput(MiddlewareProxy.getCurrentActivity());
        if (sale == null || sale.isHeader()) {
            return;
        }
        this.selectedQsId = sale.qsId;
        this.hasSearchText = searchEdit != null && (searchEdit.getText().length() > 0);
        String qsName = sale.getQsName();
        this.saveLastSearchWord(selectedQsId, qsName);
        // 重置搜索栏
        searchEdit.setText("");
        searchEdit.clearFocus();
        if (TextUtils.equals("1", sale.type)) {
            queryQsSales(sale.qsId, itemType);
        } else if (TextUtils.equals("9", sale.type)) {
            postDelayed(() -> {
                onQsItemClick(sale);
            }, 300);
        } else {
            UiThreadHelper2.postDelayed(() -> {
                openTradePage(sale, itemType, qsName);
            }, 300);
        }
    }

    private void openTradePage(QsSaleItem sale, int itemType, String qsName) {
        sendItemStatistic(2013, itemType);
        // The action id and request code both change when the page was opened from the login
        // component.
        int actionId = fromLoginComponent ? 1839 : 2013;
        // 跳转到二级页面
        ActionRequest action = new ActionRequest(0, actionId);
        QsTradeEntity entity = new QsTradeEntity(sale.getQsCode(), qsRequestCode, fromLoginComponent, qsName);
        action.setParam(new EQGotoParam(0, entity));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Item type 1 is a list click and uses the search statistic. Type 3 sends "new.<id>" and any
     * other type sends "personal.<id>". For example, id "12" with type 3 gives "new.12".
     */
    private void sendItemStatistic(int action, int itemType) {
        if (1 == itemType) {
            this.sendSearchStatistic(action, hasSearchText, selectedQsId);
        } else {
            String format = 3 == itemType ? "new.%s" : "personal.%s";
            RecommendManager.getInstance().sendStatistic(String.format(format, selectedQsId), true, String.valueOf(action));
        }
    }

    /**
     * Stores "id_name", which initTheme later splits on "_" to build the search hint and the
     * default-search statistic.
     */
    private void saveLastSearchWord(String qsCode, String qsName) {
        SpHelper.putString("sp_wt_qs_recommend", "sp_key_add_sales_last_search", qsCode + "_" + qsName);
    }

    private String getAddSalesSearchHint() {
        return SpHelper.getString(getContext(), "sp_wt_qs_recommend", "sp_key_add_sales_last_search", getResources().getString(2131823008));
    }

    private QsAccountQuery searchRequest;

    /**
     * One query object is reused, and its callback is replaced on each call with the current item
     * type. The first returned account goes on to verification and the add-account page. The whole
     * result list is saved even when it is empty.
     */
    private void queryQsSales(String qsId, int itemType) {
        if (searchRequest == null) {
            searchRequest = new QsAccountQuery();
        }
        searchRequest.setCallback(list -> {
            sendItemStatistic(qsRequestCode, itemType);
            if (ListUtils.size(list) > 0) {
                checkAndAddAccount(list.get(0));
            }
            QsAccountManager.getInstance().saveAccountList(list);
        });
        searchRequest.query(qsId);
    }

    private ThsLoginListener loginListener;

    /**
     * Resets the trade controller, then hands the broker id and name plus the entry flags to the
     * account launcher as a map.
     */
    private void openQsAccount(QsSaleItem item) {
        TradeController.getInstance().reset();
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("qsId", item.getQsId());
        objectMap.put("qsName", item.getQsName());
        objectMap.put("fromLoginComponent", fromLoginComponent);
        objectMap.put("isAddAccount", true);
        QsAccountLauncher.getInstance().launch(objectMap, null);
    }

    private void onQsItemClick(QsSaleItem item) {
        if (!AccountSession.instance.isLogin() && !HexinApplication.getInstance().isThsLoginEnabled()
                && !ListUtils.isEmpty((AccountInfo) null)) {
            this.openQsAccount(item);
        } else {
            // Parks the item and asks for login. ThsLoginListener or onBindSuccess later opens it
            // through loginSuccessRunnable.
            pendingQsItem = item;
            this.showLoginDialog();
        }
    }

    private void showLoginDialog() {
        LoginDialogConfig config = LoginDialogConfig.Builder.build(getContext());
        ThsLoginManager.getInstance().show(config);
    }

    /**
     * The event path is "jieguo.<id>" when the selection came from a search and "list.<id>"
     * otherwise, with the action id as the report value.
     */
    private void sendSearchStatistic(int actionId, boolean hasSearch, String qsId) {
        String listStr = "list." + qsId;
        String resultStr = "jieguo." + qsId;
        String path = listStr;
        if (hasSearch) {
            path = resultStr;
        }
        Statistics.sendEvent(path, new ReportEvent(String.valueOf(actionId)));
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Value type 68 with a Boolean marks an entry from the login component and switches
     * qsRequestCode to 1841 when true. Value type 119 with a String names a broker to auto-select
     * once the table arrives. Other types and value classes are ignored.
     */
    @Override
    public void parseRuntimeParam(EQParam param) {
        // 此方法中会传入选中证券id
        if (param != null) {
            int type = param.getValueType();
            if (type == 68) {
                Object value = param.getValue();
                if (value instanceof Boolean) {
                    fromLoginComponent = (boolean) value;
                    if (fromLoginComponent) {
                        qsRequestCode = 1841;
                    }
                }
            } else if (type == 119) {
                if (param.getValue() instanceof String) {
                    expectedQsId = (String) param.getValue();
                }
            }
        }
    }

    @Override
    public void unlock() {

    }

    private List<QsSaleItem> salesItems = new ArrayList<>();

    private List<String> letterIndexes = new ArrayList<>();

    /**
     * Broker id to auto-select once the table arrives. It is cleared after each lookup, so
     * auto-selection happens at most once per id given.
     */
    private String expectedQsId = "";

    @SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
    @Override
    public void receive(BaseMessage baseMessage) {
        if (baseMessage instanceof StuffTableStruct) {
            String[][] columnData = null;
            // One row per table row and one column per entry in fieldIds. parseSalesTable fills it
            // alongside the items.
            columnData = new String[((StuffTableStruct) baseMessage).getRowCount()][fieldIds.length];
            QsSaleItem[] qsSaleItemArray;
            qsSaleItemArray = this.parseSalesTable(((StuffTableStruct) baseMessage), ((StuffTableStruct) baseMessage).getRowCount(), columnData);
            List<QsSaleItem> items = new ArrayList<>();
            Collections.addAll(items, qsSaleItemArray);
            // 按照拼音的排序 A-Z
            if (items.size() > 0) {
                Collections.sort(items);
            }
            // 添加header数据
            String current = "";
            List<QsSaleItem> headerItems = new ArrayList<>();
            List<String> letters = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    if (!TextUtils.isEmpty(items.get(i).sortKey)
                            && ("".equals(current) || !items.get(i).sortKey.startsWith(current))) {
                        current = items.get(i).sortKey.substring(0, 1);
                        if (!"".equals(current) && !letters.contains(current)) {
                            letters.add(current.toUpperCase());
                        }
                        QsSaleItem headerItem = new QsSaleItem();
                        headerItem.setHeader(true);
                        headerItem.setHeaderTitle(current.toUpperCase());
                        headerItems.add(headerItem);
                    }
                    headerItems.add(items.get(i));
                }
            }
            salesItems.clear();
            salesItems.addAll(headerItems);
            letterIndexes.clear();
            letterIndexes.addAll(letters);
            this.applyExpectedSelection();
        }
        EventCenter.unregister(this);
    }

    private void applyExpectedSelection() {
        // Runs on the UI thread. If the expected broker is found, it is selected and the list is
        // left unfilled, and pendingAutoSelect sends the page home when it returns to the
        // foreground. Otherwise the list and letter bar are filled.
        UiThreadHelper2.post(() -> {
            QsSaleItem item = getExpectQsSaleItem();
            expectedQsId = "";
            if (item != null) {
                pendingAutoSelect = true;
                onSalesItemSelected(item, 1);
            } else {
                updateSalesList();
            }
        });
    }

    /**
     * Sets listLoaded before reapplying the stored recommendation data, so flags that arrived
     * before the list still reach it.
     */
    private void updateSalesList() {
        salesList.setData(salesItems);
        letterIndicator.setData(letterIndexes.toArray(new String[0]));
        listLoaded = true;
        updateRecommendData(recommendData);
    }

    private QsSaleItem getExpectQsSaleItem() {
        // Scans the header-inclusive list by id. Header rows have a null id and never match.
        if (NumberStringUtil.isNotEmpty(expectedQsId) && ListUtils.size(salesItems) > 0) {
            for (QsSaleItem item : salesItems) {
                if (TextUtils.equals(expectedQsId, item.qsId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 券商业务的关键字
     */
    private static final int[] fieldIds = new int[]{34340, 34329, 34328, 34339, 34342};

    /**
     * Creates every row object up front, then fills one column at a time. A column the table does
     * not return leaves that field null for all rows. Null or empty cells become "--", so a
     * missing sort key makes the row sort by '-'. Each column array is assumed to hold at least
     * rowCount entries.
     */
    @NonNull
    private QsSaleItem[] parseSalesTable(StuffTableStruct structTable, int rowCount, String[][] columnData) {
        // 每一行是一个QsSaleItem的数据
        QsSaleItem[] qsSaleItems = new QsSaleItem[rowCount];
        for (int i = 0; i < rowCount; i++) {
            qsSaleItems[i] = new QsSaleItem();
        }
        // 取得字段
        for (int col = 0; col < fieldIds.length; col++) {
            int dataid = structTable.getDataId(fieldIds[col]);
            String[] column = structTable.getColumnData(dataid);
            if (column != null) {
                for (int row = 0; row < rowCount; row++) {
                    if (column[row] == null || column[row].equals("")) {
                        column[row] = "--";
                    }
                    columnData[row][col] = column[row];
                    switch (fieldIds[col]) {
                        case 34340:
                            qsSaleItems[row].setQsId(column[row]);
                            break;
                        case 34329:
                            qsSaleItems[row].setSortKey(column[row]);
                            break;
                        case 34328:
                            qsSaleItems[row].setQsName(column[row]);
                            break;
                        // 证券状态
                        case 34339:
                            qsSaleItems[row].setType(column[row]);
                            break;
                        // 证券code
                        case 34342:
                            qsSaleItems[row].setQsCode(column[row]);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return qsSaleItems;
    }

    @Override
    public void request() {
        // Sends the table request, with page and function ids and support flags, only while the
        // list holds no more than the header and footer.
        int currentCount = salesList.getCount();
        if (currentCount <= DEFAULT_ITEM_COUNT_CAN_REQUEST) {
            int reqId = EventCenter.getRequestId(this);
            RequestSender.getInstance().setFunctionId(2012).setPageId(1019).setRequestId(reqId)
                    .setParams("thrQSSupport=1\r\nsdkQsSupport=1\r\nsupportFilter=1").send();
        }
    }

    /**
     * Both the result callback and the empty-result callback open the add-account page, so
     * verification does not change where the user ends up.
     */
    private void checkAndAddAccount(NewAccountInfo info) {
        QsAccountManager.getInstance().verifyAccount(info, new AccountVerifier.Callback() {
            @Override
            public void onResult(Map<String, String> map) {
                AddSales.this.openAddAccountPage(info);
            }

            @Override
            public void onEmptyResult() {
                AddSales.this.openAddAccountPage(info);
            }
        }, false);
    }

    /**
     * Saves the account first, then opens the add-account page with qsRequestCode as the action
     * and the entry flag as an extra, without requiring login.
     */
    private void openAddAccountPage(NewAccountInfo info) {
        QsAccountManager.getInstance().saveAccount(info);
        ActionRequest action = new ActionRequest(0, this.qsRequestCode);
        EQGotoParam param = new EQGotoParam(45, info);
        param.putExtraKeyValue("entry_to_add_qs_account", fromLoginComponent);
        action.setParam(param);
        action.setNeedLogin(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title = getResources().getString(2131822642);
        // Right-side title button that reports the open-account event and opens the
        // account-opening page.
        titleStruct.setRightView(ButtonViewFactory.createButton(getContext(), title, 3, v -> {
            Statistics.sendEvent("kaihu", new ReportEvent(String.valueOf(2603)));
            this.openAccountOpening();
        }));
        return titleStruct;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131304059:
                // 取消搜索
                onCancelSearch();
                break;
            // Reached through the no-result page, which init's showNoResultPage wires to this
            // listener.
            case 2131303844:
                // 开户
                openAccountOpening();
                break;
            case 2131299786:
                clearSearchText();
                break;
            default:
                break;
        }
    }

    /**
     * A single shared instance, so onBackground can cancel it with removeCallbacks. It clears
     * pendingQsItem before opening the account, so if both login callbacks post it, the second run
     * only dismisses the dialog.
     */
    private Runnable loginSuccessRunnable = new Runnable() {

        @Override
        public void run() {
            AddSales.this.dismissProgressDialog();
            QsSaleItem item = AddSales.this.pendingQsItem;
            AddSales.this.pendingQsItem = null;
            if (item != null) {
                AddSales.this.openQsAccount(item);
            }
        }
    };

    private void onCancelSearch() {
        // 点击取消后
        searchEdit.setText("");
        searchEdit.clearFocus();
        WindowFlags.setKeyboardVisible(searchEdit, false);
    }

    private void clearSearchText() {
        searchEdit.setText("");
    }

    private void openAccountOpening() {
        // Like openTradePage, the target action depends on whether the page was entered from the
        // login component.
        int actionId = fromLoginComponent ? 1843 : 2603;
        MiddlewareProxy.executorAction(new ActionRequest(1, actionId));
    }

    private QsSaleItem pendingQsItem;

    @Override
    public void onBindSuccess(AccountInfo info) {
        if (pendingQsItem != null) {
            showProgressDialog();
            UiThreadHelper2.postDelayed(loginSuccessRunnable, 3 * 1000);
        }
    }

    /**
     * Callers only call this when pendingQsItem is set, because its name fills the dialog text.
     * Any dialog already showing is dismissed first so at most one is visible.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        HXProgressDialogWithoutCloseBtn contentView = (HXProgressDialogWithoutCloseBtn) LayoutInflater.from(getContext()).inflate(2131493256, null);
        contentView.setDialogContent(String.format(getResources().getString(2131820878), pendingQsItem.qsName));
        progressDialog = HXProgressDialogWithoutCloseBtn.createDialog(contentView);
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(dialog -> contentView.hideDialogView());
            progressDialog.show();
            contentView.showWaitingView();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleQuitDialogAction(String action) {
        // Only action "3" from the quit dialog leaves the page.
        if (TextUtils.equals(action, "3")) {
            backToHome();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change hides the keyboard. The first scroll that moves the top child
        // off position 0 shows the scroll hint once. Its buttons open account opening or run the
        // back action.
        WindowFlags.setKeyboardVisible(this.searchEdit, false);
        if (!scrollHintShown && this.salesList.getChildAt(0) != null && this.salesList.getChildAt(0).getTop() != 0) {
            QuitDialogManager.getInstance().showScrollHint(getContext()
                    , v -> {
                        AddSales.this.openAccountOpening();
                    }, (DialogActionListener) dialog -> {
                        // 返回事件
                        this.onBackAction();
                    });
            scrollHintShown = true;
        }
        // Coming to rest with the top child back at 0 clears the hint flag, so the hint can show
        // again.
        if (scrollState == SCROLL_STATE_IDLE) {
            View firstChildView = this.salesList.getChildAt(0);
            if (firstChildView != null && firstChildView.getTop() == 0) {
                resetScrollHint();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onBackAction() {
        WindowFlags.setKeyboardVisible(this.searchEdit, false);
        // When the quit dialog is due, the recommendation data decides: if it has dialog content,
        // that dialog is shown; otherwise the page goes home.
        if (shouldShowQuitDialog()) {
            RecommendManager.getInstance().requestRecommendData(new RecommendManager.RecommendCallback() {
                @Override
                public void onRecommendData(RecommendQSData data) {
                    if (data != null && data.getDialog() != null) {
                        QuitDialogManager.getInstance().show(AddSales.this.getContext(), data.getDialog(), AddSales.this);
                    } else {
                        AddSales.this.backToHome();
                    }
                }
            }, false);
        } else {
            this.backToHome();
        }
    }

    private boolean shouldShowQuitDialog() {
        // The shown flag is stored per user id. Once it is set, or once any account exists, back
        // goes straight home.
        if (SpHelper.getBoolean("sp_wt_qs_recommend", MiddlewareProxy.getUserId() + "sp_key_quit_dialog_show", false)) {
            Logger.info("RecommendQS", "quit dialog has show...");
            return false;
        }
        if (TradeDataManager.getInstance().getAccountList().size() > 0) {
            Logger.info("RecommendQS", "user has add sales...");
            return false;
        }
        return true;
    }

    private void backToHome() {
        // The switch to home is delayed by 100 ms on the UI thread.
        UiThreadHelper2.postDelayed(() -> {
            PageSwitchAction action = new PageSwitchAction(1);
            MiddlewareProxy.executorAction(action);
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and goes through the same quit-dialog logic as the title bar's
        // back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
