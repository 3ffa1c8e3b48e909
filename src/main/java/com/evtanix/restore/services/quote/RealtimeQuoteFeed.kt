/*
 * Merges several subscribers' quote demands into one shared polling loop and one cached state,
 * then gives each subscriber a view filtered to its own codes. Each collection of observe
 * registers a demand in subscriptions; one coroutine turns the union of demands into a plan and,
 * whenever the plan changes, replaces the running poll of quoteService.getSnapshot, merging
 * results into mutableState. A second coroutine merges quotes pushed on quoteService.quotes,
 * limited to the planned codes. Subscribers read that shared state, and refreshNow feeds
 * refreshRequests to the running poll.
 */
package com.evtanix.restore.services.quote

import com.evtanix.restore.services.realtime.RealtimeResult
import com.evtanix.restore.services.realtime.realtimePollingFlow
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

/**
 * The default scope uses a SupervisorJob, so a failure in one of the two collectors launched in
 * init does not cancel the other; both run until the scope is cancelled.
 */
class RealtimeQuoteFeed(
    private val quoteService: QuoteService,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    /**
     * incrementAndGet starts ids at 1, so two subscribers asking for the same codes still get
     * separate entries.
     */
    private val nextSubscriberId = AtomicLong()
    private val subscriptions = MutableStateFlow<Map<Long, QuoteFeedDemand>>(emptyMap())
    /**
     * Holds at most one pending request, so tryEmit never fails and a burst of refreshNow calls
     * collapses into one; with replay 0, calls made while no poll is collecting are lost.
     */
    private val refreshRequests = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val mutableState = MutableStateFlow(QuoteFeedState())
    private val state = mutableState.asStateFlow()

    init {
        // 订阅集合只决定代码并集与刷新频率。解析后的完整报价一律落入共享缓存，
        // 不能在离开详情时丢弃；多个场景重叠时也不能重复刷新。
        scope.launch {
            quoteService.quotes.collect { quotes ->
                val plan = QuoteFeedPlanner.aggregate(subscriptions.value.values) ?: return@collect
                val incoming = plan.codes
                    .mapNotNull(quotes::get)
                    .associateBy(StockQuote::code)
                // Returning early keeps an unrelated push from clearing the error or the
                // refreshing flag.
                if (incoming.isEmpty()) {
                    return@collect
                }
                val refreshedAt = incoming.mapValues { (_, quote) -> quote.timestamp }
                mutableState.update { current ->
                    current.copy(
                        quotes = current.quotes + incoming,
                        refreshedAtByCode = current.refreshedAtByCode + refreshedAt,
                        lastAttemptAtMillis = max(current.lastAttemptAtMillis, refreshedAt.values.maxOrNull() ?: 0L),
                        isRefreshing = false,
                        errorMessage = null,
                        mode = quoteService.currentMode,
                    )
                }
            }
        }
        scope.launch {
            // distinctUntilChanged means a change that leaves the aggregated plan equal does not
            // restart polling.
            subscriptions
                .map { QuoteFeedPlanner.aggregate(it.values) }
                .distinctUntilChanged()
                .transformLatest<QuoteFeedPlan?, Pair<QuoteFeedPlan, RealtimeResult<List<StockQuote>>>?> { plan ->
                    if (plan == null) {
                        // When the plan disappears, transformLatest has already cancelled the old
                        // poll, so the flag is cleared here; the null emitted next is removed by
                        // filterNotNull.
                        mutableState.update { it.copy(isRefreshing = false) }
                        emit(null)
                    } else {
                        emitAll(
                            realtimePollingFlow(plan.intervalMillis, refreshRequests) {
                                // Runs before every fetch, so subscribers see the spinner for each
                                // poll round.
                                mutableState.update { it.copy(isRefreshing = true, mode = quoteService.currentMode) }
                                quoteService.getSnapshot(plan.codes)
                            }.map { result -> plan to result },
                        )
                    }
                }
                .filterNotNull()
                .collectLatest { (_, result) ->
                    val quotes = result.value.orEmpty()
                    // 部分成功也要保留上一轮成功值；空结果不能覆盖已有报价。
                    if (result.isSuccess && quotes.isNotEmpty()) {
                        // If a snapshot repeats a code, associateBy keeps the last quote for it.
                        val incoming = quotes.associateBy(StockQuote::code)
                        mutableState.update { current ->
                            current.copy(
                                quotes = current.quotes + incoming,
                                refreshedAtByCode = current.refreshedAtByCode + incoming.mapValues { (_, quote) ->
                                    quote.timestamp
                                },
                                lastAttemptAtMillis = result.completedAtMillis,
                                isRefreshing = false,
                                errorMessage = null,
                                mode = quoteService.currentMode,
                            )
                        }
                    } else {
                        // Quotes and their timestamps stay untouched; only the attempt time and a
                        // message change, with runs of CR, LF or tab turned into one space, cut to
                        // 120 characters and replaced by fallback text when blank or missing.
                        mutableState.update { current ->
                            current.copy(
                                lastAttemptAtMillis = result.completedAtMillis,
                                isRefreshing = false,
                                errorMessage = result.error?.message
                                    ?.replace("[\\r\\n\\t]+".toRegex(), " ")
                                    ?.take(120)
                                    ?.ifBlank { "未取得实时行情" }
                                    ?: "未取得实时行情",
                                mode = quoteService.currentMode,
                            )
                        }
                    }
                }
        }
    }

    fun observe(codes: List<String>, cadence: QuoteFeedCadence): Flow<QuoteFeedFrame> {
        // " 600000" becomes "600000", "60000A" is dropped and repeats collapse; an empty result
        // still registers a demand.
        val requestedCodes = codes
            .map(String::trim)
            .filter(SECURITY_CODE_PATTERN::matches)
            .distinct()
        return callbackFlow {
            val id = nextSubscriberId.incrementAndGet()
            subscriptions.update { current ->
                current + (id to QuoteFeedDemand(requestedCodes.toSet(), cadence.intervalMillis))
            }
            val job = launch {
                // A StateFlow delivers its current value first, so a new subscriber gets a frame
                // at once.
                state.collect { feed ->
                    trySend(
                        QuoteFeedFrame(
                            // 多个订阅共享同一报价 Map，各自只按请求的代码过滤。
                            quotes = requestedCodes.mapNotNull(feed.quotes::get),
                            refreshedAtMillis = requestedCodes
                                .mapNotNull(feed.refreshedAtByCode::get)
                                .minOrNull()
                                ?: 0L,
                            lastAttemptAtMillis = feed.lastAttemptAtMillis,
                            isRefreshing = feed.isRefreshing,
                            errorMessage = feed.errorMessage,
                            mode = feed.mode,
                        ),
                    )
                }
            }
            // Removing the id changes subscriptions, which re-plans and can stop polling.
            awaitClose {
                job.cancel()
                subscriptions.update { it - id }
            }
        }.conflate()
    }

    fun refreshNow() {
        refreshRequests.tryEmit(Unit)
    }

    private companion object {
        /**
         * Regex.matches requires the whole trimmed code to be six digits.
         */
        val SECURITY_CODE_PATTERN = Regex("[0-9]{6}")
    }
}
