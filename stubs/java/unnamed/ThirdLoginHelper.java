package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.hxlogin.third.models.ThirdUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the third-party sign-in helper (QQ, WeChat and the others are not rebuilt): it reads
 * the user that a web page hands over (ThirdLoginFromWeb; keys named as ThirdUserInfo's fields) and
 * signs in through LoginRequester, which answers that such a sign-in is not available; the answer
 * shows as a toast.
 */
public class ThirdLoginHelper {

    /** The page's user, or null when the page sent no JSON object. */
    public static ThirdUserInfo parseUserInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ThirdUserInfo info = new ThirdUserInfo();
            info.thirdType = object.optInt("thirdType");
            info.loginType = object.optInt("loginType", info.thirdType);
            info.unionId = object.optString("unionId");
            info.userName = object.optString("userName");
            info.nickname = object.optString("nickname");
            info.avatarUrl = object.optString("avatarUrl");
            info.accessToken = object.optString("accessToken");
            return info;
        } catch (JSONException | NullPointerException e) {
            Logger.d("AM_LOGIN", "ThirdLoginHelper: no user in " + json);
            return null;
        }
    }

    public static void login(ThirdUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        final Context context = HexinApplication.getInstance();
        LoginRequester.loginRequester.loginWithThirdUser(userInfo.thirdType, context, userInfo, new AuthCallbackBase() {
            @Override
            public void onLoginFailed(int type, int errorCode, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
