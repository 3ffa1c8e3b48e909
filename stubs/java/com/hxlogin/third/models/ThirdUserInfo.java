package com.hxlogin.third.models;

/**
 * Stand-in for the third-party sign-in service's user model: the sign-in service (QQ, WeChat and
 * the others) is not rebuilt here. It holds what such a sign-in hands back about the user.
 */
public class ThirdUserInfo {

    /** Which service signed the user in. */
    public int thirdType;
    /** Which service signed the user in; the login bar marks the icon of types 1 to 3. */
    public int loginType;
    public String unionId;
    public String userName;
    public String nickname;
    public String avatarUrl;
    public String accessToken;

    public String getUnionId() {
        return unionId;
    }
}
