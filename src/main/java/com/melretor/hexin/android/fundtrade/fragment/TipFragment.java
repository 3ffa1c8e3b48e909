/*
 * Shows a help screen of question-and-answer entries read from JSON asset files, grouped into up
 * to four titled sections. onCreate reads the "help_tip" argument, plus a trade subtype for type
 * 7, to choose which asset files fill the section lists. onCreateView then joins those lists into
 * one, with an empty FaqItem before each section, and records the position of each section header.
 * HelpAdapter shows every entry as a group with exactly one child: header positions become title
 * rows whose text depends on the same help type, and the rest become question rows that expand to
 * their answer. A footer row under the list opens a dialog that offers to call a number.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GroupClickListener2;
import unnamed.PositiveCallListener;
import unnamed.NegativeCallListener;
import unnamed.FaqItem;
import unnamed.ResponseCodes;
import unnamed.FileReader;
import unnamed.AppUtils;

/**
 * 帮助页面
 */
public class TipFragment extends BaseFragment {

    /**
     * Clickable root of the footer row; onClick matches its id and opens the call dialog.
     */
    private RelativeLayout rootLayout = null;

    private ExpandableListView listView = null;

    // 应用流程页面列表
    private List helpItems = null;
    // 安全交易页面列表
    private List safeItems = null;

    // 其他段
    private List otherItems = null;

    // 历史收益段
    private List historyItems = null;

    // 第一个头部索引
    private int firstHeaderIndex = 0;

    // 第二个头部索引
    private int secondHeaderIndex = 0;

    // 第三个头部索引
    private int thirdHeaderIndex = 0;
    
    // 第四个头部索引
    private int fourthHeaderIndex = 0;

    // 帮助类型
    private int helpType = 1;
    // 定投类型
    private int tradeType = -1;

    // 头部索引访问方法
    public static int getFirstHeaderIndex(TipFragment fragment) {
        // HelpAdapter.getGroupView calls these accessors through TipFragment.this to tell header
        // positions apart from question positions.
        return fragment.firstHeaderIndex;
    }

    public static int getSecondHeaderIndex(TipFragment fragment) {
        return fragment.secondHeaderIndex;
    }

    public static int getThirdHeaderIndex(TipFragment fragment) {
        return fragment.thirdHeaderIndex;
    }

    public static int getFourthHeaderIndex(TipFragment fragment) {
        return fragment.fourthHeaderIndex;
    }

