/*
 * Shows live quotes for the codes in the watchlist and lets the user add or remove codes. onCreate
 * inflates the layout, then setupUI wires the toolbar, list adapter and buttons, and
 * setupObservers collects two streams while the activity is at least STARTED. Connection-state
 * updates are stored in connectionState, and each watchlist change restarts observation of the
 * realtime feed. Every frame goes through renderQuoteFrame, which saves it in latestFeedFrame
 * before renderRealtimeStatus builds the status line from that frame and connectionState. Adding a
 * code checks its format and duplicates, then confirms it with a quote snapshot before writing it
 * to WatchlistStore.
 */
package com.evtanix.restore.ui.main

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evtanix.restore.R
import com.evtanix.restore.THSApplication
import com.evtanix.restore.databinding.ActivityMainBinding
import com.evtanix.restore.services.quote.QuoteFeedCadence
import com.evtanix.restore.services.quote.QuoteFeedFrame
import com.evtanix.restore.services.quote.QuoteService
import com.evtanix.restore.services.quote.RealtimeQuoteFeed
import com.evtanix.restore.services.quote.StockQuote
import com.evtanix.restore.services.quote.WatchlistStore
import com.evtanix.restore.ui.quote.QuoteDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 行情展示页面
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method reads it; touching it earlier throws.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * These three collaborators are read from THSApplication when the activity is constructed.
     */
    val quoteService: QuoteService = THSApplication.quoteService
    val realtimeQuoteFeed: RealtimeQuoteFeed = THSApplication.realtimeQuoteFeed
    val watchlistStore: WatchlistStore = THSApplication.watchlistStore
    /**
     * Created in setupUI; renderQuoteFrame depends on it, which holds because observers start only
     * after setupUI.
     */
    private lateinit var adapter: StockQuoteAdapter

    /**
     * Formats refresh times in 24-hour form, for example 14:05:09. It is only used from the main
     * thread through lifecycleScope.
     */
    private val updateTimeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    /**
     * Last state seen from the connection collector; renderRealtimeStatus falls back to its name
     * when no frame gives a time or a refreshing state.
     */
    var connectionState: QuoteService.ConnectionState = QuoteService.ConnectionState.DISCONNECTED
    /**
     * Null until the first frame arrives, which sends the status text to its fallback cases.
     */
    private var latestFeedFrame: QuoteFeedFrame? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setupUI must run first, because the collectors started next render through the adapter.
        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        binding.toolbar.title = getString(R.string.watchlist_title)
        binding.toolbar.inflateMenu(R.menu.menu_watchlist)
        // Returning true consumes the add action; any other item is left unhandled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.actionAddWatchlist) {
                showAddWatchlistDialog()
                true
            } else {
                false
            }
        }

        adapter = StockQuoteAdapter(
            onClick = { quote -> QuoteDetailActivity.start(this, quote.code, quote.name) },
            onLongClick = { quote -> confirmWatchlistRemoval(quote) },
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.btnConnect.setOnClickListener {
            connect()
        }

        binding.btnRefresh.setOnClickListener {
            // Requests an immediate feed refresh whatever the current connection state is.
            realtimeQuoteFeed.refreshNow()
        }
    }

    private fun setupObservers() {
        lifecycleScope.launch {
            // Both collectors are cancelled when the activity falls below STARTED and restarted
            // when it returns, so nothing renders while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    quoteService.connectionState.collect { state ->
                        connectionState = state
                        renderRealtimeStatus()
                        // The button is disabled only while connecting, so repeated taps cannot
                        // start overlapping connects.
                        binding.btnConnect.isEnabled = state != QuoteService.ConnectionState.CONNECTING
                    }
                }
                launch {
                    // collectLatest cancels the previous observe collection whenever the code list
                    // changes, so frames for an outdated list stop rendering.
                    watchlistStore.codes.collectLatest { codes ->
                        realtimeQuoteFeed.observe(codes, QuoteFeedCadence.WATCHLIST).collect { frame ->
                            renderQuoteFrame(frame)
                        }
                    }
                }
            }
        }
    }

    /**
     * The progress bar covers the suspended connect call. On failure only the bar is hidden, and
     * the status text comes from the connection-state collector.
     */
    private fun connect() {
        lifecycleScope.launch {
            binding.progressBar.visibility = android.view.View.VISIBLE
            val success = quoteService.connect()
            binding.progressBar.visibility = android.view.View.GONE

            if (success) {
                realtimeQuoteFeed.refreshNow()
            }
        }
    }

    /**
     * The frame is stored first, so renderRealtimeStatus reads it on both return paths.
     */
    fun renderQuoteFrame(frame: QuoteFeedFrame) {
        latestFeedFrame = frame
        // Checks the store's current codes rather than the frame's contents, so an empty watchlist
        // shows its own message even if the frame still carries quotes.
        val watchlistEmpty = watchlistStore.codes.value.isEmpty()
        if (watchlistEmpty) {
            adapter.submitList(emptyList())
            binding.progressBar.visibility = android.view.View.GONE
            binding.recyclerView.visibility = android.view.View.GONE
            binding.tvWatchlistEmpty.visibility = android.view.View.VISIBLE
            binding.tvWatchlistEmpty.text = getString(R.string.watchlist_empty)
            renderRealtimeStatus()
            return
        }
        adapter.submitList(frame.quotes)
        // The spinner appears only when a refresh is running and there is nothing to show, so
        // existing quotes stay visible during a refresh.
        binding.progressBar.visibility = if (frame.isRefreshing && frame.quotes.isEmpty()) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
        binding.recyclerView.visibility = if (frame.quotes.isEmpty()) {
            android.view.View.GONE
        } else {
            android.view.View.VISIBLE
        }
        binding.tvWatchlistEmpty.visibility = if (frame.quotes.isEmpty()) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
        // With no quotes, the message shows refreshing while a refresh is running and load failed
        // otherwise.
        if (frame.quotes.isEmpty()) {
            binding.tvWatchlistEmpty.text = if (frame.isRefreshing) {
                getString(R.string.quote_realtime_refreshing)
            } else {
                getString(R.string.watchlist_load_failed)
            }
        }
        renderRealtimeStatus()
    }

    fun renderRealtimeStatus() {
        val frame = latestFeedFrame
        // Cases are tried in order. An error with an earlier refresh time gives the stale text, a
        // refresh time alone gives mode and time, and otherwise a running refresh gives the
        // refreshing text. Example: an error with refreshedAtMillis 0 and no refresh running falls
        // through to the connection state name.
        binding.tvStatus.text = when {
            frame?.errorMessage != null && frame.refreshedAtMillis > 0L -> getString(
                R.string.quote_realtime_stale,
                updateTimeFormat.format(Date(frame.refreshedAtMillis)),
            )
            frame != null && frame.refreshedAtMillis > 0L -> getString(
                R.string.quote_realtime_status,
                frame.mode.name,
                updateTimeFormat.format(Date(frame.refreshedAtMillis)),
            )
            frame != null && frame.isRefreshing -> getString(R.string.quote_realtime_refreshing)
            else -> getString(R.string.quote_connection_status, connectionState.name)
        }
    }

    /**
     * The store changes only when the positive button is pressed, and the toast appears only if
     * remove reports true.
     */
    fun confirmWatchlistRemoval(quote: StockQuote) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.watchlist_remove_title))
            .setMessage(
                getString(
                    R.string.watchlist_remove_message,
                    quote.name,
                    quote.code,
                )
            )
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.watchlist_remove_action) { _, _ ->
                if (watchlistStore.remove(quote.code)) {
                    // Blank names fall back to the code in the toast.
                    val displayName = quote.name.ifBlank { quote.code }
                    Toast.makeText(
                        this,
                        getString(R.string.watchlist_removed, displayName),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
            .show()
    }

    private fun showAddWatchlistDialog() {
        val content = layoutInflater.inflate(R.layout.dialog_add_watchlist, null)
        val inputLayout = content.findViewById<TextInputLayout>(R.id.inputWatchlistCodeLayout)
        val input = content.findViewById<TextInputEditText>(R.id.inputWatchlistCode)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.watchlist_add_title)
            .setMessage(R.string.watchlist_add_message)
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.watchlist_add_action, null)
            .create()

        dialog.setOnShowListener {
            val addButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            addButton.setOnClickListener {
                val code = input.text?.toString()?.trim().orEmpty()
                inputLayout.error = when {
                    // The code must be exactly six digits: 60051 and 6005190 both fail. Duplicates
                    // are caught here, before any network call.
                    !Regex("[0-9]{6}").matches(code) -> getString(R.string.watchlist_code_invalid)
                    watchlistStore.contains(code) -> getString(R.string.watchlist_code_exists)
                    else -> null
                }
                if (inputLayout.error != null) return@setOnClickListener

                // Input and button stay disabled during the lookup so the same code cannot be
                // submitted twice.
                addButton.isEnabled = false
                inputLayout.isEnabled = false
                inputLayout.helperText = getString(R.string.watchlist_code_checking)
                lifecycleScope.launch {
                    // Any thrown failure becomes null and is reported the same way as a code with
                    // no matching quote.
                    val quote = runCatching {
                        quoteService.getSnapshot(listOf(code)).firstOrNull { it.code == code }
                    }.getOrNull()

                    // If the dialog was closed during the lookup, its views are left alone and
                    // nothing is added.
                    if (!dialog.isShowing) return@launch
                    if (quote == null) {
                        inputLayout.helperText = null
                        inputLayout.error = getString(R.string.watchlist_code_not_found)
                        inputLayout.isEnabled = true
                        addButton.isEnabled = true
                        return@launch
                    }

                    val displayName = quote.name.ifBlank { code }
                    // The dialog closes even if add returns false, but the toast appears only on
                    // true.
                    if (watchlistStore.add(code)) {
                        Toast.makeText(
                            this@MainActivity,
                            getString(R.string.watchlist_added, displayName),
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                    dialog.dismiss()
                }
            }
            // Focuses the code field as soon as the dialog appears.
            input.requestFocus()
        }
        dialog.show()
    }
}
