/*
 * Shows a news article list whose contents depend on the current industry selection. After
 * inflation it creates its handler and adapter and records a key built from the selection.
 * setEqModel fills the adapter from the model's data and, when the model is not marked changed,
 * shows a waiting dialog and loads new data keyed by that selection. listModelChanged posts
 * incoming data to NewsListHandler, and onForeground binds the model again when the selection key
 * differs. Clicking an article row dispatches a request with every article id and the clicked
 * position.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.util.Arrays;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.IntList;
import unnamed.NewsArticle;
import unnamed.NewsListAdapter;
import unnamed.NewsListData;
import unnamed.NewsListHandler;
import unnamed.NewsListListener;
import unnamed.NewsListModel;
import unnamed.RequestMessage;
import unnamed.NewsRequestParams;
import unnamed.Component;
import unnamed.Logger;

public class AndroidNewsList extends ListView implements 
				AdapterView.OnItemClickListener,EqView,NewsListListener,Component {
	
	protected String description = "AndroidNewsList";
	private String listName = "newlist";
	public static final int HANDLER_UPDATE = 1;
	/**
	 * Empty array used only as the lock object around posting update messages.
	 */
	public final byte[] updateKey = new byte[]{};
	private NewsListHandler handler;
	private NewsListModel listModel;
	/**
	 * Comma-joined sorted selection last seen; compared in selectionChanged and passed into new
	 * NewsListData.
	 */
	private String lastSelectionKey ="";
	
	private NewsListAdapter adapter;
	
	public AndroidNewsList(Context context) {
		this(context, null);
	}
	
	public AndroidNewsList(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public AndroidNewsList(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	public static String listNameOf(AndroidNewsList androidNewsList) {
		return androidNewsList.listName;
	}
	
	/**
	 * Called only from onFinishInflate, so the handler, adapter and first selection key exist only
	 * after inflation finishes.
	 */
	private void init(){
		handler = new NewsListHandler(this);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new NewsListAdapter(this);
		this.setAdapter(adapter);
		lastSelectionKey = buildSelectionKey();
	}

	public static NewsListModel listModelOf(AndroidNewsList androidNewsList) {
		return androidNewsList.listModel;
	}
	
	/**
	 * Replaces the adapter contents only when the data has items, so an empty result keeps the
	 * previous rows, and items that are not NewsArticle are skipped. The waiting dialog is
	 * dismissed in either case.
	 */
	private void fillItems(){
		if(this.listModel != null){
			NewsListData data = listModel.getData();
			int count = data.getCount();
			if(count > 0){
				adapter.clear();
				NewsArticle article;
				for(int i =0 ;i < count;i++){
					EqModel model = data.getItem(i);
					if(model instanceof NewsArticle){
						article = (NewsArticle)model;						
						adapter.add(article);						
					}						
				}
			}
			AppContext.getServices().getDialogManager().dismissWaitingDialog();
		}
	}
	
	/**
	 * Stores the new key and returns true when it differs from the last one, so a second call with
	 * no change in between returns false.
	 */
	private boolean selectionChanged(){
		String newKey = buildSelectionKey();
		if(!newKey.equals(lastSelectionKey)){
			lastSelectionKey = newKey;
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a key that does not depend on order: the returned array is sorted in place and joined
	 * with commas, so {"b","a"} gives "a,b". A null selection gives "-1", and an empty one gives
	 * an empty string.
	 */
	private String buildSelectionKey(){
		String[] selection = AppContext.getServices().getIndustryManager().getSelection();
		StringBuffer buffer = new StringBuffer();
		if(selection != null){
			Arrays.sort(selection);
			for(int i =0;i<selection.length;i++){
				if(i == selection.length -1){
					buffer.append(selection[i]);
				}else{
					buffer.append(selection[i]+",");
				}
			}
		}else{
			buffer.append("-1");
		}		
		return buffer.toString();
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public NewsListModel getEqModel() {
		return this.listModel;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void listModelChanged(NewsListData data) {
		Logger.debug("EQNewsHolder","HANDLER_UPDATE()");
		// Sends the data to the handler in a HANDLER_UPDATE message instead of filling the list
		// here.
		synchronized (this.updateKey) {
			Message msg = new Message();
			msg.what = HANDLER_UPDATE;
			msg.obj = data;
			handler.sendMessage(msg);
		}			
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	protected void onFinishInflate() {		
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void onForeground() {
		// When the selection changes, the model is marked as not loading and bound again;
		// setEqModel then reloads only if the model is not marked changed.
		if(selectionChanged()){
			listModel.setLoading(false);
			setEqModel(listModel);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Logger.log("testabc","onItemClick");
		// When no row view is passed, a new one is built from the adapter just so it can take
		// focus.
		if(v != null){
			v.requestFocus();
		}else{
			v =adapter.getView(position, null, null);
			v.requestFocus();
		}
	}

	@Override
	public void onRemoved() {
		
	}

	@Override
	public boolean performItemClick(View v, int aPosition, long iId) {
		// Runs the framework's click handling first, then dispatches only for AndroidNewsItem rows
		// with a model bound; the click is always reported as handled.
		super.performItemClick(v, aPosition, iId);
		if(listModel != null && v != null && v instanceof AndroidNewsItem){
			IntList idList = new IntList();
			for(int i =0;i<adapter.getCount();i++)
				idList.add(((NewsArticle)adapter.getItemModel(i)).getArticleId());
			NewsRequestParams param = new NewsRequestParams();
			param.setPosition(aPosition);
			param.setIdList(idList);
			param.setTitle(getContext().getResources().getString(R.string.zixun_title));
			param.setFromPaper(false);
			// The request carries the list's id, the value 1, and params holding all article ids
			// in adapter order plus the clicked position.
			RequestMessage msg = new RequestMessage(listModel.getId(),
					1,param);
			AppContext.getServices().getDispatcher().dispatch(msg);
		}
		return true;
	}
	

	@Override
	public void setDescription(String desc) {
		description = desc;		
	}

	@Override
	public void setEqModel(EqModel model) {
		// Binds the model, registers for its data callbacks and shows the data it already holds.
		// If the model is not marked changed, a waiting dialog is shown and new NewsListData for
		// the current selection key is attached and loaded; fillItems dismisses the dialog the
		// next time it runs.
		if(model instanceof NewsListModel){
			listModel = (NewsListModel)model;
			listModel.setListener(this);
			fillItems();			
			if(!listModel.isChanged()){
				Context c = getContext();
				String title = c.getString(R.string.waiting_dialog_title);
				String notice = c.getString(R.string.waiting_dialog_notice);
				AppContext.getServices().getDialogManager().showWaitingDialog(null, title, notice);
				NewsListData data = new NewsListData(
						listModel.getDataId(), 
						lastSelectionKey,
						"");
				data.setListener(this);
				listModel.setData(data);
				listModel.load();
			}			
		}		
	}

	@Override
	public void updateModel(EqModel model) {
		// Only changed models are bound, so the reload branch in setEqModel is not taken from
		// here.
		if(model.isChanged()){
			setEqModel(model);
		}
	}
	
}
