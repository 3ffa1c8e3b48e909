package com.evtanix.restore.ui.trade

import android.view.View
import com.evtanix.restore.core.lua.BrokerAuthState
import com.evtanix.restore.core.lua.BrokerTradingSnapshot
import com.evtanix.restore.core.lua.NativeRuntimePhase
import com.evtanix.restore.services.realtime.RealtimeResult
import com.evtanix.restore.services.realtime.realtimePollingFlow

private suspend fun TradeActivity.observeBrokerSession() {
    client.brokerSessionStates.collect { state ->
        renderBrokerLoginState(state.authentication)
        if (state.authentication != BrokerAuthState.AUTHENTICATED) {
            showSyncStatus(
                when (state.authentication) {
                    BrokerAuthState.AUTHENTICATING -> "正在登录券商…"
                    BrokerAuthState.RELOGIN_REQUIRED -> "券商要求重新登录"
                    BrokerAuthState.LOGIN_FAILED -> "券商登录失败"
                    BrokerAuthState.LOGGED_OUT -> "券商会话已退出"
                    else -> "券商交易会话不可用"
                }
            )
        } else if (snapshot == null && !busy) {
            showSyncStatus("券商登录已确认")
        }
        updateControls()
    }
}

private suspend fun TradeActivity.observeDashboardRefresh() {
    realtimePollingFlow(
        30_000L,
        dashboardRefreshRequests
    ) { fetchDashboard() }.collect { result: RealtimeResult<BrokerTradingSnapshot> ->
        result.value?.let {
            renderSnapshot(it)
            // Runs after every successful snapshot, not just the first.
            maybeShowInitialOrderTicket()
        } ?: result.error?.let { error ->
            val message = safeUiError(error)
            showSyncStatus("账户数据同步失败（保留上次数据）", message)
            // With an earlier snapshot on screen the stale data stays visible. Only with none is
            // the list swapped for the error message.
            if (snapshot == null) {
                binding.textDataState.text = message
                binding.emptyStateContainer.visibility = View.VISIBLE
                binding.listRecords.visibility = View.GONE
            }
        }
    }
}

// Returns null (skips this poll) while busy, an order dialog is open, or the broker session can't take requests.
private suspend fun TradeActivity.fetchDashboard(): BrokerTradingSnapshot? {
    if (busy || orderDialogActive || !moduleReady || !client.brokerSession.canSendBusinessRequests) {
        return null
    }
    setBusy(true)
    showSyncStatus(
        "正在同步账户数据…",
        "只读查询 · 资金与持仓 → 当日委托 → 当日成交"
    )
    try {
        return client.loadTradingDashboard()
    } finally {
        setBusy(false)
    }
}

private suspend fun TradeActivity.observeRuntimeStatus() {
    client.runtimeStatuses.collect { status ->
        when (status.phase) {
            NativeRuntimePhase.READY -> {
                moduleReady = true
                updateControls()
            }
            NativeRuntimePhase.REJECTED,
            NativeRuntimePhase.ERROR,
            NativeRuntimePhase.CLOSED -> {
                moduleReady = false
                showSyncStatus("原生交易模块不可用", client.executionMode)
                // Clears busy so controls are not left locked once the runtime is gone.
                setBusy(false)
            }
            else -> Unit
        }
    }
}
