/*
 * Cleans and serializes lists of six-digit codes to and from one comma-separated string. Every
 * path goes through normalizeOrNull, which trims whitespace and accepts only exactly six digits.
 * sanitize then drops invalid entries and later duplicates, keeps first-seen order and caps the
 * result at MAX_CODES.
 */
package com.evtanix.restore.services.quote

internal object WatchlistCodec {
    // Upper bound on how many codes are kept after sanitizing.
    private const val MAX_CODES = 500
    private val CODE_PATTERN = Regex("[0-9]{6}")

    fun normalizeOrNull(code: String): String? {
        val normalized = code.trim()
        return normalized.takeIf { it.matches(CODE_PATTERN) }
    }

    fun requireNormalized(code: String): String =
        requireNotNull(normalizeOrNull(code)) {
            "证券代码必须是 6 位数字"
        }

    fun sanitize(codes: List<String>): List<String> =
        codes.asSequence()
            .mapNotNull(::normalizeOrNull)
            .distinct()
            .take(MAX_CODES)
            .toList()

    /**
     * A null raw falls back to the defaults, while an empty string splits into one blank entry
     * that fails the pattern and yields an empty list.
     */
    fun decode(raw: String?, defaults: List<String>): List<String> =
        sanitize((raw ?: defaults.joinToString(",")).split(','))

    fun encode(codes: List<String>): String =
        sanitize(codes).joinToString(",")
}
