package com.evtanix.restore.core.lua

/**
 * Today's trades: page 22102 with no command id of its own and no date fields.
 */
fun buildGzQueryTodayChengjiaoRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22102)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

/**
 * Same page 22102 as the today query; differs only in command 4507 and the start and end date
 * fields.
 */
fun buildGzQueryHistoryChengjiaoRequest(
    startDate: String,
    endDate: String,
    instId: Int = 10080,
): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22102)
        .cmdId(4507)
        .instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()

fun buildGzQueryKqkyDateRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22100)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

fun buildGzQueryHolidaysRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22101)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()
