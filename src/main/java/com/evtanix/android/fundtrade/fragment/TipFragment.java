/*
 * Shows a help screen of question-and-answer entries for one fund trade flow. onCreate reads the
 * "help_tip" argument into helpType, and for type 7 also the trade type. These pick which JSON
 * asset files loadKnowledgeList parses into up to five lists. onCreateView flattens those lists
 * into one list in which each section starts with a blank header entry, records each header's
 * position in the *GroupIndex fields, and hands the list to HelpAdapter. The adapter and the group
 * click listener both read those indices together with helpType and tradeType, so the lists must
 * be loaded in onCreate before the view is built. A footer row opens a confirm dialog that then
 * starts the phone dialer.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.HelpKnowLedge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetReader;
import unnamed.FundRefreshState;
import unnamed.R;
import unnamed.UserInfoUtil;

/**
 * 基金申购，赎回，定投，转换，分红等交易的帮助页面
 */
public class TipFragment extends BaseFragment {
    
    /**
     * Footer row inside the list's foot view; it is set in onCreateView and its clicks reach
     * onClick through this fragment.
     */
    private RelativeLayout telLayout = null;
    
    private ExpandableListView listView = null;
    
    /**
     * Entries of the first section. If this list is null or empty, or safeItems is null,
     * onCreateView logs an error and never sets an adapter.
     */
    private List<HelpKnowLedge> helpItems = null;
    
    /**
     * Entries of the second section, loaded from whichever second file helpType selects; for some
     * trade types this is a "help" file rather than a "safe" or "other" one.
     */
    private List<HelpKnowLedge> safeItems = null;
    
    /**
     * Third section; only the helpType 9 branch of onCreate loads it, so for other types it stays
     * null and the section is skipped.
     */
    private List<HelpKnowLedge> otherHelpItems = null;

    /**
     * Fourth section; like otherHelpItems, it is loaded only for helpType 9.
     */
    private List<HelpKnowLedge> anotherHelpItems = null;

    /**
     * Fifth section; it is loaded only for helpType 9 and its header position follows from
     * anotherGroupIndex.
     */
    private List<HelpKnowLedge> historyProfitItems = null;
    
    /**
     * 交易说明的组索引
     */
    private int helpGroupIndex = 0;
    
    /**
     * 安全交易的组索引
     */
    private int safeGroupIndex = 0;

    /**
     * 货币基金收益的组索引
     */
    private int otherGroupIndex = 0;

    /**
     * Position of the fourth section's header in the flat list, computed from otherGroupIndex plus
     * that section's size and its header.
     */
    private int anotherGroupIndex = 0;

    /**
     * 历史投资的组索引
     */
    private int historyGroupIndex = 0;

    /**
     * Read from the "help_tip" argument with a default of 1; onCreate uses it to choose asset
     * files and the adapter uses it to choose header titles.
     */
    private int helpType = 1;
    
    /**
     * Read from the arguments only when helpType is 7, so for every other type it stays -1 and the
     * type-7 title branches never see it.
     */
    private int tradeType = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is anything other than FundTradeActivity, it is notified through
        // UserInfoUtil before the help data is loaded.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }

