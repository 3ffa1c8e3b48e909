/*
 * Checks a 26-byte little-endian response header against the expected packet and request instance,
 * decrypts the payload with the request's AES key, and turns it into an order outcome chosen by
 * the masked resource type. Text resources are parsed by ReadOnlyBrokerResponseDecoder and then
 * judged by classifyText; interaction resources are parsed by decodeStuffInteraction and always
 * ask for extra confirmation; any other type is UNKNOWN. Ciphertext and plaintext buffers are
 * zeroed in finally, whether decoding returns or throws.
 */
package com.evtanix.restore.core.lua

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class BrokerOrderResponseDecoder {
    fun decode(
        raw: ByteArray,
        side: BrokerOrderSide,
        expectedPacketId: Int,
        expectedRequestInstanceId: Int,
        requestAesKey: ByteArray,
    ): BrokerOrderOutcome {
        // The key must be 16 bytes (AES-128); every check here throws IllegalArgumentException
        // before any decryption starts.
        require(requestAesKey.size == 16)
        require(raw.size >= 26) { "券商委托响应头不完整" }

        val responseHead = raw.orderU16Le(0)
        val packetId = raw.orderI32Le(2)
        val resourceType = raw.orderI32Le(6)
        val requestId = raw.orderU16Le(10)
        val dataLength = raw.orderI32Le(12)
        val encodingMarker = raw.orderU16Le(24)
        require(responseHead == 26) { "券商委托响应头长度异常" }
        require(packetId == expectedPacketId) { "券商委托响应序号不匹配" }
        require(requestId == expectedRequestInstanceId) { "券商委托响应实例不匹配" }
        require(encodingMarker == 0xff00) { "券商委托响应编码标记异常" }
        // AES/ECB/NoPadding rejects partial blocks, so the length must be a positive multiple of
        // 16 that fits in the packet; for example, 48 bytes in a 74-byte packet passes because 26
        // + 48 = 74, and any trailing bytes are ignored.
        require(dataLength > 0 && dataLength % 16 == 0 && responseHead + dataLength <= raw.size) {
            "券商委托响应数据长度异常"
        }

        val encrypted = raw.copyOfRange(responseHead, responseHead + dataLength)
        // Starts empty so finally can still wipe it if getInstance, init or doFinal throws.
        var plain = ByteArray(0)
        return try {
            val cipher = Cipher.getInstance("AES/ECB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(requestAesKey, "AES"))
            plain = cipher.doFinal(encrypted)
            // Only the low four bits choose the branch, so a resourceType of 0x2E masks to 14 and
            // is treated as text.
            when (resourceType and RESOURCE_TYPE_MASK) {
                RESOURCE_STUFF_TEXT,
                RESOURCE_STUFF_TEXT_ALT,
                RESOURCE_STUFF_TEXT_ALT_2 ->
                    classifyText(side, ReadOnlyBrokerResponseDecoder().decodeStuffText(plain))
                RESOURCE_STUFF_INTERACTION -> {
                    val interaction = decodeStuffInteraction(plain)
                    // A blank message is replaced with a default notice, and the interaction id is
                    // kept as the outcome's tip id.
                    BrokerOrderOutcome(
                        BrokerOrderOutcomeStatus.ADDITIONAL_CONFIRMATION_REQUIRED,
                        interaction.displayMessage.ifBlank { "券商要求额外风险确认；本次没有继续提交" },
                        interaction.id,
                    )
                }
                else -> BrokerOrderOutcome(
                    BrokerOrderOutcomeStatus.UNKNOWN,
                    "券商返回了未确认的资源类型；请核对当日委托和成交，勿直接重试",
                )
            }
        } finally {
            // Wipe ciphertext and decrypted bytes once the outcome is built
            encrypted.fill(0)
            plain.fill(0)
        }
    }

    /**
     * Reads four UTF-16 strings in order, then up to two optional trailers, each a skipped 2 bytes
     * plus a little-endian int. If fewer than 6 bytes remain, both trailers are null, because
     * nothing is consumed.
     */
    internal fun decodeStuffInteraction(plain: ByteArray): BrokerStuffInteraction {
        val reader = BrokerBinaryInput(plain)
        val title = reader.readUtf16()
        val warning = reader.readUtf16()
        val leftButton = reader.readUtf16()
        val rightButton = reader.readUtf16()
        val leftControlId = if (reader.remaining >= 6) {
            reader.skip(2)
            reader.readIntLe()
        } else {
            null
        }
        val tipId = if (reader.remaining >= 6) {
            reader.skip(2)
            reader.readIntLe()
        } else {
            null
        }
        return BrokerStuffInteraction(
            title,
            warning,
            leftButton,
            rightButton,
            leftControlId,
            tipId,
        )
    }

    internal fun classifyText(
        side: BrokerOrderSide,
        text: BrokerStuffText,
    ): BrokerOrderOutcome {
        val compact = text.displayMessage.ifBlank { "券商未返回可识别的委托结果" }
            .replace(Regex("[\\r\\n\\t]+"), " ")
        val ambiguous = listOf("超时", "处理中", "结果未知", "网络异常", "连接中断")
            .any(compact::contains)
        val interaction = text.id in setOf(TIP_TSB, TIP_TSB_ORIGIN) ||
            listOf("风险确认", "再次确认", "请确认后继续")
                .any(compact::contains)
        val success = text.id == side.successTipId ||
            listOf("委托已提交", "委托成功", "已受理", "买入成功", "卖出成功")
                .any(compact::contains)
        val rejected = text.id == side.failureTipId ||
            (text.returnCode != null && text.returnCode != 0) ||
            listOf(
                "委托失败",
                "余额不足",
                "不允许",
                "禁止",
                "废单",
                "无效",
                "错误",
                "未开通",
                "不支持",
                "不能委托",
                "非交易时间",
                "休市",
            ).any(compact::contains)
        // Order sets precedence: an ambiguous keyword beats everything, and rejection beats
        // success, so text.id equal to successTipId with returnCode 5 gives REJECTED.
        val status = when {
            ambiguous -> BrokerOrderOutcomeStatus.UNKNOWN
            interaction -> BrokerOrderOutcomeStatus.ADDITIONAL_CONFIRMATION_REQUIRED
            rejected -> BrokerOrderOutcomeStatus.REJECTED
            success -> BrokerOrderOutcomeStatus.ACCEPTED
            else -> BrokerOrderOutcomeStatus.UNKNOWN
        }
        // Only UNKNOWN messages get the advice to check today's orders and fills before retrying.
        val finalMessage = if (status == BrokerOrderOutcomeStatus.UNKNOWN) {
            "$compact；请核对当日委托和成交，勿直接重试"
        } else {
            compact
        }
        return BrokerOrderOutcome(status, finalMessage, text.id)
    }

    companion object {
        private const val RESOURCE_TYPE_MASK = 0x0f
        private const val RESOURCE_STUFF_TEXT = 1
        private const val RESOURCE_STUFF_INTERACTION = 13
        private const val RESOURCE_STUFF_TEXT_ALT = 14
        private const val RESOURCE_STUFF_TEXT_ALT_2 = 15
        private const val TIP_TSB = 3047
        private const val TIP_TSB_ORIGIN = 3061
    }
}
