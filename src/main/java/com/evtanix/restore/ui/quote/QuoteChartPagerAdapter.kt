/*
 * Supplies one QuoteChartPage per ChartPeriod in enum order. Each page is built lazily and kept
 * for the adapter's lifetime, even when ViewPager destroys its item. The adapter tracks the
 * primary page and whether the host has started, so that only the primary page is moved to the
 * foreground while the host runs. onHostStart and onHostStop follow the host lifecycle, and
 * release tears down every cached page.
 */
package com.evtanix.restore.ui.quote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.evtanix.restore.R
import java.util.EnumMap

class QuoteChartPagerAdapter(
    context: Context,
    private val onInfoSelected: (ChartPeriod, String) -> Unit,
    private val onSelectionCleared: (ChartPeriod) -> Unit,
) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val periods = ChartPeriod.entries.toList()
    private val pages = EnumMap<ChartPeriod, QuoteChartPage>(ChartPeriod::class.java)
    private var primaryPage: QuoteChartPage? = null
    private var hostStarted = false

    override fun getCount(): Int = periods.size

    override fun getPageTitle(position: Int): CharSequence = periods[position].label

    /**
     * A cached page's root may still have a parent. It is detached first, because adding a view
     * that already has a parent throws.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = page(periods[position])
        (page.root.parent as? ViewGroup)?.removeView(page.root)
        container.addView(page.root)
        return page
    }

    /**
     * Only the view is removed; the page itself stays cached in pages.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val page = item as QuoteChartPage
        if (page.root.parent == container) {
            container.removeView(page.root)
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view == (item as QuoteChartPage).root

    /**
     * ViewPager calls this repeatedly, and the identity check skips repeat calls for the same
     * page. The new page comes to the foreground only once the host has started; otherwise
     * onHostStart does it.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        val next = item as QuoteChartPage
        if (next === primaryPage) {
            return
        }
        primaryPage?.onBackground()
        primaryPage = next
        if (hostStarted) {
            next.onForeground()
        }
    }

    fun periodAt(position: Int): ChartPeriod = periods[position]

    fun positionOf(period: ChartPeriod): Int = periods.indexOf(period)

    /**
     * Inflates with no parent, because instantiateItem attaches the root itself; each period's
     * page is created once.
     */
    fun page(period: ChartPeriod): QuoteChartPage {
        return pages.getOrPut(period) {
            val root = inflater.inflate(R.layout.view_quote_chart_page, null, false)
            QuoteChartPage(
                root = root,
                period = period,
                onInfoSelected = onInfoSelected,
                onSelectionCleared = onSelectionCleared,
            )
        }
    }

    fun onHostStart(period: ChartPeriod) {
        hostStarted = true
        // If the pager has not picked a primary page yet, the requested period's page becomes
        // primary.
        val current = primaryPage ?: page(period).also { primaryPage = it }
        current.onForeground()
    }

    fun onHostStop() {
        hostStarted = false
        // Backgrounds every cached page; onBackground returns early for pages already in the
        // background.
        pages.values.forEach { it.onBackground() }
    }

    /**
     * Stops first so pages go to the background before their listeners are detached. After clear,
     * page() inflates new pages.
     */
    fun release() {
        onHostStop()
        pages.values.forEach { it.release() }
        pages.clear()
        primaryPage = null
    }
}
