package com.hxlogin.third.models;

/** Stand-in for the third-party sign-in service's user model (a sign-in service, not rebuilt here). */
public class ThirdUserInfo {
    private String unionId;

    public String accessToken;

    public String avatarUrl;

    public String getUnionId() {
        return unionId;
    }

    public String loginType;

    public String nickname;

    public int thirdType;

    public String unionId;

    public String userName;
}
