/*
 * Collects static helpers in a companion object next to a set of hooks that subclasses implement
 * or override. The Parcel readers decode a field header whose high 16 bits hold the field size, or
 * whose all-ones high half means the size follows as a separate int. Each reader then reads the
 * value and jumps to the end of the field, while readObjectHeader and checkNoOverread bound a
 * whole object. The JSON helpers convert between org.json trees, android.util
 * JsonReader/JsonWriter streams and Bundles, and toJsonString goes through writeValue into
 * writeJsonObject. The view helpers build text views, layouts, drawables and layout params sized
 * in dp through dpToPx, and isInstantApp2 keeps a cache of the instant-app flag in the companion,
 * updated under a lock.
 */
package app.layout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.telephony.TelephonyManager
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.util.TypedValue
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ads.common.DaemonThread
import ads.common.Log2
import app.ui.SoundClickListener
import app.ui.ThemeHelper
import com.google.android.gms.internal.ads.xr
import com.google.android.gms.internal.play_billing.O0
import com.google.android.gms.internal.play_billing.y1_2
import com.google.android.gms.internal.play_billing.z1_2
import diy.nexushub.seedmap.MainActivity
import app.fonts.ResponseHandler
import app.futures.MainHandlerMessage
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.parcel.ParcelException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import app.webview.ClassLoaderHelper
import app.api.Client
import app.api.ConnectionCallbacks
import app.api.ConnectionFailedListener
import app.connection.Callbacks
import app.result.StatusSource
import app.futures.CompareContext
import app.futures.CompareValue
import app.global.GlobalState
import app.client.ClientOptions

/**
 * Static helpers for Parcel fields, JSON conversion and simple views, together with
 * overridable hooks for subclasses.
 */
abstract class ParcelJsonHelper {

    /**
     * Creates an intent for the given input.
     */
    abstract fun createIntent(context: Context, entry: Any?): Intent

    /**
     * Default status source hook. Override to provide a [StatusSource] for the given state.
     */
    open fun getStatusSource(context: Context, state: Any?): StatusSource? = null

    /**
     * The abstract members below have no implementation here, so a concrete subclass must supply
     * every one of them before it can be instantiated.
     */
    abstract fun onSessionChanged(session: MainHandlerMessage, state: MainHandlerMessage)

    abstract fun onThreadStarted(session: MainHandlerMessage, thread: Thread)

    abstract fun compareValues(context: CompareContext, a: CompareValue, b: CompareValue): Boolean

    abstract fun compareObjects(context: CompareContext, a: Any?, b: Any?): Boolean

    abstract fun compareSessions(context: CompareContext, a: MainHandlerMessage, b: MainHandlerMessage): Boolean

    abstract fun onActivityResult(requestCode: Int, data: Intent?): Any?

    open fun getNetworkType2(context: Context): Int =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkType

    open fun onActivityCreated(activity: Activity) {}

    abstract fun onPairChanged(entry: y1_2, state: y1_2)

    abstract fun onItemThread(entry: y1_2, thread: Thread)

    abstract fun compareEntries(context: z1_2, a: y1_2, b: y1_2): Boolean

    abstract fun compareItems(context: z1_2, a: Any?, b: Any?): Boolean

    abstract fun compareOptions(context: z1_2, a: O0, b: O0): Boolean

    /**
     * The default ignores audioManager and always returns 0; a subclass overrides it to report a
     * real mode.
     */
    open fun getRingerMode(audioManager: AudioManager): Int {
        return 0
    }

    /**
     * Casts both listeners to Callbacks, which throws ClassCastException if either one does not
     * implement that type, and forwards them to the overload below. Unless a subclass overrides
     * one of the two overloads, the call ends in UnsupportedOperationException.
     */
    open fun buildClient(context: Context, looper: Looper, clientSettings: ClientOptions, optionsObj: Any?, connectionCallbacks: ConnectionCallbacks, connectionFailedListener: ConnectionFailedListener): Client {
        return buildClient(context, looper, clientSettings, optionsObj, connectionCallbacks as Callbacks, connectionFailedListener as Callbacks)
    }

