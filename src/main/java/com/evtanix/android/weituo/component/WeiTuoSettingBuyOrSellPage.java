/*
 * Renders and edits the trade presets for one page type, buy (0) or sell (1) as reported by
 * getPageType: order price, order volume, stop-loss add/reduce step and price step. After
 * inflation, bindViews finds the rows and labels. Each time the page comes to the foreground it
 * reloads the saved WeiTuoSettingData, picks the option label arrays for the page type, applies
 * colors and redraws the values. Tapping a row stores which setting is being edited in
 * operationType and opens a SingleChoiceDialog; the chosen index is written into the current
 * side's WeiTuoSettingModel and the view is redrawn, and data is saved through
 * WeiTuoSettingManager when the page goes to the background.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.PageLifecycle;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.SingleChoiceDialog;
import unnamed.WeiTuoSettingModel;
import unnamed.WeiTuoSettingData;
import unnamed.WeiTuoSettingManager;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.DialogBuilder;
import unnamed.CommonDialog;

/**
 * 交易设置总界面，由子类决定是显示买入还是卖出界面
 *
 */
public class WeiTuoSettingBuyOrSellPage extends LinearLayout implements View.OnClickListener, PageLifecycle, ComponentContainer {
    /**
     * 买入价格、买入数量显示的TextView
     */
    private TextView buyPriceText, buyVolumeText;
    /**
     * 卖出价格、卖出数量显示的TextView
     */
    private TextView sellPriceText, sellVolumeText;
    /**
     * 价格步进，止损加减仓，显示数据的TextView
     */
    private TextView priceStepText, stopLossText;
    /**
     * 恢复默认数据
     */
    private RelativeLayout resetLayout;
    private TextView resetText;
    /**
     * Its text depends on the page type and is set in updateHintText.
     */
    private TextView hintText;
    /**
     * Row titles; labelText6 is the stop-loss row title, and applyTheme also changes its wording
     * by page type.
     */
    private TextView labelText1, labelText2, labelText3, labelText4, labelText5, labelText6;

    /**
     * onClick sets this before opening the picker: 0 buy price, 1 buy volume, 2 sell price, 3 sell
     * volume, 4 stop-loss step, 5 price step. onOptionSelected switches on it to decide which
     * model field the picked index goes to.
     */
    private int operationType = -1; 
    //当前正在设置的选项类型，-1为未选择

    // 委托页表面的数据模型，每一个委托的属性都在这个里面
    private WeiTuoSettingData pageDataManager;
    //界面选择器
    private SingleChoiceDialog selectDialog;
    /**
     * These stay null until onForeground fills them for the page type. bindPageData draws nothing
     * while any of them is null, and resetTexts shows empty text for them.
     */
    private String sellPriceOptions[] = null;
    private String buyPriceOptions[] = null;
    private String stopLossOptions[] = null;
    /**
     * The full lists (nine entries) are used on page type 0 and the short lists (seven entries)
     * otherwise. Indices 0 to 4 are the five quote levels; indices from 5 on map to
     * extraPriceCodes or extraCodes in onOptionSelected.
     */
    private String[] buyPriceLabelsFull = {"买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "涨停价", "跌停价","空"};
    private String[] sellPriceLabelsFull = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "涨停价", "跌停价","空"};
    private String[] buyPriceLabelsShort = {"买一价", "买二价", "买三价", "买四价", "买五价", "最新价", "空"};
    private String[] sellPriceLabelsShort = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价", "空"};
    /**
     * Index-aligned with volumeCodes; entry 0 is the default shown for an unset volume.
     */
    private String volumeOptions[] = {"空", "全仓", "半仓", "1/3", "1/4", "1/5", "1/6"}; // 仓位
    /**
     * Page type 0 uses the share lots and other types use the contract lots. Both have seven
     * entries, so stopLossCodes indices line up with either list.
     */
    private String[] lotSizeOptions = {"每次100股", "每次200股", "每次500股", "每次1000股", "每次2000股", "每次5000股", "每次10000股"};
    private String[] contractLotOptions = {"每次10张", "每次50张", "每次100张", "每次200张", "每次500张", "每次1000张", "每次5000张"};
    private String priceStepOptions[] = {"每次0.01元", "每次0.1元", "每次1元"}; // 步进

