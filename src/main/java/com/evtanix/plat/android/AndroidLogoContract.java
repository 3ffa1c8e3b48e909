/*
 * Defines the launch-screen contract: the activity implements LogoView and drives a LogoPresenter
 * through prepare, initView and start, while the presenter reports back by showing an error, the
 * auth layout or the main page, and jump takes one of the two JumpType values.
 */
package com.evtanix.plat.android;

import unnamed.ErrorAction;

public interface AndroidLogoContract {

    enum JumpType {
        CHECK_PAY_SUCCESS,
        NETWORK_READY
    }

    interface LogoPresenter {

        void prepare();

        void start();

        void initView();

        // 错误弹窗中的重试
        void retry();

        void jump(JumpType flag, boolean activityNotThis);
    }

    interface LogoPresenterBase extends LogoPresenter {

    }

    interface LogoView {

        // 展示业务错误
        void showError(ErrorAction error);

        // 显示登录层
        void showAuthLayout(boolean isStartFromAfterLogout);

        // 跳转到首页
        void jumpToMain();
    }
}