    /**
     * Chooses the asset files for each section from the arguments, so the lists must be loaded
     * here before onCreateView builds the adapter. With no arguments, every list stays null and
     * the view only logs an error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only records an entrance value of 8 when the hosting activity is not FundTradeActivity.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setEntrance(Integer.valueOf(8));
        }

        Bundle arguments = getArguments();
        if (null != arguments) {
            // Falls back to 1, the buy-fund help set, when the key is missing.
            helpType = arguments.getInt("help_tip", 1);
            if (1 == helpType) {
                // 买基总入口
                helpItems = loadItems("fund/financing_knowledge/buy_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/buy_trade_safe.txt");
            } else if (8 == helpType) {
                helpItems = loadItems("fund/financing_knowledge/ren_buy_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/ren_buy_trade_other.txt");
            } else if (2 == helpType) {
                helpItems = loadItems("fund/financing_knowledge/redemption_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/redemption_trade_other.txt");
            } else if (5 == helpType) {
                // 理财宝入口
                helpItems = loadItems("fund/financing_knowledge/lcb_redemption_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/lcb_redemption_trade_other.txt");
            } else if (6 == helpType) {
                helpItems = loadItems("fund/financing_knowledge/syb_help.txt");
                safeItems = loadItems("fund/financing_knowledge/syb_trade_help.txt");
            } else if (7 == helpType) {
                // 定投
                tradeType = arguments.getInt(ResponseCodes.KEY_DT_TYPE);
                // The trade subtype picks the file pair. A subtype that matches none of these
                // branches leaves both lists null, so no entries are shown.
                if (ResponseCodes.DT_TYPE_PLAN == tradeType) {
                    helpItems = loadItems("fund/financing_knowledge/dt_plan_trade_help.txt");
                    safeItems = loadItems("fund/financing_knowledge/dt_plan_trade_other.txt");
                } else if (ResponseCodes.DT_TYPE_TRADE == tradeType || ResponseCodes.DT_TYPE_TRADE_RESULT == tradeType) {
                    helpItems = loadItems("fund/financing_knowledge/dt_trade_other.txt");
                    safeItems = loadItems("fund/financing_knowledge/dt_trade_help.txt");
                } else if (ResponseCodes.DT_TYPE_MODIFY == tradeType || ResponseCodes.DT_TYPE_PAUSE == tradeType
                        || ResponseCodes.DT_TYPE_STOP == tradeType) {
                    helpItems = loadItems("fund/financing_knowledge/dt_method_trade_other.txt");
                    safeItems = loadItems("fund/financing_knowledge/dt_method_trade_help.txt");
                }
            } else if (3 == helpType) {
                // 基金转换
                helpItems = loadItems("fund/financing_knowledge/convert_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/convert_trade_other.txt");
            } else if (4 == helpType) {
                // 基金分红
                helpItems = loadItems("fund/financing_knowledge/dividend_trade_help.txt");
                safeItems = loadItems("fund/financing_knowledge/dividend_trade_other.txt");
            } else if (9 == helpType) {
                // 货币收益计算说明入口
                helpItems = loadItems("fund/financing_knowledge/fundValue_detail_help.txt");
                safeItems = loadItems("fund/financing_knowledge/fundValue_detail_other_help.txt");
                otherItems = loadItems("fund/financing_knowledge/fundValue_detail_another_help.txt");
                historyItems = loadItems("fund/financing_knowledge/fundValue_detail_history_profit_help.txt");
            } else {
                // 其他
                helpItems = loadItems("fund/financing_knowledge/buy_trade_safe.txt");
                safeItems = loadItems("fund/financing_knowledge/buy_trade_help.txt");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the header bar, the footer and the list. The adapter is attached only when the
        // first two sections have data.
        View rootView = inflater.inflate(R.layout.fragment_tip, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.head_title_view);
        titleView.setText("帮助");

        ImageView backBtn = (ImageView) rootView.findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);

        // The footer is inflated without a parent and added before the data check, so the call row
        // appears even when no entries load.
        View footerView = inflater.inflate(R.layout.item_help, null);
        rootLayout = (RelativeLayout) footerView.findViewById(R.id.root_layout);
        listView = (ExpandableListView) rootView.findViewById(R.id.list);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        rootLayout.setOnClickListener(this);
        // The first section must be non-empty and the second must be non-null. An empty second
        // section is allowed and simply gets no header.
        if (helpItems == null || helpItems.size() == 0 || safeItems == null) {
            Log.e("HelpFragment", "the data is null");
        } else {

            // Each section is preceded by a blank FaqItem that only reserves a position for a
            // header row.
            List items = new ArrayList();
            FaqItem header = new FaqItem();
            items.add(header);
            items.addAll(helpItems);
            firstHeaderIndex = 0;

            if (safeItems == null || safeItems.size() == 0) {
            } else {
                items.add(new FaqItem());
                items.addAll(safeItems);
                // The second header follows the first header and all help items. With 3 help
                // items: [header, h, h, h, header, ...] gives index 4.
                secondHeaderIndex = safeItems.size() == 0 ? -1 : helpItems.size() + 1;
            }

            if (otherItems != null && otherItems.size() != 0) {
                items.add(new FaqItem());
                items.addAll(otherItems);
                // This header sits just before this section's items at the end of the list. With 3
                // help, 2 safe and 1 other item: 9 - 1 - 1 = 7.
                thirdHeaderIndex = otherItems.size() == 0 ? -1 : items.size() - otherItems.size() - 1;
            }
            
            if (historyItems != null && historyItems.size() != 0) {
                items.add(new FaqItem());
                items.addAll(historyItems);
                // Continues from the third header past the other items. With 3 help, 2 safe, 1
                // other and 2 history items, the third header is 7 and the fourth is 7 + 1 + 1 =
                // 9.
                fourthHeaderIndex = historyItems.size() == 0 ? -1 : thirdHeaderIndex + otherItems.size() + 1;
            }

            // Removes the built-in group indicator, because question rows draw their own
            // arrow_view.
            listView.setGroupIndicator(null);

            HelpAdapter adapter = new HelpAdapter(getActivity(), items);

            listView.setIndicatorBounds(0, 0);
            listView.setAdapter(adapter);
            listView.setOnGroupClickListener(new GroupClickListener2(this));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button pops this fragment off the back stack. The footer row opens the call
        // dialog.
        switch (v.getId()) {
        case R.id.head_back:
            getFragmentManager().popBackStack();
            break;
        case R.id.root_layout:
            showCallDialog("4000-000-000");
            break;
        default:
            break;
        }
    }

    /**
     * Treats every element of the joined list as one group, so positions match the header indexes
     * computed in onCreateView.
     */
    public class HelpAdapter extends BaseExpandableListAdapter {
        private List items = null;
        private LayoutInflater inflater = null;

