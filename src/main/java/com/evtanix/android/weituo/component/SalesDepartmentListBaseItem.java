/*
 * A list row for one sales department that binds a SalesDepartmentListModel into its views. When
 * either of the model's OpenAccountInfo entries has a type, the row switches to an online layout
 * with expandable text, phone, like and open-account buttons; otherwise it shows the address, code
 * and distance fields. onFinishInflate finds and themes the views, initData binds the model and
 * stores it in currentModel, and onClick reads that model. Clicks therefore rely on initData
 * having run with a non-null model. The account buttons dispatch on the info's type string to a
 * middleware action, an external web view, a plugin activity, or an installed app with a download
 * prompt as fallback.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.fundtrade.view.GetLineCountTextView;
import com.evtanix.bull.BullBundleManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.Map;

import unnamed.DownloadManager;
import unnamed.CustomToast;
import unnamed.DialogUtils;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.OpenAccountInfo;
import unnamed.PhoneChooser;
import unnamed.RequestWithId;
import unnamed.ActionParam;
import unnamed.Statistics;
import unnamed.UserInfo;

public class SalesDepartmentListBaseItem extends LinearLayout 
										implements android.view.View.OnClickListener, GetLineCountTextView.OnLineCountChangedListener {
    
    /**
     * The result code used when the target app is missing; showDownloadDialog acts only on this
     * value.
     */
    public static final int UNINSTALL = 0;
    /**
     * Collapsed height of the advertise text in lines; onLineCountChanged offers the expand arrow
     * only above it.
     */
    public static final int DEFAULT_LINECOUNT = 2;
    private TextView titleView;
    private ImageView recommendImage;
	private ImageView salesImage;
	private TextView nameView;
	private GetLineCountTextView advertiseView;
	private TextView addressView;
	private TextView codeView;
	private TextView distanceView;
	private RelativeLayout arrowLayout;
	private ImageView arrowImage;
	private RelativeLayout onlineLayout;
	private LinearLayout telLayout;
	private Button licaiButton;
	private Button openAccountButton;
	private View floatLayer;
	private LinearLayout likeLayout;
	/**
	 * A model whose sort value equals this string shows the recommend badge.
	 */
	public static final String RECOMMAND_STRING = "1";
	
	/**
	 * Set by initData and read by every click branch that uses the model.
	 */
	SalesDepartmentListModel currentModel = null;
	
	public SalesDepartmentListBaseItem(Context context) {
		super(context);
	}
	
	public SalesDepartmentListBaseItem(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_textview);
        recommendImage = (ImageView) findViewById(R.id.imageview_recommand);
        salesImage = (ImageView) findViewById(R.id.imageview_sales);
        nameView = (TextView) findViewById(R.id.name);
        advertiseView = (GetLineCountTextView) findViewById(R.id.advertise);
        addressView = (TextView) findViewById(R.id.address);
        codeView = (TextView) findViewById(R.id.code);
        distanceView = (TextView) findViewById(R.id.distance);
        arrowLayout = (RelativeLayout) findViewById(R.id.arrow_layout);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        onlineLayout = (RelativeLayout) findViewById(R.id.online_layout);
        telLayout = (LinearLayout) findViewById(R.id.tel_view);
        licaiButton = (Button) findViewById(R.id.openlicai_btn);
        openAccountButton = (Button) findViewById(R.id.openaccount_btn);
        floatLayer = findViewById(R.id.float_layer);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);
	}
	
	/**
	 * Must run after initViews, because it uses the fields that method fills.
	 */
	private void applyTheme() {
		
		int itemSel = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		int menuSel = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
		int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int vlineColor = ThemeManager.getColor(getContext(), R.color.yyblist_middle_vline_color);
		
		//设置背景
		findViewById(R.id.relativelayout_adapteritem).setBackgroundResource(itemSel);
		findViewById(R.id.menu_layout).setBackgroundResource(itemSel);
		
		//设置字体颜色
		nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_name_color));
		advertiseView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
		addressView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
		codeView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
		distanceView.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_distance_color));
		
		//设置背景
		telLayout.setBackgroundResource(menuSel);
		( (ImageView)findViewById(R.id.tel_image) ).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_tel));
		licaiButton.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_btn_color));
		licaiButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_btn_bg));
		openAccountButton.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_btn_color));
		openAccountButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_openaccount_btn_bg));
		
		//设置分割线颜色
		findViewById(R.id.line0).setBackgroundColor(divideColor);
		findViewById(R.id.line1).setBackgroundColor(vlineColor);
		findViewById(R.id.line2).setBackgroundColor(divideColor);
		findViewById(R.id.vline1).setBackgroundColor(vlineColor);
		findViewById(R.id.vline2).setBackgroundColor(vlineColor);
		
		//给菜单浮层设置颜色
		floatLayer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
		
		((TextView)likeLayout.findViewById(R.id.like_num_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_text_address_color));
	}
	
	/*
	 * 页面需要根据认证状态和isOffline进行显示与隐藏
	 */
	public void initData(SalesDepartmentListModel model, boolean isOffline) {

		// A null model leaves every view and currentModel as the previous binding left them.
		if (model != null) {
			currentModel = model;		
			nameView.setText(model.getName());
			// addressView gets the model's code, codeView a title plus the parent code, and
			// distanceView the level.
			addressView.setText(model.getCode());
			codeView.setText(getResources().getString(R.string.yingyebu_bianma_title)+model.getParentCode());
	        distanceView.setText(model.getLevel());
	        
	        if (RECOMMAND_STRING.equals(model.getSort())) {
	        	recommendImage.setVisibility(View.VISIBLE);
	        } else {
	        	recommendImage.setVisibility(View.GONE);
	        }
	        
	        // A non-null bitmap is set right away; on null the view is left as ImageLoader handles
	        // it, having been given salesImage and the default drawable.
	        Bitmap bitmap = ImageLoader.loadBitmap(model.getManager(), salesImage, R.drawable.qs_logo_default);
	        if (bitmap != null) {
	        	salesImage.setImageBitmap(bitmap);
	        }
	        if (isOffline) {
	        	titleView.setVisibility(View.VISIBLE);
	        	titleView.setText(R.string.yyblist_offline_openaccount_text);
	        	titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	        } else {
	        	titleView.setVisibility(View.GONE);
	        }
	        
	        //认证  
	        if (isOpenAccountDataExist(model.getManagerInfo()) || isOpenAccountDataExist(model.getParentInfo())) {
	        	
	        	nameView.setText(model.getName());
	        	
	        	// The expanded state lives on the model, so rebinding the same model restores
	        	// expanded or collapsed text.
	        	if (model.isSelected()) {
	        		advertiseView.setMaxLines(Integer.MAX_VALUE);
	        		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_close_up));
	        	} else {
	        		advertiseView.setMaxLines(DEFAULT_LINECOUNT);
	        		arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_open_down));
	        	}
	        	advertiseView.setText(model.getContact());
	        	((ImageView)likeLayout.findViewById(R.id.like_image)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_star_icon));
	        	((TextView)likeLayout.findViewById(R.id.like_num_text)).setText((model.getLikeCount() == null || "".equals(model.getLikeCount())) ? "0" : model.getLikeCount());
	        	
	        	addressView.setVisibility(View.GONE);
	        	codeView.setVisibility(View.GONE);
	        	distanceView.setVisibility(View.GONE);
	        	
	        	arrowLayout.setVisibility(View.VISIBLE);
	        	// With no contact text the arrow and its click are removed. Otherwise the arrow
	        	// shows, but the click listener is attached only by onLineCountChanged once the
	        	// text exceeds DEFAULT_LINECOUNT.
	        	if (TextUtils.isEmpty(model.getContact())) {
	        		arrowImage.setVisibility(View.GONE);
	        		arrowLayout.setOnClickListener(null);
	        	} else {
	        		arrowImage.setVisibility(View.VISIBLE);
	        	}
	        	
	        	onlineLayout.setVisibility(View.VISIBLE);
	        	// Each button depends on its own info. For example, manager info alone shows
	        	// openAccountButton and hides licaiButton.
	        	if (isOpenAccountDataExist(model.getManagerInfo())) {
	        		openAccountButton.setVisibility(View.VISIBLE);
	        	} else {
	        		openAccountButton.setVisibility(View.GONE);
	        	}
	        	
	        	if (isOpenAccountDataExist(model.getParentInfo())) {
	        		licaiButton.setVisibility(View.VISIBLE);
	        	} else {
	        		licaiButton.setVisibility(View.GONE);
	        	}
	        	
	        	licaiButton.setOnClickListener(this);
	        	openAccountButton.setOnClickListener(this);
	        	telLayout.setOnClickListener(this);
	        	likeLayout.setOnClickListener(this);
	        	advertiseView.setLineCountListener(this);
	        } else {
	        	addressView.setVisibility(View.VISIBLE);
	        	codeView.setVisibility(View.VISIBLE);
	        	distanceView.setVisibility(View.VISIBLE);
	        	arrowLayout.setVisibility(View.GONE);
	        	onlineLayout.setVisibility(View.GONE);
	        	telLayout.setOnClickListener(null);
	        }
		}
	}
	
	private void showNeedSdcardDialog() {
		String title = getResources().getString(R.string.notice);
		String message = getResources().getString(R.string.needSdcard);
		String btnLabel = getResources().getString(R.string.label_ok_key);
		final Dialog dialog = DialogUtils.createSingleButtonDialog(getContext(), title, message, btnLabel);
		if (dialog != null) {
			Button btnOK = (Button)dialog.findViewById(R.id.ok_btn);
			
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialog != null) {		
						dialog.dismiss();
					}
				}
			});
			
			dialog.show();		
		}
	}
	
	/**
	 * True only for non-null info whose type is not the empty string; a null type counts as
	 * present, since "".equals(null) is false.
	 */
	public boolean isOpenAccountDataExist(OpenAccountInfo accountInfo) {

		return (accountInfo == null || "".equals(accountInfo.getType()) ) ? false : true;
	}
	
	/*
	 * 拨打营业部电话
	 */
	private void dialPhone(SalesDepartmentListModel model, View parent) {
		
		//大于1个电话弹出选择框，否则直接拨打或提示没有电话
		if (model != null) {
			// A null options array does nothing and records nothing. Zero entries, or one empty
			// entry, show a toast and return. One number opens the dialer, and more than one opens
			// a PhoneChooser anchored at parent; both of those then record the behavior string.
			String[] tels = model.getOptions();
			if (tels != null) {
				int telsLength = tels.length;
				if (telsLength == 0) {
					CustomToast.makeText(getContext(), getResources().getString(R.string.yingyebu_no_tel_text), 2000 , 0).show();
					return;
				} else if (telsLength == 1) {
					if (!TextUtils.isEmpty(tels[0])) {
						try {
							Intent intent = new Intent(
									Intent.ACTION_DIAL,
							                Uri.parse("tel:"+tels[0]));
							// Starts the dial intent only when some activity resolves it.
							if (intent.resolveActivity(getContext().getPackageManager()) != null) {
			                    getContext().startActivity(intent);
							}
		                } catch (Exception e) {
		                	Logger.printStackTrace(e);
		                }
					} else {
						CustomToast.makeText(getContext(), getResources().getString(R.string.yingyebu_no_tel_text), 2000 , 0).show();
						return;
					}
				} else if (telsLength > 1) {
					new PhoneChooser(getContext()).showPhoneMenu(tels, parent);
				}
				//所选营业部增加对应网点拨打行为统计
				MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.callphone."+ (model != null ? model.getParentCode() : -1));
			}
		}
	}
	
	public static final String USER_ID = "userid";
	public static final String USER_NAME = "username";
	
	/*
	 * 将开户参数添加到intent中
	 */
	private void putModelExtras(Intent intent, OpenAccountInfo model) {
		// Every map entry becomes a string extra; the map must be non-null.
		Map<String, String> map=model.getExtras();
		for(String key:map.keySet()){
			intent.putExtra(key, map.get(key));
		}
		
	}
	/*
	 * 启动第三方开户app的入口，未安装时提示下载
	 */
	private void launchOpenAccountApp(OpenAccountInfo accountInfo) {
		if (accountInfo != null) {
			if (HexinUtils.isAppInstalled(getContext(), accountInfo.getPackageName())) {
				try {
					Intent intent = new Intent();
					intent.setData(Uri.parse(accountInfo.getScheme()+"://"));
					putModelExtras(intent, accountInfo);
					String userID = null;
					String userName = null;
					UserInfo info = MiddlewareProxy.getUserInfo();
					if (info != null) {
						userID = info.getUserId();
						userName = info.getUserName();
					}
					intent.putExtra(USER_ID, userID == null ? "" : userID);
					intent.putExtra(USER_NAME, userName == null ? "" : userName);
					// setFlags replaces all intent flags with this one when the target is
					// com.evtanix.plat.android, the package of the R class used here.
					if ("com.evtanix.plat.android".equals(accountInfo.getPackageName())) {
						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					}
					Logger.debug("SalesDepartmentListBaseItem", "userid: "+intent.getStringExtra(USER_ID)+" | username : "+intent.getStringExtra(USER_NAME));
					getContext().startActivity(intent);					
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			} else {
				showDownloadDialog(UNINSTALL, accountInfo);
			}
		}
	}
	
	private void showDownloadDialog(int resultCode, OpenAccountInfo info) {
		
		// Only UNINSTALL leads anywhere; any other code does nothing.
		switch (resultCode) {
		case UNINSTALL:
			findAppInAppStoreWidthPackageName(info);
			break;

		default:
			break;
		}
	}
	
	/*
	 * 调用下载入口
	 */
	private void findAppInAppStoreWidthPackageName(final OpenAccountInfo accountInfo) {
		final Dialog dialog = DialogUtils.createTwoButtonDialog(getContext(), "提示",
	            "点击下载示例证券专用开户app", "取消", "确定");
		// OK without a usable SD card shows the notice dialog instead of downloading. Either
		// button dismisses the dialog and records its own statistics event.
		Button btnOK = (Button)dialog.findViewById(R.id.ok_btn);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!HexinUtils.isCanUseSdcard()) {
					showNeedSdcardDialog();
				} else {
					EQSiteInfoBean info = null;
					if (accountInfo != null) {
						String analysisURI = HexinUtils.analysisURL(accountInfo.getDownloadUrl());
						// The file name comes from analysisURL when it returns non-null; otherwise
						// a package "a.b" gives "a.b.apk".
						info = HexinUtils.buildEQSiteInfoBean(accountInfo.getDownloadUrl(), analysisURI == null ? accountInfo.getPackageName()+".apk" : analysisURI, accountInfo.getPackageName(), "");
					}
					if (info != null) {
						DownloadManager.getInstance().startDownload(getContext(), info);
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				Statistics.recordEvent("kaihuzhuanhu.xiazaitishi.quedin", 1);
			}
		});
		
		Button btnCancel = (Button)dialog.findViewById(R.id.cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {		
					dialog.dismiss();
				}
				Statistics.recordEvent("kaihuzhuanhu.xiazaitishi.quxiao", 1);
			}
		});
		
		dialog.show();	
	}
	
	@Override 
    protected void onFinishInflate() { 
        super.onFinishInflate();
        // initViews must run before applyTheme, which styles the found views.
        initViews();
        applyTheme();
    } 
		
	@Override
	public void onLineCountChanged(int lineCount) {
		
		// For example, 3 lines shows the arrow and makes it clickable, while 2 lines hides it and
		// drops the click.
		if (lineCount > DEFAULT_LINECOUNT) {
			arrowImage.setVisibility(View.VISIBLE);
			arrowLayout.setOnClickListener(this);
		} else {
			arrowImage.setVisibility(View.GONE);
			arrowLayout.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.arrow_layout:
			if (advertiseView != null) {
	    		// Toggles the flag on the model and mirrors it in the max lines and arrow icon,
	    		// recording "zhankai." or "shouqi." with the parent code.
	    		if (!currentModel.isSelected()) {
	    			Statistics.recordClick("zhankai." + currentModel.getParentCode());
					currentModel.setSelected(true);
					advertiseView.setMaxLines(Integer.MAX_VALUE);
					arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_close_up));
				} else {
					Statistics.recordClick("shouqi." + currentModel.getParentCode());
					currentModel.setSelected(false);
					advertiseView.setMaxLines(DEFAULT_LINECOUNT);
					arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyblist_icon_open_down));
				}
				
			}
			break;
		case R.id.tel_view:
			Statistics.recordClick("dianhuazixun." + currentModel.getParentCode());
			dialPhone(currentModel, v);
			break;
		case R.id.openlicai_btn:
		case R.id.openaccount_btn:
			OpenAccountInfo accountInfo = null;
			// The licai button uses the parent info and the open-account button uses the manager
			// info.
			if (v.getId() == R.id.openlicai_btn) {
				Statistics.recordClick("licaikaihu." + currentModel.getParentCode());
				accountInfo = currentModel.getParentInfo();
			} else {
				Statistics.recordClick("lijikaihu." + currentModel.getParentCode());
				accountInfo = currentModel.getManagerInfo();
			}
			if (accountInfo != null) {
				String tag = accountInfo.getType();
				// Type "2" does nothing. "3" runs a middleware request with the URL and "4" opens
				// it in an external web view, each only when the URL is non-empty. "5" starts a
				// plugin activity, and any other type, null included, launches the installed app.
				if (!"2".equals(tag)) {
					if ("3".equals(tag)) {
						RequestWithId request = new RequestWithId(1,2804);
						String url = accountInfo.getUrl();
						if (url != null && !"".equals(url)) {
							request.setFlag(true);
							request.setParam(new ActionParam(19, url));
							MiddlewareProxy.executorAction(request);
							MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.mashangkaihu.web."+ (currentModel != null ? currentModel.getParentCode() : -1));
						}
					} else if ("4".equals(tag)) {
						String url = accountInfo.getUrl();
						if (url != null && !"".equals(url)) {
							HexinUtils.openWithExternalWebView(url);
						}
					} else if ("5".equals(tag)) {
						// Both the package and the class name are needed; otherwise an error is
						// logged and nothing starts.
						if (!TextUtils.isEmpty(accountInfo.getPackageName()) && !TextUtils.isEmpty(accountInfo.getClassName())) {
							DLIntent intent = new DLIntent();
							intent.setPluginPackage(accountInfo.getPackageName());
							intent.setPluginClass(accountInfo.getClassName());
							intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							putModelExtras(intent, accountInfo);
							// Unlike launchOpenAccountApp, the user id comes directly from
							// MiddlewareProxy.getUserId, without the empty-string fallback.
							intent.putExtra(USER_ID, MiddlewareProxy.getUserId());
							BullBundleManager.getInstance(getContext()).startBundleActivity(getContext(), intent);
						} else {
							Logger.error("SalesDepartmentListBaseItem", "Failed to start plugin for param is error, packagename="+accountInfo.getPackageName()+", className="+accountInfo.getClassName());
						}
					} else {
						launchOpenAccountApp(accountInfo);
						MiddlewareProxy.saveBehaviorStr("kaihuzhuanhu.mashangkaihu."+ (currentModel != null ? currentModel.getParentCode() : -1));
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
