/*
 * Drives the trade screen from the detail of 600000 through the sign-in helper, then works the
 * ticket and confirmation dialogs by their positive buttons. Rows are read by laying out the
 * records list at a fixed size and joining each row's TextViews, so assertions match whole rows
 * against a pattern. Cash is parsed from the available-funds text. The second test runs the main
 * looper past a poll while the confirmation stays open.
 */
package com.evtanix.restore

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.databinding.ActivityTradeBinding
import com.evtanix.restore.ui.quote.QuoteDetailActivity
import com.evtanix.restore.ui.trade.TradeActivity
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 5: the quote detail's 交易 opens the trade screen, which asks for the broker login first; it
 * then shows the account's funds and holdings from the broker stand-in. A buy of 100 shares goes
 * through the ticket and its confirmation, shows in the day's orders and lowers the cash.
 * Cancelling refuses on purpose, with the feature's report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class TradeTest {
    @Before
    fun standIns() = startQuoteStandIns()

    /**
     * Idling first lets a dialog shown from a posted task appear before the latest one is fetched;
     * the cast fails if the latest dialog is not an AlertDialog.
     */
    private fun latestDialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Commas are stripped because BigDecimal rejects grouping separators; for example, 1,000.00
     * becomes 1000.00.
     */
    private fun cash(binding: ActivityTradeBinding) = BigDecimal(binding.textAvailable.text.toString().replace(",", ""))

    /** The texts of the records list's rows, one string a row. */
    private fun rows(binding: ActivityTradeBinding): List<String> {
        val list = binding.listRecords
        // Without a layout pass the list has no child rows to read, and the fixed 4000 px height
        // limits how many rows get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Collects texts depth-first, so a row's texts come in view order; views that are neither
        // TextView nor ViewGroup add nothing.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    /** Opens the trade screen from the quote detail's 交易, signs in and waits for the account's data. */
    private fun openTradeFromQuote(): ActivityTradeBinding {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuoteDetailActivity::class.java)
            .putExtra("code", "600000").putExtra("name", "浦发银行")
        val detail = Robolectric.buildActivity(QuoteDetailActivity::class.java, intent).setup().get()
        waitUntil("the quote") { detail.binding.tvPrice.text.isNotEmpty() }
        detail.binding.btnFunction.performClick()
        // The function button starts the trade screen by intent, and that intent, taken from the
        // detail's shadow, builds the activity.
        val activity = Robolectric.buildActivity(TradeActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val binding = ActivityTradeBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // If the trade screen opened the broker login for a result, signInIfAsked completes it and
        // hands back RESULT_OK; otherwise it does nothing.
        signInIfAsked(activity)
        // All three conditions must hold: the cash no longer shows "--", the records list is
        // visible and the progress bar is gone.
        waitUntil("the funds and holdings") {
            binding.textAvailable.text != "--" && binding.listRecords.visibility == View.VISIBLE && binding.progressBar.visibility == View.GONE
        }
        return binding
    }

    @Test
    fun aBuyOfTheQuotedStockShowsInTheDaysOrdersAndLowersTheCash() {
        val binding = openTradeFromQuote()
        assertEquals("已登录", binding.textBrokerLoginState.text.toString())
        assertTrue(rows(binding).any { it.startsWith("浦发银行") })
        val cashBefore = cash(binding)

        binding.btnSubmitBuy.performClick()
        val ticket = latestDialog()
        assertEquals("600000", ticket.findViewById<TextView>(R.id.inputStockCode)!!.text.toString())
        // The ticket arrives with the code and price already filled in, and the price is read here
        // so the later checks use the same value.
        val price = BigDecimal(ticket.findViewById<TextView>(R.id.inputPrice)!!.text.toString())
        ticket.findViewById<TextView>(R.id.inputQuantity)!!.text = "100"
        ticket.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This second positive click lands on the confirmation that the ticket's positive button
        // opened.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the broker's answer") { binding.textStatus.text == "券商已受理委托" }
        assertEquals("当日委托", binding.toolbar.title)
        // setScale(2) renders, for example, 10.5 as 10.50. The pattern needs the time, the name,
        // that price twice and 100 twice, then the two status words.
        assertTrue(rows(binding).last().matches(Regex("""\d\d:\d\d:\d\d 浦发银行 ${price.setScale(2)} ${price.setScale(2)} 100 100 已成 买入""")))
        // Dismisses, with its positive button, the latest dialog, which is shown after the
        // broker's answer.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        binding.btnTabPositions.performClick()
        // assertEquals on BigDecimal also compares scale, so the parsed cash must carry the same
        // number of decimals as cashBefore − price × 100, for example 10.50 × 100 = 1050.00 taken
        // off.
        assertEquals(cashBefore - price * BigDecimal(100), cash(binding))

        // Cancel is not a live feature, so the dialog's message must contain CANCEL_ORDER's
        // capability description.
        binding.btnCancelOrder.performClick()
        assertTrue(latestDialog().findViewById<TextView>(android.R.id.message)!!.text
            .contains(BrokerTradeCapabilities.get(BrokerTradeFeature.CANCEL_ORDER).description))
    }

    @Test
    fun aConfirmationLeftOpenPastAPollStillSendsTheOrder() {
        val binding = openTradeFromQuote()
        binding.btnSubmitBuy.performClick()
        val ticket = latestDialog()
        val price = BigDecimal(ticket.findViewById<TextView>(R.id.inputPrice)!!.text.toString())
        ticket.findViewById<TextView>(R.id.inputQuantity)!!.text = "100"
        ticket.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The confirmation is held in a variable so it can still be clicked after time passes,
        // even if another dialog becomes the latest.
        val confirmation = latestDialog()
        // The user reads the confirmation for longer than the 30 s poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the broker's answer") { binding.textStatus.text == "券商已受理委托" }
        assertTrue(rows(binding).last().matches(Regex("""\d\d:\d\d:\d\d 浦发银行 ${price.setScale(2)} ${price.setScale(2)} 100 100 已成 买入""")))
    }
}