        public HelpAdapter(Activity activity, List items) {
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Chooses the first section title from the help type. For type 7 it also reads the
         * fragment's tradeType, using the same branches that picked the files in onCreate.
         */
        private String getPrimaryTitle(int type) {
            if (1 == type) {
                return "交易帮助";
            } else if (8 == type) {
                return "交易帮助";
            } else if (2 == type) {
                return "交易帮助";
            } else if (5 == type) {
                return "交易帮助";
            } else if (3 == type) {
                return "交易帮助";
            } else if (4 == type) {
                return "交易帮助";
            } else if (7 == type) {
                if (ResponseCodes.DT_TYPE_PLAN == tradeType) {
                    return "定投帮助";
                } else if (ResponseCodes.DT_TYPE_TRADE == tradeType || ResponseCodes.DT_TYPE_TRADE_RESULT == tradeType) {
                    return "定投介绍";
                } else if (ResponseCodes.DT_TYPE_MODIFY == tradeType || ResponseCodes.DT_TYPE_PAUSE == tradeType
                        || ResponseCodes.DT_TYPE_STOP == tradeType) {
                    return "暂停定投";
                } else {
                    return "交易帮助";
                }
            } else if (6 == type) {
                return "常见问题";
            } else if (9 == type) {
                return "收益计算说明";
            } else {
                return "交易帮助";
            }
        }

        /**
         * Chooses the second section title, using the same type and subtype branches as
         * getPrimaryTitle.
         */
        private String getSecondaryTitle(int type) {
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
                if (ResponseCodes.DT_TYPE_PLAN == tradeType) {
                    return "定投介绍";
                } else if (ResponseCodes.DT_TYPE_TRADE == tradeType || ResponseCodes.DT_TYPE_TRADE_RESULT == tradeType) {
                    return "交易帮助";
                } else if (ResponseCodes.DT_TYPE_MODIFY == tradeType || ResponseCodes.DT_TYPE_PAUSE == tradeType
                        || ResponseCodes.DT_TYPE_STOP == tradeType) {
                    return "终止定投";
                } else {
                    return "其他";
                }
            } else if (6 == type) {
                return "交易&付款";
            } else if (9 == type) {
                return "货币基金收益";
            } else {
                return "其他";
            }
        }
        
        /**
         * Only type 9 has a third section, so every other type returns the default text.
         */
        private String getTertiaryTitle(int type) {
            if (9 == type) {
                return "短期理财基金相关";
            } else {
                return "其他";
            }
        }
        
        private String getQuaternaryTitle(int type) {
            if (9 == type) {
                return "历史投资";
            } else {
                return "其他";
            }
        }

