package unnamed;

import android.net.Uri;

/**
 * Uploads an account's figures of the capital page to the asset analysis server: the user, the
 * account (fundType) and its broker, today's and the total profit, the assets and the position.
 */
public class ZcInfoRequest {

    private final String url;

    public ZcInfoRequest(String userId, String fundType, String brokerId, String jryk, String yk, String asset,
            String cangwei) {
        url = StringUtils.getBaseUrl("/zcfx/zcinfo?userid=" + Uri.encode(userId) + "&account=" + Uri.encode(fundType)
                + "&qsid=" + Uri.encode(brokerId) + "&jryk=" + Uri.encode(jryk) + "&yk=" + Uri.encode(yk)
                + "&zzc=" + Uri.encode(asset) + "&cangwei=" + Uri.encode(cangwei));
    }

    public void request() {
        TimerTask2 task = new TimerTask2(null);
        task.setRequestContent(url);
        task.request();
    }
}
