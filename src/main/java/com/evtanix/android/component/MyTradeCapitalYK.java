/*
 * Profit-and-loss area that shows an amount with its rate, an update time, an account line with an
 * avatar, a privacy eye icon, and an info arrow that opens a one-button dialog. Views are looked
 * up once in onFinishInflate, and initTheme and the update methods depend on that lookup. Most
 * update methods capture their arguments and post a Runnable that touches the views, while
 * notifyMelretorAccountTime and notifyYkDefalutUI change views directly. As the avatar download
 * listener, it takes a finished bitmap and posts it into the avatar view.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.util.HexinUtils;

import unnamed.DialogFactory;
import unnamed.HeaderImageLoader;
import unnamed.RzrqUtils;

/**
 * 区域：盈亏
 */
public class MyTradeCapitalYK extends RelativeLayout implements HeaderImageLoader.OnBitmapDownloadCompleteListener {

    /**
     * 更新时间
     */
    private TextView updateTimeView;

    /**
     * ifund数据更新时间
     */
    private TextView melretorTimeView;

    /**
     * 盈亏后面的额 AutoAdaptContentTwoTextView的文字 有双行显示 包括盈亏和占比
     */
    private AutoAdaptContentTwoTextView ykValueView;

    /**
     * 盈亏分析
     */
    private ImageView ykfxIcon;
    // 头像
    private ImageView avatarView;

    /**
     * Shows the account name and the ghzh value, separated by two spaces, as set by
     * updateAccountInfo.
     */
    private TextView accountInfoView;
    /**
	 * 有关眼睛显示隐藏，隐私模式的icon
	 */
    private ImageView hideIcon;
    /**
	 * 横线
	 */
    private View dividerView;
    /**
     * 点击弹出ifund说明对话框
     */
    private ImageView arrowButton;

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * constructor's context here; notifySetJRYKData reads its colors through this field.
     */
    private Context context = getContext();

    public MyTradeCapitalYK(Context context) {
        super(context);
    }

