/*
 * Holds one global look flag and turns paired colour constants into the ARGB int for the current
 * look.
 */
package app.color

/**
 * The app's light or dark look, read from the "theme" setting before any view is built.
 */
object ColorMode {
    @JvmField
    var isDark = true

    /** Picks the dark or the light ARGB colour for the current look. */
    @JvmStatic
    fun pick(darkArgb: Long, lightArgb: Long): Int = (if (isDark) darkArgb else lightArgb).toInt()

    /**
     * toInt keeps the low 32 bits, so 0xFFFFFFFF becomes -1, the packed ARGB int for opaque white.
     */
    @JvmStatic
    fun textPrimary(): Int = pick(0xFFFFFFFF, 0xFF3F3F3F)

    @JvmStatic
    fun textSecondary(): Int = pick(0xFFD4D4D4, 0xFF4E4E4E)
}
