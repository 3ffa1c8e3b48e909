/*
 * Help screen of the account-opening flow. It reads three question-and-answer lists from JSON
 * asset files and shows them in one ExpandableListView, with each list preceded by a fixed header
 * row. The adapter treats every entry of one flat list as a group with exactly one child, the
 * answer, and it recognises header positions by comparing against three stored indexes. Clicks on
 * headers are consumed so headers never expand; the footer row opens a dial confirmation, and the
 * back icon pops the fragment back stack.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import unnamed.UserInfoUtil;
import unnamed.ResourceIds;
import unnamed.AssetReader;

public class OpenAccountHelpFragment extends BaseFragment {

	private RelativeLayout telButtonLayout = null;
	private ExpandableListView helpList = null;
	
	private List<HelpKnowLedge> aboutAppList = null;
	private List<HelpKnowLedge> openAccountList = null;
	private List<HelpKnowLedge> bankList = null;
	
	/**
	 * Flat-list positions of the three header rows, computed in onCreateView and read by both the
	 * group-click listener and getGroupView.
	 */
	private int aboutAppGroupIndex = 0;
	private int agriBankGroupIndex = 0;
	private int otherBankGroupIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
		// Each list is loaded once when the fragment is created; a list is null if its asset bytes
		// can't be read.
		aboutAppList = loadKnowledge("fund/financing_knowledge/open_account_ijijin_about.txt");   
		openAccountList = loadKnowledge("fund/financing_knowledge/open_account_about.txt");
		bankList = loadKnowledge("fund/financing_knowledge/open_account_checkbank_about.txt");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_open_account_help, container, false);
		
		ImageView leftButton = (ImageView)view.findViewById(ResourceIds.id.left_btn);
		leftButton.setOnClickListener(this);
		
		helpList = (ExpandableListView)view.findViewById(ResourceIds.id.ft_open_account_help_list1);
		
		View footView = inflater.inflate(ResourceIds.layout.ft_open_account_help_footview, null);
		
		telButtonLayout = (RelativeLayout)footView.findViewById(ResourceIds.id.ft_open_account_help_tel_btn);
		helpList.addFooterView(footView);
		
		telButtonLayout.setOnClickListener(this);
		telButtonLayout.setOnClickListener(this);
		
		// Each section is an empty placeholder entry standing for its header row, followed by that
		// section's items, all in one list.
		List<HelpKnowLedge> knowLedgesList = new ArrayList<HelpKnowLedge>();
		HelpKnowLedge group1Knowledge = new HelpKnowLedge();
		knowLedgesList.add(group1Knowledge);
		knowLedgesList.addAll(aboutAppList);
		HelpKnowLedge group2Knowledge = new HelpKnowLedge();
		knowLedgesList.add(group2Knowledge);
		knowLedgesList.addAll(openAccountList);
		HelpKnowLedge group3Knowledge = new HelpKnowLedge();
		knowLedgesList.add(group3Knowledge);
		knowLedgesList.addAll(bankList);
		
		aboutAppGroupIndex = 0;
		// E.g. with 3 items in the first list and 4 in the second, the headers sit at 0, 4 (3+1)
		// and 9 (3+4+2).
		agriBankGroupIndex = aboutAppList.size() + 1;
		otherBankGroupIndex = aboutAppList.size() + openAccountList.size() + 2;
		
		// The default group arrow is removed; question rows draw their own arrow in getGroupView.
		helpList.setGroupIndicator(null);
		KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter(getActivity(), knowLedgesList);
		helpList.setIndicatorBounds(0, 0);
		helpList.setAdapter(knowledgeAdapter);
			
		helpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so header rows never expand; question rows
				// fall through to the default expand and collapse.
				return (groupPosition == aboutAppGroupIndex
						|| groupPosition == agriBankGroupIndex
						|| groupPosition == otherBankGroupIndex
				);
			}
		});
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == ResourceIds.id.left_btn){
			// Returns to the screen that added this fragment with addToBackStack.
			getFragmentManager().popBackStack();
		}else if(id == ResourceIds.id.ft_open_account_help_tel_btn){
			showCallDialog("4000-123-456");
		}
	}
	
	private List<HelpKnowLedge> loadKnowledge(String fileName){
		// Null asset bytes give null; a JSON error is printed, and the items parsed before it are
		// still returned. The expected shape is an object whose "list" array holds items with
		// "question" and "answer" strings.
		byte[] buf = AssetReader.readBytes(getActivity(), fileName);
		if(buf == null){
			return null;
		}
		List<HelpKnowLedge> knowList = new ArrayList<HelpKnowLedge>();
		// The bytes are decoded with the platform default charset.
		String content = new String(buf); 
		try {
			JSONObject information = new JSONObject(content);
			JSONArray questionArray = information.getJSONArray("list");
			for(int i=0; i < questionArray.length(); i++){
				JSONObject questionItem = questionArray.getJSONObject(i);
				HelpKnowLedge knowLedge = new HelpKnowLedge();
				knowLedge.setQuestion(questionItem.getString("question"));
				knowLedge.setAnswer(questionItem.getString("answer"));
				knowList.add(knowLedge);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			  
		return knowList;
	}
	
	/**
	 * Each group maps to the item at the same flat position, so headers and questions share one
	 * index space.
	 */
	public class KnowledgeAdapter extends BaseExpandableListAdapter{
	
		private LayoutInflater inflater = null;
		private List<HelpKnowLedge> items;
		
		public KnowledgeAdapter(Activity activity, List<HelpKnowLedge> list){
			this.items = list;
			this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored because every group has exactly one child, the answer of
			// the same item.
			return items.get(groupPosition);
		}
	
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	
		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}
	
		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			
			HelpKnowLedge myKnowLedge = (HelpKnowLedge)getChild(groupPosition, childPosition);
			
			// Child rows reuse convertView when one is given; group rows below are always inflated
			// fresh, with header rows and question rows using different layouts.
			View view = obtainContentView(convertView);
			
			TextView contentText = (TextView)view.findViewById(ResourceIds.id.ft_syb_knowledge_content);
			contentText.setText(myKnowLedge.getAnswer());
			return view;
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view=null;
			// Header rows show fixed section titles; every other position shows that item's
			// question.
			if(groupPosition == aboutAppGroupIndex){
				view = inflater.inflate(ResourceIds.layout.ft_open_account_help_item, null);
				TextView textView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_help_item_str);
				textView.setText("关于爱基金");
			}else if(groupPosition == agriBankGroupIndex){
				view = inflater.inflate(ResourceIds.layout.ft_open_account_help_item, null);
				TextView textView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_help_item_str);
				textView.setText("农业银行");
			}else if(groupPosition == otherBankGroupIndex){
				view = inflater.inflate(ResourceIds.layout.ft_open_account_help_item, null);
				TextView textView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_help_item_str);
				textView.setText("其他银行");
			}else{
				HelpKnowLedge myKnowLedge = (HelpKnowLedge)getGroup(groupPosition);
			
				view = inflater.inflate(ResourceIds.layout.ft_item_group_knowledge, null);
				GroupViewHolder holder = new GroupViewHolder();
			
				holder.titleText = (TextView) view.findViewById(ResourceIds.id.ft_syb_knowledge_group_title);
				holder.indicatorImage = (ImageView) view.findViewById(ResourceIds.id.ft_syb_knowledge_indicator);
		
				view.setTag(holder);
			  		
				holder.titleText.setText(myKnowLedge.getQuestion());
				// The arrow points down while the question is expanded and right while it is
				// collapsed.
				if (isExpanded) {
					holder.indicatorImage.setImageResource(ResourceIds.drawable.ft_knowledge_arrow_down);
				} else {
					holder.indicatorImage.setImageResource(ResourceIds.drawable.ft_knowledge_arrow_right);
				}
			}
 
			return view;

		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows cannot be selected.
			return false;
		}
	
		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves, which stay stable because the flat list is built
			// once and not changed afterwards.
			return true;
		}
 
		protected View obtainContentView(View convertView){
			if (null == convertView) {
				convertView = inflater.inflate(ResourceIds.layout.ft_item_content_knowledge, null);
			}
			return convertView;
		}
	
		class GroupViewHolder {
			public TextView titleText;
			public ImageView indicatorImage;

			private GroupViewHolder() {}
		}
	}

	private void showCallDialog(final String dialString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The message is the dial string resource followed by the number; confirming opens the
		// dialer with a tel: URI, which does not place the call itself, and cancelling just
		// dismisses the dialog.
		builder.setMessage(getResources().getString(ResourceIds.string.dial)+dialString +"\n");
		builder.setPositiveButton(ResourceIds.string.exit_dialog_commit,new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ dialString));  
		    		startActivity(intent);
		    	}
		});
		
		builder.setNegativeButton(ResourceIds.string.exit_dialog_cancel,new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		dialog.dismiss();
		    	}
		});
		    
		builder.create().show();
	}
	
}
