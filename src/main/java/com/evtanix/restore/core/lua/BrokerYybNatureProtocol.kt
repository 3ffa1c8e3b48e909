/*
 * Fetches a broker's route entry over an existing quote session and returns it as compact JSON
 * text. resolve builds an ASCII body naming the route, wraps it in a text-wire request with a
 * fresh callback id and trace id, exchanges it, and hands the reply body to parseBrokerNature. The
 * only mutable state is the callbackIds counter, which is updated atomically and so is safe to
 * share across threads. The request body, the request and the raw response are wiped in a finally
 * block, whether the exchange succeeds or fails.
 */
package com.evtanix.restore.core.lua

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger

/**
 * Instances given the same AtomicInteger draw callback ids from one sequence.
 */
internal class BrokerYybNatureProtocol(
    private val security: QuoteWireSecurity,
    private val traceIdFactory: () -> String = ::newBrokerYybNatureTraceId,
    private val callbackIds: AtomicInteger = AtomicInteger(40_000),
) {
    fun resolve(
        session: QuoteLoginBootstrapSession,
        route: PasswordLoginBrokerRoute,
    ): String {
        val body = buildRequestBody(route)
        val packetId = session.nextPacketId()
        // Callback ids cycle through 40001..99999.
        val requestCallbackId =
            callbackIds.updateAndGet { current ->
                if (current >= 99_999) 40_001 else current + 1
            }
        val request =
            session.useQuoteSessionId { quoteSessionId ->
                QuoteTextWireProtocol.buildRequest(
                    packetId = packetId,
                    pageId = YYB_NATURE_PAGE_ID,
                    callbackId = requestCallbackId,
                    frameId = YYB_NATURE_FRAME_ID,
                    requestBody = body,
                    traceId = traceIdFactory(),
                    quoteSessionId = quoteSessionId,
                    security = security,
                )
            }
        // Starts empty so the finally block can wipe it even when exchange throws before anything
        // is assigned.
        var response = ByteArray(0)
        return try {
            response =
                session.exchange(
                    frame = request.bytes,
                    expectedPacketId = packetId,
                )
            // The parsed frame is closed by use once the route is extracted, including when the
            // resource-type check fails.
            QuoteTextWireProtocol.parseResponse(response, security).use { parsed ->
                require(parsed.resourceType == JSON_RESOURCE_TYPE) {
                    "broker-route response has an unexpected resource type " +
                        "(type=${parsed.resourceType}, frame=${parsed.frameId}, " +
                        "result=${parsed.resultCode}, bytes=${parsed.body.size})"
                }
                parseBrokerNature(parsed.body, route)
            }
        } finally {
            // Runs after the returned string has been produced, so the result does not depend on
            // these buffers.
            body.fill(0)
            request.close()
            response.fill(0)
        }
    }

    companion object {
        const val YYB_NATURE_PAGE_ID = 3850
        const val YYB_NATURE_FRAME_ID = 3850
        private const val JSON_RESOURCE_TYPE = 11
        private const val MAX_RESPONSE_BYTES = 128 * 1024
        private const val MAX_NATURE_BYTES = 32 * 1024

        /**
         * For wtId 12 and qsId 34 the body is "yybinfo=12_34;\nsupportipv6=0"; with the standard
         * String encoder, characters outside ASCII become '?'.
         */
        internal fun buildRequestBody(route: PasswordLoginBrokerRoute): ByteArray =
            buildString {
                append("yybinfo=")
                append(route.wtId)
                append('_')
                append(route.qsId)
                append(";\n")
                append("supportipv6=0")
            }.toByteArray(Charsets.US_ASCII)

        internal fun parseBrokerNature(
            body: ByteArray,
            route: PasswordLoginBrokerRoute,
        ): String {
            // An empty body or one over 131072 bytes is rejected before any decoding.
            require(body.isNotEmpty() && body.size <= MAX_RESPONSE_BYTES) {
                "broker-route response size is invalid"
            }
            // The payload may be NUL-terminated; ignore everything after the first NUL.
            val nulByte = body.indexOf(0.toByte())
            val payloadEnd = if (nulByte >= 0) nulByte else body.size
            val document =
                body
                    .copyOfRange(0, payloadEnd)
                    .toString(Charsets.UTF_8)
                    .trim()
            val root =
                try {
                    // A valid JSON reply whose root is not an object makes asJsonObject throw.
                    // Every such failure is rethrown as IllegalArgumentException.
                    JsonParser.parseString(document).asJsonObject
                } catch (error: Throwable) {
                    throw IllegalArgumentException("broker-route response JSON is invalid", error)
                }
            val data =
                root.getAsJsonObject("data")
                    ?: throw IllegalArgumentException("broker-route response has no data object")
            // The match is on the exact route key, so the response must echo both ids as the
            // request sent them.
            val expectedKey = "${route.wtId}_${route.qsId}"
            // Entry keys may carry a "_0" or "_1" suffix after the route key.
            val matches =
                data.entrySet()
                    .filter { (key, _) ->
                        key
                            .removeSuffix("_0")
                            .removeSuffix("_1") == expectedKey
                    }
            // With expectedKey "12_34", the keys "12_34", "12_34_0" and "12_34_1_0" all match,
            // because "_0" is stripped before "_1". "12_34_0_1" does not match. Two matching keys,
            // such as "12_34" and "12_34_1", fail this check.
            require(matches.size == 1) {
                "broker-route response does not contain one matching route"
            }
            val nature = parseNatureObject(matches.single().value)
            // A missing or non-primitive field reads as "", which fails the pattern. A numeric 12
            // reads as "12" and passes.
            require(stringValue(nature, "wtid").matches(Regex("[0-9]{1,10}"))) {
                "broker-route response has an invalid wtid"
            }
            require(stringValue(nature, "qsid").matches(Regex("[0-9]{1,10}"))) {
                "broker-route response has an invalid qsid"
            }
            require(stringValue(nature, "ip").isNotBlank()) {
                "broker-route response has no primary address"
            }
            require(stringValue(nature, "port").isNotBlank()) {
                "broker-route response has no primary port"
            }
            // The entry is re-serialized by Gson, so the caller gets compact JSON, not the
            // original text. The limit counts UTF-8 bytes (32768), not characters.
            val normalized = nature.toString()
            require(normalized.toByteArray(Charsets.UTF_8).size <= MAX_NATURE_BYTES) {
                "broker-route entry is too large"
            }
            return normalized
        }

        // An entry is either a JSON object or a string holding a JSON object.
        private fun parseNatureObject(value: JsonElement): JsonObject {
            val parsed =
                if (value.isJsonObject) {
                    value
                } else {
                    require(value.isJsonPrimitive && value.asJsonPrimitive.isString) {
                        "broker-route entry has an invalid type"
                    }
                    try {
                        JsonParser.parseString(value.asString)
                    } catch (error: Throwable) {
                        throw IllegalArgumentException(
                            "broker-route entry JSON is invalid",
                            error,
                        )
                    }
                }
            // A string that parses to a non-object, such as "[1]", is rejected here.
            require(parsed.isJsonObject) { "broker-route entry is not an object" }
            return parsed.asJsonObject
        }

        private fun stringValue(
            json: JsonObject,
            name: String,
        ): String {
            // Missing fields and JSON null, arrays or objects all yield an empty string rather
            // than throwing.
            val element = json.get(name) ?: return ""
            return if (element.isJsonPrimitive) element.asString else ""
        }
    }
}

/**
 * Produces 32 lowercase hex characters from 16 bytes of a new SecureRandom.
 */
private fun newBrokerYybNatureTraceId(): String {
    val random = ByteArray(16)
    SecureRandom().nextBytes(random)
    return try {
        // Masking with 0xff keeps negative bytes to two digits: -1 formats as "ff", not
        // "ffffffff".
        random.joinToString(separator = "") { byte ->
            "%02x".format(byte.toInt() and 0xff)
        }
    } finally {
        random.fill(0)
    }
}
