package unnamed

/**
 * The settings of a one-key clearance: the price to sell at (an index into the price options)
 * and the part of each holding to sell (an index into the position options). The instance holds
 * the user's choice; getType packs both. Kotlin, since its callers name a method default().
 */
class ClearanceType {

    private var priceIndex = 0
    private var cangweiIndex = 0

    fun priceIndex(): Int = priceIndex

    fun cangweiIndex(): Int = cangweiIndex

    fun setPriceIndex(index: Int) {
        priceIndex = index
    }

    fun setCangweiIndex(index: Int) {
        cangweiIndex = index
    }

    /** Both choices in one number: the price index times 10 plus the position index. */
    fun getType(): Int = priceIndex * 10 + cangweiIndex

    companion object {
        @JvmField
        val instance = ClearanceType()

        /** The settings that a clearance uses: the user's choice. */
        @JvmStatic
        fun default(): ClearanceType = instance
    }
}
