package unnamed;

public enum FundRefreshState {
    KEY_TYPE, TYPE_HELP, needRefresh, DT_PAUSE_TIP, DT_REGAIN_TIP, DT_STOP_TIP, KEY_TIP_RANGE, KEY_TIP_TYPE, TIP_TYPE_HELP, KEY_STATE, STATE_TIP, fromMelreTorTab, tradeReqFromAccount, fromMyAccount, TIP_TYPE_KEY, TIP_TYPE_DT, needRefreshPlanList, refreshOnEnter, pendingRefresh, ARG_TRADE_TYPE, TYPE_PLAN, TYPE_NORMAL_A, TYPE_NORMAL_B, TYPE_STOP_A, TYPE_STOP_B, TYPE_STOP_C;
}