    /**
     * The default always throws, so a subclass that is expected to build clients must override
     * this overload or the one above.
     */
    open fun buildClient(context: Context, looper: Looper, clientSettings: ClientOptions, optionsObj: Any?, connectionCallbacks: Callbacks, connectionFailedListener: Callbacks): Client {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    companion object {

        /**
         * Holds the application context whose instant-app flag is stored in cachedInstantApp.
         * isInstantApp2 reads and writes the two fields together.
         */
        @JvmField
        var cachedAppContext: Context? = null
        /**
         * Cached result for cachedAppContext. It is null while nothing has been computed, or when
         * the last lookup threw before it finished.
         */
        @JvmField
        var cachedInstantApp: Boolean? = null
        @JvmField
        var sharedContext: Context? = null

        /**
         * Wraps the block in a DaemonThread, marks it as a daemon and starts it, so the returned
         * thread is already running.
         */
        @JvmStatic
        fun startDaemonThread(a: () -> Any?): DaemonThread {
            val thread = DaemonThread(1, a)
            // The daemon flag must be set before start(); setting it on a thread that has started
            // throws IllegalThreadStateException. A daemon thread does not keep the process's VM
            // alive on its own.
            thread.isDaemon = true
            thread.start()
            return thread
        }

        /**
         * Streams an org.json array element by element and recurses into nested objects and
         * arrays, so the writer must be positioned where a value is allowed.
         */
        @JvmStatic
        fun writeJsonArray(writer: JsonWriter, json: JSONArray) {
            try {
                writer.beginArray()

                for (i in 0 until json.length()) {
                    val o = json[i]
                    if (o is String) {
                        writer.value(o)
                    } else if (o is Number) {
                        writer.value(o)
                    } else if (o is Boolean) {
                        writer.value(o)
                    } else if (o is JSONObject) {
                        writeJsonObject(writer, o)
                    } else {
                        // A JSON null (JSONObject.NULL) or any other type ends up here and aborts
                        // the write. The JSONException is rethrown below as an IOException.
                        if (o !is JSONArray) {
                            throw JSONException("unable to write field: $o")
                        }

                        writeJsonArray(writer, o)
                    }
                }

                writer.endArray()
            } catch (e: JSONException) {
                // Wrapping the exception lets callers such as toJsonString handle every failure
                // through a single IOException path.
                throw IOException(e)
            }
        }

        /**
         * Writes each key of the object in the order of its keys() iterator, using the same rules
         * for value types as writeJsonArray.
         */
        @JvmStatic
        fun writeJsonObject(writer: JsonWriter, json: JSONObject) {
            try {
                writer.beginObject()

                val fields = json.keys()

                while (fields.hasNext()) {
                    val field = fields.next() as String
                    val value = json[field]
                    if (value is String) {
                        writer.name(field).value(value)
                    } else if (value is Number) {
                        writer.name(field).value(value)
                    } else if (value is Boolean) {
                        writer.name(field).value(value)
                    } else if (value is JSONObject) {
                        // name() returns the same writer, so the nested object or array is written
                        // as the value of this field.
                        writeJsonObject(writer.name(field), value)
                    } else {
                        if (value !is JSONArray) {
                            throw JSONException("unable to write field: $value")
                        }

                        writeJsonArray(writer.name(field), value)
                    }
                }

                writer.endObject()
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Float {
            // Unit 1 is TypedValue's dip unit, so the result is dp times the display density, in
            // pixels. Example: 16 dp at density 2.0 gives 32.0.
            return TypedValue.applyDimension(1, dp, context.resources.displayMetrics)
        }

        @JvmStatic
        fun createTextView(
            context: Context,
            text: CharSequence,
            textSize: Float,
            color: Int,
            fontWeight: Int
        ): TextView {
            // Builds a text view whose text, colour, size, font, line spacing and contrast shadow
            // are all set before it is returned.
            return TextView(context).apply {
                this.text = text

                textSize.let {
                    // The requested size is scaled to 90% and applied in sp. Example: a textSize
                    // of 20 gives 18 sp.
                    val fontSize = it * 0.9f
                    setTextColor(color)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)

                    // A non-null ResponseHandler.typeface takes precedence. Otherwise a sans-serif
                    // font is used, bold when fontWeight is 700 or more and normal below that, so
                    // a weight of 600 renders as normal.
                    val font = ResponseHandler.typeface ?: Typeface.create(
                        "sans-serif",
                        if (fontWeight >= 700) {
                            Typeface.BOLD
                        } else {
                            Typeface.NORMAL
                        }
                    )

                    typeface = font
                    // Adds no extra spacing and multiplies the line height by 1.2.
                    // includeFontPadding=false then removes the font's own padding above and below
                    // the text.
                    setLineSpacing(0.0f, 1.2f)
                    includeFontPadding = false
                    applyContrastShadow(this, color)
                }
            }
        }

        @JvmStatic
        fun setClickAction(view: View, action: () -> Any?) {
            view.setOnClickListener(SoundClickListener(view, action))
        }

        @JvmStatic
        fun applyContrastShadow(textView: TextView, textColor: Int) {
            // Computes a weighted brightness from 0 to 255. Example: white gives (255*299 +
            // 255*587 + 255*114) / 1000 = 255, and mid grey 0x808080 gives 128.
            val luminance = ((Color.red(textColor) * 299) +
                    (Color.green(textColor) * 587) +
                    (Color.blue(textColor) * 114)) / 1000

            // A shadow is only added for bright and mostly opaque text: luminance must be above
            // 150 and alpha above 200. White qualifies, while mid grey and translucent colours do
            // not.
            val shouldApplyShadow = luminance > 150 && Color.alpha(textColor) > 200

            if (shouldApplyShadow) {
                val smallSpacing = ThemeHelper.getSmallSpacing(textView.context).toFloat()
                // Despite its name, this value is passed below as both the x and the y offset of
                // the shadow, not as its blur radius.
                val shadowRadius = smallSpacing * 0.8f

                // The blur radius is 0.01, which gives a nearly sharp copy of the text. Its colour
                // keeps each channel at a quarter, so white text gets a shadow of rgb(63, 63, 63).
                textView.setShadowLayer(
                    0.01f,
                    shadowRadius,
                    shadowRadius,
                    Color.rgb(
                        Color.red(textColor) / 4,
                        Color.green(textColor) / 4,
                        Color.blue(textColor) / 4
                    )
                )
            } else {
                // A radius of 0 removes the shadow layer, which clears any shadow left by an
                // earlier call on a reused view.
                textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            }
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            // Converts with the Float overload and truncates toward zero. Example: 1 dp at density
            // 2.625 is 2.625 px, which becomes 2.
            return dpToPx(context, dp.toFloat()).toInt()
        }

        /** [dpToPx] for whole pixels, under the name most callers use. */
        @JvmStatic
        fun dpToPxInt(context: Context, dp: Int): Int = dpToPx(context, dp)

        @JvmStatic
        fun createHorizontalLayout(context: Context, gravity: Int): LinearLayout {
            // this.gravity is needed because the gravity parameter shadows the view property
            // inside apply. Without it, the parameter would simply be assigned to itself.
            return LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                this.gravity = gravity
            }
        }

        @JvmStatic
        fun createVerticalLayout(context: Context, gravity: Int): LinearLayout {
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                this.gravity = gravity
            }
        }

        @JvmStatic
        fun newMarginLayoutParams(
            context: Context,
            width: Int = LinearLayout.LayoutParams.MATCH_PARENT,
            height: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
            marginTop: Int = 0,
            marginBottom: Int = 0,
            marginStart: Int = 0,
            marginEnd: Int = 0,
            weight: Float = 0f
        ): LinearLayout.LayoutParams {
            // Only the margins are converted from dp to pixels. width and height are passed
            // through unchanged, so they must already be pixels or the MATCH_PARENT/WRAP_CONTENT
            // constants.
            return LinearLayout.LayoutParams(width, height, weight).apply {
                this.topMargin = dpToPx(context, marginTop)
                this.bottomMargin = dpToPx(context, marginBottom)
                this.marginStart = dpToPx(context, marginStart)
                this.marginEnd = dpToPx(context, marginEnd)
            }
        }

        @JvmStatic
        fun createTintedImageView(
            context: Context,
            iconRes: Int,
            sizeDp: Int,
            tintColor: Int
        ): ImageView {
            return ImageView(context).apply {
                setImageResource(iconRes)
                imageTintList = ColorStateList.valueOf(tintColor)
                // The icon is square: sizeDp is converted once and used for both width and height.
                layoutParams = LinearLayout.LayoutParams(
                    dpToPx(context, sizeDp),
                    dpToPx(context, sizeDp)
                )
            }
        }

        @JvmStatic
        fun createRoundedBackground(
            context: Context,
            backgroundColor: Int,
            cornerRadiusDp: Float,
            borderWidthDp: Float,
            borderColor: Int
        ): GradientDrawable {
            return GradientDrawable().apply {
                setColor(backgroundColor)

                // The corner radius is only applied from 24 dp upward, and anything smaller gives
                // square corners. Example: 12 gives 0, while 24 gives dpToPx(context, 24f).
                cornerRadius = if (cornerRadiusDp >= 24f) {
                    dpToPx(context, cornerRadiusDp)
                } else {
                    0f
                }

                if (borderWidthDp > 0f) {
                    val spacing = ThemeHelper.getSmallSpacing(context)
                    val borderWidthPx = spacing
                    setStroke(borderWidthPx, borderColor)
                }
            }
        }

        @JvmStatic
        fun loadWebViewProviderFactory(): InvocationHandler {
            // From API 28 the class loader comes from ClassLoaderHelper. On older releases it is
            // the loader of the object returned by WebView's hidden static getFactory method.
            val classLoader = if (Build.VERSION.SDK_INT >= 28) {
                ClassLoaderHelper.classLoader()
            } else try {
                // getFactory is not public, so it is made accessible before it is invoked. Each
                // reflection failure in this branch is rethrown as a RuntimeException.
                val getFactory = WebView::class.java.getDeclaredMethod("getFactory")
                getFactory.setAccessible(true)
                getFactory.invoke(null)!!.javaClass.classLoader
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }

            // The class is loaded without running its static initializers, and
            // createWebViewProviderFactory is then invoked statically on it. Failures here are not
            // wrapped and propagate as they are thrown.
            val clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader)
            val method = clazz.getDeclaredMethod("createWebViewProviderFactory")
            // The returned object must implement InvocationHandler, otherwise the cast throws
            // ClassCastException.
            return method.invoke(null) as InvocationHandler
        }

