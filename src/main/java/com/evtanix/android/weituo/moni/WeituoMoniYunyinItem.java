/*
 * Renders one promotional row with a title, a content line and two icons, and runs the row's
 * configured jump when it is tapped. notifyShow fills the row, and setJumpModel picks the click
 * behavior from jumpType: "native" opens a page by numeric funcId, and "url" opens the item's
 * link. Icons are loaded synchronously first, and imageHandler loads them again when a message
 * arrives for position 0 (left) or 1 (right).
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.MoniYunyingItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.MoniYunyinData;
import unnamed.MoniUtils;
import unnamed.TradeManager;
import unnamed.MoniTradeInfo;
import unnamed.MoniAccountManager;
import unnamed.TradeActionHelper;
import unnamed.TradeDataManager;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.AccountSession;
import unnamed.Statistics;
import unnamed.NumberStringUtil;

public class WeituoMoniYunyinItem extends LinearLayout  {
    
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView titleView;
    private TextView subtitleView;
    private MoniYunyinData.Item itemModel;
    
    public WeituoMoniYunyinItem(Context context) {
        super(context);
    }
    
    public WeituoMoniYunyinItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public WeituoMoniYunyinItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        applyTextColors();
    }
    
    private void findViews() {
        leftIconView = findViewById(R.id.left_icon);
        titleView = findViewById(R.id.yunyin_item_title);
        subtitleView = findViewById(R.id.yunyin_item_content);
        rightIconView = findViewById(R.id.right_icon);
    }
    
    private void applyTextColors() {
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_title_yy_color));
        subtitleView.setTextColor(ThemeManager.getColor(getContext(), R.color.moni_head_value));
    }
    
    /**
     * A null item hides the view, and a later non-null item makes it visible again.
     */
    public void notifyShow(MoniYunyinData.Item item) {
        // The item is stored in itemModel only when it is non-null. A null item hides the row and
        // keeps the previous model.
        if (item == null) {
            this.setVisibility(GONE);
        } else {
            this.itemModel = item;
            this.setVisibility(VISIBLE);
            loadIcon(item.leftIconUrl, 0, leftIconView);
            loadIcon(item.rightIconUrl, 1, rightIconView);
            subtitleView.setText(item.content);
            titleView.setText(item.title);
            setJumpModel(item);
        }
    }
    
    /**
     * Any jumpType other than "native" or "url" sets no listener, so a listener from an earlier
     * item stays attached.
     */
    public void setJumpModel(MoniYunyinData.Item item) {
        if (item != null) {
            if ("native".equals(item.jumpType)) {
                setNativelOnclick(item);
            } else if ("url".equals(item.jumpType)) {
                setUrlOnclick(item);
            }
        }
    }
    
    private void setNativelOnclick(final MoniYunyinData.Item item) {
        // funcId must be numeric and at most 9 characters once trimmed, so the parsed value stays
        // below Integer.MAX_VALUE (2147483647). Any other funcId sets no listener.
        if (NumberStringUtil.isNumber(item.funcId) && item.funcId.trim().length() <= 9) {
            final int pageId = Integer.parseInt(item.funcId);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转次功能号前上报一次
                    Statistics.reportItemClick(MoniYunyingItemView.getCbasObj(item), new ReportEvent(String.valueOf(pageId)), false, item.cbasParams);

                    // Pages 2832 and 2890 both lead to trading. With a ready trade cookie, the
                    // account is prepared and page 2832 opens; otherwise the account manager opens
                    // trading for the session's yyb id. Pages 3705 and 2901 open their own flows,
                    // and any other id opens as a normal page.
                    if (pageId == 2832 || pageId == 2890) {
                            String yybId = AccountSession.INSTANCE.getYybId();
                            MoniTradeInfo cookie = TradeDataManager.getInstance().getMoniTradeInfo();
                        if (TradeActionHelper.INSTANCE.isAccountReady(cookie)) {
                            TradeActionHelper.INSTANCE.prepareAccount(cookie);
                            MiddlewareProxy.executorAction(new ActionRequest(0, 2832));
                        } else {
                            MoniAccountManager.getInstance().jumpToMoniTrade(yybId);
                        }
                    } else if (pageId == 3705) {
                            MoniAccountManager.getInstance().openErQuPage();
                                TradeManager.getInstance().clear();
                    } else if (pageId == 2901) {
                            MoniAccountManager.getInstance().openYwTrade();
                    } else {
                        MiddlewareProxy.executorAction(new ActionRequest(1, pageId));
                    }
                }
            });
        }
    }
    
    private void setUrlOnclick(final MoniYunyinData.Item item) {
        if (item != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported under page 2804 with the item's URL before navigating.
                    ReportEvent event = new ReportEvent(String.valueOf(2804),
                            null, item.url);
                    Statistics.reportItemClick(MoniYunyingItemView.getCbasObj(item), event, false, item.cbasParams);
                    MoniYunyinData.gotoUrl(item);
                }
            });
        }
    }

    /**
     * pos is the message code imageHandler uses to pick the view: 0 for left, 1 for right. An
     * empty URL hides the view and loads nothing. A null or recycled bitmap leaves the current
     * image.
     */
    private void loadIcon(String url, int pos, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        Bitmap bmp = MoniUtils.loadBitmap(imageHandler, pos, MoniUtils.getFileName(url), url, true);
        if (view != null && bmp != null && !bmp.isRecycled()) {
            view.setImageBitmap(bmp);
        }
    }
    
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * view. msg.obj is read as the URL, and "" is used when it is not a String. Codes other than 0
     * and 1 are ignored.
     */
    private Handler imageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bmp;
            String url = "";
            if (msg.obj != null && msg.obj instanceof String) {
                url = (String) msg.obj;
            }
            switch (msg.what) {
            case 0:
                // The reload passes false where loadIcon passed true. A null or recycled result
                // leaves the icon as it is.
                bmp = MoniUtils.loadBitmap(imageHandler, 0, MoniUtils.getFileName(url), url, false);
                if (bmp != null && !bmp.isRecycled()) {
                    leftIconView.setImageBitmap(bmp);
                }
                break;
            case 1:
                bmp = MoniUtils.loadBitmap(imageHandler, 1, MoniUtils.getFileName(url), url, false);
                if (bmp != null && !bmp.isRecycled()) {
                    rightIconView.setImageBitmap(bmp);
                }
                break;
            }
        }
    };
    

    
    
}
