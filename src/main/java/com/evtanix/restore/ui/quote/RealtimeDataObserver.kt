/*
 * Starts four concurrent coroutines in the caller's scope: three run the activity's realtime block
 * observers, and the fourth polls chart data for the selected period and renders each refresh.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.realtime.realtimePollingFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 在给定作用域内并行启动各实时数据块的观察。
 */
class RealtimeDataObserver(private val activity: QuoteDetailActivity) {
    fun observe(scope: CoroutineScope) {
        scope.launch {
            activity.observeRealtimeBlock1(activity)
        }

        scope.launch {
            activity.observeRealtimeBlock2(activity)
        }

        scope.launch {
            activity.observeRealtimeBlock3(activity)
        }

        // 图表按所选周期轮询：分时 10s，其余周期 30s；切换周期时取消上一轮轮询。
        scope.launch {
            activity.selectedPeriod.collectLatest { period ->
                val intervalMs = if (period == ChartPeriod.MINUTE) 10_000L else 30_000L
                // Each round's requests use the period that started it, and results whose value is
                // null are dropped without rendering.
                realtimePollingFlow(intervalMs) {
                    activity.fetchChart(period)
                }.collect { result ->
                    result.value?.let { activity.renderChartRefresh(it) }
                }
            }
        }
    }

}