        @JvmStatic
        fun createRippleDrawable(
            context: Context,
            backgroundDrawable: GradientDrawable,
            rippleColor: Int
        ): RippleDrawable {
            // Passing a null mask makes the ripple draw against the background drawable's own
            // shape, so rounded corners also clip the ripple.
            return RippleDrawable(
                ColorStateList.valueOf(rippleColor),
                backgroundDrawable,
                null
            )
        }

        @JvmStatic
        fun setOf(vararg elements: Any?): Set<Any?> {
            // An empty call returns the shared immutable empty set, and a single argument, null
            // included, returns an immutable singleton.
            if (elements.isEmpty()) {
                return emptySet()
            }
            if (elements.size == 1) {
                return Collections.singleton(elements[0])
            }
            // Two or more elements go into a LinkedHashSet, which keeps insertion order and drops
            // duplicates. Example: ("a", "b", "a") gives [a, b].
            val set = LinkedHashSet<Any?>()
            for (element in elements) {
                set.add(element)
            }
            return set
        }

        @JvmStatic
        fun getOrCreateJsonObject(s: String, jsonObject: JSONObject): JSONObject {
            try {
                // getJSONObject throws when the key is missing or its value is not an object. In
                // both cases the catch branch runs.
                return jsonObject.getJSONObject(s)
            } catch (exception: JSONException) {
                // The new empty object replaces whatever was stored under the key. Example:
                // {"a":5} with key "a" becomes {"a":{}}, and the new object is returned so that
                // callers can fill it in place.
                val `object` = JSONObject()
                jsonObject.put(s, `object`)
                return `object`
            }
        }

