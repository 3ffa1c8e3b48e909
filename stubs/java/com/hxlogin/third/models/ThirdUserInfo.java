package com.hxlogin.third.models;

/** Stand-in for the third-party sign-in service's user model (a sign-in service, not rebuilt here). */
public class ThirdUserInfo {
}

