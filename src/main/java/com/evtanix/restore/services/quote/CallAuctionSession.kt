/*
 * Tells opening from closing auction data; CallAuctionData defaults to OPENING.
 */
package com.evtanix.restore.services.quote

enum class CallAuctionSession { OPENING, CLOSING }
