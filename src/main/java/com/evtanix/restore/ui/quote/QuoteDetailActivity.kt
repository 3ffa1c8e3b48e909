/*
 * Shows one stock, identified by the code in the launching intent: a header filled from realtime
 * quote frames, a pager with one chart page per ChartPeriod, and a text panel whose content
 * follows the selected module tab. onCreate sets up the header, charts and modules in that order,
 * then starts realtime observation tied to the STARTED state and a one-off load of news and
 * finance. Chart payloads pass through renderChartRefresh into chartStore. Pages and module text
 * are rebuilt from the stored payloads together with latestQuote, latestBuyRange and
 * latestSellRange. The pager adapter is started, stopped and released from the matching lifecycle
 * callbacks.
 */
package com.evtanix.restore.ui.quote

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import com.evtanix.restore.THSApplication
import com.evtanix.restore.databinding.ActivityQuoteDetailBinding
import com.evtanix.restore.core.lua.BrokerOrderSide
import com.evtanix.restore.services.quote.CallAuctionService
import com.evtanix.restore.services.quote.QuoteFeedFrame
import com.evtanix.restore.services.quote.QuoteFinancialSummary
import com.evtanix.restore.services.quote.QuoteNewsItem
import com.evtanix.restore.services.quote.QuoteService
import com.evtanix.restore.services.quote.QuoteSupplementService
import com.evtanix.restore.services.quote.RealtimeQuoteFeed
import com.evtanix.restore.services.quote.StockQuote
import com.evtanix.restore.ui.trade.TradeActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 个股行情详情：报价头部、分时/K线/五日图表页（含集合竞价）以及看点、资讯、盘口、资金、简况、诊股、财务模块。
 */
class QuoteDetailActivity : AppCompatActivity() {

    lateinit var binding: ActivityQuoteDetailBinding
    val quoteService: QuoteService = THSApplication.quoteService
    val realtimeQuoteFeed: RealtimeQuoteFeed = THSApplication.realtimeQuoteFeed
    /**
     * Built on first access with this activity as its argument; onDestroy closes it.
     */
    val callAuctionService: CallAuctionService by lazy { CallAuctionService(this) }
    private val supplementService = QuoteSupplementService()
    /**
     * Assigned once in onCreate from the intent; other classes can read it but only this class
     * sets it.
     */
    lateinit var stockCode: String
        private set
    private var stockName = ""

    /**
     * MINUTE is the starting period; selectPeriod writes here, and selectedPeriod gives others a
     * read-only view.
     */
    private val mutableSelectedPeriod = MutableStateFlow(ChartPeriod.MINUTE)
    internal val selectedPeriod: StateFlow<ChartPeriod> = mutableSelectedPeriod
    private lateinit var chartAdapter: QuoteChartPagerAdapter
    private val chartStore = ChartPageStore()
    /**
     * Starts on the order book; setupModules clicks this tab so the initial text and tab colours
     * are applied.
     */
    private var selectedModule = QuoteDetailModule.ORDER_BOOK
    /**
     * The most recent quote for stockCode; while it is null, merges get no quote and the
     * quote-based modules show their placeholders.
     */
    private var latestQuote: StockQuote? = null
    internal var latestBuyRange: List<Map<String, Any>> = emptyList()
    internal var latestSellRange: List<Map<String, Any>> = emptyList()
    /**
     * Both stay null until the load in onCreate finishes, and stay null if their request fails.
     */
    private var news: List<QuoteNewsItem>? = null
    private var finance: QuoteFinancialSummary? = null
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    val tvFiveRange: TextView get() = binding.tvFiveRange

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuoteDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives an empty code; a blank name falls back to the code on screen.
        stockCode = intent.getStringExtra(EXTRA_CODE).orEmpty().trim()
        stockName = intent.getStringExtra(EXTRA_NAME).orEmpty()
        binding.tvStockCode.text = stockCode
        binding.tvStockName.text = stockName.ifBlank { stockCode }

