/*
 * Shows a landing screen whose header displays one value fetched from the server and whose buttons
 * and text links each open another screen through MiddlewareProxy.executorAction. The container
 * calls onComponentContainerForeground to bind and theme the views. After that, onForeground
 * either opens the product introduction on the first visit or calls requestCurrentPageData.
 * Replies reach receive, which writes the header text through post. The title bar's refresh icon
 * sends the same request, and onRemove releases the instance id used for it.
 */
package com.evtanix.android.weituo.guozhai;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ComponentDialog;
import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.NetworkClient;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.ExecutorRequest;
import unnamed.InstanceManager;
import unnamed.Logger;

import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StringResources;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class GuoZhaiNiHuiGouFirstPage extends LinearLayout implements ComponentPage, ContainerLifecycle, NetworkClient, View.OnClickListener{

	/**
	 * Highest stored click count that still shows the query explanation dialog in onClick; any
	 * higher count skips the dialog and navigates directly.
	 */
	public static final int CHAXUN_MAX = 1;
	
	private TextView headTextLeft, headTextRight, bottomText,  bottomText1, bottomText2;

    private Button headButton, bottomButton1, bottomButton2;
    
    private RelativeLayout headLayout, bottomLayout;
    
    /**
     * Read once in initViews so that onClick can build the query dialog without loading the
     * resources again.
     */
    private String chaxunDialogTitle, chaxunDialogButtonText;
    
	public GuoZhaiNiHuiGouFirstPage(Context context) {
		super(context);
	}
	
	public GuoZhaiNiHuiGouFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Fills every view field and registers this page as the click listener for three buttons and
	 * two text links. It must run before initTheme and before any click, because both read these
	 * fields and would fail on null.
	 */
	private void initViews(){
		headTextLeft = (TextView)findViewById(R.id.head_textviewleft);
        headButton = (Button)findViewById(R.id.head_button);
        bottomButton1 = (Button)findViewById(R.id.bottom_button1);
        bottomButton2 = (Button)findViewById(R.id.bottom_button2);
        bottomText1 = (TextView) findViewById(R.id.bottom_text1);
        bottomText2 = (TextView) findViewById(R.id.bottom_text2);
        headLayout = (RelativeLayout) findViewById(R.id.Head);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        headTextRight = (TextView)findViewById(R.id.dqkyzj);
        bottomText = (TextView)findViewById(R.id.bottom_text);
        
        bottomButton1.setOnClickListener(this);
        bottomButton2.setOnClickListener(this);
        headButton.setOnClickListener(this);
        bottomText2.setOnClickListener(this);
        bottomText1.setOnClickListener(this);
        
        chaxunDialogTitle = getContext().getString(R.string.gzngh_chaxun_dialog_title);
        chaxunDialogButtonText = getContext().getString(R.string.gzngh_chaxun_dialog_btntext);
	}
	
	/**
	 * Asks InstanceManager for this page's id. If QueueFullException is thrown, it is logged and 0
	 * is returned, so the request is still sent under id 0.
	 */
	private int getInstanceId(){
    	int instanceId = 0;
    	try {
			instanceId = InstanceManager.obtainId(this);
		} catch (QueueFullException e) {
			Logger.logException(e);
		}
    	return instanceId;
    }
	
	/**
	 * Reads the fields that initViews sets, so it must run after initViews. The left header text
	 * color is reused for all three bottom texts. A single padding value is applied above and
	 * below the text on all three buttons.
	 */
	public void initTheme(){
        int colortextleft = ThemeManager.getColor(getContext(), R.color.gzngh_index_head_textleft);
        int colorheadbg = ThemeManager.getColor(getContext(), R.color.gznhg_index_headbg);
        int colorbottombg = ThemeManager.getColor(getContext(), R.color.gznhg_index_bottombg);
        int robut = ThemeManager.getDrawableRes(getContext(), R.drawable.wt_red_corner_button_background);
        int bobut = ThemeManager.getDrawableRes(getContext(), R.drawable.gzngh_index_buttonsolid);

        int bottomButtonTextColor = ThemeManager.getColor(getContext(), R.color.gznhg_index_bottom_buttontext);

        headTextLeft.setTextColor(colortextleft);
        headTextRight.setTextColor(ThemeManager.getColor(getContext(), R.color.gzngh_index_head_textright));
        headLayout.setBackgroundColor(colorheadbg);
        bottomLayout.setBackgroundColor(colorbottombg);
        // The enclosing view gets the global background only when it is a ScrollView; any other
        // parent is left unchanged.
        if(getParent() instanceof ScrollView){
			((ScrollView)getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}
        headButton.setBackgroundResource(robut);
        headButton.setTextColor(ThemeManager.getColor(getContext(), R.color.gzngh_index_head_buttontext));


        bottomButton2.setTextColor(bottomButtonTextColor);
        bottomButton1.setTextColor(bottomButtonTextColor);
        bottomButton2.setBackgroundResource(bobut);
        bottomButton1.setBackgroundResource(bobut);
        // A shadow radius of 0 removes any text shadow from the two bottom buttons.
        bottomButton1.setShadowLayer(0, 0, 0, Color.WHITE);
        bottomButton2.setShadowLayer(0, 0, 0, Color.WHITE);

        bottomText2.setTextColor(colortextleft);
        bottomText1.setTextColor(colortextleft);
        bottomText.setTextColor(colortextleft);
        int  buttonPaddingTop = (int) (getResources().getDimension(R.dimen.gzngh_index_head_button_paddingtop));
        bottomButton1.setPadding(0,buttonPaddingTop,0,buttonPaddingTop);
        bottomButton2.setPadding(0,buttonPaddingTop,0,buttonPaddingTop);
        headButton.setPadding(0,buttonPaddingTop,0,buttonPaddingTop);
    }
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct tStruct = new TitleStruct();
        LayoutParams reParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.titlebar_left_height), getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        View refreshView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img,reParams);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCurrentPageData();
            }
        });
        tStruct.setRightView(refreshView);
		return tStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	/**
	 * Binding comes before theming because initTheme reads the fields that initViews fills. Both
	 * steps repeat on every foreground.
	 */
	@Override
	public void onComponentContainerForeground() {
		initViews();
		initTheme();
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		ExecutorRequest er = null;
		switch (v.getId()) {
		case R.id.head_button:
			er = new ActionRequest(1, 2629, 2640);
			break;
		case R.id.bottom_button1:
			er = new ActionRequest(1,2642);
			break;
		case R.id.bottom_button2:
			// 前两次点击弹出查询说明对话框，之后直接跳转
			int chaxunCount = PreferenceHelper.getInt(getContext(), "sp_key_gznhg_chaxun_count", "sp_key_gznhg_chaxun_count", 0);
			// With CHAXUN_MAX at 1: a stored count of 0 shows the dialog and saves 1; a count of 1
			// shows it and saves 2; a count of 2 or more opens action 2643 directly.
			if(chaxunCount > CHAXUN_MAX){
				er = new ActionRequest(1,2643);
			}else{
				View tipView= inflate(getContext(), R.layout.dialog_gznhg_chaxun, null);
				TextView tv = (TextView)tipView.findViewById(R.id.prompt_content);
				tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				String content = getContext().getString(R.string.gzngh_chaxun_dialog_content);
				SpannableStringBuilder spannable = new SpannableStringBuilder(content);
				// The span runs from the start of "放贷" to just past the two characters of "帮助",
				// because setSpan's end index is exclusive. The resource text must contain both
				// markers.
				spannable.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.gznhg_index_bottom_buttontext)), content.indexOf("放贷"), content.indexOf("帮助")+2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(spannable);
				tipView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				final ComponentDialog dialog = DialogUtils.createViewDialog(getContext(), chaxunDialogTitle, tipView, chaxunDialogButtonText);
				// The dialog's button dismisses it and opens the same action 2643 as the direct
				// path, so both routes end on the same screen.
				dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MiddlewareProxy.executorAction(new ActionRequest(1,2643));
					}
				});
				if(dialog!=null){
					// The count is saved before the dialog shows, so it counts dialogs displayed,
					// not taps on the dialog button.
					chaxunCount+=1;
					PreferenceHelper.putInt(getContext(), "sp_key_gznhg_chaxun_count", "sp_key_gznhg_chaxun_count",chaxunCount);
					dialog.show();
				}
				return ;
			}
			
			
			
			
			break;
		case R.id.bottom_text1:
			String titlechanpin = StringResources.getInstance().getString(R.string.gznhg_introproduct);
			String contentchanpin = getContext().getString(R.string.gzngh_introproduct_text);
			// Both text links open action 2804 with a browser entity built from a content string
			// and a title string. They differ only in which resource pair they pass.
			er = new ActionRequest(1,2804);
			er.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(contentchanpin, titlechanpin)));
			
			break;
		case R.id.bottom_text2:
			String title = StringResources.getInstance().getString(R.string.gznhg_jiaoyihelp);
			String content = getContext().getString(R.string.gzngh_jiaoyihelp_text);
			er = new ActionRequest(1,2804);
			er.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(content, title)));
			break;
		}
		if(er!=null){
    		MiddlewareProxy.executorAction(er);
    	}
		
	}

	@Override
	public void receive(DataStruct ds) {
		if(ds instanceof StuffTableStruct){
        	StuffTableStruct stuffTableStruct = (StuffTableStruct)ds;
        	 final String[] stockColumns = stuffTableStruct.getData(36625);
        	 if (null != stockColumns) {
        		 String messageContent = stockColumns[0] == null ? "--":stockColumns[0];
        		 // Queued with post so the TextView is updated on the view's UI thread.
        		 post(new Runnable() {
                     @Override
                     public void run() {
                         headTextRight.setText(messageContent);
                     }
                 });
        	 }
        }
	}

	@Override
	public void request() {
		
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// The flag defaults to false, so the first foreground sets it and opens the product
		// introduction instead of loading data. Every later foreground requests the page data.
		boolean isfrist = PreferenceHelper.getBoolean(getContext(),"_sp_selfcode_tip", "guozhai_jiaoyi_shouye", false);
    	if(!isfrist){
    		PreferenceHelper.putBoolean(getContext(),"_sp_selfcode_tip", "guozhai_jiaoyi_shouye", true);
    		String title = StringResources.getInstance().getString(R.string.gznhg_introproduct);
			String content = getContext().getString(R.string.gzngh_introproduct_text);
			ActionRequest er = new ActionRequest(1,2804);
			er.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(content, title)));
			MiddlewareProxy.executorAction(er);
    	}else{
    		requestCurrentPageData();
    	}
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onRemove() {
		InstanceManager.releaseId(this);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	public void requestCurrentPageData() {
		// Called both from the title refresh icon and from every foreground after the first.
		MiddlewareProxy.request(2625, 1807, getInstanceId(), null);
	}
}
