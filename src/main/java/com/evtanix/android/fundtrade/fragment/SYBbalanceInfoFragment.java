/*
 * Shows a two-tab screen listing fund holdings, with one page for held positions and one for
 * positions awaiting confirmation. On the first view creation it wires up the toolbar, pager and
 * back button, then asks FundDataLoader for the funds and sorts each returned bean into holdList
 * or pendingList by its total-vol type. setupPager then builds one ListView page per list, each
 * backed by a FundListAdapter holding a copy of that list. The pager and the title toolbar follow
 * each other through onPageSelected and onTitleSelected. List clicks open a fund introduction or
 * show a toast, depending on the current page.
 */
package com.evtanix.android.fundtrade.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.widget.SelectTitleToolbar;
import com.evtanix.android.fundtrade.obj.FundValueBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.FundDataLoader;
import unnamed.ResourceIds;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

/**
 * 收益宝
 * 持仓中， 待确认列表详情
 */
public class SYBbalanceInfoFragment extends ParentFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        SelectTitleToolbar.OnTitleSelectedListener {
    /**
     * Order matters: index 0 is the hold page and index 1 the pending page, matching the page
     * order built in setupPager and the checks in onItemClick.
     */
    private static String[] tabTitles = {"持仓中", "待确认"};

    /**
     * Compared against getTotalVolType(); a bean with any other value goes on neither page.
     */
    private static String TOTAL_VOL_TYPE_HOLD = "0";
    private static String TOTAL_VOL_TYPE_CONFIRM = "1";

    /**
     * Input pattern of getConfirmTime(); the two patterns below are the output forms used for the
     * list row and for the click toast.
     */
    private static String confirmTimeFormat = "yyyyMMdd HH:mm:ss";
    private static String monthDayFormat = "MM月dd日";
    private static String monthDayTimeFormat = "MM月dd日 HH:mm";

    private View rootView;
    private SelectTitleToolbar titleToolbar;
    private ViewPager viewPager;
    private ImageView backImage;

    /**
     * 待确认list
     */
    private List<FundValueBean> pendingList;
    /**
     * 持仓list
     */
    private List<FundValueBean> holdList;
    /**
     * 保存listview填充器
     */
    private LayoutInflater inflater;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and only here, so both lists live as long as the fragment
        // instance and are filled only by splitByVolType.
        pendingList = new ArrayList<FundValueBean>();
        holdList = new ArrayList<FundValueBean>();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached across view re-creations. It is detached from its previous
        // parent first because a View that already has a parent cannot be added to another one. On
        // this path loadData is not run again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            this.inflater = inflater;
            this.container = container;
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            rootView = inflater.inflate(ResourceIds.Layout2.fragment_shou_yi_bao_balance_info, container, false);

            //初始化控件
            backImage = (ImageView) rootView.findViewById(ResourceIds.Id.shouyibao_balance_info_back_image);
            titleToolbar = (SelectTitleToolbar) rootView.findViewById(ResourceIds.Id.ft_balance_info_title);
            viewPager = (ViewPager) rootView.findViewById(ResourceIds.Id.ft_balance_info_viewpage);
            viewPager.addOnPageChangeListener(this);
            titleToolbar.addListener(this);
            backImage.setOnClickListener(this);

            initTitles();
            loadData();

