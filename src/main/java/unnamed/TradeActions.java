package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.plat.android.R;

/**
 * What the Hong Kong and US holdings page (HkUsTradeChichangPersonalCapital) opens for the
 * active account's broker: the broker's own pages (help, password change, security questions,
 * deposit: PAGE_broker.html under the trading web address) in the common browser (2804), and
 * which of its panels show: the risk-control panel and the holdings' tip for US-stock accounts
 * (trade mode 3), whose answers carry their values.
 */
public final class TradeActions {

    private TradeActions() {
    }

    /** The help page of the active account's broker: url_broker.html; url itself without a broker. */
    public static String buildHelpUrl(String url) {
        String broker = TradeConfig.getBrokerCode();
        return TextUtils.isEmpty(broker) ? url : url + "_" + broker + ".html";
    }

    public static boolean isFengkongEnabled(String brokerCode) {
        return !TextUtils.isEmpty(brokerCode) && TradeConfig.getTradeMode() == 3;
    }

    public static boolean isChicangTipEnabled() {
        return TradeConfig.getTradeMode() == 3;
    }

    public static ActionRequest createModifyPasswordAction() {
        return brokerPage(R.string.wt_us_cht_modify_password, "modify_password");
    }

    public static ActionRequest createSecurityQuestionAction() {
        return brokerPage(R.string.wt_us_cht_question, "security_question");
    }

    public static ActionRequest createDepositAction() {
        return brokerPage(R.string.hkus_deposit_title, "deposit");
    }

    /** The broker's page in the common browser; null without a broker. */
    private static ActionRequest brokerPage(int titleRes, String page) {
        String broker = TradeConfig.getBrokerCode();
        if (TextUtils.isEmpty(broker)) {
            return null;
        }
        StringResolver texts = StringResolver.getInstance();
        ActionRequest action = new FrameActionRequest(1, 2804);
        action.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(texts.getString(titleRes),
                String.format(texts.getString(R.string.hkus_broker_page_url), page, broker), "no")));
        return action;
    }
}
