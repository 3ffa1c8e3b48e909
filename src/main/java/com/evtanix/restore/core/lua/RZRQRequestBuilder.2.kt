package com.evtanix.restore.core.lua

/**
 * 融资融券专用请求构造器 — 用 entity_field 格式填充 entity_count。
 */
internal class RZRQRequestBuilder {
    private var fieldCount = 0
    private var fieldData = StringBuilder()

    /**
     * Each call appends a numbered pair, selected_numN and valueN, using the current count as N,
     * so indices start at 0. Duplicate ids are not merged, and both pairs are sent.
     */
    fun field(id: Int, value: String): RZRQRequestBuilder {
        fieldData.append("selected_num${fieldCount}=$id\r\n")
        // Values are written unescaped, so they must not contain line breaks.
        fieldData.append("value${fieldCount}=$value\r\n")
        fieldCount++
        return this
    }

    fun pageId(v: Int): RZRQRequestBuilder { field(36629, v.toString()); return this }
    fun cmdId(v: Int): RZRQRequestBuilder { field(36638, v.toString()); return this }
    fun instId(v: Int): RZRQRequestBuilder { field(40266, v.toString()); return this }
    fun stockCode(v: String): RZRQRequestBuilder { field(34565, v); return this }
    fun price(v: String): RZRQRequestBuilder { field(34566, v); return this }
    fun quantity(v: Int): RZRQRequestBuilder { field(34567, v.toString()); return this }
    fun htbh(v: String): RZRQRequestBuilder { field(35023, v); return this }

    fun build(): ByteArray {
        val body = buildString {
            append("nums=1\r\n")
            append("optype=1\n")
            append("bs0=\r\n")
            // The count is the number of field calls so far. With no fields this is entity_count=0
            // and no pairs follow.
            append("entity_count=$fieldCount\r\n")
            append("usertrace_entitycount=0\r\n")
            append(fieldData)
        }
        // Under US_ASCII, characters that cannot be encoded become '?' in the bytes.
        return body.toByteArray(Charsets.US_ASCII)
    }
}

// ━━━ 8 条 builder 构造函数 ━━━

/** 一键融资 — 融资买入确认 (页 1955, cmd 5113) */
fun buildRZMRTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1955).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 一键融券 — 融券卖出确认 (页 1956, cmd 5113) */
fun buildRQMCTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1956).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price)
        .field(36616, quantity.toString())
        .build()
}

/** 买券还券 — 买券还券确认 (页 1957, cmd 5113) */
fun buildMQHQTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1957).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 直接还券 — 直接还券确认 (页 1958, cmd 5113) */
fun buildZJHQTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1958).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 查余额 — 查询资金和负债 (页 1959, cmd 5116) */
fun buildRZRQQueryAccountRequest(instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1959).cmdId(5116)
        .instId(instId)
        .build()
}

/** 查当日委托 (页 1961, cmd 5116) */
fun buildRZRQQueryDrwtRequest(instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5116)
        .instId(instId)
        .build()
}

/** 撤单 — 融资融券撤单 (页 1961, cmd 5118) */
fun buildRZRQRevokeRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5118)
        .instId(instId).htbh(htbh).stockCode(stockCode)
        .build()
}

/** 查历史委托 — 历史委托查询 (页 1961, cmd 5122) */
fun buildRZRQQueryHisWtRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5122)
        .instId(instId)
        .field(36633, startDate) // 开始日期
        .field(36634, endDate)   // 结束日期
        .build()
}
