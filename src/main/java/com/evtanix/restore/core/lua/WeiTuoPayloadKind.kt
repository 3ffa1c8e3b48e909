/*
 * Names the format categories a body payload can be classified into.
 */
package com.evtanix.restore.core.lua

/**
 * body 负载格式分类。
 */
enum class WeiTuoPayloadKind {
    OPAQUE_UNCLASSIFIED,
    EMPTY_EXPERIMENT,
    LUA_CHUNK_EXPERIMENT,
    FIELD_LIST_EXPERIMENT,
    BINARY_TLV_EXPERIMENT,
}
