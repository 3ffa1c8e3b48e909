/*
 * Builds a cold Flow that calls request once right away and then again each time the interval
 * passes or a manual signal arrives. Each outcome is emitted as a RealtimeResult holding either
 * the value or the error, with completion time and duration. A child coroutine feeds
 * manualRefreshes into a conflated channel, and the loop waits on that channel with a timeout. The
 * finally block cancels the child and closes the channel when collection ends.
 */
package com.evtanix.restore.services.realtime

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val MIN_REFRESH_INTERVAL_MILLIS = 1_000L

/**
 * 创建实时轮询 Flow，轮询只负责请求并发送结果。
 *
 * @param intervalMillis 自动刷新间隔（毫秒），不能小于 1 秒。
 * @param manualRefreshes 手动立即刷新信号。
 * @param request 实际访问接口的挂起函数。
 * @return 发送轮询结果包装对象的 Flow。
 */
fun <T> realtimePollingFlow(
    intervalMillis: Long,
    manualRefreshes: Flow<Unit> = emptyFlow(),
    request: suspend () -> T,
): Flow<RealtimeResult<T>> {
    // The check runs when the flow is created, not when it is collected, so a 500 ms interval
    // throws IllegalArgumentException at once.
    require(intervalMillis >= MIN_REFRESH_INTERVAL_MILLIS) {
        "刷新间隔不能小于 1000 ms"
    }
    return flow {
        coroutineScope {
            // A conflated channel keeps at most one pending signal, so several manual refreshes
            // during one request lead to only one extra request.
            val manualSignals = Channel<Unit>(Channel.CONFLATED)
            val manualCollector = launch {
                manualRefreshes.collect {
                    manualSignals.trySend(Unit)
                }
            }
            // 首次立即请求，之后等待刷新间隔或手动刷新信号
            var refreshImmediately = true
            try {
                while (true) {
                    if (!refreshImmediately) {
                        // The returned value is ignored, so a timeout and a manual signal both
                        // simply start the next request.
                        withTimeoutOrNull(intervalMillis) { manualSignals.receive() }
                    }
                    refreshImmediately = false
                    // Stops before sending a new request if the collector was cancelled while
                    // waiting.
                    currentCoroutineContext().ensureActive()
                    val startedAt = System.nanoTime()
                    // Duration truncates nanoseconds to whole milliseconds, so 1,999,999 ns gives
                    // 1.
                    val result = try {
                        RealtimeResult(
                            value = request(),
                            completedAtMillis = System.currentTimeMillis(),
                            durationMillis = (System.nanoTime() - startedAt) / 1_000_000L,
                            error = null,
                        )
                    } catch (cause: CancellationException) {
                        // Rethrowing keeps the collector's cancellation from being emitted as a
                        // failed result.
                        throw cause
                    } catch (cause: Throwable) {
                        // Any other exception becomes a result with a null value, and polling goes
                        // on.
                        RealtimeResult<T>(
                            value = null,
                            completedAtMillis = System.currentTimeMillis(),
                            durationMillis = (System.nanoTime() - startedAt) / 1_000_000L,
                            error = cause,
                        )
                    }
                    emit(result)
                }
            } finally {
                manualCollector.cancel()
                manualSignals.close()
            }
        }
    }
}
