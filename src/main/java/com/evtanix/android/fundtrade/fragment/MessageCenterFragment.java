/*
 * Message-center screen that fetches the user's messages, buckets them under today, yesterday and
 * earlier headings in an expandable list, and shows a no-data text when there are none. Each
 * pull-down refresh fetches the messages and also asks whether to show the online-service tip.
 * Results can arrive off the main thread, so view changes are applied directly on the main looper
 * or posted through the UI handler. Tapping a message routes by its action and marks it read. A
 * confirm dialog can mark every message read at once.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.manager.FeedBackRequest;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.MessageCenterBean;
import com.evtanix.android.fundtrade.view.MessageCenterExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MessageRequester;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.CustomDialog;
import unnamed.ResourceIds;
import unnamed.ActionRouter;
import unnamed.Logger;
import unnamed.ToastUtil;

/**
 * 消息中心
 */
public class MessageCenterFragment extends BaseFragment
implements View.OnClickListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,PullToRefreshBase.OnRefreshListener2<ExpandableListView>
{
	/**
	 * These titles are both the displayed group headings and the keys of messageGroups.
	 */
	private static final String TITLE_TODAY = "今天";
	private static final String TITLE_YESTERDAY = "昨天";
	private static final String TITLE_EARLY = "更早";

	
	private RelativeLayout feedbackLayout = null;
	private TextView feedbackTip = null;
	private MessageCenterExpandableListView messageList = null;
	private TextView noDataText = null;
	
	/**
	 * Replaced together by groupMessages and read by updateMessageList. Both stay null until the
	 * first successful load.
	 */
	private List<String> groupTitles = null;
	private Map<String,List<MessageCenterBean>> messageGroups = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 不是从FundTradeActivity进入时，在此设置cookie类型
		if (!(getActivity() instanceof FundTradeActivity))
		{
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_message_center_layout, container, false);		

		ImageView leftBack = (ImageView)view.findViewById(ResourceIds.id.left_btn);
		TextView markReadBtn = (TextView)view.findViewById(ResourceIds.id.ft_message_center_mark_read_btn);
		feedbackLayout = (RelativeLayout)view.findViewById(ResourceIds.id.ft_message_center_feedback);
		feedbackTip = (TextView)view.findViewById(ResourceIds.id.ft_message_center_feedback_tip);
		messageList = (MessageCenterExpandableListView)view.findViewById(ResourceIds.id.ft_message_center_list);
		noDataText = (TextView)view.findViewById(ResourceIds.id.ft_message_center_no_data_text);
		
		leftBack.setOnClickListener(this);
		markReadBtn.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		
		messageList.setOnGroupClickListener(this);
		messageList.setOnChildClickListener(this);
		
		// The listener is registered before setRefreshing() so that the programmatic refresh
		// reaches onPullDownToRefresh and starts the first load.
		messageList.setOnRefreshListener(this);
		
		messageList.setRefreshing();

		return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		setPageTag("p_capital_message");
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == ResourceIds.id.left_btn){
			postEventMethod("zc_shouye_message_back_onclick");
			getFragmentManager().popBackStack();
		}else if(id == ResourceIds.id.ft_message_center_mark_read_btn){
			postEventMethod("message_center_all_read");
			// The dialog is offered only while the list is visible, that is, when at least one
			// group was shown.
			if(messageList.getVisibility() == View.VISIBLE){
				confirmMarkAllRead();
			}
		}else if(id == ResourceIds.id.ft_message_center_feedback){
			//客服
			postEventMethod("message_center_zxkf");
			openFeedback();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// Returning true consumes the group click, so tapping a heading does not collapse or
		// expand its group.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (getActivity() != null) {
			UserInfoUtil.refreshMessageCount();
			postEventMethod("message_center_item_onclick");
			MessageCenterBean centerBean = messageList.getMessageFromAdapter(groupPosition, childPosition);
			// 按消息的action跳转

			ActionRouter.route(centerBean.getAction(), getActivity());
			// 标记为已读
			messageList.setMessageRead(groupPosition, childPosition);

		}
		return false;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		if(isAdded()){
			requestMessages();
			requestFeedback(getActivity());
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
	
	}
	
	//////////////////////////////////消息列表///////////////////////
	/**
	 * 请求消息列表
	 */
	private void requestMessages(){
		if(!isAdded()){
			Logger.info("MessageCenter", "requestMessageCenter isAdd is false");
			return;
		}
		// On success the data is regrouped and the list redrawn. On failure the previous list
		// stays and only a toast is shown. Both paths skip everything once the fragment is
		// detached.
		MessageRequester requester = new MessageRequester();
		MessageRequester.Callback callback = new MessageRequester.Callback() {
			
			@Override
			public void onSuccess(int previousMessageCounts, List<MessageCenterBean> messageList) {
				if (isAdded()){
					groupMessages(getActivity(), messageList);
					updateMessageList();
				}
			}
			
			@Override
			public void onFailure() {
				// 网络异常，不刷新消息
				if (isAdded()){
					showNetworkError();	
				}
			}
		};
		requester.request(getActivity(), callback);
	}
	
	/**
	 * 对消息集合分组
	 * @param context
	 * @param messageList
	 */
	private void groupMessages(Context context, List<MessageCenterBean> messageList){
		if(context == null || messageList == null){
			return;
		}
		// The new title list and map are built in locals and assigned to the fields only at the
		// end, so the fields always hold a matching pair.
		Map<String,List<MessageCenterBean>> messageGroups = new HashMap<String,List<MessageCenterBean>>();
		List<MessageCenterBean> todayMessage = new ArrayList<MessageCenterBean>();
		List<MessageCenterBean> yesterdayMessage = new ArrayList<MessageCenterBean>();
		List<MessageCenterBean> earlyMessage = new ArrayList<MessageCenterBean>();
		
		boolean isHasToday = false;
		boolean isHasYesterday = false;
		boolean isHasEarly = false;
		for (MessageCenterBean messageCenterBean : messageList) {
			String timeStr = messageCenterBean.getTime();
			// 解析时间戳，判断是今天、昨天还是更早
			
			Date date = DateFormatUtil.parseDate(timeStr,"yyyy-MM-dd HH:mm:ss");
			int dayFlag = DateFormatUtil.getDayOffset(date);
			
			if(0 == dayFlag){
				// 是今天，格式化时间戳
				timeStr = DateFormatUtil.reformat(timeStr, "yyyy-MM-dd HH:mm:ss","HH:mm");
				messageCenterBean.setTime(timeStr);
				// 分组，今天的
				todayMessage.add(messageCenterBean);
				isHasToday = true;
			}else if(1 == dayFlag){
				// 是昨天，格式化时间戳
				timeStr = DateFormatUtil.reformat(timeStr, "yyyy-MM-dd HH:mm:ss","HH:mm");
				messageCenterBean.setTime(timeStr);
				// 分组，昨天的
				yesterdayMessage.add(messageCenterBean);
				isHasYesterday = true;
			}else{
				// 更早的，格式化时间戳
				timeStr = DateFormatUtil.reformat(timeStr, "yyyy-MM-dd HH:mm:ss","MM-dd");
				messageCenterBean.setTime(timeStr);
				// 分组，更早的
				earlyMessage.add(messageCenterBean);
				isHasEarly = true;
			}
		}
		
		// 控制分组信息
		List<String> groupTitles = new ArrayList<String>();
		if(isHasToday){
			groupTitles.add(TITLE_TODAY);
			messageGroups.put(TITLE_TODAY, todayMessage);
		}
		if(isHasYesterday){
			groupTitles.add(TITLE_YESTERDAY);
			messageGroups.put(TITLE_YESTERDAY, yesterdayMessage);
		}
		if(isHasEarly){
			groupTitles.add(TITLE_EARLY);
			messageGroups.put(TITLE_EARLY, earlyMessage);
		}
		this.groupTitles = groupTitles;
		this.messageGroups = messageGroups;
	}
	
	/**
	 * 更新消息列表
	 */
	private void updateMessageList(){
		// The main-thread branch and the posted branch do the same work. Either one ends the
		// refresh animation before choosing between the no-data text and the grouped list.
		if (Looper.getMainLooper() == Looper.myLooper()){
			messageList.onRefreshComplete();
			if (groupTitles == null || groupTitles.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
				messageList.setVisibility(View.GONE);
			}else{
				noDataText.setVisibility(View.GONE);
				messageList.setVisibility(View.VISIBLE);
				messageList.setMessageList(groupTitles, messageGroups);
			}
		}else{
			mUiHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					// 刷新完成
					messageList.onRefreshComplete();
					if (groupTitles == null || groupTitles.size() == 0) {
						noDataText.setVisibility(View.VISIBLE);
						messageList.setVisibility(View.GONE);
					}else{
						noDataText.setVisibility(View.GONE);
						messageList.setVisibility(View.VISIBLE);
						messageList.setMessageList(groupTitles, messageGroups);
					}
				}
			});
		}
	}
	
	private void showNetworkError(){
		// Only stops the refresh and shows a toast. The list already on screen is left as it was.
		if (Looper.getMainLooper() == Looper.myLooper()){
			messageList.onRefreshComplete();
			ToastUtil.make(getActivity(), getActivity().getString(ResourceIds.string.network_inavailable_tips), 3000, 4).show();
		}else{
			mUiHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					// 刷新完成
					messageList.onRefreshComplete();
					if(getActivity() != null){
						ToastUtil.make(getActivity(), getActivity().getString(ResourceIds.string.network_inavailable_tips), 3000, 4).show();
					}
				}
			});
		}
	}
	/**
	 * 将所有消息的状态改为已读
	 */
	private void confirmMarkAllRead(){
		// 先弹框确认
		Dialog dialog = createConfirmDialog(getActivity(),"将所有消息标记为已读？",getResources().getString(ResourceIds.string.ft_cancel),getResources().getString(ResourceIds.string.ft_confirm),new CustomDialog.DialogButtonListener()
		{
			
			@Override
			public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId,
					int buttonIndex)
			{
				// Index 0 is the left (cancel) button and only closes the dialog. Index 1 is the
				// right (confirm) button, which also refreshes the unread count and marks every
				// message read.
				if(0 == buttonIndex){
					dialog.dismiss();
				}else if(1 == buttonIndex){
					dialog.dismiss();
					UserInfoUtil.refreshMessageCount();
					messageList.setAllMessageRead();
					Toast.makeText(getActivity(), "已全部标记为已读", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	private Dialog createConfirmDialog(Context context, String message,
			String leftText, String rightText,
			CustomDialog.DialogButtonListener listener){
		return new CustomDialog(context).setMessage(message).setButtons(leftText,
				rightText, listener).create();
	}
	/**
	 * 在线客服
	 */
	private void openFeedback(){
		// Hides the tip and the feedback banner before opening online service, so the prompt is
		// gone when the user comes back.
		if (getActivity() != null) {
			// 1.隐藏tip条
			feedbackTip.setVisibility(View.GONE);
			// 2.关闭banner
			FeedBackRequest.hideFeedBack(getActivity());
			// 3.跳转
			UserInfoUtil.gotoOnlineService(getActivity());
		}
	}
	
	/**
	 * Runs on every pull-down. The result callback posts to the UI handler and rechecks isAdded(),
	 * so the tip is shown or hidden only while the fragment is attached.
	 */
	private void requestFeedback(Context context){
		FeedBackRequest feedBackRequest = new FeedBackRequest();

		feedBackRequest.requstFeedBack(context);
		feedBackRequest.setOnFeedBackListener(new FeedBackRequest.OnFeedBackListener() {

			@Override
			public void doWithFeedBack(final boolean show) {
				mUiHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						// 判断isAdd 再去处理以下内容 
						if(isAdded()){
							if(show){
								feedbackTip.setVisibility(View.VISIBLE);
							}else{
								feedbackTip.setVisibility(View.GONE);
							}
						}
					}
				});
				
			}
		});
	}
}
