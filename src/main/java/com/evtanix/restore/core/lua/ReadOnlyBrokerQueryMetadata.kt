/*
 * Holds the per-request values for the encoder and rejects, at construction, any value that would
 * break the text body or the fixed header.
 */
package com.evtanix.restore.core.lua

data class ReadOnlyBrokerQueryMetadata(
  val packetId: Int,
  val requestInstanceId: Int,
  val traceId: String,
  val brokerAccount: String,
  val quoteSessionId: String,
  val qsId: Int = 27,
  val hardwareInfo: String = PasswordLoginHardwareInfo.compactForQuery()
) {
  init {
    require(packetId > 0) { "packetId must be positive" }
    // The range is 1 to 65535.
    require(requestInstanceId in 1..0xFFFF) { "requestInstanceId must fit uint16" }
    // Exactly 32 characters are needed so that the encoder's "traceid=" extension comes to 40
    // bytes.
    require(traceId.length == 32 && traceId.all(Char::isLetterOrDigit)) {
      "traceId must contain exactly 32 ASCII letters/digits"
    }
    // CR and LF are barred because this value is written as a single body line.
    require(brokerAccount.isNotBlank() && '\r' !in brokerAccount && '\n' !in brokerAccount) {
      "broker account is invalid"
    }
    require(quoteSessionId.isNotBlank()) { "quote session id is missing" }
    require(qsId > 0) { "qsId must be positive" }
    require(hardwareInfo.length <= 256 && '\r' !in hardwareInfo && '\n' !in hardwareInfo) {
      "query hardware info is invalid"
    }
  }
}
