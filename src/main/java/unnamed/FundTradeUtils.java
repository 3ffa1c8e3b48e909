package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.fragment.BuyFundDetailsFragment;
import com.evtanix.android.fundtrade.obj.BuyTradeInfo;

import java.util.ArrayList;

/** The buy confirmation's ways on: the holder's id, the password reset, the trade's result page. */
public class FundTradeUtils {
    public static String getUserId(FragmentActivity activity) { return UserInfoUtil.getUserId(activity); }

    /** The fund trade screen's password reset. */
    public static void gotoResetPassword(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, FundTradeActivity.class).putExtra("process", "reset_password"));
    }

    /** The trades' result page (BuyFundDetailsFragment) in place of the page shown. */
    public static void gotoTradeResult(FragmentActivity activity, String process, ArrayList<BuyTradeInfo> trades, String strategyTitle, String policyId) {
        Bundle bundle = new Bundle();
        bundle.putString("process", process);
        bundle.putParcelableArrayList("buyTradeInfos", trades);
        bundle.putString("policyID", policyId);
        BuyFundDetailsFragment fragment = new BuyFundDetailsFragment();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.content, fragment).commitAllowingStateLoss();
    }

    /** Tells the tab screen that hosts the page how to show its tabs (see UserInfoUtil.notifyActivity). */
    public static void setEntryFlag(Integer visibility, FragmentActivity activity) {
        UserInfoUtil.notifyActivity(visibility, activity);
    }
}
