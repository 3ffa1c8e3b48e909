/*
 * Tests MainActivity's watchlist against the local quote servers. Rows are read by laying out the
 * RecyclerView and taking each row's text1. The add dialog is reached through the toolbar menu
 * action; it keeps its field error for invalid, duplicate and unknown codes and closes only once a
 * code is accepted. At its end, each test puts back the watchlistStore codes it changed.
 */
package com.evtanix.restore

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evtanix.restore.ui.main.MainActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 1: the watchlist screen lists quotes, adds through its dialog, removes on long press. */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class WatchlistTest {
    @Before
    fun standIns() = startQuoteStandIns()

    private fun rows(activity: MainActivity): List<String> {
        val list = activity.binding.recyclerView
        // Without a layout pass the RecyclerView has no child rows, and the 4000 px height limits
        // how many rows get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
    }

    private fun addDialog(activity: MainActivity): AlertDialog {
        // Invokes the menu action directly rather than clicking the toolbar, and idling then lets
        // the dialog show.
        activity.binding.toolbar.menu.performIdentifierAction(R.id.actionAddWatchlist, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * The same dialog is reused across several submits, so the returned layout holds the error
     * from the latest one.
     */
    private fun submit(dialog: AlertDialog, code: String): TextInputLayout {
        dialog.findViewById<TextInputEditText>(R.id.inputWatchlistCode)!!.setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog.findViewById(R.id.inputWatchlistCodeLayout)!!
    }

    @Test
    fun listsQuotesAddsAndRemovesCodes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until there is one row per stored code before reading any row text.
        waitUntil("a quote for each code") { rows(activity).size == activity.watchlistStore.codes.value.size }
        assertTrue(rows(activity).contains("600000 浦发银行"))

        var dialog = addDialog(activity)
        // A blank code and a code already listed are refused at once, with no wait, while 999999
        // needs a lookup before its error shows.
        assertEquals(activity.getString(R.string.watchlist_code_invalid), submit(dialog, " ").error)
        assertEquals(activity.getString(R.string.watchlist_code_exists), submit(dialog, "600000").error)
        val layout = submit(dialog, "999999")
        waitUntil("the unknown code to be refused") { layout.error == activity.getString(R.string.watchlist_code_not_found) }
        // After a refusal the dialog stays open, so the code can be corrected and sent again.
        assertTrue(dialog.isShowing)
        submit(dialog, "300750")
        waitUntil("the new code in the list") { rows(activity).contains("300750 宁德时代") }
        assertFalse(dialog.isShowing)

        // The index in the row texts serves as the child index, which holds because rows reads the
        // children in order.
        val row = activity.binding.recyclerView.getChildAt(rows(activity).indexOf("600000 浦发银行"))
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("600000 to leave the list") { !rows(activity).contains("600000 浦发银行") }
        assertFalse(activity.watchlistStore.contains("600000"))
        // Puts 600000 back and takes 300750 out, leaving the store as it was before this test.
        activity.watchlistStore.add("600000")
        activity.watchlistStore.remove("300750")
    }

    @Test
    fun showsTheEmptyMessageWithoutCodes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val codes = activity.watchlistStore.codes.value
        // The codes taken before removal are the ones added back at the end of the test.
        codes.forEach { activity.watchlistStore.remove(it) }
        waitUntil("the empty message") { activity.binding.tvWatchlistEmpty.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.watchlist_empty), activity.binding.tvWatchlistEmpty.text.toString())
        // With no codes the list itself is hidden, not merely empty.
        assertEquals(View.GONE, activity.binding.recyclerView.visibility)
        codes.forEach { activity.watchlistStore.add(it) }
    }
}