        @JvmStatic
        fun createIconView(mainActivity: MainActivity, i: Int): ImageView {
            return ImageView(mainActivity).apply {
                // mutate() gives this view its own drawable state, so turning off bitmap filtering
                // does not affect other users of the same resource. When the resource yields null,
                // the view shows no image.
                setImageDrawable(mainActivity.getDrawable(i)?.mutate()?.apply {
                    isFilterBitmap = false
                })
                // FIT_CENTER scales the unfiltered image to fit while keeping its aspect ratio.
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext
            // The cache is only used when both fields are set and the stored context is the same
            // instance as the current application context. Any other context triggers a fresh
            // lookup.
            return if (cachedAppContext != null &&
                cachedInstantApp != null &&
                cachedAppContext === applicationContext
            ) {
                cachedInstantApp!!
            } else {
                // The cached flag is cleared before PackageManager is queried, so if the query
                // throws, the next call does not reuse an answer that belonged to the old context.
                cachedInstantApp = null
                val isInstantApp = applicationContext.packageManager.isInstantApp
                cachedInstantApp = isInstantApp
                cachedAppContext = applicationContext
                isInstantApp
            }
        }

        /**
         * Returns the cached intercepted form of [continuation], creating and caching it
         * through the context's interceptor when needed.
         */
        @JvmStatic
        fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
            return continuation.intercepted()
        }

        @JvmStatic
        fun jsonToBundle(json: JSONObject?): Bundle? {
            // A null object gives a null Bundle, and nested calls below rely on that for null
            // array elements.
            if (json == null) {
                return null
            } else {
                val keys = json.keys()
                val b = Bundle()

                while (keys.hasNext()) {
                    val key = keys.next()
                    // A missing value is skipped. JSONObject.NULL is an object, not a Kotlin null,
                    // so a JSON null reaches the final branch and is logged as unsupported.
                    val value = json.opt(key) ?: continue

                    if (value is Boolean) {
                        b.putBoolean(key, value)
                    } else if (value is Double) {
                        b.putDouble(key, value)
                    } else if (value is Int) {
                        b.putInt(key, value)
                    } else if (value is Long) {
                        b.putLong(key, value)
                    } else if (value is String) {
                        b.putString(key, value)
                    } else if (value is JSONArray) {
                        val nArray = value
                        // An empty array leaves the key out of the Bundle altogether.
                        if (nArray.length() == 0) {
                            continue
                        }

                        var testValue: Any? = null

                        var i: Int
                        i = 0
                        // Scans for the first element that is not null, and its type decides how
                        // the whole array is stored. Example: [null, 3, "x"] is stored as a double
                        // array.
                        while (testValue == null && i < nArray.length()) {
                            testValue = if (nArray.isNull(i)) null else nArray.opt(i)
                            i++
                        }

                        if (testValue == null) {
                            Log2.warn("Expected JSONArray with at least 1 non-null element for key:$key")
                            continue
                        }

                        // Object elements become a Bundle array. Null elements, and elements that
                        // are not objects, become null entries because optJSONObject returns null
                        // for them.
                        if (testValue is JSONObject) {
                            val bArray = arrayOfNulls<Bundle>(nArray.length())

                            for (j in bArray.indices) {
                                bArray[j] = if (nArray.isNull(j)) null else jsonToBundle(nArray.optJSONObject(j))
                            }

                            b.putParcelableArray(key, bArray)
                        } else if (testValue is Number) {
                            // Every slot is read with optDouble, which yields NaN when a value is
                            // null or not numeric. Example: [null, 3, "x"] becomes [NaN, 3.0,
                            // NaN].
                            val dArray = DoubleArray(nArray.length())

                            for (j in 0 until dArray.size) {
                                dArray[j] = nArray.optDouble(j)
                            }

                            b.putDoubleArray(key, dArray)
                        } else if (testValue is CharSequence) {
                            // Strings keep their nulls, while other non-null elements are
                            // converted to text by optString. Example: ["a", 1, null] becomes
                            // ["a", "1", null].
                            val sArray = arrayOfNulls<String>(nArray.length())

                            for (j in sArray.indices) {
                                sArray[j] = if (nArray.isNull(j)) null else nArray.optString(j)
                            }

                            b.putStringArray(key, sArray)
                        } else if (testValue is Boolean) {
                            // optBoolean yields false for nulls and for values it cannot read as a
                            // boolean, and it also accepts the strings "true" and "false".
                            val bArray = BooleanArray(nArray.length())

                            for (j in bArray.indices) {
                                bArray[j] = nArray.optBoolean(j)
                            }

                            b.putBooleanArray(key, bArray)
                        } else {
                            // An array whose first non-null element is itself an array, or of
                            // another type, is logged and left out of the Bundle.
                            Log2.warn("JSONArray with unsupported type " + testValue.javaClass.getCanonicalName() + " for key:" + key)
                        }
                    } else if (value is JSONObject) {
                        // Nested objects are converted recursively into child Bundles.
                        b.putBundle(key, jsonToBundle(value as JSONObject?))
                    } else {
                        Log2.warn("Unsupported type for key:$key")
                    }
                }

                return b
            }
        }

