package com.evtanix.restore.core.lua

@Deprecated(
    message = "Legacy static route; current UI combines funds and positions at page 1891",
    replaceWith = ReplaceWith("buildQueryZiJinStockRequest(instId)")
)
fun buildQueryZiJinRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder().pageId(1807).cmdId(2012).instId(instId).build()
}

@Deprecated(
    message = "Legacy static route; current UI combines funds and positions at page 1891",
    replaceWith = ReplaceWith("buildQueryZiJinStockRequest(instId)")
)
fun buildQueryStockRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder().pageId(1808).cmdId(65535).instId(instId).build()
}

fun buildBuyConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1820).cmdId(2001).instId(instId)
        .field(36641, "1")
        .stockCode(stockCode).price(price).quantity(quantity)
        .field(36669, "1")
        .field(36672, if (stockCode.startsWith("5") || stockCode.startsWith("6")) "2" else "1")
        .build()
}

fun buildSaleConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1821).cmdId(2002).instId(instId)
        .field(36641, "1")
        .stockCode(stockCode).price(price)
        .field(36621, quantity.toString())
        .field(36669, "1")
        .field(36672, if (stockCode.startsWith("5") || stockCode.startsWith("6")) "2" else "1")
        .build()
}

fun buildQueryCanBuyRequest(stockCode: String, price: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1804).reqType(262144).cmdId(4492).instId(instId)
        .stockCode(stockCode).price(price)
        .build()
}

fun buildRevokeRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1822).cmdId(4630).instId(instId)
        .field(2135, htbh)
        .stockCode(stockCode)
        .build()
}

fun buildCancelNewRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1823).cmdId(65535).instId(instId)
        .field(2135, htbh)
        .stockCode(stockCode)
        .build()
}

/**
 * Start and end dates are passed through unchecked as fields 36633 and 36634, so their format is
 * the caller's to get right.
 */
fun buildQueryHisChengjiaoRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1824).cmdId(4223).instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()
}

fun buildQueryHisWeiTuoRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1825).cmdId(4226).instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()
}

/**
 * One page-1891 request stands in for both deprecated builders, pages 1807 and 1808.
 */
fun buildQueryZiJinStockRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1891).cmdId(65535).instId(instId)
        .build()
}

@Deprecated(
    message = "Page 1841 is local control flow; it has no network request to build"
)
fun buildQueryCheDanForHtbhRequest(htbh: String, instId: Int = 10080): ByteArray {
    // Always throws. Only htbh's length appears in the message, and instId is never sent anywhere.
    throw UnsupportedOperationException(
        "Page 1841 is a legacy local confirmation adapter, not a Gate request " +
            "(contractLength=${htbh.length}, ignoredInstId=$instId)"
    )
}
