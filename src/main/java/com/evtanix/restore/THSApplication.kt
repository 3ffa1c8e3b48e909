/*
 * Holds the Application instance and lazily builds the shared quote service, realtime feed and
 * watchlist store from it. onCreate must set instance before any of these is read, because each
 * lazy block reads instance and reading an unset lateinit throws. The first read of
 * realtimeQuoteFeed also builds quoteService.
 */
package com.evtanix.restore

import android.app.Application
import com.evtanix.restore.services.quote.QuoteService
import com.evtanix.restore.services.quote.RealtimeQuoteFeed
import com.evtanix.restore.services.quote.WatchlistStore

class THSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: THSApplication
            private set

        val quoteService: QuoteService by lazy { QuoteService.getInstance(instance) }

        val realtimeQuoteFeed: RealtimeQuoteFeed by lazy { RealtimeQuoteFeed(quoteService) }

        val watchlistStore: WatchlistStore by lazy { WatchlistStore(instance) }
    }
}