        @JvmStatic
        fun getCookieManager(): CookieManager? {
            val g = GlobalState.instance
            val scopeContext = g.serviceContext
            val myUid = Process.myUid()
            // When the process uid is 0 or 1000, null is returned without touching CookieManager.
            if (myUid == 0 || myUid == 1000) {
                return null
            } else {
                try {
                    // Any Throwable from getInstance is logged and sent to the global error
                    // reporter under a fixed tag, and the method then returns null instead of
                    // throwing.
                    return CookieManager.getInstance()
                } catch (e: Throwable) {
                    Log2.error("Failed to obtain CookieManager.", e)
                    val c = g.errorReporter
                    c.report("ApiLevelUtil.getCookieManager", e)
                    return null
                }
            }
        }

        /**
         * Reads the size of a field from its header, reading an extra int when the size
         * does not fit into the header.
         */
        @JvmStatic
        fun readHeaderSize(parcel: Parcel, header: Int): Int {
            // When the high 16 bits of the header are not all ones, they are the size. Example:
            // 0x00040003 gives 4. A header such as 0xFFFF0003 instead takes its size from the next
            // int in the parcel, which this call consumes.
            if ((header and 0xffff.inv()) != -65536) {
                return (header shr 16) and 0xffff
            }
            return parcel.readInt()
        }

        /**
         * Skips a field of unknown type in a Parcel.
         */
        @JvmStatic
        fun skipField(parcel: Parcel, tag: Int) {
            // The current position is read after the header size, so any extended size int has
            // already been consumed. Example: a size of 12 at position 40 moves the parcel to 52.
            val length = readHeaderSize(parcel, tag)
            val pos = parcel.dataPosition()
            parcel.setDataPosition(pos + length)
        }

        /**
         * Throws if the read size doesn't match the expected size.
         */
        @JvmStatic
        fun checkSize(parcel: Parcel, tag: Int, expectedSize: Int) {
            // Compares an already decoded size directly and reads nothing from the parcel. The
            // message shows the actual size in both decimal and hex.
            if (tag != expectedSize) {
                val hexString = Integer.toHexString(tag)
                throw ParcelException("Expected size $expectedSize got $tag (0x$hexString)", parcel)
            }
        }

        /**
         * Checks that the read header's size matches [expectedSize], throwing if not.
         */
        @JvmStatic
        fun checkFieldSize(parcel: Parcel, header: Int, expectedSize: Int) {
            // Unlike checkSize, this decodes the size from the header first, and that may consume
            // an extra int from the parcel.
            val headerSize = readHeaderSize(parcel, header)
            if (headerSize != expectedSize) {
                val hexString = Integer.toHexString(headerSize)
                throw ParcelException("Expected size $expectedSize got $headerSize (0x$hexString)", parcel)
            }
        }

        /**
         * Reads a boolean field, returning the deserialized value.
         */
        @JvmStatic
        fun readBoolean(parcel: Parcel, header: Int): Boolean {
            checkFieldSize(parcel, header, 4)
            // The field must be exactly 4 bytes, and any nonzero int reads as true.
            return parcel.readInt() != 0
        }

        /**
         * Reads an int field, returning the deserialized value.
         */
        @JvmStatic
        fun readInt(parcel: Parcel, header: Int): Int {
            checkFieldSize(parcel, header, 4)
            return parcel.readInt()
        }

        /**
         * Reads a long field, returning the deserialized value.
         */
        @JvmStatic
        fun readLong(parcel: Parcel, header: Int): Long {
            checkFieldSize(parcel, header, 8)
            return parcel.readLong()
        }

