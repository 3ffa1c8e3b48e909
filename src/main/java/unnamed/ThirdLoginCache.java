/*
 * Keeps one shared instance, made on first request, holding two third-party user records that its
 * getters return as they stand, null until set.
 */
package unnamed;

import com.hxlogin.third.models.ThirdUserInfo;

public class ThirdLoginCache {

    private static ThirdLoginCache sInstance;

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized ThirdLoginCache getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdLoginCache();
        }
        return sInstance;
    }

    private ThirdUserInfo thirdUserInfo;
    private ThirdUserInfo userInfo;

    public ThirdUserInfo getThirdUserInfo() {
        return thirdUserInfo;
    }

    public ThirdUserInfo getUserInfo() {
        return userInfo;
    }
}