        // With no arguments, no list is loaded and helpType stays 1, so onCreateView ends in the
        // "data is null" branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each branch loads one pair of files into the first and second sections. A value not
            // listed falls to the final else, which loads the buy-trade files in swapped order.
            helpType = bundle.getInt("help_tip", 1);
            if (1 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/buy_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/buy_trade_safe.txt");
            } else if (8 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/ren_buy_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/ren_buy_trade_other.txt");
            } else if (2 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/redemption_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/redemption_trade_other.txt");
            } else if (5 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/lcb_redemption_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/lcb_redemption_trade_other.txt");
            } else if (6 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/syb_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/syb_trade_help.txt");
            } else if (7 == helpType) {
                // Bundle.getInt returns 0 when the key is absent. If the value matches none of the
                // FundRefreshState constants below, both lists stay null.
                tradeType = bundle.getInt(FundRefreshState.ARG_TRADE_TYPE);
                if (FundRefreshState.TYPE_PLAN == tradeType) {
                    helpItems = loadKnowledgeList("fund/financing_knowledge/dt_plan_trade_help.txt");
                    safeItems = loadKnowledgeList("fund/financing_knowledge/dt_plan_trade_other.txt");
                } else if (FundRefreshState.TYPE_NORMAL_A == tradeType || FundRefreshState.TYPE_NORMAL_B == tradeType) {
                    // For the normal and stop trade types the "other" file feeds the first section
                    // and the "help" file the second, the reverse of the plan branch.
                    helpItems = loadKnowledgeList("fund/financing_knowledge/dt_trade_other.txt");
                    safeItems = loadKnowledgeList("fund/financing_knowledge/dt_trade_help.txt");
                } else if (FundRefreshState.TYPE_STOP_A == tradeType || FundRefreshState.TYPE_STOP_B == tradeType || FundRefreshState.TYPE_STOP_C == tradeType) {
                    helpItems = loadKnowledgeList("fund/financing_knowledge/dt_method_trade_other.txt");
                    safeItems = loadKnowledgeList("fund/financing_knowledge/dt_method_trade_help.txt");
                }
            } else if (3 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/convert_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/convert_trade_other.txt");
            } else if (4 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/dividend_trade_help.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/dividend_trade_other.txt");
            } else if (9 == helpType) {
                helpItems = loadKnowledgeList("fund/financing_knowledge/fundValue_detail_common_problem.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/fundValue_detail_help.txt");
                otherHelpItems = loadKnowledgeList("fund/financing_knowledge/fundValue_detail_other_help.txt");
                anotherHelpItems = loadKnowledgeList("fund/financing_knowledge/fundValue_detail_another_help.txt");
                historyProfitItems = loadKnowledgeList("fund/financing_knowledge/fundValue_detail_history_profit_help.txt");
            }