        // setupCharts must run here because it creates chartAdapter, which onStart uses;
        // setupModules then renders the first module text.
        setupHeader()
        setupCharts()
        setupModules()
        // repeatOnLifecycle runs the observer each time the activity reaches STARTED and cancels
        // it when the activity drops below, so realtime collection stops while the activity is
        // stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                RealtimeDataObserver(this@QuoteDetailActivity).observe(this)
            }
        }
        // News and then finance load one after the other; runCatching turns a failure into null,
        // and the module text is rendered once both have settled.
        lifecycleScope.launch {
            news = runCatching { supplementService.getNews(stockCode) }.getOrNull()
            finance = runCatching { supplementService.getFinance(stockCode) }.getOrNull()
            renderSelectedModule()
        }
    }

    override fun onStart() {
        super.onStart()
        // The adapter resumes with whatever period is selected at that moment.
        chartAdapter.onHostStart(selectedPeriod.value)
    }

    override fun onStop() {
        chartAdapter.onHostStop()
        super.onStop()
    }

    override fun onDestroy() {
        chartAdapter.release()
        // Because the property is lazy, this creates the service if nothing used it before, and
        // then closes it.
        callAuctionService.close()
        super.onDestroy()
    }

    private fun setupHeader() {
        binding.btnBack.setOnClickListener { finish() }
        binding.btnPrev.setOnClickListener { openNeighbour(-1) }
        binding.btnNext.setOnClickListener { openNeighbour(1) }
        // Adds the code to the watchlist and changes the label at once; the check below sets the
        // same label at start when the code is already listed.
        binding.btnAddWatch.setOnClickListener {
            THSApplication.watchlistStore.add(stockCode)
            binding.btnAddWatch.text = "已自选"
        }
        binding.btnBuy.setOnClickListener { openTrade(BrokerOrderSide.BUY) }
        binding.btnSell.setOnClickListener { openTrade(BrokerOrderSide.SELL) }
        // The function button opens the trade screen with no side chosen.
        binding.btnFunction.setOnClickListener { openTrade(null) }
        if (THSApplication.watchlistStore.contains(stockCode)) binding.btnAddWatch.text = "已自选"
    }

    private fun setupCharts() {
        chartAdapter = QuoteChartPagerAdapter(
            this,
            onInfoSelected = { _, info -> binding.tvMAInfo.text = info },
            onSelectionCleared = { binding.tvMAInfo.text = "" },
        )
        binding.chartPager.adapter = chartAdapter
        // Swiping the pager goes through selectPeriod just as the buttons do, so the flow, the
        // button colours and the pager stay in step.
        binding.chartPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPeriod(chartAdapter.periodAt(position))
            }
        })
        val buttons = mapOf(
            ChartPeriod.MINUTE to binding.btnMinute,
            ChartPeriod.DAY to binding.btnDay,
            ChartPeriod.WEEK to binding.btnWeek,
            ChartPeriod.MONTH to binding.btnMonth,
            ChartPeriod.FIVE_DAY to binding.btn5Day,
        )
        buttons.forEach { (period, button) -> button.setOnClickListener { selectPeriod(period) } }
        // Assigned before the selectPeriod call below, so that the initial button colours are
        // applied.
        periodButtons = buttons
        selectPeriod(ChartPeriod.MINUTE)
    }

    private var periodButtons: Map<ChartPeriod, TextView> = emptyMap()

    private fun selectPeriod(period: ChartPeriod) {
        mutableSelectedPeriod.value = period
        binding.chartPager.currentItem = chartAdapter.positionOf(period)
        periodButtons.forEach { (p, button) -> button.setTextColor(if (p == period) Color.RED else Color.DKGRAY) }
        binding.tvMAInfo.text = ""
        // Only a payload already in chartStore is shown; nothing is fetched here.
        chartStore[period]?.let(::renderPayload)
    }

    private fun setupModules() {
        val tabs = mapOf(
            QuoteDetailModule.HIGHLIGHTS to binding.tabHighlights,
            QuoteDetailModule.NEWS to binding.tabNews,
            QuoteDetailModule.ORDER_BOOK to binding.tabOrderBook,
            QuoteDetailModule.CAPITAL to binding.tabCapital,
            QuoteDetailModule.OVERVIEW to binding.tabOverview,
            QuoteDetailModule.DIAGNOSIS to binding.tabDiagnosis,
            QuoteDetailModule.FINANCE to binding.tabFinance,
        )
        tabs.forEach { (module, tab) ->
            tab.text = module.label
            tab.setOnClickListener {
                selectedModule = module
                tabs.forEach { (m, t) -> t.setTextColor(if (m == module) Color.RED else Color.DKGRAY) }
                renderSelectedModule()
            }
        }
        // Reuses the click handler so that start-up colouring and rendering follow the same path
        // as a user tap.
        tabs.getValue(selectedModule).performClick()
    }

    /**
     * Each of these passes straight to the corresponding function of the activity it is given.
     */
    internal suspend fun observeRealtimeBlock1(activity: QuoteDetailActivity) = activity.collectRealtimeFrames()

    internal suspend fun observeRealtimeBlock2(activity: QuoteDetailActivity) = activity.collectFiveRanges()

    internal suspend fun observeRealtimeBlock3(activity: QuoteDetailActivity) = activity.pollRealtimeFiveRange()

    /** Minute and five-day pages read the trend (and the call auctions); K-line pages read bars. */
    internal suspend fun fetchChart(period: ChartPeriod): ChartPagePayload = when (period) {
        // The minute page comes from fetchChartPayload, the five-day page asks for 5 days of
        // trend, and K-line periods ask for bars using the period's apiPeriod and historyLimit.
        ChartPeriod.MINUTE -> fetchChartPayload(period)
        ChartPeriod.FIVE_DAY -> ChartPagePayload(period, trend = quoteService.getTrendData(stockCode, 5))
        else -> ChartPagePayload(period, klines = quoteService.getKline(stockCode, period.apiPeriod, period.historyLimit))
    }

    internal fun renderChartRefresh(payload: ChartPagePayload) {
        // The payload returned by chartStore.update is the one rendered, not the raw argument.
        val stored = chartStore.update(payload)
        // DAY is rendered even when another period is selected; other unselected periods are only
        // stored until selectPeriod shows them.
        if (stored.period == selectedPeriod.value || stored.period == ChartPeriod.DAY) renderPayload(stored)
        // Diagnosis reads the stored day bars and highlights read the stored minute call auctions,
        // so both refresh when chart data arrives.
        if (selectedModule == QuoteDetailModule.DIAGNOSIS || selectedModule == QuoteDetailModule.HIGHLIGHTS) {
            renderSelectedModule()
        }
    }

    private fun renderPayload(payload: ChartPagePayload) {
        val page = chartAdapter.page(payload.period)
        val quote = latestQuote
        // Trend periods merge the trend points with the latest quote; K-line periods merge the
        // bars with it, keyed by the period's apiPeriod.
        if (payload.period == ChartPeriod.MINUTE || payload.period == ChartPeriod.FIVE_DAY) {
            page.renderTrend(TrendRealtimeMerger.merge(payload.trend, quote))
        } else {
            page.renderKlines(KlineRealtimeMerger.merge(payload.period.apiPeriod, payload.klines, quote))
        }
        if (payload.period == ChartPeriod.MINUTE) {
            // On the minute page only, the price scale is built from the previous close (0.0
            // before any quote) and the trend prices, and only the opening call auction is drawn
            // (showClosing = false).
            page.setMinutePriceScale(
                MinutePriceScaleCalculator.symmetric(quote?.prevClose ?: 0.0, payload.trend.map { it.price }),
            )
            page.renderCallAuctions(payload.callAuctions, showClosing = false)
        }
    }

    internal fun renderQuoteFrame(frame: QuoteFeedFrame) {
        // A failure that has a refresh time shows the failure with that time. Otherwise a refresh
        // time shows the feed mode with that time; failing that, a refresh in progress, and lastly
        // the bare error text or nothing.
        binding.tvRealtimeStatus.text = when {
            frame.errorMessage != null && frame.refreshedAtMillis > 0L ->
                "刷新失败 ${timeFormat.format(Date(frame.refreshedAtMillis))}"
            frame.refreshedAtMillis > 0L -> "${frame.mode.name} ${timeFormat.format(Date(frame.refreshedAtMillis))}"
            frame.isRefreshing -> "刷新中…"
            else -> frame.errorMessage.orEmpty()
        }
        // A frame without this code updates only the status line above; the header keeps its last
        // values.
        val quote = frame.quotes.firstOrNull { it.code == stockCode } ?: return
        latestQuote = quote
        binding.progressBar.visibility = View.GONE
        if (quote.name.isNotBlank()) binding.tvStockName.text = quote.name
        // Red for a rise, green for a fall and gray for no change, applied to the price and both
        // change fields.
        val color = when {
            quote.priceChange > 0 -> Color.RED
            quote.priceChange < 0 -> Color.parseColor("#2E7D32")
            else -> Color.GRAY
        }
        binding.tvPrice.text = "%.2f".format(quote.lastPrice)
        binding.tvPrice.setTextColor(color)
        binding.tvPriceChange.text = "%+.2f".format(quote.priceChange)
        binding.tvPriceChange.setTextColor(color)
        binding.tvChange.text = "%+.2f%%".format(quote.percentChange)
        binding.tvChange.setTextColor(color)
        binding.tvOpen.text = "今开"
        binding.tvOpenPrice.text = "%.2f".format(quote.open)
        binding.tvHigh.text = "最高 %.2f".format(quote.high)
        binding.tvLow.text = "最低 %.2f".format(quote.low)
        binding.tvPrevClose.text = "昨收 %.2f".format(quote.prevClose)
        binding.tvVolume.text = "成交量"
        binding.tvTotalVolume.text = formatLarge(quote.volume.toDouble())
        binding.tvTurnover.text = "成交额 ${formatLarge(quote.turnover)}"
        binding.tvAmplitude.text = "振幅 %.2f%%".format(quote.amplitude)
        binding.tvTurnoverRate.text = "换手 %.2f%%".format(quote.turnoverRate)
        binding.tvVolumeRatio.text = "量比 %.2f".format(quote.volumeRatio)
        binding.tvCommissionRatio.text = "委比 %.2f%%".format(quote.commissionRatio)
        binding.tvPE.text = "市盈 %.2f".format(quote.pe)
        binding.tvPB.text = "市净 %.2f".format(quote.pb)
        binding.tvMarketCap.text = "总市值 ${formatLarge(quote.marketCap)}"
        // These two modules are built from latestQuote, so they are redrawn with each new quote.
        if (selectedModule == QuoteDetailModule.OVERVIEW || selectedModule == QuoteDetailModule.CAPITAL) {
            renderSelectedModule()
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun renderFiveRange(fiveRange: Map<String, Any>) {
        // A missing key or a value of another type gives an empty side.
        latestBuyRange = fiveRange["buy"] as? List<Map<String, Any>> ?: emptyList()
        latestSellRange = fiveRange["sell"] as? List<Map<String, Any>> ?: emptyList()
        // Re-renders whichever module is selected, not only the order book.
        renderSelectedModule()
    }

    internal fun renderSelectedModule() {
        // Each branch falls back to a placeholder text when its source data is null or empty.
        binding.tvFiveRange.text = when (selectedModule) {
            QuoteDetailModule.ORDER_BOOK -> orderBookText()
            QuoteDetailModule.NEWS -> news?.takeIf { it.isNotEmpty() }
                ?.joinToString("\n") { "${it.publishedAt} ${it.headline}（${it.source}）" }
                ?: "暂无资讯"
            QuoteDetailModule.FINANCE -> finance?.let { summary ->
                buildString {
                    append(summary.reportName)
                    (summary.profitMetrics + summary.perShareMetrics + summary.cashMetrics).forEach {
                        append('\n').append(it.name).append("：").append(it.displayValue)
                    }
                    if (summary.disclosureTip.isNotBlank()) append('\n').append(summary.disclosureTip)
                }
            } ?: "暂无财务数据"
            QuoteDetailModule.DIAGNOSIS -> {
                // Uses the DAY payload kept in chartStore, and a last price of 0.0 before any
                // quote; a null analysis result shows the insufficient-data text.
                val bars = chartStore[ChartPeriod.DAY]?.klines.orEmpty()
                QuoteTechnicalDiagnosisEngine.analyze(latestQuote?.lastPrice ?: 0.0, bars)?.let { diagnosis ->
                    "技术评分 ${diagnosis.score} · ${diagnosis.state}\n" + diagnosis.observations.joinToString("\n")
                } ?: "日K数据不足，暂无诊股结果"
            }
            QuoteDetailModule.HIGHLIGHTS -> {
                // Only the opening auction from the stored minute payload is summarized here.
                val opening = chartStore[ChartPeriod.MINUTE]?.callAuctions?.opening
                opening?.let(CallAuctionSummaryEngine::summarize)?.let { summary ->
                    "开盘集合竞价 参考价 %.2f%s 匹配量 %d 匹配额 %s".format(
                        summary.referencePrice,
                        summary.changePercent?.let { " (%+.2f%%)".format(it) }.orEmpty(),
                        summary.matchedVolume,
                        formatLarge(summary.matchedAmount),
                    )
                } ?: "暂无集合竞价数据"
            }
            QuoteDetailModule.CAPITAL -> latestQuote?.let {
                "外盘 ${formatLarge(it.outerVolume.toDouble())}\n内盘 ${formatLarge(it.innerVolume.toDouble())}\n均价 %.2f".format(it.averagePrice)
            } ?: "暂无资金数据"
            QuoteDetailModule.OVERVIEW -> latestQuote?.let {
                "总股本 ${formatLarge(it.totalShares.toDouble())}\n流通股本 ${formatLarge(it.floatShares.toDouble())}\n" +
                    "流通市值 ${formatLarge(it.floatMarketCap)}\n${it.marketType} ${it.stockStatus}".trimEnd()
            } ?: "暂无简况"
        }
    }

    private fun orderBookText(): String {
        // Only when both sides are empty is the placeholder shown; one empty side gives rows of
        // "--".
        if (latestBuyRange.isEmpty() && latestSellRange.isEmpty()) return "暂无五档数据"
        // Each row reads "price" as a Double with two decimals and "volume" as a Double cut to a
        // whole number; a missing entry or key shows "--".
        fun level(label: String, index: Int, entry: Map<String, Any>?) =
            "$label${index + 1}  ${entry?.get("price")?.let { "%.2f".format(it as Double) } ?: "--"}  " +
                "${(entry?.get("volume") as? Double)?.toLong() ?: "--"}"
        // Sell rows run from index 4 down to 0 and buy rows from 0 up to 4, so the two index-0
        // levels meet in the middle.
        val sell = (4 downTo 0).map { level("卖", it, latestSellRange.getOrNull(it)) }
        val buy = (0..4).map { level("买", it, latestBuyRange.getOrNull(it)) }
        return (sell + buy).joinToString("\n")
    }

    private fun openNeighbour(step: Int) {
        val codes = THSApplication.watchlistStore.codes.value
        val index = codes.indexOf(stockCode)
        if (codes.isEmpty() || index < 0) return
        // Adding codes.size before the modulo keeps the index non-negative: with 3 codes at index
        // 0, step -1 gives (0 - 1 + 3) % 3 = 2, the last code.
        val next = codes[(index + step + codes.size) % codes.size]
        // With a single watched code, the wrap lands back on it and nothing happens.
        if (next == stockCode) return
        // The name comes from quoteService's current quotes and may be empty; finishing keeps
        // neighbours from stacking up.
        start(this, next, THSApplication.quoteService.quotes.value[next]?.name.orEmpty())
        finish()
    }

    private fun openTrade(side: BrokerOrderSide?) {
        TradeActivity.start(
            this,
            stockCode = stockCode,
            price = latestQuote?.lastPrice?.takeIf { it > 0 }?.let { "%.2f".format(it) }.orEmpty(),
            initialSide = side,
        )
    }

    /**
     * 250,000,000 gives "2.50亿", 12,345 gives "1.23万", and 9,999 gives "9999".
     */
    private fun formatLarge(value: Double): String = when {
        value >= 100_000_000 -> "%.2f亿".format(value / 100_000_000)
        value >= 10_000 -> "%.2f万".format(value / 10_000)
        else -> "%.0f".format(value)
    }

    companion object {
        private const val EXTRA_CODE = "code"
        private const val EXTRA_NAME = "name"

        fun start(context: Context, code: String, name: String) {
            context.startActivity(
                Intent(context, QuoteDetailActivity::class.java)
                    .putExtra(EXTRA_CODE, code)
                    .putExtra(EXTRA_NAME, name),
            )
        }
    }
}