            return rootView;
        }
    }

    /**
     * 初始化title
     */
    public void initTitles() {
        titleToolbar.initValue(tabTitles);
    }


    /**
     * 初始化基金列表
     */
    public void loadData() {
        FundDataLoader fundDataLoader = new FundDataLoader();
        fundDataLoader.load(getActivity(), new FundDataLoader.Callback() {
            @Override
            public void onDataLoaded(FundDataLoader.Result result, List<FundValueBean> fundValueBeanList) {
                // On success only a non-empty list is sorted, and an empty list leaves both lists
                // as they were; on failure a toast is shown instead.
                if (fundValueBeanList.size() > 0) {
                    splitByVolType(fundValueBeanList);
                }
            }

            @Override
            public void onDataFailed(String errorMessage) {
                ToastUtil.makeText(getActivity(), getString(ResourceIds.Str.syb_getdatafail)).show();
            }
        });
        // Runs once load() returns; because each FundListAdapter copies its list when built, the
        // pages show what the two lists hold at that moment.
        setupPager(holdList, pendingList);
    }


    /**
     * 分类
     */
    public void splitByVolType(List<FundValueBean> fundValueBeanList) {
        // For example, beans with types "0", "1" and "2" go to holdList, to pendingList and
        // nowhere. The constant is the receiver of equals, so a null type is simply skipped.
        // Duplicate beans are appended again, not merged.
        for (int index = 0; index < fundValueBeanList.size(); index++) {
            String type = fundValueBeanList.get(index).getTotalVolType();
            if (TOTAL_VOL_TYPE_HOLD.equals(type)) {
                holdList.add(fundValueBeanList.get(index));
            } else if (TOTAL_VOL_TYPE_CONFIRM.equals(type)) {
                pendingList.add(fundValueBeanList.get(index));
            }
        }
    }


    /**
     * 初始pagerview
     */
    private void setupPager(List<FundValueBean> holdList, List<FundValueBean> pendingList) {
        // Page 0 is built from holdList and page 1 from pendingList, the same order as tabTitles.
        List<View> tabviews = new ArrayList<>();
        tabviews.add(createListPage(holdList));
        tabviews.add(createListPage(pendingList));
        BalancePagerAdapter balancePagerAdapter = new BalancePagerAdapter(tabviews);
        viewPager.setAdapter(balancePagerAdapter);
    }


    class BalancePagerAdapter extends PagerAdapter {
        public List<View> views;

        public BalancePagerAdapter(List<View> views) {
            if (views == null) {
                new ArrayList<View>();
            } else {
                this.views = views;
            }

        }

        @Override
        public int getCount() {
            return views == null ? 2 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        /**
         * Pages are held in the list and only added to or removed from the pager, never inflated
         * again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The view stays in views so a later instantiateItem can attach the same instance
            // again.
            container.removeView(views.get(position));
        }
    }


    /**
     * 创建viewpager切换访问的view页面
     */
    private View createListPage(List<FundValueBean> balanceInfoList) {
        // 加载listview页面
        View view = inflater.inflate(ResourceIds.Layout2.shouyibao_balance_info_listview, null);
        ListView listView = (ListView) view.findViewById(ResourceIds.Id.shouyibao_balance_listview);
        // Every page shares this fragment as its click listener; onItemClick tells the pages apart
        // by the pager's current item.
        listView.setOnItemClickListener(this);
        listView.setAdapter(new FundListAdapter(balanceInfoList));
        //加载空白view
        listView.setEmptyView(view.findViewById(ResourceIds.Id.empty));

        return view;
    }

    /**
     * listview数据填充器
     */
    class FundListAdapter extends BaseAdapter {
        public List<FundValueBean> items = new ArrayList<FundValueBean>();

        public FundListAdapter(List<FundValueBean> beans) {
            super();
            // Copies the given list at construction, so later changes to holdList or pendingList
            // are not seen by this adapter.
            items.addAll(beans);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Holder reuse: a row's views are looked up once when it is inflated and stored in its
            // tag, then fetched from the tag when the list recycles the row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.shouyibao_balance_info_list_item, null,
                        false);
                holder.fundNameView = (TextView) convertView.findViewById(ResourceIds.Id.shouyibao_balance_fundname);
                holder.fundCodeView = (TextView) convertView.findViewById(ResourceIds.Id.shouyibao_balance_fundcode);
                holder.earningsView = (TextView) convertView.findViewById(ResourceIds.Id.shouyibao_balance_earings);
                holder.holdMoneyView = (TextView) convertView.findViewById(ResourceIds.Id.shouyibao_balance_havamoney);
                holder.timeView = (TextView) convertView.findViewById(ResourceIds.Id.shouyibao_balance_time);
                //设置缓存
                convertView.setTag(holder);
            } else {
                //取出缓存的控件
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置名称、代码、收益、金额
            holder.fundNameView.setText(items.get(position).getFundName());
            holder.fundCodeView.setText(formatFundCode(items.get(position).getFundCode()));
            holder.earningsView.setText(formatEarnings(items.get(position).getTotalFundIncome()));
            holder.holdMoneyView.setText(items.get(position).getTotalText());
            // Pending rows show the confirm time and replace the earnings text set just above with
            // a fixed string. Held rows keep the formatted income and leave timeView untouched.
            if (TOTAL_VOL_TYPE_CONFIRM.equals(items.get(position).getTotalVolType())) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(formatConfirmTime(items.get(position).getConfirmTime()));
                holder.earningsView.setText(getString(ResourceIds.Str.ft_balance_no_earings));
            }
            return convertView;
        }

        /**
         * 给控件设置缓存
         */
        class ViewHolder {
            TextView fundNameView;//基金名称
            TextView fundCodeView;//基金代码
            TextView earningsView;//持仓收益
            TextView holdMoneyView;//持仓金额
            TextView timeView;//确认时间
        }

        /**
         * 格式化收益
         */
        public String formatEarnings(String date) {
            // Prefixes the fund_plus string to the value, so an income of "12.50" becomes that
            // prefix followed by "12.50"; a null value appears as the text "null" because string
            // concatenation is used.
            return getString(ResourceIds.Str.fund_plus) + date;
        }

        /**
         * 格式化基金代码
         */
        public String formatFundCode(String code) {
            // Wraps the code in the parenthesis strings, so "000001" becomes the left string, then
            // "000001", then the right string.
            String fomate = getString(ResourceIds.Str.ft_left_parentheses) + code + getString(ResourceIds.Str.ft_right_parentheses);
            return fomate;
        }

        /**
         * 格式化待确认的持仓时间
         */
        public String formatConfirmTime(String time) {
            StringBuilder builder = new StringBuilder();
            // DateFormatUtil reads the value with confirmTimeFormat and writes it with
            // monthDayFormat, so only the month and day remain, wrapped in the parenthesis
            // strings.
            builder.append(getString(ResourceIds.Str.ft_left_parentheses))
                    .append(DateFormatUtil.format(time, confirmTimeFormat, monthDayFormat))
                    .append(getString(ResourceIds.Str.ft_right_parentheses));
            return builder.toString();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {
        //空实现
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the toolbar selection in step when the user swipes between pages.
        titleToolbar.changeViewPager(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        //空实现
    }

    /**
     * 标题监听
     */
    @Override
    public void onTitleSelected(int i) {
        // Switches pages only when i names an existing pager child; getChildCount counts the page
        // views currently attached, not the adapter's count.
        if (viewPager != null && viewPager.getChildCount() > 0 && i >= 0 && viewPager.getChildCount() > i) {
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * listview item点击跳转
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the list behind the current page directly, which relies on the
        // adapter's copy keeping the same order as holdList or pendingList.
        if (viewPager.getCurrentItem() == 0) {
            UserInfoUtil.startIntroduction(getActivity(), holdList.get(i), "introduction_syb");
        }else if(viewPager.getCurrentItem() == 1){
            // The toast reuses the confirm time, formatted this time with month, day, hour and
            // minute.
            showToast("          余额暂不可用\n可用时间：" + DateFormatUtil.format(pendingList.get(i).getConfirmTime(),confirmTimeFormat,monthDayTimeFormat),false);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The back image pops the fragment back stack; super.onClick runs for every click,
        // including this one.
        if(view.getId() == ResourceIds.Id.shouyibao_balance_info_back_image){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        super.onClick(view);
    }
}