        /**
         * Reads a byte array field, or null if the field is null (size 0).
         */
        @JvmStatic
        fun readByteArray(parcel: Parcel, header: Int): ByteArray? {
            // A size of 0 marks an absent field and yields null without reading further.
            val size = readHeaderSize(parcel, header)
            // The position is taken after the size has been decoded, so it marks the start of the
            // field's data.
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                val array = parcel.createByteArray()
                // Moving to start plus size places the parcel exactly at the next field, whatever
                // number of bytes createByteArray actually consumed. The readers below repeat this
                // pattern.
                parcel.setDataPosition(position + size)
                array
            }
        }

        /**
         * Reads a typed array field of [Parcelable] values, or null if absent.
         */
        @JvmStatic
        fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // The creator builds each element, so it must match the type that was written.
                val array = parcel.createTypedArray(creator)
                parcel.setDataPosition(position + size)
                array
            }
        }

        /**
         * Reads a Bundle field, or null if absent.
         */
        @JvmStatic
        fun readBundle(parcel: Parcel, header: Int): Bundle? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // Uses Parcel.readBundle without an explicit class loader.
                val bundle = parcel.readBundle()
                parcel.setDataPosition(position + size)
                bundle
            }
        }

        /**
         * Reads an IBinder (strong binder) field, or null if absent.
         */
        @JvmStatic
        fun readStrongBinder(parcel: Parcel, header: Int): IBinder? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // Reads the binder and then moves to the end of the field like the other readers.
                val binder = parcel.readStrongBinder()
                parcel.setDataPosition(position + size)
                binder
            }
        }

        /**
         * Reads a String field, or null if absent.
         */
        @JvmStatic
        fun readString(parcel: Parcel, header: Int): String? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // A field with data but a null string inside returns null as well, the same as a
                // size of 0.
                val string = parcel.readString()
                parcel.setDataPosition(position + size)
                string
            }
        }

        /**
         * Reads a String array field, or null if absent.
         */
        @JvmStatic
        fun readStringArray(parcel: Parcel, header: Int): Array<String>? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // The array is read with createStringArray and bounded by the size in the header.
                val array = parcel.createStringArray()
                parcel.setDataPosition(position + size)
                array
            }
        }

        /**
         * Reads a String ArrayList field, or null if absent.
         */
        @JvmStatic
        fun readStringArrayList(parcel: Parcel, header: Int): ArrayList<String>? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                val list = parcel.createStringArrayList()
                parcel.setDataPosition(position + size)
                list
            }
        }

        /**
         * Reads a typed ArrayList field of [Parcelable] values, or null if absent.
         */
        @JvmStatic
        fun <T> readTypedArrayList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // Each element is created with the given creator and the list is bounded by the
                // size in the header.
                val list = parcel.createTypedArrayList(creator)
                parcel.setDataPosition(position + size)
                list
            }
        }

        /**
         * Reads a [Parcelable] field, or null if absent.
         */
        @JvmStatic
        fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? {
            val size = readHeaderSize(parcel, header)
            val position = parcel.dataPosition()
            return if (size == 0) {
                null
            } else {
                // The creator reads the object directly and no class name is read first, so the
                // caller must already know the concrete type.
                val obj = creator.createFromParcel(parcel)
                parcel.setDataPosition(position + size)
                obj
            }
        }

        /**
         * Reads an object header, returning the computed end position.
         */
        @JvmStatic
        fun readObjectHeader(parcel: Parcel): Int {
            // Reads the header, then its size, and only after that checks the type, so an
            // extended-size int is consumed even when the check fails.
            val header = parcel.readInt()
            val size = readHeaderSize(parcel, header)
            val start = parcel.dataPosition()
            // Only the low 16 bits of the header are compared, because toChar keeps those bits,
            // and they must equal the object tag constant.
            if (header.toChar() != '佅') {
                val hex = Integer.toHexString(header)
                throw ParcelException("Expected object header. Got 0x$hex", parcel)
            } else {
                val end = start + size
                // end < start catches int overflow. Example: start 100 with size 0x7FFFFFF0 wraps
                // to a negative end and throws. An end beyond dataSize would read past the parcel
                // and throws too.
                if (end < start || end > parcel.dataSize()) {
                    throw ParcelException("Size read is invalid start=$start end=$end", parcel)
                } else {
                    return end
                }
            }
        }

        /**
         * Ensures the parcel's data position matches [expectedPosition].
         */
        @JvmStatic
        fun checkNoOverread(parcel: Parcel, expectedPosition: Int) {
            // The position must equal the expected end exactly, so stopping before it throws just
            // as reading past it does.
            if (parcel.dataPosition() != expectedPosition) {
                throw ParcelException("Overread allowed size end=$expectedPosition", parcel)
            }
        }

        // --- JSON utility functions ---

        @JvmStatic
        fun toJsonString(xr: xr?): String? {
            // A null input gives null. Otherwise the value is written through writeValue into a
            // string buffer.
            if (xr == null) {
                return null
            } else {
                val stringWriter = StringWriter()

                try {
                    val jsonOut = JsonWriter(stringWriter)
                    writeValue(jsonOut, xr)
                    jsonOut.close()
                } catch (e: IOException) {
                    Log2.error("Error when writing JSON.", e)
                    return null
                }

                val json = stringWriter.toString()
                return json
            }
        }

        /**
         * Appends the strings of [jsonArray] to [list], creating the list when it is null.
         */
        @JvmStatic
        fun appendStrings(jsonArray: JSONArray?, list: ArrayList<String>?): List<String> {
            // When a list is passed in it is changed in place and returned, so the caller's list
            // grows. Only a null list gets a fresh ArrayList.
            val result = list ?: ArrayList<String>()
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val s = jsonArray.getString(i)
                    result.add(s)
                }
            }
            return result
        }

        @JvmStatic
        fun writeValue(writer: JsonWriter, value: Any?) {
            // Nulls and, in the last branch, unsupported types are written as JSON null instead of
            // failing, unlike writeJsonObject, which throws.
            if (value == null) {
                writer.nullValue()
            } else if (value is Number) {
                writer.value(value)
            } else if (value is Boolean) {
                writer.value(value)
            } else if (value is String) {
                writer.value(value)
            } else if (value is xr) {
                // An xr value is serialized through its d object using the strict JSONObject
                // writer.
                writeJsonObject(writer, value.d)
            } else if (value is Map<*, *>) {
                writer.beginObject()
                for ((key, value1) in value.entries) {
                    // Entries whose key is not a String are skipped silently, so {1:"a", "b":2} is
                    // written as {"b":2}.
                    if (key is String) {
                        val name = key
                        writeValue(writer.name(name), value1)
                    }
                }
                writer.endObject()
            } else if (value is List<*>) {
                writer.beginArray()
                for (item in value) {
                    writeValue(writer, item)
                }
                writer.endArray()
            } else {
                writer.nullValue()
            }
        }

        @JvmStatic
        fun readJsonObject(reader: JsonReader): JSONObject {
            val jsonObject = JSONObject()
            reader.beginObject()

            while (reader.hasNext()) {
                val key = reader.nextName()
                val token = reader.peek()
                if (token === JsonToken.BEGIN_ARRAY) {
                    jsonObject.put(key, readJsonArray(reader))
                } else if (token === JsonToken.BEGIN_OBJECT) {
                    jsonObject.put(key, readJsonObject(reader))
                } else if (token === JsonToken.BOOLEAN) {
                    jsonObject.put(key, reader.nextBoolean())
                } else if (token === JsonToken.NUMBER) {
                    // Every number is stored as a Double, so 3 becomes 3.0, and integers above
                    // 2^53 may lose precision.
                    jsonObject.put(key, reader.nextDouble())
                } else {
                    // A JSON null token, or any other token not handled above, throws
                    // IllegalStateException and stops the read.
                    if (token !== JsonToken.STRING) {
                        throw IllegalStateException("unexpected json token: " + token)
                    }

                    jsonObject.put(key, reader.nextString())
                }
            }

            reader.endObject()
            return jsonObject
        }

        @JvmStatic
        fun readJsonArray(reader: JsonReader): JSONArray {
            val jsonArray = JSONArray()
            reader.beginArray()

            while (reader.hasNext()) {
                val token = reader.peek()
                if (token === JsonToken.BEGIN_ARRAY) {
                    jsonArray.put(readJsonArray(reader))
                } else if (token === JsonToken.BEGIN_OBJECT) {
                    jsonArray.put(readJsonObject(reader))
                } else if (token === JsonToken.BOOLEAN) {
                    jsonArray.put(reader.nextBoolean())
                } else if (token === JsonToken.NUMBER) {
                    jsonArray.put(reader.nextDouble())
                } else {
                    if (token !== JsonToken.STRING) {
                        throw IllegalStateException("unexpected json token: " + token)
                    }

                    jsonArray.put(reader.nextString())
                }
            }

            reader.endArray()
            return jsonArray
        }

        @JvmStatic
        fun readStringList(reader: JsonReader): ArrayList<String> {
            val result = ArrayList<String>()
            reader.beginArray()

            while (reader.hasNext()) {
                // nextString also accepts number tokens and returns their text, while any other
                // token throws.
                result.add(reader.nextString())
            }

            reader.endArray()
            return result
        }

        /**
         * Follows all keys of [path] but the last one and returns the object reached, or null.
         */
        @JvmStatic
        fun getNestedObject(json: JSONObject?, path: Array<String>): JSONObject? {
            // Follows every key except the last, so the caller can read the final key from the
            // returned object. Example: path [a, b, c] on {"a":{"b":{"c":1}}} returns {"c":1}. A
            // path of length 0 or 1 returns json itself, and a missing step returns null.
            var `object` = json

            for (i in 0 until path.size - 1) {
                if (`object` == null) {
                    return null
                }

                `object` = `object`.optJSONObject(path[i])
            }

            return `object`
        }

        /**
         * Validates that a range [fromIndex, toIndex) is within bounds [0, size).
         */
        @JvmStatic
        fun checkRange(fromIndex: Int, toIndex: Int, size: Int) {
            // The bounds are checked before the order. Example: (5, 3, 2) throws
            // IndexOutOfBoundsException because 3 > 2, while (3, 1, 5) throws
            // IllegalArgumentException. An equal fromIndex and toIndex is allowed and describes an
            // empty range.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Compares two characters for equality with optional case-insensitivity.
         */
        @JvmStatic
        fun charsEqual(a: Char, b: Char, ignoreCase: Boolean): Boolean {
            // An exact match returns true before any case mapping runs.
            if (a == b) {
                return true
            } else if (!ignoreCase) {
                return false
            } else {
                val upperA = Character.toUpperCase(a)
                val upperB = Character.toUpperCase(b)
                // After comparing uppercase forms, the lowercase forms of those uppercase values
                // are compared as well, which also catches characters whose uppercase mappings
                // differ but whose lowercase mappings agree.
                return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB)
            }
        }

        /**
         * Returns true if the byte is not a UTF-8 continuation byte (0x80-0xBF).
         */
        @JvmStatic
        fun isNotUtf8Continuation(byte: Byte): Boolean {
            // Byte is signed, so 0x80 to 0xBF are -128 to -65. Example: 0xBF (-65) gives false,
            // while 0xC0 (-64) and ASCII 'A' (65) give true.
            return byte > -65
        }

        /**
         * Returns the title-case form of [char] for [locale].
         */
        @JvmStatic
        fun capitalize(char: Char, locale: Locale): String {
            val str = char.toString()
            // The uppercase form depends on the locale and can be longer than one char. Example:
            // 'ß' gives "SS".
            val upper = str.uppercase(locale)
            if (upper.length > 1) {
                // Except for the one code point tested here, a multi-char result keeps its first
                // char and lowercases the rest, so 'ß' becomes "Ss".
                if (char != 329.toChar()) {
                    val firstPart = upper[0]
                    val rest = upper.substring(1)
                    val lower = rest.lowercase(Locale.ROOT)
                    return firstPart.toString() + lower
                }
            } else {
                val singleChar = char.toString()
                val uppercaseSingle = singleChar.uppercase(Locale.ROOT)
                // When the locale agrees with the root mapping, Character.toTitleCase is used, so
                // digraph letters get their title-case form. When they differ, the locale result
                // is kept. Example: 'i' in Turkish returns "İ".
                if (upper == uppercaseSingle) {
                    return Character.toTitleCase(char).toString()
                }
            }
            // The excluded code point, and single chars whose locale mapping differs from the root
            // one, return the full locale uppercase.
            return upper
        }

        /**
         * Appends a compact [Any] type summary to the given [StringBuilder].
         */
        @JvmStatic
        fun appendObjectSummary(obj: Any?, sb: StringBuilder) {
            if (obj == null) {
                sb.append("null")
            } else {
                val clazz = obj.javaClass
                // Anonymous classes have an empty simple name, so the text after the last dot of
                // the binary name is used. Example: com.x.Foo$1 gives Foo$1.
                var name = clazz.simpleName
                if (name.isEmpty()) {
                    name = clazz.name
                    val lastDot = name.lastIndexOf('.')
                    if (lastDot > 0) {
                        name = name.substring(lastDot + 1)
                    }
                }
                // The output is the name, an opening brace and the identity hash in hex. Example:
                // "Foo{1b6d3586" is appended, and nothing is added after the hash.
                sb.append(name)
                sb.append('{')
                val hash = Integer.toHexString(System.identityHashCode(obj))
                sb.append(hash)
            }
        }

        /**
         * Mixes a hash code value using a bit-mixing algorithm.
         */
        @JvmStatic
        fun mixHash(hash: Int): Int {
            // Each long product is truncated by toInt, which keeps its low 32 bits, so the result
            // equals 32-bit multiplication with wraparound. Example: 0 maps to 0.
            val mixed = hash * -862048943L
            val rotated = Integer.rotateLeft(mixed.toInt(), 15)
            return (rotated * 461845907L).toInt()
        }

        /**
         * Creates a continuation that starts [continuation] with [value] as receiver and
         * reports to [completion].
         */
        @JvmStatic
        fun createInterceptedContinuation(value: Continuation<Any?>, completion: Continuation<Any?>, continuation: (Any?, Any?) -> Any?): Continuation<Any?> {
            // The result has not started and is not intercepted. Resuming it with Unit runs the
            // block with value as its receiver, and the block's result or exception is delivered
            // to completion.
            return (continuation as suspend Any?.() -> Any?).createCoroutineUnintercepted(value, completion) as Continuation<Any?>
        }
    }
}

/** Whole pixels for [dp], as [ParcelJsonHelper.dpToPx]. */
fun dpToPxInt(context: Context, dp: Int): Int = ParcelJsonHelper.dpToPx(context, dp)

/** A styled text view, as [ParcelJsonHelper.createTextView]. */
fun label(context: Context, text: CharSequence, textSize: Float, color: Int, fontWeight: Int): TextView =
    ParcelJsonHelper.createTextView(context, text, textSize, color, fontWeight)

/** A vertical linear layout, as [ParcelJsonHelper.createVerticalLayout]. */
fun verticalLayout(context: Context, gravity: Int): LinearLayout = ParcelJsonHelper.createVerticalLayout(context, gravity)

/** Linear layout params with margins in dp, as [ParcelJsonHelper.newMarginLayoutParams]. */
fun Context.linearParams(
    width: Int = LinearLayout.LayoutParams.MATCH_PARENT,
    height: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
    top: Int = 0,
    bottom: Int = 0,
    start: Int = 0,
    end: Int = 0,
    weight: Float = 0f
): LinearLayout.LayoutParams = ParcelJsonHelper.newMarginLayoutParams(this, width, height, top, bottom, start, end, weight)
