/*
 * Resolves the password-login route for broker qsId "27" by sending one directory request over an
 * existing quote session and parsing the XML reply. resolveGuangfa builds an ASCII request body
 * and wraps it with QuoteTextWireProtocol, using the session's next packet id, a rotating callback
 * id and a fresh trace id. It exchanges the packet, then passes the decoded body through
 * parseDirectoryEntries and selectGuangfaRoute. The request body, packet and response are zeroed
 * or closed in a finally block whether or not the exchange or parsing succeeds.
 */
package com.evtanix.restore.core.lua

import android.util.Log
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.security.SecureRandom

internal class BrokerRouteDirectoryProtocol(
    private val security: QuoteWireSecurity,
    private val traceIdFactory: () -> String = ::newBrokerRouteTraceId,
    private val callbackIds: AtomicInteger = AtomicInteger(30_000),
) {
    /**
     * Throws if the response's resource type is not 9, if the body fails validation, or if no
     * single route can be chosen.
     */
    fun resolveGuangfa(session: QuoteLoginBootstrapSession): PasswordLoginBrokerRoute {
        val body = buildRequestBody("27")
        val packetId = session.nextPacketId()
        // Callback ids cycle within 30001..99999.
        val callbackId = callbackIds.updateAndGet { current ->
            if (current >= 99_999) 30_001 else current + 1
        }
        val packet = session.useQuoteSessionId { quoteSessionId ->
            QuoteTextWireProtocol.buildRequest(
                packetId = packetId,
                frameId = DIRECTORY_FRAME_ID,
                callbackId = callbackId,
                pageId = DIRECTORY_PAGE_ID,
                requestBody = body,
                traceId = traceIdFactory(),
                quoteSessionId = quoteSessionId,
                security = security,
            )
        }
        // Starts empty so the finally block can always call fill, even when exchange throws before
        // assigning a response.
        var response = byteArrayOf()
        return try {
            response = session.exchange(packet.bytes, packetId)
            // The parsed response is closed by use before the selected route leaves the block.
            val route = QuoteTextWireProtocol.parseResponse(response, security).use { quoteResponse ->
                require(quoteResponse.resourceType == XML_RESOURCE_TYPE) {
                    "broker-directory response has an unexpected resource type " +
                        "(type=${quoteResponse.resourceType}, frame=${quoteResponse.frameId}, " +
                        "result=${quoteResponse.resultCode}, bytes=${quoteResponse.body.size})"
                }
                val entries = parseDirectoryEntries(quoteResponse.body)
                // Only the attribute names seen across all items are logged, deduplicated and
                // sorted, never their values.
                Log.d(
                    TAG,
                    "live directory item keys=${entries.flatMap { it.attributeNames }.distinct().sorted().joinToString(",")}",
                )
                selectGuangfaRoute(entries)
            }
            route
        } finally {
            body.fill(0)
            packet.close()
            response.fill(0)
        }
    }

    internal companion object {
        const val DIRECTORY_FRAME_ID = 2019
        const val DIRECTORY_PAGE_ID = 2019
        const val XML_RESOURCE_TYPE = 9
        /**
         * Bodies larger than 131072 bytes are rejected before any decoding.
         */
        private const val MAX_RESPONSE_BYTES = 128 * 1024
        private const val MAX_ATTRIBUTE_BLOCK_CHARS = 4 * 1024
        private const val TAG = "BrokerRouteDirectory"

        private val GBK: Charset = Charset.forName("GBK")
        /**
         * Captures one item tag's attribute text, whether or not the tag is self-closing, up to
         * 4096 characters; an item with a longer block does not match and is silently skipped.
         */
        private val ITEM_TAG = Regex(
            pattern = """<item\s+([^<>]{1,$MAX_ATTRIBUTE_BLOCK_CHARS})/?>""",
            options = setOf(RegexOption.IGNORE_CASE),
        )
        /**
         * Only double- or single-quoted values match, so an unquoted attribute is ignored.
         */
        private val ATTRIBUTE =
            Regex("""([A-Za-z][A-Za-z0-9_]*)\s*=\s*(?:"([^"]*)"|'([^']*)')""")
        private val ROOT_TAG = Regex("""<\s*wlh_query_yyb(?:\s|>)""", RegexOption.IGNORE_CASE)
        private val RET_TAG = Regex("""<ret\s+([^<>]{1,1024})/?>""", RegexOption.IGNORE_CASE)

        internal fun buildRequestBody(qsId: String): ByteArray {
            // Only 1 to 10 ASCII digits pass, so the id cannot add separators or extra fields to
            // the body.
            require(qsId.matches(Regex("""[0-9]{1,10}"""))) { "broker qsId is invalid" }
            return "reqctrl=1803\r\nyyblist=#$qsId#!#".toByteArray(Charsets.US_ASCII)
        }

        internal fun parseDirectoryEntries(body: ByteArray): List<BrokerDirectoryEntry> {
            require(body.isNotEmpty() && body.size <= MAX_RESPONSE_BYTES) {
                "broker-directory response size is invalid"
            }
            // The document ends at the first NUL byte, if any.
            val terminator = body.indexOf(0).takeIf { it >= 0 } ?: body.size
            // Decodes as GBK only the bytes before the terminator, then trims surrounding
            // whitespace before the root check.
            val xml = String(body.copyOfRange(0, terminator), GBK).trim()
            require(ROOT_TAG.containsMatchIn(xml)) {
                "broker-directory response root is invalid"
            }
            // Only the first ret tag is checked; an absent or empty code, or "0", passes, and any
            // other code throws.
            RET_TAG.find(xml)?.groupValues?.get(1)?.let { block ->
                val code = parseAttributes(block)["code"].orEmpty()
                require(code.isEmpty() || code == "0") {
                    "broker-directory request failed ($code)"
                }
            }
            return ITEM_TAG.findAll(xml)
                .mapNotNull { match ->
                    val attributes = parseAttributes(match.groupValues[1])
                    val wtId = attributes["wtid"].orEmpty()
                    val qsId = attributes["qsid"].orEmpty()
                    val dynamicTokenType = attributes["dtkltype"].orEmpty()
                    // A missing or empty zztype defaults to broker type "1", while the other three
                    // attributes are mandatory.
                    val brokerType = attributes["zztype"].orEmpty().ifEmpty { "1" }
                    if (wtId.isEmpty() || qsId.isEmpty() || dynamicTokenType.isEmpty()) {
                        return@mapNotNull null
                    }
                    // An item whose values the route constructor rejects is dropped instead of
                    // failing the whole list.
                    val route = runCatching {
                        PasswordLoginBrokerRoute(
                            wtId = wtId,
                            qsId = qsId,
                            dynamicTokenType = dynamicTokenType,
                            brokerType = brokerType,
                        )
                    }.getOrNull() ?: return@mapNotNull null
                    // getzb values "1" and "9" both mark a head-office entry; any other value or a
                    // missing attribute does not.
                    val isHeadOffice = attributes["getzb"] == "1" || attributes["getzb"] == "9"
                    BrokerDirectoryEntry(route, isHeadOffice, attributes.keys)
                }.toList()
        }

        internal fun selectGuangfaRoute(
            entries: List<BrokerDirectoryEntry>,
        ): PasswordLoginBrokerRoute {
            // Entries with the same descriptor count once, so a route listed twice is still a
            // single candidate.
            val candidates =
                entries
                    .filter { it.route.qsId == "27" }
                    .distinctBy { it.route.descriptor }
            require(candidates.isNotEmpty()) {
                "live broker directory has no Guangfa route"
            }
            if (candidates.size == 1) {
                return candidates.single().route
            }
            // With two or more distinct candidates, exactly one must be a head office; zero or
            // several throws with each candidate's wtId/token type/broker type shape.
            val headOffices = candidates.filter(BrokerDirectoryEntry::isHeadOffice)
            require(headOffices.size == 1) {
                val shapes = candidates.joinToString(",") { entry ->
                    "${entry.route.wtId}/${entry.route.dynamicTokenType}/${entry.route.brokerType}" +
                        if (entry.isHeadOffice) "/head" else ""
                }
                "live broker directory returned ambiguous Guangfa routes: $shapes"
            }
            return headOffices.single().route
        }

        /**
         * Names are lowercased with Locale.ROOT, and a repeated name keeps its last value.
         */
        private fun parseAttributes(block: String): Map<String, String> =
            buildMap {
                for (match in ATTRIBUTE.findAll(block)) {
                    val name = match.groupValues[1].lowercase(Locale.ROOT)
                    put(name, match.groupValues[2].ifEmpty { match.groupValues[3] })
                }
            }
    }
}

/**
 * Produces 32 lowercase hex characters from 16 random bytes, and wipes the byte buffer after
 * formatting.
 */
private fun newBrokerRouteTraceId(): String {
    val randomBytes = ByteArray(16)
    SecureRandom().nextBytes(randomBytes)
    return try {
        randomBytes.joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
    } finally {
        randomBytes.fill(0)
    }
}
