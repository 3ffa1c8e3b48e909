/*
 * Fills the top area of the first page with either a risk-test expiry notice in a
 * WeituoTopBarNotice or a WeiTuoYunyingNotice. handleTopBar picks between them by asking
 * RiskTestStore about the account returned by PositionUtils.getAccount(32). Tapping the risk
 * notice sets riskTestPending and opens the risk-test page. The next handleTopBar call uses up
 * that flag by marking the test as opened in RiskTestStore.
 */
package com.evtanix.android.weituo.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.component.WeituoTopBarNotice;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StringResources;
import unnamed.RiskTestStore;
import unnamed.Account;
import unnamed.PositionUtils;
import unnamed.ActionRequest;
import unnamed.ActionParam;
import unnamed.CbasReporter;
import unnamed.ProductStatInfo;

public class ViewWeituoFirstPageTopBarNotice extends LinearLayout{

	private WeituoTopBarNotice topBarNotice;
	private WeiTuoYunyingNotice yunyingNotice;
	/**
	 * True from a tap on the risk notice until the next handleTopBar call. While it is true, that
	 * call skips the "fxcpdq" event.
	 */
	private boolean riskTestPending = false;

	public ViewWeituoFirstPageTopBarNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findNoticeViews();
	}
	
	private void findNoticeViews() {
		topBarNotice = (WeituoTopBarNotice) findViewById(R.id.top_bar_notice);
        yunyingNotice = (WeiTuoYunyingNotice) findViewById(R.id.wt_yunying_notice_layout);
	}
	/**
	 * 显示风险测评到期提示或运营公告
	 */
	public void handleTopBar() {
		final Account account = PositionUtils.getAccount(32);
		// Without an account, neither notice is touched.
		if (account == null) {
			return;
		}

		if (RiskTestStore.getInstance().needShowRiskNotice(account.getAccountId())) {
			// The yunying notice is force-hidden here, and only the else branch undoes that by
			// calling setForceHide(false).
			if(yunyingNotice != null){
				yunyingNotice.setVisibility(GONE);
				yunyingNotice.setForceHide(true);
			}
			
			if (!riskTestPending) {
				CbasReporter.sendEvent(0, "fxcpdq", null);
			}

			// The day count from RiskTestStore is filled into this format string with
			// String.format.
			String remaining = getContext().getString(R.string.risk_format_remaining_day);

			int remainingDay = RiskTestStore.getInstance().getRemainingDays(account.getAccountId());
			topBarNotice.setContent(String.format(remaining, remainingDay));

			// Both listeners are replaced on every handleTopBar call. The click sets the pending
			// flag before leaving for the risk-test page, so the next call can see it.
			topBarNotice.setOnNoticeClickListener(new WeituoTopBarNotice.OnNoticeClickListener() {

				@Override
				public void onNoticeClick() {
					CbasReporter.sendClick("jiaoyi_zichan_agu_fxcpdq.ceping",
							new ProductStatInfo(String.valueOf(2804), null,
									"free_risktesting_question"), false);

					riskTestPending = true;
					openRiskTestPage();
				}
			});
			topBarNotice.setOnDismissListener(new WeituoTopBarNotice.OnDismissListener() {

				@Override
				public void onDismiss() {
					CbasReporter.sendEvent(1, "jiaoyi_zichan_agu_fxcpdq.close", null, false);
					// Records the dismissal in RiskTestStore under this account's id.
					RiskTestStore.getInstance().dismissRiskNotice(account.getAccountId());
				}
			});
		}else {
			topBarNotice.setVisibility(GONE);
			if(yunyingNotice != null){
				yunyingNotice.setForceHide(false);
				yunyingNotice.setPageStatus(true);
				yunyingNotice.onForeground();
			}
		}

		// Runs after either branch. Returning from the risk-test page and calling handleTopBar
		// once marks the test as opened, even if the notice no longer needs showing.
		if (riskTestPending) {
			RiskTestStore.getInstance().setRiskTestOpened(true);
			riskTestPending = false;
		}
	}

	/**
	 * Builds a request for page 2804 whose parameter is a common-browser entity carrying the
	 * risk-test URL from string resources, then hands it to MiddlewareProxy.
	 */
	private void openRiskTestPage() {
		ActionRequest actionRequest = new ActionRequest(1, 2804);
		String url =StringResources.getInstance().getString(R.string.wt_risk_url);
		actionRequest
				.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("",
						url, true)));
		MiddlewareProxy.executorAction(actionRequest);

	}
	
	/**
	 * Only the top bar notice is re-themed; the yunying notice is left as it is.
	 */
	public void initTheme() {
	    topBarNotice.initTheme();
	}
	
	public void onBackground() {
	    if (yunyingNotice != null) {
	        yunyingNotice.onBackground();
	    }
	}
	
	public void onRemove() {
	    if (yunyingNotice != null) {
	        yunyingNotice.onRemove();
	    }
	}
}
