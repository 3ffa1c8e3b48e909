/*
 * Shows a three-section FAQ list. onCreate parses three JSON asset files into lists of FaqItem,
 * and onCreateView flattens them into one list with an empty FaqItem placeholder ahead of each
 * section, recording where each placeholder sits. The inner adapter treats every entry as a group
 * with one child, the answer, and compares group positions against the recorded indices through
 * the static getters, so the placeholders are drawn as section headers rather than questions.
 * onCreate must run before onCreateView because the flattening reads the three lists. A footer row
 * opens a dialog with a service phone number, and the back button pops the back stack.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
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

import unnamed.AppUtils;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmListener;
import unnamed.FaqItem;
import unnamed.FileReader;
import unnamed.GroupClickListener;

/**
 * 开户帮助。
 */
public class OpenAccountHelpFragment extends BaseFragment {

	private RelativeLayout footerLayout = null;

	private ExpandableListView listView = null;

	/**
	 * Entries of the first section as parsed by loadQuestions: FaqItem objects, or null when the
	 * asset could not be read.
	 */
	private List ijijinQuestions = null;

	private List openAccountQuestions = null;

	private List bankQuestions = null;

	/**
	 * Flat-list positions of the three header placeholders; set in onCreateView before the adapter
	 * is attached and read by getGroupView on every draw.
	 */
	private int firstGroupIndex = 0;

	private int secondGroupIndex = 0;

	private int thirdGroupIndex = 0;

	/**
	 * Static accessor that lets the inner adapter and outside listeners read the private index.
	 */
	public static int getFirstGroupIndex(OpenAccountHelpFragment fragment) {
		return fragment.firstGroupIndex;
	}

	public static int getSecondGroupIndex(OpenAccountHelpFragment fragment) {
		return fragment.secondGroupIndex;
	}

	public static int getThirdGroupIndex(OpenAccountHelpFragment fragment) {
		return fragment.thirdGroupIndex;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.titleBack:
			getFragmentManager().popBackStack();
			break;

		case R.id.openAccountHelpFooter:
			showServicePhoneDialog("4000-000-000");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only hosts other than FundTradeActivity switch AppUtils into mode 8.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setMode(8);
		}

		// 加载问答数据
		String ijijinPath = "fund/financing_knowledge/open_account_ijijin_about.txt";
		// Lists are parsed once per fragment creation, so a recreated view reuses them without
		// reading the assets again.
		ijijinQuestions = loadQuestions(ijijinPath);

		String openAccountPath = "fund/financing_knowledge/open_account_about.txt";
		openAccountQuestions = loadQuestions(openAccountPath);

		String bankPath = "fund/financing_knowledge/open_account_checkbank_about.txt";
		bankQuestions = loadQuestions(bankPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 引用布局
		View rootView = inflater.inflate(R.layout.activity_open_account_help, container, false);

		// 点击事件
		ImageView backView = (ImageView) rootView.findViewById(R.id.titleBack);
		backView.setOnClickListener(this);

		// 列表控制
		listView = (ExpandableListView) rootView.findViewById(R.id.openAccountHelpList);

		// 底部View
		View footerView = inflater.inflate(R.layout.activity_open_account_help_footer, null);
		footerLayout = (RelativeLayout) footerView.findViewById(R.id.openAccountHelpFooter);
		listView.addFooterView(footerView);
		footerLayout.setOnClickListener(this);

		// 列表数据源
		List items = new ArrayList();
		items.add(new FaqItem());
		items.addAll(ijijinQuestions);
		items.add(new FaqItem());
		items.addAll(openAccountQuestions);
		items.add(new FaqItem());
		items.addAll(bankQuestions);

		// 分组索引
		firstGroupIndex = 0;
		// Example: with 3 first-section and 5 second-section questions, headers sit at 0, 3+1=4
		// and 3+5+2=10, questions fill 1-3 and 5-9, and the last section starts at 11.
		secondGroupIndex = ijijinQuestions.size() + 1;
		thirdGroupIndex = ijijinQuestions.size() + openAccountQuestions.size() + 2;

		// 控制列表
		listView.setGroupIndicator(null);
		ExpandableHelpAdapter adapter = new ExpandableHelpAdapter(getActivity(), items);
		listView.setIndicatorBounds(0, 0);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new GroupClickListener(this));

