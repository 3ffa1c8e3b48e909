/*
 * Runs the simulated-trading match panel on the trade login screen: once inflated it looks up its
 * child views, colours them from ThemeManager and shows the opening capital of the main account
 * kept by the MoniManager singleton. The other page in this package sets that main account when it
 * loads the match list. Tapping the default match verifies that main account and, on status 5,
 * runs a page action on the UI thread. The two buttons each log a statistics event and open a URL
 * from StringResources in the common browser. Removing the container releases MoniManager.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasNames;
import unnamed.StringResources;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;
import unnamed.MoniManager;
import unnamed.Request;
import unnamed.RequestWithId;
import unnamed.ActionParam;
import unnamed.Statistics;
import unnamed.MoniAccount;
import unnamed.ResponseData;

public class WeituoLoginMoniMatch extends LinearLayout implements ComponentContainer, View.OnClickListener {
    private ImageView matchLogo;
    private TextView defaultMatchText;
    private TextView fundsText;
    private TextView contactText;

    private View firstSplit;
    private View secondSplit;
    private View thirdSplit;

    private RelativeLayout defaultMatchLayout;
    private TextView userMoreText;
    private Button moreMatchButton;
    private Button createMatchButton;

    public WeituoLoginMoniMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginMoniMatch(Context context) {
        super(context);
    }

    /**
     * Every view must be looked up before applyTheme and refreshFundsDisplay run, because both use
     * these fields directly; a missing id in the layout would throw here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        defaultMatchText = ((TextView) this.findViewById(R.id.default_match));
        defaultMatchLayout = ((RelativeLayout) this.findViewById(R.id.default_match_layout));
        matchLogo = ((ImageView) this.findViewById(R.id.match_logo));
        contactText = ((TextView) this.findViewById(R.id.moni_lianxi));
        fundsText = ((TextView) this.findViewById(R.id.moni_zijin));
        firstSplit = this.findViewById(R.id.split1);
        secondSplit = this.findViewById(R.id.split2);
        thirdSplit = this.findViewById(R.id.split3);
        userMoreText = ((TextView) this.findViewById(R.id.user_more_text));
        moreMatchButton = ((Button) this.findViewById(R.id.more_match_text));
        createMatchButton = ((Button) this.findViewById(R.id.create_match_text));
        moreMatchButton.setOnClickListener(this);
        createMatchButton.setOnClickListener(this);
        defaultMatchLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The statistics event is sent on every tap, even when there is no main account to
                // verify.
                Statistics.sendEvent(CbasNames.DEFAULT_MATCH_CLICK);
                MoniAccount match = MoniManager.getInstance().getMainAccount();
                // With no main account set yet, the tap does nothing beyond the statistics event.
                if (match != null) {
                    MoniManager.getInstance().verify(match, new MoniManager.VerifyListener() {
                        public void onShowDialog(String message, String extra) {
                        }

                        // Only status 5 leads anywhere; any other result is ignored, and
                        // onShowDialog above is left empty, so no dialog appears from this view.
                        public void onVerifyResult(int status, ResponseData result) {
                            if (status == 5) {
                                final Request gotoAction = new RequestWithId(1, 2697);
                                // post runs the action on this view's UI thread, whatever thread
                                // delivers the verify result.
                                WeituoLoginMoniMatch.this.post(new Runnable() {
                                    public void run() {
                                        if (gotoAction != null) {
                                            MiddlewareProxy.executorAction(gotoAction);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        applyTheme();
        refreshFundsDisplay();
    }

    /**
     * Only a main account whose yybId is "1" updates the logo and capital text; otherwise the
     * layout's own values stay.
     */
    private void refreshFundsDisplay() {
        MoniAccount match = MoniManager.getInstance().getMainAccount();
        if (match != null) {
            if ("1".equals(match.yybId)) {
                matchLogo.setImageResource(R.drawable.moni_logo_image);
                // This text with "20" is kept only if formatFunds throws NumberFormatException; if
                // the capital text is not numeric, formatFunds returns it unchanged.
                String funds = getResources().getString(R.string.moni_khzj) + "20"
                        + getResources().getString(R.string.moni_khzj_unit);
                try {
                    funds = formatFunds(match.initialCapital);
                } catch (NumberFormatException ignored) {
                }
                fundsText.setText(funds);
            }
        }
    }

    /**
     * A numeric amount becomes a count of ten-thousands, cut to a whole number and wrapped in the
     * moni_khzj prefix and unit strings; any other input is returned as it is.
     */
    private String formatFunds(String amountText) {
        String result = amountText;
        if (HexinUtils.isNumerical(amountText)) {
            double amount = Double.parseDouble(amountText);
            // The int cast drops the fraction: "150000" gives 15, "9999" gives 0.
            result = getResources().getString(R.string.moni_khzj) + ((int) (amount / 10000)) + getResources().getString(R.string.moni_khzj_unit);
        }

        return result;
    }

    /**
     * Every colour and background comes from ThemeManager, so this must run after onFinishInflate
     * has filled the view fields; it runs only from there.
     */
    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        this.findViewById(R.id.browser_layout)
                .setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        defaultMatchText.setTextColor(
                ThemeManager.getColor(this.getContext(), R.color.company_notice_content_date_color));
        userMoreText.setTextColor(
                ThemeManager.getColor(this.getContext(), R.color.company_notice_content_date_color));
        firstSplit.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.xianjiadan_background));
        secondSplit.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.xianjiadan_background));
        thirdSplit.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.xianjiadan_background));
        fundsText.setTextColor(ThemeManager.getColor(this.getContext(), R.color.systemsetting_dividercolor_red));
        defaultMatchLayout.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.apply_item_bg));
        contactText
                .setTextColor(ThemeManager.getColor(this.getContext(), R.color.feedback_reply_content_color));
        moreMatchButton
                .setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.jiaoyi_login_btn_bg));
        createMatchButton.setBackgroundResource(
                ThemeManager.getDrawableRes(this.getContext(), R.drawable.ths_register_background));
    }

    @Override
    public TitleStruct getTitleStruct() {
        // No title bar or bottom bar is asked for, and no menu items are handled.
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        // Releases the shared MoniManager when this container leaves; the match list page does the
        // same in its onRemove.
        MoniManager.getInstance().release();
    }

    /**
     * Only the two buttons use this listener; the default match row has its own listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_match_text) {
            Statistics.sendEvent(CbasNames.MORE_MATCH_CLICK);
            openBrowserUrl(StringResources.getInstance().getString(R.string.moni_more_match_url));
        } else if (view.getId() == R.id.create_match_text) {
            Statistics.sendEvent(CbasNames.CREATE_MATCH_CLICK);
            openBrowserUrl(StringResources.getInstance().getString(R.string.moni_create_match_url));
        }
        return;
    }

    /**
     * Both buttons share this path: the URL is wrapped by
     * CommonBrowserLayout.createCommonBrowserEnity and handed to the middleware as a goto
     * parameter of action 2804.
     */
    private void openBrowserUrl(String url) {
        RequestWithId action = new RequestWithId(1, 2804);
        action.setGotoParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("", url)));
        MiddlewareProxy.executorAction(action);
    }
}
