/*
 * Groups the integer ids for trade pages, data fetches, commands, request fields and request-type
 * bits, with fixed page sets and a page-to-command lookup. The four sets and
 * ios16ObservedCommandIds classify pages by PageId. FullType builds whole request types from
 * RequestType bits and CommandId values. RequestType repeats the masks and base flags in
 * WeiTuoEnvelopeCodec, so the two must change together.
 */
package com.evtanix.restore.core.lua

/**
 * iOS 交易功能的稳定键。
 */
object WeiTuoConstants {
    object PageId {
        const val SALE = 1805
        const val BUY = 1804
        const val CANCEL_LIST_LEGACY = 1806
        const val FUNDS_LEGACY = 1807
        const val POSITIONS_LEGACY = 1808
        const val TODAY_TRADES = 1810
        const val TODAY_ORDERS = 1811
        const val HISTORY_TRADES_LEGACY = 1812
        const val CANCEL_NEW = 1823
        const val HISTORY_TRADES = 1824
        const val HISTORY_ORDERS = 1825
        const val TSB_CONFIRM = 1835
        const val SALE_CONFIRM = 1821
        const val BUY_CONFIRM = 1820
        const val INTERACTIVE_CONFIRM = 1837
        const val REVOKE_LEGACY = 1822
        const val CANCEL_BY_CONTRACT = 1841
        const val FUNDS_AND_POSITIONS = 1891
    }

    /**
     * Several fetch types equal the page id plus 10000, e.g. TODAY_TRADES 1810 becomes 11810 and
     * CANCEL_NEW 1823 becomes 11823; the quote, funds, positions and confirm fetches do not follow
     * that rule.
     */
    object FetchType {
        const val QUERY_FUNDS = 11301
        const val QUERY_HK_FUNDS = 11302
        const val QUERY_POSITIONS = 11300
        const val QUERY_BUY_QUOTE = 11303
        const val QUERY_CAN_BUY = 11306
        const val QUERY_SALE_QUOTE = 11307
        const val BUY_CONFIRM = 11309
        const val BUY_CONFIRM_INTERACTIVE = 11310
        const val BUY_CONFIRM_TSB = 11311
        const val SALE_CONFIRM = 11312
        const val SALE_CONFIRM_INTERACTIVE = 11313
        const val QUERY_FUNDS_MERGED = 11314
        const val QUERY_POSITIONS_MERGED = 11315
        const val DIRECT_BUY_CONFIRM = 11316
        const val DIRECT_SALE_CONFIRM = 11317
        const val TODAY_TRADES = 11810
        const val TODAY_ORDERS = 11811
        const val CANCELLABLE_ORDERS = 11812
        const val HISTORY_TRADES = 11824
        const val HISTORY_ORDERS = 11825
        const val REVOKE_LEGACY = 11822
        const val CANCEL_NEW = 11823
    }

    /**
     * OPEN_PAGE is 0xffff, the largest value the 16-bit command slot of a request type can hold.
     */
    object CommandId {
        const val OPEN_PAGE = 0xffff
        const val SALE_OLD = 2002
        const val BUY_OLD = 2001
        const val HISTORY_TRADES_LEGACY = 2011
        const val QUERY_FUNDS_RMB = 2012
        const val SALE = 4530
        const val BUY = 4507
        const val REVOKE_CONFIRM = 4630
        const val QUERY_BUY_QUOTE = 4491
        const val QUERY_CAN_BUY = 4492
        const val QUERY_SALE_QUOTE = 4514
        const val QUERY_SALE_QUOTE_EX = 4515
        const val HISTORY_TRADES = 4223
        const val HISTORY_ORDERS = 4226
    }

    object FieldId {
        const val STOCK_CODE = 2102
        const val PRICE = 2127
        const val CONTRACT_NUMBER = 2135
        const val TRADE_TYPE = 2215
        const val WEITUO_POLICY = 2213
        const val SHAREHOLDER_ACCOUNT = 2220
        const val BUY_AMOUNT = 36615
        const val SELL_AMOUNT = 36621
        const val START_DATE = 36633
        const val END_DATE = 36634
        const val TSB = 36641
        const val REQUEST_SOURCE = 36665
        const val DIRECT_TRADE = 36669
        const val STOCK_TYPE = 36670
        const val MARKET_CODE = 36672
    }

