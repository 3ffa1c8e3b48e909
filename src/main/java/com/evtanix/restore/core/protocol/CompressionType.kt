/*
 * Lists the formats detect recognises; NONE means the data passes through unchanged.
 */
package com.evtanix.restore.core.protocol

enum class CompressionType { NONE, GZIP, ZLIB, ZSTD, SNAPPY, LZ4 }
