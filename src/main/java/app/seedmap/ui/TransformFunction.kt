/*
 * A one-argument function whose work is picked by mode: capitalising text, grouping digits,
 * cutting text after a colon, or recording a purchase. Each mode casts arg to its own type, so a
 * mismatch throws.
 */
package app.seedmap.ui

import org.json.JSONObject

class TransformFunction(private val mode: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            0 -> {
                val str1 = arg as String
                // Uppercases only the first character, so "seed" becomes "Seed"; an empty string
                // is returned unchanged.
                if (str1.isNotEmpty()) str1.substring(0, 1).uppercase() + str1.substring(1) else str1
            }
            1 -> {
                val nVar = arg as Int
                Unit
            }
            2 -> {
                // Uses the default locale's grouping, e.g. 1234567 becomes "1,234,567".
                String.format("%,d", arg as Int)
            }
            3 -> {
                val str4 = arg as String
                val i4 = str4.indexOf(':')
                // Splits at the first colon only: "a:b:c" gives "b:c"; with no colon the input
                // comes back whole.
                if (i4 != -1) str4.substring(i4 + 1, str4.length) else str4
            }
            4 -> {
                val json = arg as JSONObject
                Entitlements.playPurchased = true
                Entitlements.saveState()
                val key = json.optString("purchaseToken").let { if (it.isBlank()) json.optString("receiptId") else it }
                // Key is purchaseToken, or receiptId when that is blank; it is queued only if
                // non-blank and not yet marked claimed.
                if (!key.isBlank() && !Entitlements.prefs.getBoolean("claimed:$key", false)) {
                    Entitlements.prefs.edit().putString("pending_claim", json.toString()).putString("pending_claim_key", key).apply()
                }
                // Runs even when nothing was queued, so an earlier pending claim is retried.
                Entitlements.retryPendingClaim()
                Unit
            }
            else -> {
                val json = arg as JSONObject
                Unit
            }
        }
    }
}