    public MyTradeCapitalYK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        updateTimeView = (TextView) findViewById(R.id.update_time);
        melretorTimeView = (TextView) findViewById(R.id.update_melretor_time);
        ykValueView = (AutoAdaptContentTwoTextView) findViewById(R.id.yk_value);
        ykfxIcon = (ImageView) findViewById(R.id.ykfx_icon);
        avatarView = (ImageView) findViewById(R.id.account_avatar);
        accountInfoView = (TextView) findViewById(R.id.account_info);
        hideIcon = (ImageView) findViewById(R.id.account_hide_icon);
        dividerView = findViewById(R.id.main_capital_divider);
        arrowButton = (ImageView) findViewById(R.id.melretor_arrow_button);
        // In initViews, only the arrow gets a click listener; it opens the dialog with the fixed
        // title and content strings.
        arrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDialog(getResources().getString(R.string.melretor_dialog_title),getResources().getString(R.string.melretor_dialog_content));
			}
		});
        ykValueView.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.dp_11));
    }

    private void showConfirmDialog(String title, String content) {
        // If the factory returns null, nothing is shown; otherwise the dialog's determine button
        // simply dismisses it.
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, getResources().getString(R.string.melretor_dialog_confirm));
        if (dialog != null) {
            dialog.findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });
            dialog.show();
        }
    }

    public void clearUIData() {
        if (ykValueView != null) {
            // This is the same "--" placeholder that notifySetJRYKData passes through unformatted,
            // so the cleared state and the no-data state look alike.
            ykValueView.setText("--", "--");
        }
    }

    /**
     * Must run after onFinishInflate, because it dereferences every view found in initViews
     * without null checks; the value and time texts share one color, and the account line uses the
     * label color.
     */
    public void initTheme() {
        int textcolor = ThemeManager.getColor(getContext(), R.color.my_trade_main_capital_value);
        int unlockColor = ThemeManager.getColor(getContext(), R.color.my_trade_main_capital_label);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.my_trade_my_stock_top_bg));
        updateTimeView.setTextColor(textcolor);
        melretorTimeView.setTextColor(textcolor);
        ykValueView.setTextColor(textcolor);
        accountInfoView.setTextColor(unlockColor);
        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.my_trade_captial_divider));

        ykfxIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jrkc_ykfx));

        arrowButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.melretor_arrow_image));
    }

    public void updateAccountInfo(String name, final String imageKey, String ghzh) {
        final String text = name + "  " + ghzh;

        post(new Runnable() {
            @Override
            public void run() {
                if (avatarView != null) {
                    // Whatever the loader returns right away is shown now, and this view is passed
                    // as the listener so onBitmapDownloadComplete can replace it after a download.
                    Bitmap srcBitmap = HeaderImageLoader.getInstance().loadBitmap(getContext(), imageKey, MyTradeCapitalYK.this);
                    srcBitmap = ThemeManager.getTransformedBitmap(srcBitmap);
                    avatarView.setImageBitmap(srcBitmap);
                }

                if (accountInfoView != null) {
                    accountInfoView.setText(text);
                }
            }
        });
    }

    public void updateIsSurportYKFX(boolean surport) {
        // Clickability changes immediately on the calling thread, while the icon visibility change
        // is posted; INVISIBLE keeps the icon's layout space, so neighboring views do not shift.
        setClickable(surport);

        final boolean flag = surport;
        post(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    ykfxIcon.setVisibility(VISIBLE);
                } else {
                    ykfxIcon.setVisibility(INVISIBLE);
                }
            }
        });
    }

    private String updateTimeText;

    public void notifyUpdateTimeChange(long updateTime) {
        Resources resources = getResources();
        // The text is stored in a field and read only when the Runnable runs, so if two calls
        // arrive before the first post runs, both Runnables show the later time.
        updateTimeText = resources.getString(R.string.update_time_prefix) + RzrqUtils.formatTime(updateTime);

        post(new Runnable() {
            @Override
            public void run() {
                updateTimeView.setText(updateTimeText);
            }
        });
    }

    public void notifySetJRYKData(String yk, String ykl) {

        final String yyk = yk;
        final String yykl = ykl;

        post(new Runnable() {
            @Override
            public void run() {

                // Starts from the up color and switches to the down color only when yk parses to a
                // negative number; zero and non-numeric values keep the up color.
                int positiveColor = ThemeManager.getColor(context, R.color.trade_wl_text_up_color);
                int color = positiveColor;
                double yykValue = 0.0;
                if (HexinUtils.isNumerical(yyk)) {
                    yykValue = Double.parseDouble(yyk);
                }

                double yyklValue = 0.0;
                if (HexinUtils.isNumerical(yykl)) {
                    yyklValue = Double.parseDouble(yykl);
                }

                if (yykValue < 0) {
                    color = ThemeManager.getColor(context,
                            R.color.trade_wl_text_down_color);
                }

                if (ykValueView != null) {
                    ykValueView.setTextColor(color);
                    // A "--" in either argument shows both raw strings; otherwise the rate is
                    // rebuilt from its parsed double, so "1.5" gives "1.5%", "2" gives "2.0%", and
                    // a non-numeric rate gives "0.0%", while the amount text stays as passed.
                    if ("--".equals(yyk) || "--".equals(yykl)) {
                        ykValueView.setText(yyk, yykl);
                    } else {
                        ykValueView.setText(yyk, yyklValue + "%");
                    }
                }
            }
        });

    }

    public void notifyHiddleByAccountShowTime(final boolean timeShow) {
        final boolean show = timeShow;
        post(new Runnable() {

            @Override
            public void run() {
                // Both views must have been found; a true argument makes both the update time and
                // the eye icon invisible, and false makes both visible.
                if (updateTimeView != null) {
                    if (hideIcon != null) {
                        updateTimeView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                        hideIcon.setVisibility(timeShow ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        });
    }

    public void notifyMelretorAccountTime(String data) {
        // Null, empty and the literal string "null" all fall back to the default label with the
        // arrow shown; otherwise the ending string is appended and the arrow is removed from
        // layout. This runs without posting, so callers must be on the UI thread.
        if (data != null && !"".equals(data) && !"null".equals(data)) {
            melretorTimeView.setText(data + getContext().getString(R.string.melretor_account_ending));
            arrowButton.setVisibility(View.GONE);
        } else
            notifyYkDefalutUI();
    }

    /**
     * The arrow is hidden when account time data is shown, and visible on the default UI, where it
     * opens the melretor dialog.
     */
    public void notifyYkDefalutUI() {
    	melretorTimeView.setText(getContext().getString(R.string.melretor_account_label));
    	arrowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBitmapDownloadComplete(final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null download result leaves the current avatar in place; a non-null bitmap
                // gets the same theme transform as the immediate one in updateAccountInfo.
                if (bitmap != null) {
                    Bitmap dstBitmap = ThemeManager.getTransformedBitmap(bitmap);
                    avatarView.setImageBitmap(dstBitmap);
                }
            }
        });
    }
}
