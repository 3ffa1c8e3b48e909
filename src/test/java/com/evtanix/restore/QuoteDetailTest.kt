/*
 * Opens the quote detail screen for 600000 against the local servers that startQuoteStandIns sets
 * up, and polls its views with waitUntil because quotes, charts and module texts arrive after
 * background work. It checks the header, then the five chart page titles in order, then the point
 * count each chart period reaches after its button is pressed. Last it walks the module tabs,
 * which all write into the one text view tvFiveRange.
 */
package com.evtanix.restore

import android.content.Intent
import com.evtanix.restore.ui.quote.ChartPeriod
import com.evtanix.restore.ui.quote.QuoteChartPagerAdapter
import com.evtanix.restore.ui.quote.QuoteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 3: the detail screen shows the stock's header, its chart pages and its modules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class QuoteDetailTest {
    /**
     * Runs before each test, so the port properties are in place before the activity first
     * connects.
     */
    @Before
    fun standIns() = startQuoteStandIns()

    @Test
    fun showsHeaderChartPagesAndModules() {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity::class.java)
            .putExtra("code", "600000").putExtra("name", "浦发银行")
        val activity = Robolectric.buildActivity(QuoteDetailActivity::class.java, intent).setup().get()
        val binding = activity.binding
        // The name and previous close are asserted without their own wait, because they are
        // expected to be set once the price text shows.
        waitUntil("the quote header") { binding.tvPrice.text.isNotEmpty() }
        assertEquals("浦发银行", binding.tvStockName.text.toString())
        assertEquals("昨收 10.00", binding.tvPrevClose.text.toString())

        val pages = binding.chartPager.adapter as QuoteChartPagerAdapter
        assertEquals(listOf("分时", "日K", "周K", "月K", "五日"), (0 until pages.count).map { pages.getPageTitle(it).toString() })
        // The five-day check below asks for 5 × 240 = 1200 points, five times this page's minimum.
        waitUntil("the minute trend") { pages.page(ChartPeriod.MINUTE).displayedTrend.size >= 240 }
        binding.btnDay.performClick()
        waitUntil("the day K lines") { pages.page(ChartPeriod.DAY).displayedKlines.size >= 60 }
        binding.btn5Day.performClick()
        waitUntil("five days of trend") { pages.page(ChartPeriod.FIVE_DAY).displayedTrend.size >= 5 * 240 }

        waitUntil("the five-level book") { binding.tvFiveRange.text.startsWith("卖5") }
        // The finance text is waited for, while the news and diagnosis texts are asserted right
        // after their clicks, with no wait.
        binding.tabFinance.performClick()
        waitUntil("the finance summary") { binding.tvFiveRange.text.contains("每股收益：1.2元") }
        binding.tabNews.performClick()
        assertTrue(binding.tvFiveRange.text.contains("浦发银行召开年度股东大会"))
        binding.tabDiagnosis.performClick()
        assertTrue(binding.tvFiveRange.text.startsWith("技术评分"))
        // The call auctions come over the TCP quote session.
        binding.tabHighlights.performClick()
        waitUntil("the call auctions") { binding.tvFiveRange.text.startsWith("开盘集合竞价 参考价") }
    }
}
