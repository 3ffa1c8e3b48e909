package unnamed;

import android.app.Activity;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The price-risk tip of special (STAR market) stocks: a price outside the limits is reported
 * (statistics) and the tip explains the price band.
 */
public class PriceTipReport {

    public static final String TIP = "科创板股票申报价格须在价格笼子内：买入不高于基准价的102%，卖出不低于基准价的98%，超出的委托无效。";

    public static final class Reporter {

        private Reporter() {
        }

        /** Shows the tip on the page in front. */
        public static void showOutPriceTip() {
            Statistics.logEvent("outpricets.show", true);
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null) {
                ToastUtils.makeText(activity, TIP, 4000).show();
            }
        }

        /** Reports a price outside [down, up]; true when it is outside. */
        public static boolean reportLimit(String price, String up, String down) {
            if (!NumberCheckUtils.isNumber(price) || !NumberCheckUtils.isNumber(up)
                    || !NumberCheckUtils.isNumber(down)) {
                return false;
            }
            double value = Double.parseDouble(price);
            boolean outside = value > Double.parseDouble(up) || value < Double.parseDouble(down);
            if (outside) {
                Statistics.logEvent("outprice.report", true);
            }
            return outside;
        }
    }
}