    /**
     * A request type holds base flags in the top byte, a type in bits 16 to 23 picked out by
     * TYPE_MASK, and the command id in the low 16 bits; COMMAND and CTRL both fit inside
     * TYPE_MASK.
     */
    object RequestType {
        const val OBSERVED_BASE_FLAGS = 0x01000000
        const val TYPE_MASK = 0x00ff0000
        const val COMMAND = 0x00010000
        const val CTRL = 0x00040000
        const val COMMAND_ID_MASK = 0xffff
    }

    /**
     * Each value equals WeiTuoEnvelopeCodec.composeType(RequestType.COMMAND, id); for example
     * SALE_OLD_COMMAND is 0x01000000 or 0x00010000 or 2002 (0x7D2), giving 0x010107D2.
     */
    object FullType {
        const val SALE_OLD_COMMAND = RequestType.OBSERVED_BASE_FLAGS or RequestType.COMMAND or CommandId.SALE_OLD
        const val BUY_OLD_COMMAND = RequestType.OBSERVED_BASE_FLAGS or RequestType.COMMAND or CommandId.BUY_OLD
        const val QUERY_FUNDS_RMB_COMMAND = RequestType.OBSERVED_BASE_FLAGS or RequestType.COMMAND or CommandId.QUERY_FUNDS_RMB
        const val REVOKE_CONFIRM_COMMAND = RequestType.OBSERVED_BASE_FLAGS or RequestType.COMMAND or CommandId.REVOKE_CONFIRM
        const val OPEN_PAGE_COMMAND = RequestType.OBSERVED_BASE_FLAGS or RequestType.COMMAND or CommandId.OPEN_PAGE
    }


    /**
     * The four page sets share no id, and SALE, BUY and CANCEL_LIST_LEGACY belong to none of them.
     */
    val currentQueryPageIds = setOf(
        PageId.TODAY_TRADES,
        PageId.TODAY_ORDERS,
        PageId.HISTORY_TRADES,
        PageId.HISTORY_ORDERS,
        PageId.FUNDS_AND_POSITIONS,
    )

    val legacyQueryPageIds = setOf(
        PageId.FUNDS_LEGACY,
        PageId.POSITIONS_LEGACY,
        PageId.HISTORY_TRADES_LEGACY,
    )

    val actionPageIds = setOf(
        PageId.BUY_CONFIRM,
        PageId.SALE_CONFIRM,
        PageId.REVOKE_LEGACY,
        PageId.CANCEL_NEW,
        PageId.TSB_CONFIRM,
        PageId.INTERACTIVE_CONFIRM,
    )

    val legacyLocalControlPageIds = setOf(PageId.CANCEL_BY_CONTRACT)

    /**
     * Returns the command ids seen for a page. HISTORY_TRADES maps to both the legacy 2011 and the
     * current 4223. Any page not listed, such as CANCEL_BY_CONTRACT, yields an empty set rather
     * than an error.
     */
    fun ios16ObservedCommandIds(pageId: Int): Set<Int> = when (pageId) {
        PageId.SALE -> setOf(CommandId.QUERY_SALE_QUOTE)
        PageId.BUY -> setOf(CommandId.QUERY_BUY_QUOTE, CommandId.QUERY_CAN_BUY)
        PageId.CANCEL_NEW -> setOf(CommandId.OPEN_PAGE)
        PageId.TODAY_TRADES, PageId.TODAY_ORDERS -> setOf(CommandId.OPEN_PAGE)
        PageId.BUY_CONFIRM -> setOf(CommandId.BUY_OLD)
        PageId.SALE_CONFIRM -> setOf(CommandId.SALE_OLD)
        PageId.HISTORY_TRADES -> setOf(CommandId.HISTORY_TRADES_LEGACY, CommandId.HISTORY_TRADES)
        PageId.HISTORY_ORDERS -> setOf(CommandId.HISTORY_ORDERS)
        PageId.FUNDS_AND_POSITIONS -> setOf(CommandId.OPEN_PAGE)
        else -> emptySet()
    }
}