            else {
                helpItems = loadKnowledgeList("fund/financing_knowledge/buy_trade_safe.txt");
                safeItems = loadKnowledgeList("fund/financing_knowledge/buy_trade_help.txt");
            }
            
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ft_open_account_help, container,
                false);
        
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("帮助");
        
        ImageView backImg = (ImageView) view.findViewById(R.id.left_btn);
        backImg.setOnClickListener(this);
        
        View foot = inflater.inflate(R.layout.ft_open_account_help_footview,
                null);
        telLayout = (RelativeLayout) foot
                .findViewById(R.id.ft_open_account_help_tel_btn);
        telLayout.setOnClickListener(this);
        
        listView = (ExpandableListView) view
                .findViewById(R.id.ft_open_account_help_list1);
        // The footer is added before setAdapter, because older platform versions reject footers
        // added after an adapter is set.
        listView.addFooterView(foot);
        
        if (helpItems == null || helpItems.size() == 0 || safeItems == null) {
            Log.e("HelpFragment", "the data is null");
        } else {
            
            // Group positions index straight into this flat list. Each section adds one blank
            // HelpKnowLedge as its header, followed by its own entries, and the adapter tells
            // headers apart from questions only by comparing positions with the stored indices.
            List<HelpKnowLedge> list = new ArrayList<HelpKnowLedge>();
            list.add(new HelpKnowLedge());
            list.addAll(helpItems);
            helpGroupIndex = 0;
            
            if (safeItems != null && safeItems.size() != 0) {
                list.add(new HelpKnowLedge());
                list.addAll(safeItems);
                
                // With 3 help, 2 safe and 1 other entry: help header 0, safe header 4, other
                // header 9 - 1 - 1 = 7.
                safeGroupIndex = safeItems.size() == 0 ? -1 : helpItems.size() + 1;
            }

            if(otherHelpItems != null && otherHelpItems.size() != 0){
                list.add(new HelpKnowLedge());
                list.addAll(otherHelpItems);

                // This header sits just before this section's entries at the end of the list, so
                // an empty safe section does not shift it.
                otherGroupIndex = otherHelpItems.size() == 0 ? -1 : list.size() - otherHelpItems.size() - 1;
            }

            if(anotherHelpItems != null && anotherHelpItems.size() != 0){
                list.add(new HelpKnowLedge());
                list.addAll(anotherHelpItems);

                // This uses otherGroupIndex and otherHelpItems' size, so it assumes the third
                // section was added. Example: other header 7 with 1 entry gives 7 + 1 + 1 = 9.
                anotherGroupIndex = anotherHelpItems.size() == 0 ? -1 : (otherGroupIndex + otherHelpItems.size() + 1);
            }

            if(historyProfitItems != null && historyProfitItems.size() != 0){
                list.add(new HelpKnowLedge());
                list.addAll(historyProfitItems);

                // Chains from the fourth section in the same way. Example: another header 9 with 2
                // entries places the history header at 9 + 2 + 1 = 12.
                historyGroupIndex = historyProfitItems.size() == 0 ? -1 : (anotherGroupIndex + anotherHelpItems.size() + 1);
            }
            // The built-in arrow is removed because question rows draw their own indicator image
            // in getGroupView.
            listView.setGroupIndicator(null);
            
            HelpAdapter adapter = new HelpAdapter(getActivity(), list);
            listView.setIndicatorBounds(0, 0);
            listView.setAdapter(adapter);
            // Returning true consumes the click, so section headers never expand. Returning false
            // lets question rows toggle open and closed as usual.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                        int groupPosition, long id) {
                    // Any index that was never assigned keeps its initial 0, so it also matches
                    // the help header at position 0 and returns true there.
                    if (groupPosition == helpGroupIndex) {
                        return true;
                    }

                    if (groupPosition == safeGroupIndex) {
                        return true;
                    }

                    if(groupPosition == otherGroupIndex){
                        return true;
                    }
                    if(groupPosition == anotherGroupIndex){
                        return true;
                    }

                    if(groupPosition == historyGroupIndex){
                        return true;
                    }
                    return false;
                }
            });
        }
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then dispatches on the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.left_btn) {
            // Pops the back stack to return to the screen that opened this help page.
            getFragmentManager().popBackStack();
        } else if (id == R.id.ft_open_account_help_tel_btn) {
            // The fixed number string is only shown in a confirm dialog here; dialing starts only
            // if the user confirms.
            callPhone("4000-000-000");
        }

    }
    
    /**
     * 读取知识库文件并解析为问答列表
     */
    private List<HelpKnowLedge> loadKnowledgeList(String fileName) {
        
        // Returns null when the asset could not be read. On a JSON error it returns the entries
        // parsed before the failure, which may be an empty list.
        List<HelpKnowLedge> list = null;
        byte[] data = AssetReader.readBytes(getActivity(), fileName);
        if (data != null) {
            list = new ArrayList<HelpKnowLedge>();
            // Android's default charset is UTF-8, so the Chinese text in the assets decodes
            // correctly without an explicit charset.
            String jsonStr = new String(data);
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Each file is expected to be an object whose "list" array holds objects with
                // "question" and "answer" strings. A missing key throws JSONException and stops
                // the loop at that item.
                JSONArray jArray = jsonObj.getJSONArray("list");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject itemObj = jArray.getJSONObject(i);
                    HelpKnowLedge item = new HelpKnowLedge();
                    item.setQuestion(itemObj.getString("question"));
                    item.setAnswer(itemObj.getString("answer"));
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        return list;
    }
    
    /**
     * 拨打电话
     * 
     * @param phone
     *            电话号码
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message is the R.string.dial text, then the number, then a trailing newline.
        builder.setMessage(getResources().getString(R.string.dial) + phone
                + "\n");
        builder.setPositiveButton(R.string.exit_dialog_commit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(R.string.exit_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
    /**
     * Adapter over the flat list: every entry is one group with exactly one child, and the child
     * is the same entry showing its answer. Header rows are chosen by comparing positions with the
     * outer fragment's *GroupIndex fields.
     */
    public class HelpAdapter extends BaseExpandableListAdapter {
        
        private List<HelpKnowLedge> items;
        
        private LayoutInflater inflater = null;
        
        public HelpAdapter(Activity activity, List<HelpKnowLedge> items) {
            super();
            // Holds the list passed in rather than a copy, so group positions stay aligned with
            // the indices computed in onCreateView.
            this.items = items;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because each group has one child, so this returns the same
            // entry as getGroup.
            return items.get(groupPosition);
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Since each group has one child, this id is always 0.
            return childPosition;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // Header groups also report one child, but their clicks are consumed, so that child is
            // never shown.
            return 1;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            
            // Example: opening group 2, the second help question, shows items.get(2).getAnswer()
            // in the content view.
            HelpKnowLedge item = (HelpKnowLedge) getChild(groupPosition,
                    childPosition);
            // Every child row uses the same layout, so a recycled view can be reused as it is.
            View v = getContentView(convertView);
            TextView contentView = (TextView) v
                    .findViewById(R.id.ft_syb_knowledge_content);
            contentView.setText(item.getAnswer());
            
            return v;
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }
        
        @Override
        public int getGroupCount() {
            // Counts headers together with questions. For 3 help and 2 safe entries this is 1 + 3
            // + 1 + 2 = 7 groups.
            return items.size();
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            // Positions work as stable ids because the list does not change after setAdapter.
            return groupPosition;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            
            View v = null;
            // Header and question rows use different layouts, so each row is inflated fresh
            // instead of reusing convertView. The help check comes first, so position 0 always
            // gets the first title.
            if (groupPosition == helpGroupIndex) {
                v = inflater.inflate(R.layout.ft_open_account_help_item, null);
                TextView tv = (TextView) v
                        .findViewById(R.id.ft_open_account_help_item_str);
                tv.setText(getTitle(helpType));
            } else if (-1 != safeGroupIndex && groupPosition == safeGroupIndex) {
                v = inflater.inflate(R.layout.ft_open_account_help_item, null);
                TextView tv = (TextView) v
                        .findViewById(R.id.ft_open_account_help_item_str);
                tv.setText(getDescription(helpType));
            } else if(-1 != otherGroupIndex && groupPosition == otherGroupIndex){
                v = inflater.inflate(R.layout.ft_open_account_help_item, null);
                TextView tv = (TextView) v
                        .findViewById(R.id.ft_open_account_help_item_str);
                tv.setText(getCurrencyTitle(helpType));
            } else if(-1 != anotherGroupIndex && groupPosition == anotherGroupIndex){
                v = inflater.inflate(R.layout.ft_open_account_help_item, null);
                TextView tv = (TextView) v
                        .findViewById(R.id.ft_open_account_help_item_str);
                tv.setText(getShortTermTitle(helpType));
            } else if(-1 != historyGroupIndex && groupPosition == historyGroupIndex){
                v = inflater.inflate(R.layout.ft_open_account_help_item, null);
                TextView tv = (TextView) v
                        .findViewById(R.id.ft_open_account_help_item_str);
                tv.setText(getHistoryTitle(helpType));
            } else {
                
                // Any position that matches no header index is a question row; its text is the
                // entry's question.
                HelpKnowLedge item = (HelpKnowLedge) getGroup(groupPosition);
                v = inflater.inflate(R.layout.ft_item_group_knowledge, null);
                
                GroupHolder holder = new GroupHolder();
                holder.titleView = (TextView) v
                        .findViewById(R.id.ft_syb_knowledge_group_title);
                holder.indicatorView = (ImageView) v
                        .findViewById(R.id.ft_syb_knowledge_indicator);
                v.setTag(holder);
                
                holder.titleView.setText(item.getQuestion());
                // The arrow points down while the group is open and right while it is closed.
                // getGroupView runs again on each toggle.
                if (isExpanded) {
                    holder.indicatorView.setImageResource(R.drawable.ft_knowledge_arrow_down);
                } else {
                    holder.indicatorView.setImageResource(R.drawable.ft_knowledge_arrow_right);
                }
            }
            
            return v;
        }
        
        /**
         * Holds the title and arrow views of a question row; it is attached to the row as its tag.
         */
        class GroupHolder {
            
            public TextView titleView;
            
            public ImageView indicatorView;

            /**
             * The private constructor is still reachable from the enclosing adapter, which is the
             * only place that creates holders.
             */
            private GroupHolder() {}
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected, so tapping an opened answer does nothing.
            return false;
        }
        
        @Override
        public boolean hasStableIds() {
            // True because getGroupId and getChildId return positions, and those stay fixed while
            // the list is unchanged.
            return true;
        }
        
        /**
         * 功能：获取内容view
         * 
         * @param convertView
         *            convertView
         * @return 内容View
         */
        protected View getContentView(View convertView) {
            // Inflates only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.ft_item_content_knowledge, null);
            }
            return convertView;
        }
        
        /**
         * Label of the first header. Types 1, 8, 2, 5, 3, 4 and any unknown type give "交易帮助",
         * types 6 and 9 give "常见问题", and type 7 depends on tradeType.
         */
        private String getTitle(int type) {
            if (1 == type) {
                return "交易帮助";
            } else if (8 == type) {
                return "交易帮助";
            } else if (2 == type) {
                return "交易帮助";
            } else if (5 == type){
                return "交易帮助";
            } else if (3 == type) {
                return "交易帮助";
            } else if (4 == type) {
                return "交易帮助";
            } else if (7 == type) {
                // For type 7 the label follows the same tradeType groups as the file choice in
                // onCreate. For example, TYPE_PLAN gives "定投帮助", and an unmatched trade type falls
                // back to "交易帮助".
                if (FundRefreshState.TYPE_PLAN == tradeType) {
                    return "定投帮助";
                } else if (FundRefreshState.TYPE_NORMAL_A == tradeType || FundRefreshState.TYPE_NORMAL_B == tradeType) {
                    return "定投介绍";
                } else if (FundRefreshState.TYPE_STOP_A == tradeType || FundRefreshState.TYPE_STOP_B == tradeType || FundRefreshState.TYPE_STOP_C == tradeType) {
                    return "暂停定投";
                } else {
                    return "交易帮助";
                }
            }else if(6 == type){
                return "常见问题";
            }else if (9 == type) {
                return "常见问题";}else {
                return "交易帮助";
            }
                    }

        /**
         * Label of the second header. It gives one specific title per helpType, with "其他" for
         * unknown types and for unmatched trade types under type 7.
         */
        private String getDescription(int type) {
            if (1 == type) {
                return "安全交易";
            } else if (8 == type) {
                return "新基金投资指南";
            } else if (2 == type) {
                return "其他";
            } else if (5 == type) {
                return "到期日计算规则";
            } else if (3 == type) {
                return "基金转换好处";
            } else if (4 == type) {
                return "分红方式介绍";
            } else if (7 == type) {
                if (FundRefreshState.TYPE_PLAN == tradeType) {
                    return "定投介绍";
                } else if (FundRefreshState.TYPE_NORMAL_A == tradeType || FundRefreshState.TYPE_NORMAL_B == tradeType) {
                    return "交易帮助";
                } else if (FundRefreshState.TYPE_STOP_A == tradeType || FundRefreshState.TYPE_STOP_B == tradeType || FundRefreshState.TYPE_STOP_C == tradeType) {
                    return "终止定投";
                } else {
                    return "其他";
                }
            } else if(6 == type){
                return "交易&付款";
            } else if (9 == type) {
                return "收益计算说明";}else {
                return "其他";
            }
        }

        /**
         * Label of the third header. Only type 9 has its own title and every other type gets "其他";
         * onCreate loads this section only for type 9.
         */
        private String getCurrencyTitle(int type){
            if(9 == type){
                return("货币基金收益");
            }else{
                return("其他");
            }
        }

        /**
         * Label of the fourth header. Like getCurrencyTitle, only type 9 gets a specific title.
         */
        private String getShortTermTitle(int type){
            if(9 == type){
                return("短期理财基金相关");
            }else{
                return("其他");
            }
        }

        /**
         * Label of the fifth header, with the same type-9-only rule as the two methods above.
         */
        private String getHistoryTitle(int type){
            if(9 == type){
                return("历史投资");
            }else{
                return("其他");
            }
        }

    }
}