        /**
         * Reuses a recycled answer row when one is given; otherwise it inflates a new one.
         */
        protected View inflateIfNull(View convertView) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_answer, null);
            }
            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Ignores childPosition, because each group has exactly one child: the answer stored
            // on the group's own FaqItem.
            return items.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            FaqItem answerItem = (FaqItem) getChild(groupPosition, childPosition);
            convertView = inflateIfNull(convertView);
            TextView textView = (TextView) convertView.findViewById(R.id.answer_view);
            textView.setText(answerItem.getAnswer());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A single child per group holds the whole answer text.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Header placeholders are counted as groups too, so this is the total of all section
            // items plus one per section header.
            int size = items.size();
            return size;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are list positions. The list does not change after onCreateView, which is why
            // hasStableIds can return true.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = null;

            // The first header is checked first. The other header index fields stay 0 when their
            // section is absent, so position 0 must resolve to the primary title before those
            // checks run.
            if (groupPosition == getFirstHeaderIndex(TipFragment.this)) {
                view = inflater.inflate(R.layout.item_header, null);
                TextView headerView = (TextView) view.findViewById(R.id.header_view);
                headerView.setText(getPrimaryTitle(helpType));
                return view;
            } else if (-1 != getSecondHeaderIndex(TipFragment.this)
                    && groupPosition == getSecondHeaderIndex(TipFragment.this)) {
                view = inflater.inflate(R.layout.item_header, null);
                TextView headerView = (TextView) view.findViewById(R.id.header_view);
                headerView.setText(getSecondaryTitle(helpType));
                return view;
            } else if (-1 != getThirdHeaderIndex(TipFragment.this)
                    && groupPosition == getThirdHeaderIndex(TipFragment.this)) {
                view = inflater.inflate(R.layout.item_header, null);
                TextView headerView = (TextView) view.findViewById(R.id.header_view);
                headerView.setText(getTertiaryTitle(helpType));
                return view;
            }else if (-1 != getFourthHeaderIndex(TipFragment.this)
                    && groupPosition == getFourthHeaderIndex(TipFragment.this)) {
                view = inflater.inflate(R.layout.item_header, null);
                TextView headerView = (TextView) view.findViewById(R.id.header_view);
                headerView.setText(getQuaternaryTitle(helpType));
                return view;
            } else {

                // Every group row is inflated fresh instead of reusing convertView, because header
                // rows and question rows use different layouts.
                FaqItem questionItem = (FaqItem) getGroup(groupPosition);

                view = inflater.inflate(R.layout.item_question, null);

                // The holder is attached as the view's tag, but the views are always looked up
                // again on a fresh inflate.
                GroupHolder holder = new GroupHolder();

                holder.titleView = (TextView) view.findViewById(R.id.question_view);
                holder.arrowView = (ImageView) view.findViewById(R.id.arrow_view);

                view.setTag(holder);

                holder.titleView.setText(questionItem.getQuestion());

                // The arrow follows the expansion state passed in by the list, so it flips when
                // the answer child is shown or hidden.
                if (isExpanded) {
                    holder.arrowView.setImageResource(R.drawable.up_arrow);
                } else {
                    holder.arrowView.setImageResource(R.drawable.down_arrow);
                }
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows display text only and cannot be selected.
            return false;
        }

        class GroupHolder {
            public TextView titleView;
            public ImageView arrowView;

            private GroupHolder() {}
        }
    }

    /**
     * Reads an asset holding a "list" array of objects with "question" and "answer" strings. It
     * returns null when the file cannot be read, and otherwise returns the items parsed before any
     * JSON error.
     */
    private List loadItems(String file) {

        byte[] content = FileReader.readAssetFile(getActivity(), file);
        if (content == null) {
            return null;
        }

        List items = new ArrayList();
        // Decodes the bytes with the platform default charset.
        String contentString = new String(content);
        try {
            JSONObject object = new JSONObject(contentString);

            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                // The loop reuses the object variable for each array element after the outer
                // "list" array has been read.
                object = array.getJSONObject(i);

                FaqItem item = new FaqItem();
                item.setQuestion(object.getString("question"));
                item.setAnswer(object.getString("answer"));
                items.add(item);
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing. The items added so far are still returned, and
            // onCreateView treats an empty result like missing data.
            e.printStackTrace();
        }

        return items;
    }

    /**
     * The message combines the Call_Contact_Tips string, the number and a trailing newline. The
     * positive listener receives the number, and both listeners receive this fragment.
     */
    private void showCallDialog(final String number) {
        Dialog callDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.Call_Contact_Tips) + number + "\n");
        builder.setPositiveButton(R.string.Call_Btn_Text, new PositiveCallListener(TipFragment.this, number));
        builder.setNegativeButton(R.string.Call_Cancel_Text, new NegativeCallListener(TipFragment.this));
        callDialog = builder.create();
        callDialog.show();
    }
}
