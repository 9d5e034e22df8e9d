/*
 * Talks to the account server over HttpURLConnection and shares the WebView CookieManager's cookie
 * store for portal, so requests carry the same session as the browser. requestJson is the single
 * JSON request path: it sends cookies and the CSRF token, stores any new cookies and token, and
 * turns error replies into AuthException. startOAuthLogin opens the login in the browser.
 * parseUser turns a server user object into a UserProfile. setCurrentUser publishes that profile
 * with its avatar, then refreshes or clears entitlements. The shared fields are volatile because
 * reloadUser works on a separate thread while the main thread reads them.
 */
package app.seedmap.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import app.layout.ParcelJsonHelper
import diy.nexushub.seedmap.R
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object AuthClient {

    @JvmField
    @Volatile
    var currentUser: UserProfile? = null

    @JvmField
    @Volatile
    var avatarBitmap: Bitmap? = null

    @JvmField
    @Volatile
    var csrfToken: String? = null

    @JvmField
    var appContext: Context? = null

    /** The account server's address: the one setting that points the client at a server. */
    @JvmField
    @Volatile
    var portal = "https://portal.example"

    @JvmField
    @Volatile
    var appleSignInEnabled = false

    @JvmField
    @Volatile
    var refreshing = false

    /**
     * Posts work to the main looper; setCurrentUser uses it after its blocking download.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val listeners = LinkedHashSet<Any>()

    @JvmStatic
    fun requestJson(path: String, body: JSONObject?): JSONObject {
        // path is appended to portal with no separator, so it must carry its own leading "/".
        val conn = URL("$portal$path").openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        // Redirects are not followed, so a 3xx status reaches the checks below unchanged; being
        // under 400, it counts as success unless its body says "ok": false.
        conn.instanceFollowRedirects = false
        conn.setRequestProperty("X-Requested-With", "PortalApp")
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("User-Agent", "SeedScanner/2.3.1 (Android)")

        // Inject current session cookies from system CookieManager
        val cm = android.webkit.CookieManager.getInstance()
        // getCookie returns null when nothing is stored for portal, and then no Cookie header is
        // sent.
        val cookies = cm.getCookie(portal)
        if (cookies != null) conn.setRequestProperty("Cookie", cookies)

        if (body != null) {
            // Any body makes a POST, and only a POST carries the CSRF token; without a body the
            // request stays a GET.
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            val csrf = csrfToken
            if (csrf != null) conn.setRequestProperty("X-CSRF-Token", csrf)
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
        }

        val status = conn.responseCode  // triggers the actual request

        // Store Set-Cookie response headers in the system CookieManager
        val setCookies = conn.headerFields["Set-Cookie"]
        if (setCookies != null) {
            for (sc in setCookies) {
                // Each Set-Cookie value is stored under portal; flush then writes the cookie store
                // to disk, so the session outlasts the process.
                cm.setCookie(portal, sc)
            }
        }
        cm.flush()

        // errorStream can be null, for example with an empty error body; text is then null,
        // parsing "" fails and an empty JSONObject is used.
        val stream = if (status >= 400) conn.errorStream else conn.inputStream
        val text = stream?.bufferedReader()?.use { it.readText() }

        val json = try { JSONObject(text ?: "") } catch (e: Exception) { JSONObject() }

        // optString gives "" for a missing key and "null" for a JSON null; both are skipped, so
        // the last real token is kept.
        val csrf = json.optString("csrf")
        if (!csrf.isBlank() && csrf != "null") csrfToken = csrf

        // A missing "ok" counts as true. Status 200 with {"ok":false,"error":"Bad"} throws
        // AuthException("Bad"); a 500 with no "error" throws the auth_error text formatted with
        // 500.
        if (status >= 400 || !json.optBoolean("ok", true)) {
            throw AuthException(
                json.optString("error").ifBlank { ParcelJsonHelper.sharedContext!!.getString(R.string.auth_error, status) }
            )
        }
        return json
    }

    /**
     * Start the app login in the system browser. A random verifier is stored
     * in preferences and its SHA-256 hex digest is sent as the challenge.
     */
    @JvmStatic
    fun startOAuthLogin(activity: Activity, pv: String) {
        val seed = ByteArray(32)
        java.security.SecureRandom().nextBytes(seed)
        // Formatter treats a negative Byte as unsigned, so each byte gives two hex digits and the
        // verifier is 64 characters.
        val verifier = seed.joinToString("") { "%02x".format(it) }
        // apply() updates the in-memory preferences at once, so the verifier is readable before
        // the browser opens.
        activity.getSharedPreferences("ss_auth", Context.MODE_PRIVATE).edit()
            .putString("verifier", verifier)
            .putLong("started", System.currentTimeMillis())
            .apply()
        // The digest is taken over the bytes of the hex text, not the raw random bytes; only this
        // digest goes into the URL.
        val challenge = java.security.MessageDigest.getInstance("SHA-256")
            .digest(verifier.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val b = Uri.parse("$portal/api/app-auth/start.php").buildUpon()
            .appendQueryParameter("provider", pv)
            .appendQueryParameter("app", "YOUR_APP_ID")
            .appendQueryParameter("challenge", challenge)
            .appendQueryParameter("agree", "1")
        // Request a fresh sign-in for every provider except email and signup.
        if (pv != "email" && pv != "signup") b.appendQueryParameter("fresh", "1")
        // If no activity can open the URL, the exception is swallowed and nothing is shown.
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, b.build())
                    .addCategory(Intent.CATEGORY_BROWSABLE)
            )
        } catch (_: Exception) {}
    }

    @JvmStatic
    fun parseUser(json: JSONObject?): UserProfile? {
        if (json == null) return null
        // "Player" is used only when "name" is absent; an empty name is kept.
        val name = json.optString("name", "Player")
        val avatar = json.optString("avatar_url")
        // Only https URLs and root-relative paths are kept: "/a.png" becomes portal followed by
        // "/a.png", while "//host/a.png", an http URL or "" become null.
        val avatarAbs = when {
            avatar.startsWith("https://") -> avatar
            avatar.startsWith("/") && !avatar.startsWith("//") -> "$portal$avatar"
            else -> null
        }
        val tier = json.optString("membershipTier", "free")
        // A blank tier, like a missing one, becomes "free".
        return UserProfile(name, avatarAbs, tier.ifBlank { "free" })
    }

    /** Refreshes the current user from the server's /me on a background thread. */
    @JvmStatic
    fun reloadUser() {
        ParcelJsonHelper.startDaemonThread(SessionTask(0))
    }

    /** Set a new user, refreshing the avatar bitmap and entitlements. */
    @JvmStatic
    fun setCurrentUser(account: UserProfile?) {
        // currentUser is set before the download, so for a while readers see the new user
        // alongside the old avatarBitmap.
        currentUser = account
        var bitmap: Bitmap? = null
        val name = account?.avatarUrl
        if (name != null) {
            try {
                // The download blocks, so this method must run off the main thread, where Android
                // refuses network calls.
                val http = URL(name).openConnection() as HttpURLConnection
                http.connectTimeout = 8000
                http.readTimeout = 8000
                // Session cookies are sent only for avatars served under portal itself.
                if (name.startsWith("$portal/")) {
                    val cookie = CookieManager.getInstance()
                        .getCookie(portal)
                    if (cookie != null) {
                        http.setRequestProperty("Cookie", cookie)
                    }
                }
                http.inputStream.use { input: java.io.InputStream ->
                    bitmap = BitmapFactory.decodeStream(input)
                }
            } catch (e: Exception) {
                // Any failure leaves no bitmap; decodeStream also returns null for data it cannot
                // decode.
                bitmap = null
            }
        }
        avatarBitmap = bitmap
        mainHandler.post(CleanupTask(0))
        if (account != null) {
            Entitlements.refreshEntitlements()
        } else {
            // Clear the account premium flag on logout.
            Entitlements.accountPremium = false
            Entitlements.saveState()
        }
    }

}

/** An error reply of the account server, carrying its message. */
class AuthException(message: String) : Exception(message)
