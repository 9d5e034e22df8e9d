/*
 * Turns the seed field's text into a seed value or an error message, never both. The text is
 * checked in a fixed order: empty or too long, then number or text, then the Bedrock range. expand
 * wraps one seed in a list for callers that add a seed to the saved list.
 */
package app.seed

import app.layout.ParcelJsonHelper
import app.seedmap.ui.Seed
import diy.nexushub.seedmap.R

/**
 * Reads the seed typed on the start screen. A number is taken as it is; any other text becomes
 * its Java string hash, as the game does with text seeds. Bedrock seeds are 32-bit, so a number
 * outside that range is refused.
 */
object SeedParser {
    /** The longest text a seed field takes. */
    const val MAX_LENGTH = 32

    /** Returns the seed and null, or null and the error text to show under the field. */
    @JvmStatic
    fun parse(text: String, bedrock: Boolean): Pair<Long?, String?> {
        // Surrounding spaces are trimmed before the length check, so they do not count towards
        // MAX_LENGTH.
        val input = text.trim()
        val error = when {
            input.isEmpty() -> R.string.error_seed_empty
            input.length > MAX_LENGTH -> R.string.error_seed_too_long
            else -> 0
        }
        if (error != 0) {
            // The error text needs ParcelJsonHelper.sharedContext; if that is null, the !! throws
            // instead of returning an error.
            return Pair(null, ParcelJsonHelper.sharedContext!!.getString(error))
        }
        // A number beyond the Long range is not a number here, so "99999999999999999999" is hashed
        // like text.
        val number = input.toLongOrNull()
        if (number == null) {
            // For example, "abc" becomes 96354. A string hash is always a 32-bit int, so text
            // seeds never fail the Bedrock range check.
            return Pair(input.hashCode().toLong(), null)
        }
        // For example, 3000000000 is refused for Bedrock but accepted for Java.
        if (bedrock && (number < Int.MIN_VALUE || number > Int.MAX_VALUE)) {
            return Pair(null, ParcelJsonHelper.sharedContext!!.getString(R.string.error_seed_bedrock_range))
        }
        return Pair(number, null)
    }

    /** The entries a seed adds to the saved list: the seed itself. */
    @JvmStatic
    fun expand(seed: Seed): List<Seed> = listOf(seed)
}