		return rootView;
	}

	private List loadQuestions(String path) {
		// A null read makes the whole list null, while malformed JSON instead returns the items
		// parsed before the exception, which may be none.
		byte[] contents = FileReader.readAsset(getActivity(), path);
		if (contents == null) {
			return null;
		}
		List questions = new ArrayList();
		// Bytes are decoded with the platform default charset.
		String jsonString = new String(contents);
		try {
			JSONObject object = new JSONObject(jsonString);
			// Expected shape is an object whose "list" array holds objects with "question" and
			// "answer"; a missing key in one entry stops parsing at that entry.
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				FaqItem item = new FaqItem();
				item.setQuestion(object.getString("question"));
				item.setAnswer(object.getString("answer"));
				questions.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return questions;
	}

	private void showServicePhoneDialog(String phoneNo) {
		StringBuilder sb = new StringBuilder();
		// Message is the phone label resource, then the number, then a newline.
		sb.append(getResources().getString(R.string.phone));
		sb.append(phoneNo);
		sb.append("\n");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(sb.toString());
		// The confirm listener receives the number so it can act on it; the cancel listener gets
		// only the fragment.
		builder.setPositiveButton(R.string.ok, new DialogConfirmListener(this, phoneNo));
		builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 问题列表展开控制。
	 */
	public class ExpandableHelpAdapter extends BaseExpandableListAdapter {

		/**
		 * The flattened list built in onCreateView; its indices are the group positions, and it is
		 * not modified after the adapter is built.
		 */
		private List items = null;

		private LayoutInflater inflater = null;

		/**
		 * 构造方法。
		 * 
		 * @param context
		 *            视图上下文
		 * @param items
		 *            节点数据
		 */
		public ExpandableHelpAdapter(Activity context, List items) {
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because each group has exactly one child, the answer stored
			// in the same FaqItem as the question.
			return items.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * A recycled child view already has the answer layout, so only its text needs resetting.
		 */
		protected View getReusableView(View convertView) {
			if (convertView == null) {
				return inflater.inflate(R.layout.faq_answer_item, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			FaqItem item = (FaqItem) getChild(groupPosition, childPosition);
			View view = getReusableView(convertView);
			TextView answerView = (TextView) view.findViewById(R.id.faqAnswer);
			answerView.setText(item.getAnswer());
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group, including header placeholders, reports one child.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View view = null;

			// Headers are recognised purely by position, so the indices must match the layout of
			// items built in onCreateView.
			if (groupPosition == getFirstGroupIndex(OpenAccountHelpFragment.this)) {
				view = inflater.inflate(R.layout.open_account_help_head_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.faqHeadTitle);
				titleView.setText("关于财易通");
			} else if (groupPosition == getSecondGroupIndex(OpenAccountHelpFragment.this)) {
				view = inflater.inflate(R.layout.open_account_help_head_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.faqHeadTitle);
				titleView.setText("农业银行");
			} else if (groupPosition == getThirdGroupIndex(OpenAccountHelpFragment.this)) {
				view = inflater.inflate(R.layout.open_account_help_head_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.faqHeadTitle);
				titleView.setText("其他银行");
			} else {
				FaqItem item = (FaqItem) getGroup(groupPosition);
				// Question rows are inflated anew on each call; the holder is tagged onto the
				// view.
				view = inflater.inflate(R.layout.faq_listview_item, null);
				ItemViewHolder holder = new ItemViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.questionTitle);
				holder.arrowView = (ImageView) view.findViewById(R.id.questionArrow);
				view.setTag(holder);
				holder.titleView.setText(item.getQuestion());
				// The arrow image follows the group's expansion state passed in by the list.
				if (isExpanded) {
					holder.arrowView.setImageResource(R.drawable.faq_arrow_up);
				} else {
					holder.arrowView.setImageResource(R.drawable.faq_arrow_down);
				}
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves, which stay valid because items never changes after
			// construction.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows do not respond to selection.
			return false;
		}

		/**
		 * 组件视图持有器。
		 */
		class ItemViewHolder {
			public TextView titleView;

			public ImageView arrowView;

			private ItemViewHolder() {
			}
		}

	}

}