    /**
     * Statistics codes matched by index to the option arrays: stopLossCodes to the lot lists,
     * volumeCodes to volumeOptions, priceCodes to the five quote levels and stepCodes to
     * priceStepOptions.
     */
    private String stopLossCodes[] = {"yibai", "erbai", "wubai", "yiqian", "erqian", "wuqian", "yiwan"};
    private String volumeCodes[] = {"null", "quancang", "bancang", "sanyicang", "siyicang", "wuyicang", "liuyicang"};
    private String priceCodes[] = {"yi", "er", "san", "si", "wu"};
    /**
     * Codes for price entries at index 5 and above: extraPriceCodes for the nine-entry full lists
     * on page type 0, extraCodes for the seven-entry short lists.
     */
    private String extraPriceCodes[] = {"new", "up", "down", "null"};
    private String extraCodes[] = {"new", "null"};
    private String stepCodes[] = {"jgjiajian", "buy", "yi"};

    /*************************************************** 交易单项选择器中的点击事件 ********************************************************/
    OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each option view's tag carries its row index. Views without an Integer tag are
            // ignored and the dialog stays open.
            if (view.getTag() instanceof Integer) {
                onOptionSelected(((Integer) view.getTag()).intValue());
                // The dialog closes only after the index has been stored and the page redrawn.
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
            }
        }
    };

    public WeiTuoSettingBuyOrSellPage(Context context, AttributeSet attrs) {
    	super(context,attrs);
    }
    
    public WeiTuoSettingBuyOrSellPage(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {
		// Must run before onForeground, because applyTheme and the refresh methods use the views
		// found here.
		bindViews();
	}
    
    @Override
    public void onForeground() {
        applyTheme();//设置主题颜色
        // Reloaded on every foreground, so in-memory state is replaced by the stored data. A null
        // result makes refreshPage show the defaults.
        pageDataManager = WeiTuoSettingManager.getInstance().loadSettingData();//获得存储的数据
        // 根据交易类型进行文字显示
        sellPriceOptions = getPageType() == 0 ? buyPriceLabelsFull : buyPriceLabelsShort;
        // The sell price list gets buy-side labels on the line above, and the buy price list gets
        // sell-side labels here, matching the buyjg.sell and selljg.buy statistics codes. All
        // three arrays must be set before refreshPage.
        buyPriceOptions = getPageType() == 0 ? sellPriceLabelsFull : sellPriceLabelsShort;
        stopLossOptions = getPageType() == 0 ? lotSizeOptions : contractLotOptions;

        // Drawing uses the arrays just chosen, which is why this call comes after them.
        refreshPage();//刷新界面

        updateHintText();

    }

    /**
     * Any page type other than 0 gets the margin hint.
     */
    private void updateHintText() {
        if (getPageType() == 0) {
            hintText.setText(getResources().getString(R.string.weituo_setting_buy_or_sell_hint));
        } else {
            hintText.setText(getResources().getString(R.string.weituo_setting_buy_or_sell_hint_margin));
        }
    }

    /**
     * Shows the stored choices when data exists; otherwise shows the first entry of each list.
     */
    private void refreshPage() {
        if (pageDataManager != null) {
            bindPageData();//用已保存的数据刷新显示
        } else {
            resetTexts();
        }
    }
    // 将当前页面的数据模型显示到界面上
    private void bindPageData() {
        // Model is the buy one for page type 0 and the sell one for 1. When it is null, nothing is
        // redrawn.
        WeiTuoSettingModel dm = getCurrentPageDataModel();
        if (dm != null && buyPriceOptions != null && sellPriceOptions != null && stopLossOptions != null) {
            // Each index is clamped the same way: -1 (unset) and any index at or past the list end
            // show entry 0. For example, a stored index 7 against a seven-entry short list fails 7
            // < 7 and shows entry 0.
            buyPriceText.setText(buyPriceOptions[dm.getBuyPriceIndex() == -1 ? 0 :
                    (dm.getBuyPriceIndex() < buyPriceOptions.length ? dm.getBuyPriceIndex() : 0)]);
            buyVolumeText.setText(volumeOptions[dm.getBuyVolumeIndex() == -1 ? 0 :
                    (dm.getBuyVolumeIndex() < volumeOptions.length ? dm.getBuyVolumeIndex() : 0)]);
            sellPriceText.setText(sellPriceOptions[dm.getSellPriceIndex() == -1 ? 0 :
                    (dm.getSellPriceIndex() < sellPriceOptions.length ? dm.getSellPriceIndex() : 0)]);
            sellVolumeText.setText(volumeOptions[dm.getSellVolumeIndex() == -1 ? 0 :
                    (dm.getSellVolumeIndex() < volumeOptions.length ? dm.getSellVolumeIndex() : 0)]);
            // 止损加减仓特殊处理
            stopLossText.setText(stopLossOptions[dm.getStopLossIndex() == -1 && stopLossOptions.length > 2 ?
                    (getPageType() == 0 ? 0 : 2) :
                    (dm.getStopLossIndex() < stopLossOptions.length ? dm.getStopLossIndex() : 0)]);
            // The stop-loss line above differs: an unset index shows entry 0 on page type 0 but
            // entry 2 otherwise. The price step uses the same clamp as the other rows.
            priceStepText.setText(priceStepOptions[dm.getPriceStepIndex() == -1 ? 0 :
                    (dm.getPriceStepIndex() < priceStepOptions.length ? dm.getPriceStepIndex() : 0)]);
        }
    }
    //将所有数据reset为默认值
    private void resetTexts() {
        // Called only when no settings data is held. Price and stop-loss rows fall back to empty
        // text while their arrays are still null.
        buyPriceText.setText(buyPriceOptions != null ? buyPriceOptions[0] : "");
        buyVolumeText.setText(volumeOptions[0]);
        sellPriceText.setText(sellPriceOptions != null ? sellPriceOptions[0] : "");
        sellVolumeText.setText(volumeOptions[0]);
        // 止损加减仓特殊处理
        stopLossText.setText(stopLossOptions != null ? (getPageType() == 0 ? stopLossOptions[0] : stopLossOptions[2]) : "");
        // The stop-loss default above is entry 2 except on page type 0, the same default that
        // bindPageData and the picker in onClick use.
        priceStepText.setText(priceStepOptions[0]);
    }

    /**
     * 设置Theme颜色
     */
    private void applyTheme() {
        // Colors are resolved through ResourceUtil on every foreground, so a theme change shows up
        // the next time the page returns.
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.weituo_setting_page_bg));

        int labelTextColor = ResourceUtil.getColor(getContext(), R.color.weituo_setting_item_label_text);
        int boxBackground = ResourceUtil.getColor(getContext(), R.color.weituo_setting_box_background);
        int lineDrawable = ResourceUtil.getColor(getContext(), R.color.weituo_setting_box_line);
        int textColor = ResourceUtil.getColor(getContext(), R.color.weituo_setting_box_text);

        labelText1.setTextColor(labelTextColor);
        labelText2.setTextColor(labelTextColor);
        labelText3.setTextColor(labelTextColor);
        labelText4.setTextColor(labelTextColor);
        labelText5.setTextColor(labelTextColor);
        labelText6.setTextColor(labelTextColor);
        // Only the stop-loss title changes with the page type; the other five titles keep their
        // layout text.
        if(getPageType() == 0){
        	labelText6.setText(getResources().getString(R.string.weituo_setting_label_buy_okei));
        }else{
        	labelText6.setText(getResources().getString(R.string.weituo_setting_label_sell_okmai));
        }
        
        buyPriceText.setTextColor(textColor);
        buyVolumeText.setTextColor(textColor);
        sellPriceText.setTextColor(textColor);
        sellVolumeText.setTextColor(textColor);
        priceStepText.setTextColor(textColor);
        stopLossText.setTextColor(textColor);

        // 恢复默认数据的Layout
        resetLayout.setBackgroundColor(boxBackground);
        resetText.setTextColor(ResourceUtil.getColor(getContext(), R.color.weituo_text_change_color));
        hintText.setTextColor(textColor);

        // 背景
        findViewById(R.id.bg1).setBackgroundColor(boxBackground);
        findViewById(R.id.bg2).setBackgroundColor(boxBackground);
        findViewById(R.id.bg6).setBackgroundColor(boxBackground);

        // 分割线
        findViewById(R.id.line1).setBackgroundColor(lineDrawable);
        findViewById(R.id.line2).setBackgroundColor(lineDrawable);
        findViewById(R.id.line3).setBackgroundColor(lineDrawable);
        findViewById(R.id.line4).setBackgroundColor(lineDrawable);

        // 右箭头
        findViewById(R.id.rightarrow_price_st).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
        findViewById(R.id.rightarrow_volume_st).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
        findViewById(R.id.rightarrow_price_end).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
        findViewById(R.id.rightarrow_volume_end).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
        findViewById(R.id.rightarrow_stoploss).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
        findViewById(R.id.rightarrow_step).setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rightarrow));
    }

    /**
     * Listeners and view references are set here once. The row ids bound here are the ones onClick
     * switches on, so a new row needs both a binding here and a case there.
     */
    private void bindViews() {
        // 各设置项的点击区域
        ((RelativeLayout) findViewById(R.id.ll9)).setOnClickListener(this);//买入价
        ((RelativeLayout) findViewById(R.id.ll1)).setOnClickListener(this);//买入量
        ((RelativeLayout) findViewById(R.id.ll10)).setOnClickListener(this);//卖出价
        ((RelativeLayout) findViewById(R.id.ll2)).setOnClickListener(this);//卖出量
        ((RelativeLayout) findViewById(R.id.ll13)).setOnClickListener(this);//止损加减仓
        ((RelativeLayout) findViewById(R.id.ll_jiagebujing)).setOnClickListener(this);//价格步进

        // 各设置项的标题
        labelText1 = (TextView) findViewById(R.id.rightarrow_price_st_text);//购买价格
        labelText2 = (TextView) findViewById(R.id.rightarrow_volume_st_text);//购买量
        labelText3 = (TextView) findViewById(R.id.rightarrow_price_end_text);//卖出价
        labelText4 = (TextView) findViewById(R.id.rightarrow_volume_end_text);//卖出量
        labelText5 = (TextView) findViewById(R.id.rightarrow_step_text);//价格步进
        labelText6 = (TextView) findViewById(R.id.rightarrow_stoploss_text);//止损加减仓

        buyPriceText = (TextView) findViewById(R.id.price_tv_btn_st);//显示买入价格
        buyVolumeText = (TextView) findViewById(R.id.volume_tv_btn_st);//显示买入量
        sellPriceText = (TextView) findViewById(R.id.price_tv_btn_end);//显示卖出价格
        sellVolumeText = (TextView) findViewById(R.id.volume_tv_btn_end);//显示卖出量
        stopLossText = (TextView) findViewById(R.id.setstoploss_tv_btn);//显示止损加减仓
        priceStepText = (TextView) findViewById(R.id.jgbujin_tv_btn);//显示价格步进

        // 恢复默认数据的Layout
        resetLayout = (RelativeLayout) findViewById(R.id.reset_default_layout);//恢复默认数据的layout
        // The page itself handles clicks on the reset row, in onClick's reset_default_layout case.
        resetLayout.setOnClickListener(this);

        resetText = (TextView) findViewById(R.id.reset_default_text);
        hintText = (TextView)findViewById(R.id.setting_hint_text);
    }

    // 单项选择器的选中状态
    private void onOptionSelected(int selectedIndex) {
        // Creating data here keeps a pick made before any data was loaded, so onBackground can
        // save it, as long as the new object supplies a model for this page type.
        if (pageDataManager == null)//当前manager为空，初始化数据
            pageDataManager = new WeiTuoSettingData();
        // pageDataManager用来保存page中的数据
        if (getCurrentPageDataModel() != null) {
            // Statistics code for the pick, built from the section prefix plus the code at the
            // same index in the matching code array.
            String timetree = null;
            // 数据模型索引只针对当前被选中的tab
            switch (operationType) {
                // Example: on page type 0 with the nine-entry list, index 2 gives buyjg.sellsan
                // and index 6 gives buyjg.up (extraPriceCodes[1]). On other page types, index 6 of
                // the seven-entry list gives buyjg.null (extraCodes[1]).
                case 0:
                    timetree = selectedIndex < 5 ? "buyjg.sell" + priceCodes[selectedIndex] : (getPageType() == 0 ? "buyjg." + extraPriceCodes[selectedIndex - 5] : "buyjg." + extraCodes[selectedIndex - 5]);
                    getCurrentPageDataModel().setBuyPriceIndex(selectedIndex);//设置买入价的数值为选中的索引
                    break;
                case 1:
                    timetree = "buysl." + volumeCodes[selectedIndex];
                    getCurrentPageDataModel().setBuyVolumeIndex(selectedIndex);//设置买入量的数值为选中的索引
                    break;
                case 2:
                    timetree = selectedIndex < 5 ? "selljg.buy" + priceCodes[selectedIndex] : (getPageType() == 0 ? "selljg." + extraPriceCodes[selectedIndex - 5] : "selljg." + extraCodes[selectedIndex - 5]);
                    getCurrentPageDataModel().setSellPriceIndex(selectedIndex);
                    break;
                case 3:
                    timetree = "sellsl." + volumeCodes[selectedIndex];
                    getCurrentPageDataModel().setSellVolumeIndex(selectedIndex);
                    break;
                case 4:
                    timetree = "sljiajian." + stopLossCodes[selectedIndex];
                    getCurrentPageDataModel().setStopLossIndex(selectedIndex);
                    break;
                case 5:
                    timetree = "jgjiajian." + stepCodes[selectedIndex];
                    getCurrentPageDataModel().setPriceStepIndex(selectedIndex);
                    break;
                default:
                    break;
            }
            // Logged once per pick, after the model field has been written.
            Statistics.onClickEvent(1,timetree, null, true);
        }
        // The redraw runs even when no model was found, so the view follows whatever data is
        // currently held.
        refreshPage();
    }

    /**
     * Type 0 maps to the buy model and 1 to the sell model. Any other type, or no data, gives
     * null, which callers treat as nothing to show or update.
     */
    private WeiTuoSettingModel getCurrentPageDataModel() {
        WeiTuoSettingModel ret = null;
        if (pageDataManager != null) {
            if (getPageType() == 0) {
                ret = pageDataManager.getBuyPageModel();
            } else if (getPageType() == 1) {
                ret = pageDataManager.getSellPageModel();
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        String tiemtree = null;
        // Each row case sets operationType first, then opens a new picker preselecting the stored
        // index, or the default when the index is -1 or no model exists.
        switch (v.getId()) {

            case R.id.ll9://买价
                operationType = 0;
                selectDialog = new SingleChoiceDialog(getContext(),
                        getResources().getString(R.string.weituo_setting_page_title_text1),
                        buyPriceOptions, getCurrentPageDataModel() != null && getCurrentPageDataModel().getBuyPriceIndex() != -1 ?
                        getCurrentPageDataModel().getBuyPriceIndex() : 0, optionClickListener, "close");
                selectDialog.show();
                tiemtree = "buyjg";
                break;

            case R.id.ll1://买量
                operationType = 1;
                selectDialog = new SingleChoiceDialog(getContext(),
                        getResources().getString(R.string.weituo_setting_page_title_text2),
                        volumeOptions, getCurrentPageDataModel() != null && getCurrentPageDataModel().getBuyVolumeIndex() != -1 ?
                        getCurrentPageDataModel().getBuyVolumeIndex() : 0, optionClickListener, "close");
                selectDialog.show();
                tiemtree  = "buysl";
                break;

            case R.id.ll10://卖价
                operationType = 2;
                selectDialog = new SingleChoiceDialog(getContext(),
                        getResources().getString(R.string.weituo_setting_page_title_text3),
                        sellPriceOptions, getCurrentPageDataModel() != null && getCurrentPageDataModel().getSellPriceIndex() != -1 ?
                        getCurrentPageDataModel().getSellPriceIndex() : 0, optionClickListener, "close");
                selectDialog.show();
                tiemtree = "selljg";
                break;

            case R.id.ll2://卖量
                operationType = 3;
                selectDialog = new SingleChoiceDialog(getContext(),
                        getResources().getString(R.string.weituo_setting_page_title_text4),
                        volumeOptions, getCurrentPageDataModel() != null && getCurrentPageDataModel().getSellVolumeIndex() != -1 ?
                        getCurrentPageDataModel().getSellVolumeIndex() : 0, optionClickListener, "close");
                selectDialog.show();
                tiemtree = "sellsl";
                break;

            case R.id.ll13://止损加减仓
                operationType = 4;
                // The title and the default index both depend on the page type: the default is 0
                // on type 0 and 2 otherwise, as in bindPageData.
                selectDialog = new SingleChoiceDialog(getContext(),
                        getPageType() == 0 ? getResources().getString(R.string.weituo_setting_page_title_text5)//止损加减仓
                                : getResources().getString(R.string.weituo_setting_page_title_text6),//交易倍数
                        stopLossOptions, getCurrentPageDataModel() != null ?
                        (getCurrentPageDataModel().getStopLossIndex() != -1 ?
                                getCurrentPageDataModel().getStopLossIndex() : (getPageType() == 0 ? 0 : 2)) : (getPageType() == 0 ? 0 : 2),
                        optionClickListener, "close");
                selectDialog.show();
                tiemtree = "sljiajian";
                break;

            case R.id.ll_jiagebujing://价格步进
                operationType = 5;
                selectDialog = new SingleChoiceDialog(getContext(),
                        getResources().getString(R.string.weituo_setting_page_title_text7),
                        priceStepOptions, getCurrentPageDataModel() != null && getCurrentPageDataModel().getPriceStepIndex() != -1 ?
                        getCurrentPageDataModel().getPriceStepIndex() : 0, optionClickListener, "close");
                selectDialog.show();
                tiemtree = "jgjiajian";
                break;

            case R.id.reset_default_layout:
                tiemtree = "huifu";
                showResetDataDialog();
                break;
        }
        // Logged for every click handled here, including the reset row, using the code chosen in
        // the matching case.
        Statistics.onClickEvent(1,tiemtree, null, true);
    }
    
    /**
     * 恢复默认数据弹出框
     */
    public void showResetDataDialog() {
		// The confirm dialog is built on the current activity from MiddlewareProxy. Without one,
		// no dialog appears and nothing is reset.
		Context activity = MiddlewareProxy.getCurrentActivity();
         if(activity!=null){
        	 final  CommonDialog dialog  = DialogBuilder.createDialog(activity, "", getResources().getString( R.string.weituo_setting_reset_query_text), 
        			 (activity).getString(R.string.label_ok_key),(activity).getString(R.string.label_cancel_key));
        	 // Buttons are looked up by id in the dialog's layout. Cancel only closes the dialog.
        	 Button bt_no = (Button) dialog.findViewById( R.id.cancel_btn);
             Button bt_yes = (Button) dialog.findViewById( R.id.ok_btn );
             
             bt_no.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
             
             bt_yes.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reset runs before dismiss, so the defaults are already drawn when the
					// dialog closes.
					resetPageData();
					dialog.dismiss();
				}
			} );
             dialog.show();
         }
	}

	/**
     * 恢复默认状态
     */
    private void resetPageData() {
        // Only the current side's model is replaced; the other side keeps its values. With no data
        // held, nothing is replaced and refreshPage falls back to resetTexts.
        if (pageDataManager != null) {
            if (getPageType() == 0) {
                pageDataManager.setBuyPageModel(new WeiTuoSettingModel());
            } else {
                pageDataManager.setSellPageModel(new WeiTuoSettingModel());
            }
        }
        refreshPage();
    }

    @Override
    public void onRemove() {
    	
		
	}

	@Override
	public void onBackground() {
        // Saves whatever is held, including data created in onOptionSelected or models replaced by
        // a reset. Nothing is saved anywhere else in this class.
        WeiTuoSettingManager.getInstance().saveSettingData(pageDataManager);
    }
    //返回0为买入界面，返回1为卖出界面
	protected int getPageType(){
		// Returns 0 here. The hint, stop-loss title, option lists, defaults, statistics codes and
		// model choice all follow this value.
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public TitleStruct getTitleStruct() {
		// No title structure is supplied for this page.
		return null;
	}

	@Override
	public void onActivity() {	
	}

	/**
	 * Returns 0 without reading the message.
	 */
	public int OnNotifyProcess(String message) {
		
			return 0;
		
	}
	@Override
	public void parseRuntimeParam(EQParam param) {
		
	}
	
	@Override
	public boolean getBottomVisiable() {
		// Reports the bottom bar as hidden.
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item){
		// Menu items are not handled here.
		return false;
		
	};

	/**
	 * The container callbacks do nothing; loading and saving happen in onForeground and
	 * onBackground.
	 */
	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}
}
