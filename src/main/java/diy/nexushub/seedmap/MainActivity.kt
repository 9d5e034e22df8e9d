/*
 * Runs the seed map screen. onCreate restores entitlements, theme, locale and account state,
 * builds every view in code through buildRoot, and then shows the start form or, after a
 * recreate(), reopens the seed left in the companion. Entering a seed goes submitSeed, openSeed,
 * loadWorld: a fresh BiomeColours state and TileRenderer replace the old ones, the map is reset,
 * and stronghold, tooltip and search work runs on a three-thread executor. Worker results such as
 * chunkData live in concurrent maps and come back to the views through posts to the main-looper
 * handler. Panels, the info card and the menu are plain views switched by visibility, which
 * navigateBack closes topmost first.
 */
package diy.nexushub.seedmap

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.color.ColorMode
import app.layout.ParcelJsonHelper
import app.seed.SeedParser
import app.seedmap.ui.ActionTask
import app.seedmap.ui.PanelToggleTask
import app.seedmap.ui.ViewAnimUpdater
import app.seedmap.ui.SearchBoxFadeOut
import app.seedmap.ui.ClickAction
import app.seedmap.ui.FadeOutRunnable
import app.ui.ShimmerView
import app.seedmap.ui.AdManager
import app.seedmap.ui.RevealCallback
import app.ui.LoadingFrame
import app.seedmap.ui.WidthSyncListener
import app.seedmap.ui.TransformFunction
import app.seedmap.ui.ToggleSetAction
import app.seedmap.ui.SelectionTask
import app.seedmap.ui.SearchRunnable
import app.seedmap.ui.SearchCountdownAction
import app.seedmap.ui.MapUpdateTask
import app.seedmap.ui.MapMoveAction
import app.seedmap.ui.MapActionTask
import app.seedmap.ui.CopyCoordsAction
import app.seedmap.ui.CandidateComparator
import app.seedmap.ui.ActionCallback
import app.seedmap.ui.ActivityActionTask
import app.seedmap.ui.AuthClient
import app.seedmap.ui.ApplyMapDataTask
import app.seedmap.ui.AsyncJob
import app.seedmap.ui.ChipStyle
import app.seedmap.ui.LoginAction
import app.seedmap.ui.SeedFormatWatcher
import app.seedmap.ui.SessionTask
import app.seedmap.ui.SetFlagAction
import app.seedmap.ui.UserProfile
import app.seedmap.ui.BackCallbackHelper
import app.seedmap.ui.BackInvokeCallback
import app.seedmap.ui.BackgroundTask
import app.seedmap.ui.BiomeColours
import app.seedmap.ui.BiomeNames
import app.seedmap.ui.ButtonEnable
import app.seedmap.ui.DelayedMapUpdate
import app.seedmap.ui.DeviceApiHelper
import app.seedmap.ui.DispatchTask2
import app.seedmap.ui.EditionToggleAction
import app.seedmap.ui.EditorActionListener
import app.seedmap.ui.Entitlements
import app.seedmap.ui.GameVersion
import app.seedmap.ui.HandlerHolder
import app.seedmap.ui.LanguageInfo
import app.seedmap.ui.MainActivityAction
import app.seedmap.ui.MainMenuAction
import app.seedmap.ui.MainUiCallback
import app.seedmap.ui.MapFadeTask
import app.seedmap.ui.MapRefreshTask
import app.seedmap.ui.MapView
import app.seedmap.ui.Mark
import app.seedmap.ui.Page
import app.seedmap.ui.PanelHideListener
import app.seedmap.ui.Poi
import app.seedmap.ui.PoiRegistry
import app.seedmap.ui.PositionPickCallback
import app.seedmap.ui.PurchaseHelper
import app.seedmap.ui.SearchTextWatcher
import app.seedmap.ui.Seed
import app.seedmap.ui.SeedDialogAction
import app.seedmap.ui.SeedsClipAnimator
import app.seedmap.ui.SettingsStore
import app.seedmap.ui.SheetDragListener
import app.seedmap.ui.StrongholdTask
import app.seedmap.ui.ThemeApplyTask
import app.seedmap.ui.TileRenderer
import app.seedmap.ui.TooltipTask
import app.seedmap.ui.VersionApplyAction
import app.seedmap.ui.VersionCatalog
import app.seedmap.ui.VersionGroup
import app.seedmap.ui.WidthSyncLayoutListener
import app.seedmap.ui.WindowInsetsListener
import app.ui.IconTextButton
import app.ui.LoadingView
import app.ui.ThemeHelper
import billing.ThreadConfig
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * The app's only screen. The start screen takes a seed, its edition and game version; the map
 * page then draws that world's biomes tile by tile, with structures, strongholds, spawn and
 * slime chunks on top, an info card for a tapped spot and a menu of map options. The views are
 * built in code.
 */
class MainActivity : Activity() {

    companion object {
        /** A picture of the screen taken before recreate(), faded out over the new views. */
        @JvmField
        var cachedBitmap: Bitmap? = null

        /** The seed, page and dimension carried over a recreate(). */
        @JvmField
        var pendingSeed: Seed? = null

        /**
         * Matched against Page names in onCreate; a null or unknown name falls back to the map
         * page.
         */
        @JvmField
        var pendingPage: String? = null

        /**
         * Read only inside onCreate's pendingSeed branch, so it takes effect only when pendingSeed
         * is set too.
         */
        @JvmField
        var pendingDimension: Int = 0

        /** The device's language, as the process found it. */
        private var systemLocale: Locale? = null

        /** The extra POI types, which the map does not compute by itself. */
        @JvmStatic
        fun isExtraPoi(id: Int): Boolean = PoiRegistry.EXTRA_IDS.contains(id)

        /** Region size in blocks in which the structures of [poi] are looked up. */
        @JvmStatic
        fun regionSize(poi: Poi): Int = if (poi.maxBpd < 16.0) 256 else 1024

        /** Key of one region's structures in chunkData; the search uses the same form. */
        @JvmStatic
        fun chunkKey(id: Int, regionX: Int, regionZ: Int): String = "$id|$regionX|$regionZ"

        /** The regions of [poi]'s size that overlap [bounds] (minX, minZ, maxX, maxZ). */
        @JvmStatic
        fun regionsInArea(bounds: DoubleArray, poi: Poi): ArrayList<Pair<Int, Int>> {
            // The region size depends on the POI: 256 blocks when its maxBpd is under 16,
            // otherwise 1024.
            val size = regionSize(poi).toDouble()
            val regions = ArrayList<Pair<Int, Int>>()
            // Floor rather than truncation maps negative coordinates to the region on their left,
            // and both ranges include their ends. With 256-block regions, minX -100 and maxX 300
            // give rx from -1 to 1, three columns; the same on Z gives a 3 by 3 list.
            for (rx in Math.floor(bounds[0] / size).toInt()..Math.floor(bounds[2] / size).toInt()) {
                for (rz in Math.floor(bounds[1] / size).toInt()..Math.floor(bounds[3] / size).toInt()) {
                    regions.add(Pair(rx, rz))
                }
            }
            return regions
        }

        /**
         * Builds the map's marks from the cached structure regions, the strongholds and the
         * spawn, adds the slime chunks in view, and hands them to the map on the main thread.
         */
        @JvmStatic
        fun postChunkMarkers(
            zoom: Double,
            pois: ArrayList<*>,
            act: MainActivity,
            strongholdsOn: Boolean,
            strongholds: IntArray?,
            spawn: IntArray?,
            showSlime: Boolean,
            state: BiomeColours,
            bounds: DoubleArray,
            done: Boolean,
        ) {
            val marks = ArrayList<Mark>()
            for (item in pois) {
                val poi = item as Poi
                for ((rx, rz) in regionsInArea(bounds, poi)) {
                    // Only regions already in chunkData give marks. A key that is absent is
                    // skipped, not computed here, so an unfilled region adds nothing to this pass.
                    val found = act.chunkData[chunkKey(poi.id, rx, rz)] ?: continue
                    var i = 0
                    // Entries are flat (x, z, extra) triples and extra is not used for the mark.
                    // The i + 2 bound drops a trailing partial triple: an array of 7 ints gives
                    // two marks, from indices 0 and 3.
                    while (i + 2 < found.size) {
                        marks.add(Mark(poi.id, found[i], found[i + 1], 0))
                        i += 3
                    }
                }
            }
            if (strongholdsOn && strongholds != null) {
                var i = 0
                // strongholds holds flat (x, z) pairs; an odd last value is ignored because of the
                // i + 1 bound.
                while (i + 1 < strongholds.size) {
                    marks.add(Mark(25, strongholds[i], strongholds[i + 1], 0))
                    i += 2
                }
            }
            // spawn needs at least two values; a shorter or null array adds no spawn mark.
            if (spawn != null && spawn.size >= 2) {
                marks.add(Mark(-3, spawn[0], spawn[1], 0))
            }
            var slime: IntArray? = null
            if (showSlime) {
                val chunks = ArrayList<Int>()
                // Block bounds are truncated to Int and floor-divided by 16 to get chunk indices,
                // so block -1 lands in chunk -1, not 0. Every slime chunk in the inclusive range
                // adds its cx and cz to one flat list.
                for (cx in Math.floorDiv(bounds[0].toInt(), 16)..Math.floorDiv(bounds[2].toInt(), 16)) {
                    for (cz in Math.floorDiv(bounds[1].toInt(), 16)..Math.floorDiv(bounds[3].toInt(), 16)) {
                        if (Engine.slime(state.seed, cx, cz, state.bedrock)) {
                            chunks.add(cx)
                            chunks.add(cz)
                        }
                    }
                }
                // slime stays null when the overlay is off, and ApplyMapDataTask receives that
                // together with showSlime.
                slime = chunks.toIntArray()
            }
            // Nothing above touches a view; the marks and slime chunks reach the map only through
            // this post to the main looper.
            act.handler.post(ApplyMapDataTask(act, state, marks, slime, showSlime))
        }

        /** One step of the loading overlay: the step's label and the bar's share of the work. */
        @JvmStatic
        fun animateProgressStep(
            step: Int,
            pass: Int,
            delay: Long,
            loader: LoadingView,
            bar: View,
            interpolator: DecelerateInterpolator,
            act: MainActivity,
            labels: List<*>,
        ) {
            // The chain stops once the overlay is no longer visible or every label has been shown,
            // so a load that finished early ends the step sequence.
            if (act.loading.visibility != View.VISIBLE || step >= labels.size) return
            loader.setLabel(labels[step] as String)
            // The bar grows to the share of steps reached: with three labels, step 0 scales it to
            // 1/3 and step 2 to full width. pivotX 0, set in buildMapLayer, makes it grow from the
            // left.
            bar.animate().scaleX((step + 1f) / labels.size).setDuration(delay).setInterpolator(interpolator).start()
            // MapRefreshTask is posted with this step's arguments after the same delay that the
            // bar animation takes.
            bar.postDelayed(MapRefreshTask(step, act, delay, pass, loader, labels, bar, interpolator, 0), delay)
        }

        /** Moves the loading overlay on to the step after [step]. */
        @JvmStatic
        fun continueProgressStep(
            step: Int,
            pass: Int,
            delay: Long,
            loader: LoadingView,
            bar: View,
            interpolator: DecelerateInterpolator,
            act: MainActivity,
            labels: List<*>,
        ) {
            // Posts only when a next label exists, so after the last step the bar stays full and
            // no further step runs.
            if (step + 1 < labels.size) {
                bar.post(DelayedMapUpdate(step + 1, act, loader, labels, bar, interpolator, delay))
            }
        }

        /** One tile per version label of [group]; a tile applies its version. */
        @JvmStatic
        fun buildOptionGrid(
            act: MainActivity,
            selected: String?,
            sheet: LinearLayout,
            overlay: FrameLayout,
            dialog: Dialog,
            group: VersionGroup,
        ): LinearLayout {
            // The grid holds rows of three tiles, one per version label.
            val grid = ParcelJsonHelper.createVerticalLayout(act, Gravity.START)
            var row: LinearLayout? = null
            group.versions.forEachIndexed { index, item ->
                val label = item as String
                // A new row starts at every third version, so eight versions give rows of 3, 3 and
                // 2.
                if (index % 3 == 0) {
                    row = ParcelJsonHelper.createHorizontalLayout(act, Gravity.CENTER_VERTICAL)
                    grid.addView(row, ParcelJsonHelper.newMarginLayoutParams(act, marginTop = 8))
                }
                val tile = IconTextButton(act, label, null, 44, 14f)
                // The tile whose label equals selected is drawn in its highlighted state; every
                // other tile keeps the plain look.
                if (label == selected) tile.setContent(label, 0, true)
                ParcelJsonHelper.setClickAction(tile, VersionApplyAction(act, label, sheet, overlay, dialog))
                // row is never null here because index 0 always starts one. Each tile takes weight
                // 1 with a gap of 8 after the first two columns of a row.
                row!!.addView(tile, ParcelJsonHelper.newMarginLayoutParams(act, 0, marginEnd = if (index % 3 < 2) 8 else 0, weight = 1f))
            }
            // A short last row is padded with empty weighted views so its tiles keep the width of
            // a full row: eight versions leave rest 2 and add one spacer.
            val rest = group.versions.size % 3
            if (rest != 0) {
                repeat(3 - rest) { row!!.addView(View(act), ParcelJsonHelper.newMarginLayoutParams(act, 0, weight = 1f)) }
            }
            return grid
        }

        /** Slides the sheet down, fades its overlay and then dismisses the dialog. */
        @JvmStatic
        fun dismissPanel(sheet: LinearLayout, overlay: FrameLayout, dialog: Dialog) {
            // Both animations run 240 ms and only the overlay carries the end action, so the
            // dialog is handed on after the slide. height is read now, so the sheet must already
            // be laid out for the slide to take it off screen.
            sheet.animate().translationY(sheet.height.toFloat()).setDuration(240L).start()
            overlay.animate().alpha(0f).setDuration(240L).withEndAction(DispatchTask2(3, dialog)).start()
        }

        /** Puts the edition indicator under the chosen edition and highlights its label. */
        @JvmStatic
        fun moveSelectionIndicator(
            indicator: View,
            frame: FrameLayout,
            container: LinearLayout,
            act: MainActivity,
            labels: List<*>,
            animate: Boolean,
        ) {
            // Moving the indicator by its own width puts it on the second label when it is as wide
            // as one label; Java sits at offset 0.
            val x = if (act.bedrock) indicator.width.toFloat() else 0f
            if (animate) indicator.animate().translationX(x).setDuration(220L).start() else indicator.translationX = x
            // Label 1 is Bedrock: a label is white exactly when its side matches act.bedrock, and
            // the other takes the secondary text colour.
            labels.forEachIndexed { index, label ->
                (label as TextView).setTextColor(if ((index == 1) == act.bedrock) Color.WHITE else ColorMode.textSecondary())
            }
        }

        /**
         * A card at the bottom of the screen with a title and, when [options] are given, one
         * button per (label, fill colour) pair; a button reports its index to [onPick]. A card
         * with a positive [ms] goes away by itself after that many milliseconds.
         */
        @JvmStatic
        fun showActionCard(
            act: MainActivity,
            title: String,
            options: List<*>?,
            ms: Long,
            onPick: Function1<Any?, Any?>?,
            flags: Int,
        ) {
            // One card at a time: any card already shown is faded out first, and overlayCard then
            // points at the new wrap.
            act.dismissPopup()
            val wrap = FrameLayout(act)
            val card = ParcelJsonHelper.createVerticalLayout(act, Gravity.CENTER_HORIZONTAL).apply {
                background = ThemeHelper.createDialogDrawable(act)
                setPadding(act.dp(16), act.dp(14), act.dp(16), act.dp(14))
                // Clickable so taps on the card do not fall through; the full-screen wrap has no
                // click handling, so taps around the card still reach the views beneath.
                isClickable = true
            }
            card.addView(ParcelJsonHelper.createTextView(act, title, 16f, ColorMode.textPrimary(), 700).apply { gravity = Gravity.CENTER })
            if (!options.isNullOrEmpty()) {
                val row = ParcelJsonHelper.createHorizontalLayout(act, Gravity.CENTER)
                options.forEachIndexed { index, item ->
                    val (label, colour) = item as Pair<*, *>
                    val button = IconTextButton(act, label as String, null, 44, 14f)
                    val fill = colour as Int
                    button.background = GradientDrawable().apply { cornerRadius = act.dp(10).toFloat(); setColor(fill) }
                    // Fills under half opacity (alpha below 0x80, that is 128) take the theme's
                    // primary text colour, since the card shows through them; stronger fills get
                    // white text.
                    button.label.setTextColor(if (Color.alpha(fill) < 0x80) ColorMode.textPrimary() else Color.WHITE)
                    // The card is closed before onPick runs, so a callback that opens another card
                    // does not have that card removed right away by this dismissal.
                    ParcelJsonHelper.setClickAction(button) {
                        act.dismissPopup()
                        onPick?.invoke(index)
                    }
                    // Buttons share the row by equal weight, with a start margin of 8 before every
                    // button but the first.
                    row.addView(button, ParcelJsonHelper.newMarginLayoutParams(act, 0, marginStart = if (index > 0) 8 else 0, weight = 1f))
                }
                card.addView(row, ParcelJsonHelper.newMarginLayoutParams(act, marginTop = 12))
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the card spans the width at the bottom,
            // 16 dp in from each side and 24 dp above the edge.
            wrap.addView(card, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { setMargins(act.dp(16), 0, act.dp(16), act.dp(24)) })
            act.root.addView(wrap, FrameLayout.LayoutParams(-1, -1))
            act.overlayCard = wrap
            // The card starts 40 dp low and transparent and rises into place over 220 ms.
            card.translationY = act.dp(40).toFloat()
            card.alpha = 0f
            card.animate().translationY(0f).alpha(1f).setDuration(220L).start()
            // Only a positive ms schedules the automatic close. ThemeApplyTask is given this wrap
            // rather than overlayCard, so the delayed task refers to the card it was scheduled
            // for.
            if (ms > 0) act.handler.postDelayed(ThemeApplyTask(act, wrap), ms)
        }

        /** Once the store is connected: the premium product to buy, then the purchases to restore. */
        @JvmStatic
        fun connectStore(client: ThreadConfig) {
            // Only a response code of 0 with at least one product stores details, and then only
            // the first product's; any other result leaves HandlerHolder.productDetails as it was.
            client.queryProductDetails(Entitlements.premiumProducts.map { it as String }) { result, found ->
                if (result.responseCode == 0 && found.isNotEmpty()) HandlerHolder.productDetails = found[0]
            }
            // The restore query starts at once, not from inside the product callback, so the two
            // requests do not wait on each other.
            HandlerHolder.queryExistingPurchases()
        }

        /**
         * Adds the point (x, z) of [poi] to [into] as (x, z, extra, distance to the origin), unless
         * it is in [seen] already or [excluded] holds its found key.
         */
        @JvmStatic
        fun addCandidate(seen: HashSet<Any?>, excluded: Set<*>, poi: Poi, into: ArrayList<Any?>, originX: Int, originZ: Int, x: Int, z: Int, extra: Int) {
            // The key has the form id:x:z, the same form updateFoundButton builds for found marks,
            // which is what lets excluded hold found keys.
            val key = "${poi.id}:$x:$z"
            // seen.add returns false for a point already added, so a point reported twice is
            // listed once; an excluded key returns before it is added to seen.
            if (key in excluded || !seen.add(key)) return
            // Straight-line distance in blocks, truncated to Int: a point at (30, 40) from origin
            // (0, 0) gives 50. The four-int array is what items and refreshSearchResults read,
            // with index 3 as the distance.
            val distance = Math.hypot((x - originX).toDouble(), (z - originZ).toDouble()).toInt()
            into.add(intArrayOf(x, z, extra, distance))
        }

        /** Shows or hides a result's found line, which then counts down to its removal. */
        @JvmStatic
        fun updateStatusView(status: LinearLayout, act: MainActivity, label: TextView, panel: LinearLayout, found: Boolean) {
            // The label is reset to a countdown of 10 on every call, whether the line is shown or
            // hidden.
            label.text = act.getString(R.string.found_hide_countdown, 10)
            status.visibility = if (found) View.VISIBLE else View.GONE
            // A found result's panel is dimmed to 75% opacity; an unfound one goes back to full
            // opacity.
            panel.alpha = if (found) 0.75f else 1f
        }

        /** Puts a tab row's indicator under the tab that [state] holds and highlights its label. */
        @JvmStatic
        fun updateTabSelection(container: FrameLayout, items: List<*>, labels: ArrayList<*>, indicator: View, state: Ref.IntRef, animate: Boolean) {
            // Tabs share the width equally, so tab n starts at the left padding plus n indicator
            // widths: with padding 4 and an indicator 150 wide, tab 1 sits at 154.
            val x = (container.paddingLeft + state.element * indicator.layoutParams.width).toFloat()
            if (animate) indicator.animate().translationX(x).setDuration(220L).start() else indicator.translationX = x
            labels.forEachIndexed { index, label ->
                (label as TextView).setTextColor(if (index == state.element) Color.WHITE else ColorMode.textSecondary())
            }
        }

        /** Shows a toggle button in the state that [state] holds. */
        @JvmStatic
        fun updateToggleIcon(button: FrameLayout, state: Ref.BooleanRef, act: MainActivity) {
            // The ref is read at call time, so the caller changes it before calling.
            act.styleToggle(button, state.element)
        }

        /** Puts a tinted icon at the start of a text field. */
        @JvmStatic
        fun setTintedLeadingIcon(act: MainActivity, field: EditText, icon: Int) {
            // mutate() gives this drawable its own state, so the tint does not reach other users
            // of the same resource; a null drawable leaves the field without an icon.
            val drawable = act.getDrawable(icon)?.mutate()
            drawable?.setTint(ColorMode.textSecondary())
            field.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            field.compoundDrawablePadding = act.dp(10)
        }

        /** Frames the cover tile that [picked] points at and clears the others. */
        @JvmStatic
        fun updateSelectionBackground(tiles: ArrayList<*>, picked: Ref.IntRef, act: MainActivity) {
            // Only the picked index gets the green rounded frame; every other tile loses its
            // background, so a picked value outside the list clears them all.
            tiles.forEachIndexed { index, tile ->
                (tile as View).background = if (index == picked.element) GradientDrawable().apply {
                    cornerRadius = act.dp(8).toFloat()
                    setColor(0xFF5DB33D.toInt())
                } else null
            }
        }

        /** Fills [list] with the languages whose names contain [filter]; a row switches to it. */
        @JvmStatic
        fun populateLanguages(list: LinearLayout, act: MainActivity, current: String, dialog: Dialog, filter: String) {
            // The list is rebuilt from scratch on each call. A language matches on its own name or
            // its English name, ignoring case, and an empty filter keeps every language.
            list.removeAllViews()
            for (info in act.languages) {
                if (filter.isNotEmpty() && !info.name.contains(filter, true) && !info.english.contains(filter, true)) continue
                // The current language's row is bold (weight 700); the others are regular (400).
                val row = ParcelJsonHelper.createTextView(act, info.name, 16f, ColorMode.textPrimary(), if (info.tag == current) 700 else 400).apply {
                    setPadding(act.dp(12), act.dp(12), act.dp(12), act.dp(12))
                }
                ParcelJsonHelper.setClickAction(row, ActionTask(dialog, info, current, act))
                list.addView(row)
            }
        }
    }

    // Settings and state ---------------------------------------------------------------------

    val database: SettingsStore by lazy { ActivityActionTask(this, 15).invoke() as SettingsStore }

    /** The sign-in form's preferences: remember_login, saved_login and apple_on. */
    val accountPrefs: SharedPreferences by lazy { getSharedPreferences("seedmap_account", MODE_PRIVATE) }

    /** The "seedmap_look" preferences: theme and language. */
    @JvmField
    val prefsProvider: Lazy<SharedPreferences> = lazy { ActivityActionTask(this, 18).invoke() as SharedPreferences }

    /**
     * Posts to the main looper; redraws, the hand-over steps, map data and card timers all go
     * through it.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Three threads named seedmap run the engine work such as strongholds, tooltips and searches;
     * as daemon threads they do not keep the process alive, and onDestroy shuts the pool down.
     */
    @JvmField val executor: ExecutorService = Executors.newFixedThreadPool(3) { r -> Thread(r, "seedmap").apply { isDaemon = true } }

    /**
     * true for Bedrock; it picks the seed width in nextRandomLong, the version list and the
     * edition toggle's side.
     */
    @JvmField var bedrock = false
    /**
     * Set in onCreate before any view reads it, and changed when a restored seed brings its own
     * edition.
     */
    lateinit var startVersion: GameVersion
    /**
     * -1 Nether, 0 overworld, 1 End, as setDimension and buildMenu use it.
     */
    @JvmField var dimension = 0
    @JvmField var currentMode = Page.MAP
    @JvmField var currentSeed: Seed? = null
    /**
     * The state of the map shown. loadWorld replaces it, onDestroy clears it, and the panel
     * builders return early while it is null.
     */
    @JvmField var seedState: BiomeColours? = null
    @JvmField var lastData: Any? = null
    @JvmField var chunkListener: TileRenderer? = null
    /**
     * 0 means no engine; prepareEngine creates, replaces and destroys it.
     */
    @JvmField var engineHandle = 0L
    /**
     * The state engineHandle was made for, compared by identity in prepareEngine.
     */
    private var engineState: BiomeColours? = null

    /**
     * The ids of the POI kinds shown on the map, in insertion order, loaded from the pois
     * preference in onCreate.
     */
    @JvmField var discoveredPois = LinkedHashSet<Int>()
    /**
     * The highlighted biome ids; empty means no biome is picked.
     */
    @JvmField var currentFilter: Set<Int> = emptySet()
    @JvmField var sizes: IntArray? = null
    @JvmField var chunkSelection: IntArray? = null
    @JvmField var chunkState: BiomeColours? = null
    /**
     * Region structures keyed by chunkKey. It may be written off the main thread and is read by
     * postChunkMarkers, hence the concurrent map; refresh clears it.
     */
    @JvmField val chunkData = ConcurrentHashMap<String, IntArray>()
    /**
     * These long-keyed caches use ConcurrentHashMap like chunkData, so they can be shared across
     * threads.
     */
    @JvmField val cachedTiles = ConcurrentHashMap<Long, Int>()
    @JvmField val pendingLoads = ConcurrentHashMap<Long, Int>()
    @JvmField val giantVariants = ConcurrentHashMap<Long, Int>()
    @JvmField val biomeCache = ConcurrentHashMap<Long, Int>()
    @JvmField var loadToken = 0
    @JvmField var autoRefresh = false
    /**
     * Raised by submitSeed and showSeedForm; the first MapFadeTask of each hand-over step receives
     * it.
     */
    @JvmField var activeRequestId = 0
    @JvmField var animating = false
    /**
     * One shared instance so scheduleRedraw can remove a pending redraw before posting a new one.
     */
    private val redrawAction = MainActivityAction(this, 5)

    // The info card
    @JvmField var selection: Pair<Int, Int>? = null
    /**
     * The mark the card shows, or null for a plain block; startLoad sets it and hideCard clears
     * it.
     */
    @JvmField var authSession: Mark? = null
    @JvmField var currentTitle: String? = ""
    @JvmField var selectedLabel: String? = null
    @JvmField var cardYValue: Int? = null
    @JvmField var cardLocked = false
    /**
     * true while the card slides away, so navigateBack does not start a second hide and moves on
     * to the next check.
     */
    @JvmField var cardHiding = false

    // Search, filters and account
    @JvmField var activeRequests = 0
    /**
     * The kind being searched. null means no search is pending: openSearch then shows the kinds
     * list, and loadWorld resets it for each new map.
     */
    @JvmField var pendingSearch: Poi? = null
    @JvmField var actionRow2: View? = null
    /**
     * Search results as (x, z, extra, distance) arrays, the form addCandidate builds.
     */
    @JvmField var items: List<IntArray> = emptyList()
    /** How many nearest points the search looks for; "load more" raises it. */
    @JvmField var searchLimit = 3
    /** The block the search measures its distances from. */
    @JvmField var originPoint: Pair<Int, Int>? = null
    /** An ad gate of the search is waiting for its ad. */
    @JvmField var busy = false
    /** The map menu is open. */
    @JvmField var menuOpen = false
    /** A locked point is being revealed behind an ad. */
    @JvmField var revealPending = false
    @JvmField var isLoggingIn = false
    /** A sign-in started in the browser is being claimed; the account part waits for it. */
    @JvmField var claimingSignIn = false
    /**
     * Set when a sign-in link has been handled, so the onResume that follows skips its polling
     * once.
     */
    private var linkHandled = false
    /**
     * Only a start with no saved state shows the splash.
     */
    private var showSplash = false
    /** The splash while it is shown; FadeOutRunnable removes it from the root. */
    @JvmField var splash: FrameLayout? = null
    /**
     * The About section's open state; the click in buildSettingsPage reads it right after
     * BackgroundTask 4 has run to choose the target height.
     */
    @JvmField var expanded = false
    @JvmField var seedsOpen = false
    /**
     * The popup card's wrap while one is shown; dismissPopup nulls it before the fade so a new
     * card can be set at once.
     */
    @JvmField var overlayCard: FrameLayout? = null
    /**
     * The edition toggle's indicator placement, kept in a field so code outside buildEditionToggle
     * can run it again.
     */
    @JvmField var bannerLoader: VersionApplyAction? = null
    @JvmField val defaultZoomLevel: List<Seed> = emptyList()
    @JvmField val languages = listOf(
        LanguageInfo("", "", "System default", "System default"),
        LanguageInfo("en", "GB", "English", "English"),
    )
    /**
     * Page to its view; showPage makes the matching one visible and hides the rest.
     */
    @JvmField var pageViews: Map<Page, @JvmSuppressWildcards View> = emptyMap()

    /** The cover pictures a saved seed can take. */
    @JvmField val allSlots = intArrayOf(
        R.drawable.seed_cover_1, R.drawable.seed_cover_2, R.drawable.seed_cover_3, R.drawable.seed_cover_4,
        R.drawable.seed_cover_5, R.drawable.seed_cover_6, R.drawable.seed_cover_7, R.drawable.seed_cover_8,
    )

    // Views ------------------------------------------------------------------------------------

    lateinit var root: FrameLayout
    /**
     * These views are assigned during buildRoot, so none may be touched before
     * setContentView(buildRoot()) in onCreate.
     */
    lateinit var start: FrameLayout
    lateinit var startCol: LinearLayout
    lateinit var startLogo: View
    lateinit var seedForm: LinearLayout
    lateinit var seedInput: EditText
    lateinit var seedError: TextView
    lateinit var favStar: ImageView
    lateinit var versionLabel: TextView
    lateinit var seedsBox: LinearLayout
    lateinit var seedsClip: LinearLayout
    lateinit var mapLayer: FrameLayout
    lateinit var map: MapView
    lateinit var overlayTop: LinearLayout
    lateinit var footer: LinearLayout
    lateinit var menu: LinearLayout
    lateinit var gridSwitch: FrameLayout
    lateinit var slimeSwitch: FrameLayout
    lateinit var terrainSwitch: FrameLayout
    lateinit var loading: FrameLayout
    lateinit var loadingView: LoadingView
    lateinit var loadingBar: View
    lateinit var cardLayer: FrameLayout
    lateinit var card: LinearLayout
    lateinit var coverView: ImageView
    lateinit var headlineText: TextView
    lateinit var countText: TextView
    lateinit var coordsText: TextView
    lateinit var foundBtn: IconTextButton
    lateinit var revealBtn: IconTextButton
    lateinit var lockedRow: LinearLayout
    lateinit var goTo: FrameLayout
    lateinit var goX: EditText
    lateinit var goZ: EditText
    lateinit var versionSheetLayer: FrameLayout
    lateinit var versionScrim: View
    lateinit var versionSheet: LinearLayout
    lateinit var settingsPage: LinearLayout
    lateinit var accountPage: LinearLayout
    lateinit var filterPanel: FrameLayout
    lateinit var poiList: LinearLayout
    lateinit var biomeList: LinearLayout
    lateinit var biomeField: EditText
    lateinit var searchPanel: FrameLayout
    lateinit var searchFrame: LoadingFrame
    lateinit var searchBox: LinearLayout
    lateinit var premiumRow: LinearLayout
    /** The About section's box, whose height follows its links as they open and close. */
    lateinit var viewBox: LinearLayout

    /**
     * Converts dp to whole pixels for this activity's display.
     */
    fun dp(value: Int): Int = ParcelJsonHelper.dpToPxInt(this, value)

    // Lifecycle --------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Process-wide holders get the application context, not the activity, so they do not hold
        // this activity past a recreate().
        ParcelJsonHelper.sharedContext = applicationContext
        AuthClient.appContext = applicationContext
        // The cached entitlements are read before any view is built, so the menu and the premium
        // row start from the stored state.
        Entitlements.prefs = getSharedPreferences("entitlements", MODE_PRIVATE)
        Entitlements.playPurchased = Entitlements.prefs.getBoolean("play", false)
        Entitlements.accountPremium = Entitlements.prefs.getBoolean("account", false)
        // The billing client is kept in HandlerHolder across activities: only an onCreate that
        // finds none creates it and starts its connection.
        if (HandlerHolder.billingClient == null) {
            val client = ThreadConfig(applicationContext, PurchaseHelper::onPurchasesUpdated)
            HandlerHolder.billingClient = client
            val onConnected: () -> Unit = { connectStore(client) }
            client.d(U0.i_2(1, onConnected))
        }
        // Reading prefsProvider.value creates the lazy preferences here; the theme must be known
        // before buildRoot picks any colour.
        val look = prefsProvider.value
        // Anything but "light", including a missing value, which reads as the default "dark",
        // gives the dark theme.
        ColorMode.isDark = look.getString("theme", "dark") != "light"
        val lang = look.getString("lang", "") ?: ""
        // "System default" (an empty tag) goes back to the device's language, which the first start
        // of the process keeps.
        val system = systemLocale ?: Locale.getDefault().also { systemLocale = it }
        // A stored tag gives that locale. Both the default locale and this activity's resources
        // are switched, so getString and number formatting follow it.
        val locale = if (lang.isNotEmpty()) Locale.forLanguageTag(lang) else system
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        initPlatformHooks()
        // The views pad themselves for the system bars (WindowInsetsListener).
        if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(false)
        showSplash = savedInstanceState == null
        ThemeHelper.loadSounds(this)
        AdManager.initSdk(this)

        // The start screen always opens on Java; a restored seed below may switch to Bedrock.
        bedrock = false
        // startVersion must be set before updateVersionLabel and fillVersionSheet read it.
        startVersion = database.getVersion(bedrock)
        // pois holds the shown kinds as a comma-separated list of ids; a missing value means no
        // choice has been saved, and each kind's defaultOn flag decides.
        val shown = database.prefs.getString("pois", null)
        discoveredPois = if (shown == null) {
            PoiRegistry.POIS.filter { it.defaultOn }.mapTo(LinkedHashSet()) { it.id }
        } else {
            // Pieces that are not integers are dropped rather than failing the start: "3,x,7"
            // gives 3 and 7.
            shown.split(',').mapNotNullTo(LinkedHashSet()) { it.toIntOrNull() }
        }

        // All lateinit views exist from here on, and every call below relies on that.
        setContentView(buildRoot())
        // The grid is on when never stored.
        map.setShowGrid(database.prefs.getBoolean("grid", true))
        updateVersionLabel()
        renderSeedList()
        updateFavStar()
        showPage(Page.MAP)
        // Posted to startCol, so MainActivityAction 8 runs on a later main-thread pass, after the
        // new views are attached.
        startCol.post(MainActivityAction(this, 8))

        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 back presses arrive through onBackInvokedDispatcher; older versions use
            // onBackPressed.
            BackCallbackHelper.registerBackCallback(onBackInvokedDispatcher, BackInvokeCallback(this))
        }
        // The listener lists are static, so onDestroy must remove the entries tied to this
        // activity, which it matches by identity.
        AuthClient.listeners.add(ActivityActionTask(this, 16))
        Entitlements.listeners.add(ActivityActionTask(this, 17))
        // Decides whether buildSignInForm adds the optional second provider chip.
        AuthClient.appleSignInEnabled = accountPrefs.getBoolean("apple_on", false)
        // A new start asks the server for the session and the providers (a recreate keeps both),
        // one after the other, so that both requests share the session that the first one opens.
        if (savedInstanceState == null) {
            val providers = AsyncJob(0, accountPrefs)
            ParcelJsonHelper.startDaemonThread { SessionTask(0).invoke(); providers.invoke() }
        }
        // A start through a sign-in link is handled here; links that arrive while the activity
        // exists come through onNewIntent.
        handleAuthLink(intent)

        // The seed left for a recreate() is taken once: clearing pendingSeed keeps a later
        // onCreate from opening it again.
        val restored = pendingSeed
        if (restored != null) {
            pendingSeed = null
            bedrock = restored.bedrock
            // The stored version key is looked up within the restored edition and set before
            // updateVersionLabel reads it.
            startVersion = VersionCatalog.findVersion(restored.version, bedrock)
            dimension = pendingDimension
            seedInput.setText(restored.seed.toString())
            updateVersionLabel()
            openSeed(restored)
            // The start screen is hidden at once, with no fade, since the map was open before.
            start.visibility = View.GONE
            showPage(Page.values().firstOrNull { it.name == pendingPage } ?: Page.MAP)
        }
        // The old screen's picture is laid over the new views, faded over 350 ms and then removed;
        // clearing the static first drops the companion's hold on the bitmap.
        val snapshot = cachedBitmap
        if (snapshot != null) {
            cachedBitmap = null
            val cover = ImageView(this).apply { setImageBitmap(snapshot) }
            root.addView(cover, FrameLayout.LayoutParams(-1, -1))
            cover.animate().alpha(0f).setDuration(350L).withEndAction { root.removeView(cover) }.start()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() on the newest intent; handleAuthLink then clears its data so
        // the same link is not handled twice.
        setIntent(intent)
        handleAuthLink(intent)
    }

    /** Back from a browser sign-in that did not return through its link: it is claimed by polling. */
    override fun onResume() {
        super.onResume()
        // The resume right after a handled link skips polling once, since the link's own code
        // exchange is already under way.
        if (linkHandled) {
            linkHandled = false
            return
        }
        val auth = getSharedPreferences("ss_auth", MODE_PRIVATE)
        // No stored verifier means no browser sign-in was started.
        val verifier = auth.getString("verifier", null) ?: return
        // Polling is skipped when signed in, while a claim is already running, or when the sign-in
        // began more than 600000 ms (10 minutes) ago.
        if (AuthClient.currentUser != null || claimingSignIn || System.currentTimeMillis() - auth.getLong("started", 0L) > 600_000L) return
        SetFlagAction(this, true).invoke()
        // The claim runs on a daemon thread with the stored auth preferences and verifier;
        // MainUiCallback 4 is given for its result.
        ParcelJsonHelper.startDaemonThread(BackgroundTask(auth, verifier, MainUiCallback(4, this)))
    }

    override fun onPause() {
        super.onPause()
        // Saving in onPause keeps the camera even if the process is ended while in the background.
        saveCamera()
    }

    override fun onDestroy() {
        // Only this activity's listeners are removed, compared by identity, so those of a newer
        // instance after a recreate() stay registered.
        AuthClient.listeners.removeIf { it is ActivityActionTask && it.activity === this }
        Entitlements.listeners.removeIf { it is ActivityActionTask && it.activity === this }
        // The render threads are told to stop before the pool is shut down.
        chunkListener?.let { stopRenderer(it) }
        chunkListener = null
        seedState = null
        // MainActivityAction 6 is queued before shutdown(), which still runs tasks already
        // submitted but refuses new ones.
        executor.execute(MainActivityAction(this, 6))
        executor.shutdown()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only when navigateBack has nothing left to close does the default run, which finishes
        // the activity.
        if (!navigateBack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Closes the topmost open panel; false when there is nothing left to close. */
    fun navigateBack(): Boolean {
        // The checks go from the top of the screen down, and each press closes just one thing:
        // go-to dialog, filter, search, popup card, version sheet, menu, info card, settings page,
        // then the map itself.
        when {
            goTo.visibility == View.VISIBLE -> hideGoTo()
            filterPanel.visibility == View.VISIBLE -> showOverlay(filterPanel, false)
            searchPanel.visibility == View.VISIBLE -> showOverlay(searchPanel, false)
            overlayCard != null -> dismissPopup()
            versionSheetLayer.visibility == View.VISIBLE -> animateVersionSheet(false)
            menuOpen -> collapseIfOpen()
            // A card already sliding away is not hidden again; the press falls through to the next
            // check.
            cardLayer.visibility == View.VISIBLE && !cardHiding -> hideCard()
            currentMode != Page.MAP -> showPage(Page.MAP)
            // From the map, back reopens the start form instead of leaving; only a visible start
            // screen lets back exit.
            start.visibility != View.VISIBLE -> showSeedForm()
            else -> return false
        }
        return true
    }

    /** Lets the screen reach into a display cutout, as the map is drawn edge to edge. */
    fun initPlatformHooks() {
        if (Build.VERSION.SDK_INT >= 28) {
            val attrs = window.attributes
            // The attributes are edited on a copy and set back, as changes take effect only
            // through assigning window.attributes.
            DeviceApiHelper.setCutoutMode(attrs, 1)
            window.attributes = attrs
        }
    }

    // Building the views ------------------------------------------------------------------------

    private fun buildRoot(): FrameLayout {
        // Children stack in order: the pages, the start screen over them, the version sheet over
        // that, and the splash on top.
        root = FrameLayout(this).apply { setBackgroundColor(ColorMode.pick(0xFF1B1B1C, 0xFFE4E4E4)) }
        val content = FrameLayout(this)
        mapLayer = buildMapLayer()
        settingsPage = buildSettingsPage()
        // linkedMapOf keeps the insertion order that showPage walks.
        pageViews = linkedMapOf(Page.MAP to mapLayer, Page.SETTINGS to settingsPage)
        content.addView(mapLayer, FrameLayout.LayoutParams(-1, -1))
        content.addView(settingsPage, FrameLayout.LayoutParams(-1, -1))
        root.addView(content, FrameLayout.LayoutParams(-1, -1))
        root.addView(buildStart(), FrameLayout.LayoutParams(-1, -1))
        root.addView(buildVersionSheet(), FrameLayout.LayoutParams(-1, -1))
        if (showSplash) root.addView(buildSplash(), FrameLayout.LayoutParams(-1, -1))
        // The inset listener pads the top bar and the footer, since onCreate stopped the window
        // fitting the system bars on API 30 and later.
        root.setOnApplyWindowInsetsListener(WindowInsetsListener(this, overlayTop, footer))
        return root
    }

    /**
     * The splash over the start screen: the shimmering icon and the app's name, which
     * FadeOutRunnable then fades into the start screen and removes. A recreate() shows none.
     */
    private fun buildSplash(): FrameLayout {
        val splash = FrameLayout(this).apply {
            setBackgroundColor(ColorMode.pick(0xFF1B1B1C, 0xFFE4E4E4))
            // Clickable so taps do not reach the start screen beneath while the splash shows.
            isClickable = true
        }
        this.splash = splash
        val card = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL)
        card.addView(ShimmerView(this), LinearLayout.LayoutParams(dp(120), dp(120)))
        card.addView(ParcelJsonHelper.createTextView(this, getString(R.string.app_name), 26f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, -2, marginTop = 12))
        splash.addView(card, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        // The start screen is set invisible, 12 dp low and at 98% scale, so it stays hidden under
        // the splash until FadeOutRunnable, which is given it, brings it in.
        start.alpha = 0f
        start.translationY = dp(12).toFloat()
        start.scaleX = 0.98f
        start.scaleY = 0.98f
        // After 900 ms FadeOutRunnable gets the card, the easing curve, the splash, the start
        // screen and the root to finish the hand-over.
        splash.postDelayed(FadeOutRunnable(card, this, PathInterpolator(0.22f, 1f, 0.36f, 1f), splash, start, root), 900L)
        return splash
    }

    private fun buildStart(): FrameLayout {
        start = FrameLayout(this).apply {
            setBackgroundColor(ColorMode.pick(0xFF1B1B1C, 0xFFE4E4E4))
            // Clickable so taps on empty parts of the start screen never reach the map page below.
            isClickable = true
        }
        val scroll = ScrollView(this).apply { isFillViewport = true }
        startCol = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL).apply {
            setPadding(dp(20), dp(28), dp(20), dp(20))
        }
        startLogo = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL).apply {
            addView(ImageView(this@MainActivity).apply { setImageResource(R.drawable.launcher_icon) }, LinearLayout.LayoutParams(dp(72), dp(72)))
            addView(ParcelJsonHelper.createTextView(this@MainActivity, getString(R.string.app_name), 26f, ColorMode.textPrimary(), 700),
                ParcelJsonHelper.newMarginLayoutParams(this@MainActivity, -2, marginTop = 8))
        }
        startCol.addView(startLogo, ParcelJsonHelper.newMarginLayoutParams(this, -2, marginBottom = 18))

        seedForm = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL).apply {
            background = ThemeHelper.createPanelDrawable(this@MainActivity)
            setPadding(dp(16), dp(16), dp(16), dp(16))
        }
        seedForm.addView(buildEditionToggle(), ParcelJsonHelper.newMarginLayoutParams(this, height = dp(44)))

        val versionRow = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        versionLabel = ParcelJsonHelper.createTextView(this, "", 15f, ColorMode.textPrimary(), 600).apply {
            setPadding(dp(4), dp(10), dp(4), dp(10))
        }
        // Tapping the version label runs ActivityActionTask 25, while the round button next to it
        // opens the version notes sheet.
        ParcelJsonHelper.setClickAction(versionLabel, ActivityActionTask(this, 25))
        versionRow.addView(versionLabel, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        val info = ParcelJsonHelper.createTextView(this, "?", 16f, ColorMode.textSecondary(), 700).apply {
            gravity = Gravity.CENTER
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setStroke(dp(1), ColorMode.textSecondary()) }
        }
        ParcelJsonHelper.setClickAction(info) { animateVersionSheet(true) }
        versionRow.addView(info, LinearLayout.LayoutParams(dp(30), dp(30)))
        seedForm.addView(versionRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))

        val inputRow = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        seedInput = createTextField(getString(R.string.hint_seed_text)).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // IME_ACTION_GO gives the keyboard a Go key, which EditorActionListener 0 receives.
            imeOptions = EditorInfo.IME_ACTION_GO
            addTextChangedListener(SearchTextWatcher(this@MainActivity, 1))
            setOnEditorActionListener(EditorActionListener(0, this@MainActivity))
        }
        inputRow.addView(seedInput, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        favStar = ImageView(this).apply {
            setImageResource(R.drawable.ic_star_empty)
            contentDescription = getString(R.string.save_seed)
            setPadding(dp(6), dp(6), dp(6), dp(6))
        }
        ParcelJsonHelper.setClickAction(favStar, ActivityActionTask(this, 26))
        inputRow.addView(favStar, LinearLayout.LayoutParams(dp(40), dp(40)))
        seedForm.addView(inputRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))

        // Hidden until submitSeed writes a parse message into it.
        seedError = ParcelJsonHelper.createTextView(this, "", 13f, 0xFFF87171.toInt(), 600).apply { visibility = View.GONE }
        seedForm.addView(seedError, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))

        val buttons = buttonRow(48, 15f, 8,
            R.string.btn_random to ActivityActionTask(this, 27), R.string.btn_go to ActivityActionTask(this, 28))
        seedForm.addView(buttons, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 12))
        startCol.addView(seedForm)

        seedsBox = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            background = ThemeHelper.createPanelDrawable(this@MainActivity)
            setPadding(dp(14), dp(10), dp(14), dp(10))
        }
        val seedsHeader = ParcelJsonHelper.createTextView(this, getString(R.string.seeds_title), 15f, ColorMode.textPrimary(), 700).apply {
            setPadding(0, dp(6), 0, dp(6))
        }
        ParcelJsonHelper.setClickAction(seedsHeader, ActivityActionTask(this, 2))
        seedsBox.addView(seedsHeader)
        seedsClip = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        // seedsClip starts at height 0, so the list is closed until setSeedsOpen animates it open.
        seedsBox.addView(seedsClip, ParcelJsonHelper.newMarginLayoutParams(this, height = 0))
        startCol.addView(seedsBox, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 14))

        // A wrap-content height lets the column grow past the screen and scroll; isFillViewport
        // stretches it when it is shorter.
        scroll.addView(startCol, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL))
        start.addView(scroll, FrameLayout.LayoutParams(-1, -1))
        return start
    }

    /** The Java / Bedrock switch: two labels over an indicator that covers the chosen half. */
    private fun buildEditionToggle(): FrameLayout {
        val frame = FrameLayout(this).apply {
            background = GradientDrawable().apply {
                cornerRadius = dp(22).toFloat()
                setColor(ColorMode.pick(0xFF313233, 0xFFC6C6C6))
            }
            setPadding(dp(3), dp(3), dp(3), dp(3))
        }
        val indicator = View(this).apply {
            background = GradientDrawable().apply {
                cornerRadius = dp(20).toFloat()
                setColor(0xFF3C8527.toInt())
            }
        }
        // The indicator starts 0 wide and fills the height; WidthSyncLayoutListener, given both
        // frame and indicator, runs on each layout change of the frame.
        frame.addView(indicator, FrameLayout.LayoutParams(0, -1))
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        val labels = listOf(getString(R.string.edition_java), getString(R.string.edition_bedrock)).map {
            ParcelJsonHelper.createTextView(this, it, 15f, ColorMode.textSecondary(), 700).apply { gravity = Gravity.CENTER }
        }
        labels.forEachIndexed { index, label ->
            row.addView(label, ParcelJsonHelper.newMarginLayoutParams(this, 0, -1, weight = 1f))
            // Each label's action knows whether it picks Bedrock, which is index 1.
            ParcelJsonHelper.setClickAction(label, EditionToggleAction(indicator, frame, row, this, labels, index == 1))
        }
        frame.addView(row, FrameLayout.LayoutParams(-1, -1))
        frame.addOnLayoutChangeListener(WidthSyncLayoutListener(frame, indicator, this))
        val placeIndicator = VersionApplyAction(labels, frame, indicator, row, this)
        bannerLoader = placeIndicator
        // The placement waits for a post, after the first layout has given the frame its size; the
        // same action is kept in bannerLoader.
        frame.post { placeIndicator.invoke() }
        return frame
    }

    private fun buildMapLayer(): FrameLayout {
        val layer = FrameLayout(this)
        map = MapView(this).apply {
            // Taps on the map go to PositionPickCallback, and camera changes to MainMenuAction 4.
            setOnTap(PositionPickCallback(this@MainActivity))
            setOnViewChanged(MainMenuAction(this@MainActivity, 4))
        }
        layer.addView(map, FrameLayout.LayoutParams(-1, -1))

        overlayTop = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply {
            setPadding(dp(12), dp(10), dp(12), 0)
        }
        val newSeed = IconTextButton(this, getString(R.string.menu_new_seed), null, 40, 13f)
        ParcelJsonHelper.setClickAction(newSeed, MainMenuAction(this, 5))
        overlayTop.addView(newSeed, ParcelJsonHelper.newMarginLayoutParams(this, -2))
        // A weighted empty view pushes the menu button to the far end of the bar.
        overlayTop.addView(View(this), ParcelJsonHelper.newMarginLayoutParams(this, 0, 1, weight = 1f))
        val menuButton = IconTextButton(this, getString(R.string.menu_open), null, 40, 13f)
        ParcelJsonHelper.setClickAction(menuButton, MainMenuAction(this, 8))
        overlayTop.addView(menuButton, ParcelJsonHelper.newMarginLayoutParams(this, -2))
        layer.addView(overlayTop, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))

        menu = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            background = ThemeHelper.createDialogDrawable(this@MainActivity)
            setPadding(dp(12), dp(10), dp(12), dp(10))
            visibility = View.GONE
            isClickable = true
        }
        gridSwitch = newToggle()
        slimeSwitch = newToggle()
        terrainSwitch = newToggle()
        // The menu sits in a ScrollView 260 dp wide, 60 dp below the top and 12 dp from the end,
        // so a long menu can scroll.
        layer.addView(ScrollView(this).apply { addView(menu) },
            FrameLayout.LayoutParams(dp(260), -2, Gravity.TOP or Gravity.END).apply { topMargin = dp(60); marginEnd = dp(12) })

        footer = ParcelJsonHelper.createHorizontalLayout(this, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            setPadding(dp(8), dp(6), dp(8), dp(6))
        }
        // The minus button passes 2.0 to zoomAtCenter and the plus button 0.5.
        listOf("\u2212" to 2.0, "+" to 0.5).forEach { (text, factor) ->
            val zoom = IconTextButton(this, text, null, 44, 18f)
            ParcelJsonHelper.setClickAction(zoom) { MapView.zoomAtCenter(map, factor) }
            footer.addView(zoom, LinearLayout.LayoutParams(dp(52), -2).apply { marginStart = dp(8) })
        }
        layer.addView(footer, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))

        cardLayer = FrameLayout(this).apply { visibility = View.GONE }
        card = buildCard()
        cardLayer.addView(card, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { setMargins(dp(12), 0, dp(12), dp(16)) })
        layer.addView(cardLayer, FrameLayout.LayoutParams(-1, -1))

        // Clickable so the map cannot be dragged or tapped underneath while loading shows; an
        // alpha of 0xE6 is about 90% opaque.
        loading = FrameLayout(this).apply {
            setBackgroundColor(0xE6101011.toInt())
            isClickable = true
            visibility = View.GONE
        }
        val loadingCol = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL)
        loadingView = LoadingView(this, getString(R.string.loading_biomes))
        loadingCol.addView(loadingView)
        loadingBar = View(this).apply {
            setBackgroundColor(0xFF5DB33D.toInt())
            // pivotX 0 makes scaleX grow the bar from its left end, and scaleX 0 starts it empty.
            pivotX = 0f
            scaleX = 0f
        }
        loadingCol.addView(loadingBar, LinearLayout.LayoutParams(dp(200), dp(4)).apply { topMargin = dp(10) })
        loading.addView(loadingCol, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        layer.addView(loading, FrameLayout.LayoutParams(-1, -1))

        // Added last, these three panels draw above the card and the loading overlay.
        layer.addView(buildFilterPanel(), FrameLayout.LayoutParams(-1, -1))
        layer.addView(buildSearchPanel(), FrameLayout.LayoutParams(-1, -1))
        layer.addView(buildGoTo(), FrameLayout.LayoutParams(-1, -1))
        return layer
    }

    /**
     * The knob is the only child, which styleToggle moves by index 0.
     */
    private fun newToggle(): FrameLayout = FrameLayout(this).apply {
        addView(ImageView(this@MainActivity).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
        }, FrameLayout.LayoutParams(dp(18), dp(18), Gravity.CENTER_VERTICAL))
        setPadding(dp(3), 0, dp(3), 0)
    }

    /** A row with a label and a toggle showing [on]; the caller gives the row its action. */
    private fun switchRow(text: Int, textSize: Float, on: Boolean): Pair<LinearLayout, FrameLayout> {
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        row.addView(ParcelJsonHelper.createTextView(this, getString(text), textSize, ColorMode.textPrimary(), 600),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        val switch = newToggle()
        styleToggle(switch, on)
        row.addView(switch, LinearLayout.LayoutParams(dp(44), dp(24)))
        return row to switch
    }

    /** Shows a toggle as on (green, knob right) or off (grey, knob left). */
    fun styleToggle(toggle: View, on: Boolean) {
        // In a 44 dp track with 3 dp padding and an 18 dp knob, moving 20 dp takes the knob from
        // the left padding to the right one: 3 + 18 + 20 + 3 = 44.
        toggle.background = GradientDrawable().apply {
            cornerRadius = dp(12).toFloat()
            setColor(if (on) 0xFF3C8527.toInt() else ColorMode.pick(0xFF5A5B5C, 0xFF8B8B8B))
        }
        ((toggle as ViewGroup).getChildAt(0)).translationX = if (on) dp(20).toFloat() else 0f
    }

    /** (Re)builds the map menu, whose entries depend on the dimension shown. */
    fun buildMenu() {
        // Rebuilt on opening and when the dimension changes; the three shared toggle views are
        // moved into the new rows, not recreated.
        menu.removeAllViews()
        fun entry(text: Int, action: () -> Any?) {
            val row = ParcelJsonHelper.createTextView(this, getString(text), 15f, ColorMode.textPrimary(), 600).apply {
                setPadding(dp(6), dp(10), dp(6), dp(10))
            }
            ParcelJsonHelper.setClickAction(row, action)
            menu.addView(row)
        }
        fun toggle(text: Int, switch: FrameLayout, action: () -> Any?) {
            val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply {
                setPadding(dp(6), dp(8), dp(6), dp(8))
            }
            row.addView(ParcelJsonHelper.createTextView(this, getString(text), 15f, ColorMode.textPrimary(), 600),
                ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
            (switch.parent as? ViewGroup)?.removeView(switch)
            // A view can have only one parent, so the switch is first taken out of the row of the
            // previous build.
            row.addView(switch, LinearLayout.LayoutParams(dp(44), dp(24)))
            ParcelJsonHelper.setClickAction(row, action)
            menu.addView(row)
        }
        val dims = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        listOf(0 to R.string.dim_overworld, -1 to R.string.dim_nether, 1 to R.string.dim_end).forEach { (dim, text) ->
            val button = IconTextButton(this, getString(text), null, 38, 12f)
            // The button of the dimension shown is drawn selected.
            if (dim == dimension) button.setContent(getString(text), 0, true)
            ParcelJsonHelper.setClickAction(button) { setDimension(dim) }
            // The buttons run overworld, Nether, End, with a margin after all but the End button.
            dims.addView(button, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginEnd = if (dim != 1) 4 else 0, weight = 1f))
        }
        menu.addView(dims, ParcelJsonHelper.newMarginLayoutParams(this, marginBottom = 4))
        toggle(R.string.menu_grid, gridSwitch, MainMenuAction(this, 2))
        // The slime switch is offered only in the overworld.
        if (dimension == 0) toggle(R.string.menu_slime, slimeSwitch, ButtonEnable(5, this, slimeSwitch))
        // The same switch stands for terrain in the overworld and for the 3D End in the End, as
        // isTerrainEnabled reads it.
        toggle(if (dimension == 1) R.string.menu_end3d else R.string.menu_terrain, terrainSwitch, MainMenuAction(this, 6))
        entry(R.string.menu_filter) { openFilter() }
        entry(R.string.menu_search) { openSearch() }
        // The clear entry appears only while a biome highlight is set.
        if (currentFilter.isNotEmpty()) entry(R.string.menu_clear_biomes, MainMenuAction(this, 9))
        entry(R.string.menu_goto, MainMenuAction(this, 7))
        entry(R.string.menu_refresh, MainMenuAction(this, 0))
        entry(R.string.menu_redraw, MainMenuAction(this, 4))
        entry(R.string.language_title, MainMenuAction(this, 1))
        entry(R.string.menu_settings) { collapseIfOpen(); showPage(Page.SETTINGS) }
        // The buy entry appears only without access.
        if (!Entitlements.hasAccess()) entry(R.string.btn_buy_premium, ActivityActionTask(this, 5))
        entry(R.string.menu_community, MainMenuAction(this, 3))
        // The toggles are styled from storage after the rows exist, so a rebuilt menu shows the
        // stored states.
        styleToggle(gridSwitch, database.prefs.getBoolean("grid", true))
        styleToggle(slimeSwitch, database.isSlimeEnabled())
        updateToggle()
    }

    /** Opens or closes the map menu. */
    fun animateMenu(open: Boolean) {
        // Cancelling first lets a quick reopen win over a close still running, whose end action
        // would otherwise hide the menu after it had opened.
        menu.animate().cancel()
        if (open) {
            menu.alpha = 0f
            menu.translationY = -dp(12).toFloat()
            menu.visibility = View.VISIBLE
            menu.animate().alpha(1f).translationY(0f).setDuration(180L).start()
        } else {
            // The menu goes GONE only after its 150 ms fade, so once closed it takes no taps.
            menu.animate().alpha(0f).translationY(-dp(12).toFloat()).setDuration(150L).withEndAction { menu.visibility = View.GONE }.start()
        }
    }

    /** Closes the map menu when it is open. */
    fun collapseIfOpen() {
        if (menuOpen) {
            menuOpen = false
            animateMenu(false)
        }
    }

    /** Refreshes the terrain / 3D End toggle of the menu. */
    fun updateToggle() {
        styleToggle(terrainSwitch, isTerrainEnabled())
        // In the Nether the switch is dimmed to 40%, since isTerrainEnabled is always false there.
        terrainSwitch.alpha = if (dimension == -1) 0.4f else 1f
    }

    /** Terrain shading in the overworld, the 3D End in the End; the Nether has neither. */
    fun isTerrainEnabled(): Boolean = when (dimension) {
        // Terrain shading and the 3D End both default to off.
        0 -> database.prefs.getBoolean("terrain", false)
        -1 -> false
        else -> database.prefs.getBoolean("end3d", false)
    }

    private fun buildCard(): LinearLayout {
        val box = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            background = ThemeHelper.createDialogDrawable(this@MainActivity)
            setPadding(dp(14), dp(12), dp(14), dp(12))
            // Clickable so taps on the card do not reach the map behind it.
            isClickable = true
        }
        val top = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        coverView = ImageView(this).apply { setPadding(dp(6), dp(6), dp(6), dp(6)) }
        top.addView(coverView, LinearLayout.LayoutParams(dp(48), dp(48)))
        val titles = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        headlineText = ParcelJsonHelper.createTextView(this, "", 17f, ColorMode.textPrimary(), 700)
        countText = ParcelJsonHelper.createTextView(this, "", 13f, ColorMode.textSecondary(), 500)
        coordsText = ParcelJsonHelper.createTextView(this, "", 13f, ColorMode.textPrimary(), 600)
        titles.addView(headlineText)
        titles.addView(countText, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 2))
        titles.addView(coordsText, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
        top.addView(titles, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginStart = 12, weight = 1f))
        val close = createFabButton(ActivityActionTask(this, 3))
        top.addView(close, LinearLayout.LayoutParams(dp(32), dp(32)))
        box.addView(top)

        val actions = buttonRow(40, 13f, 6, R.string.btn_copy to ActivityActionTask(this, 6),
            R.string.btn_found to ActivityActionTask(this, 7), R.string.btn_centre to ButtonEnable(3, this, box))
        // The found button is taken by its index in the row, so the order of the three pairs above
        // must stay as it is.
        foundBtn = actions.getChildAt(1) as IconTextButton
        box.addView(actions, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 10))

        // A locked point: reveal it behind an ad, or unlock all of them with premium.
        lockedRow = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply { visibility = View.GONE }
        revealBtn = IconTextButton(this, getString(R.string.reveal_with_ad), R.drawable.ic_reveal, 44, 14f)
        ParcelJsonHelper.setClickAction(revealBtn) { revealWithAd() }
        lockedRow.addView(revealBtn, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginEnd = 8, weight = 1f))
        val unlock = IconTextButton(this, getString(R.string.btn_unlock), null, 44, 14f)
        ParcelJsonHelper.setClickAction(unlock, ActivityActionTask(this, 4))
        lockedRow.addView(unlock, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        box.addView(lockedRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        return box
    }

    private fun buildGoTo(): FrameLayout {
        goTo = FrameLayout(this).apply {
            setBackgroundColor(0x99000000.toInt())
            visibility = View.GONE
            isClickable = true
        }
        val panel = ParcelJsonHelper.createVerticalLayout(this, Gravity.CENTER_HORIZONTAL).apply {
            background = ThemeHelper.createDialogDrawable(this@MainActivity)
            setPadding(dp(16), dp(14), dp(16), dp(14))
        }
        panel.addView(ParcelJsonHelper.createTextView(this, getString(R.string.menu_goto), 17f, ColorMode.textPrimary(), 700))
        fun field(hint: Int) = createTextField(getString(hint)).apply {
            // Only signed whole numbers can be typed; an empty field still reaches
            // goToCoordinates, which refuses it.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            imeOptions = EditorInfo.IME_ACTION_GO
            setOnEditorActionListener(EditorActionListener(1, this@MainActivity))
        }
        goX = field(R.string.hint_x)
        goZ = field(R.string.hint_z)
        val fields = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        fields.addView(goX, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginEnd = 8, weight = 1f))
        fields.addView(goZ, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        panel.addView(fields, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        val buttons = buttonRow(44, 14f, 8,
            R.string.dialog_cancel to MainMenuAction(this, 10), R.string.btn_go to MainMenuAction(this, 12))
        panel.addView(buttons, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 12))
        // Tapping the dimmed backdrop runs MainMenuAction 11; the panel is not clickable, so taps
        // on its empty space pass to the backdrop too.
        ParcelJsonHelper.setClickAction(goTo, MainMenuAction(this, 11))
        goTo.addView(panel, FrameLayout.LayoutParams(dp(300), -2, Gravity.CENTER))
        return goTo
    }

    /** The version notes sheet: what each engine version of the edition covers. */
    private fun buildVersionSheet(): FrameLayout {
        versionSheetLayer = FrameLayout(this).apply { visibility = View.GONE }
        versionScrim = View(this).apply { setBackgroundColor(0xA6000000.toInt()) }
        // Tapping the scrim runs ActivityActionTask 20.
        ParcelJsonHelper.setClickAction(versionScrim, ActivityActionTask(this, 20))
        versionSheetLayer.addView(versionScrim, FrameLayout.LayoutParams(-1, -1))
        versionSheet = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            background = GradientDrawable().apply {
                setColor(ColorMode.pick(0xFF313233, 0xFFC6C6C6))
                val r = dp(28).toFloat()
                // Radii come as x, y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two top corners are rounded by 28 dp.
                cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            }
            setPadding(dp(20), dp(10), dp(20), dp(24))
            isClickable = true
            // One FloatRef keeps the drag state across the touch events of the sheet.
            setOnTouchListener(SheetDragListener(Ref.FloatRef(), this@MainActivity))
        }
        versionSheetLayer.addView(versionSheet, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        return versionSheetLayer
    }

    /**
     * Rebuilt each time the sheet opens, listing the versions of the current edition.
     */
    private fun fillVersionSheet() {
        versionSheet.removeAllViews()
        val header = FrameLayout(this)
        header.addView(ParcelJsonHelper.createTextView(this, getString(if (bedrock) R.string.available_bedrock_versions else R.string.available_java_versions),
            18f, ColorMode.textPrimary(), 700), FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_VERTICAL))
        header.addView(createFabButton(ActivityActionTask(this, 21)), FrameLayout.LayoutParams(dp(34), dp(34), Gravity.END))
        versionSheet.addView(header, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8, marginBottom = 6))
        val versions = if (bedrock) VersionCatalog.bedrockVersions else VersionCatalog.javaVersions
        for (item in versions) {
            val version = item as GameVersion
            // The version whose key equals startVersion's is drawn green.
            val current = version.key == startVersion.key
            versionSheet.addView(ParcelJsonHelper.createTextView(this, version.range + " \u00b7 " + version.update, 15f,
                if (current) 0xFF5DB33D.toInt() else ColorMode.textPrimary(), 700), ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 10))
            versionSheet.addView(ParcelJsonHelper.createTextView(this, version.note, 13f, ColorMode.textSecondary(), 400))
        }
    }

    private fun buildSettingsPage(): LinearLayout {
        val page = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            setBackgroundColor(ColorMode.pick(0xFF1B1B1C, 0xFFE4E4E4))
            setPadding(dp(16), dp(12), dp(16), dp(12))
            isClickable = true
        }
        val header = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        header.addView(ParcelJsonHelper.createTextView(this, getString(R.string.menu_settings), 22f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        // The close button's action is given Page.MAP.
        header.addView(createFabButton(ButtonEnable(4, this, Page.MAP)), LinearLayout.LayoutParams(dp(36), dp(36)))
        page.addView(header)
        val body = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        // Height 0 with weight 1 makes the scroll take all the page height left under the header.
        page.addView(ScrollView(this).apply { addView(body) }, ParcelJsonHelper.newMarginLayoutParams(this, height = 0, weight = 1f))
        val (themeRow, themeSwitch) = switchRow(R.string.settings_dark_theme, 16f, ColorMode.isDark)
        // The theme row's action is given the switch and its knob.
        ParcelJsonHelper.setClickAction(themeRow, BackgroundTask(themeSwitch.getChildAt(0), themeSwitch, this, 5))
        body.addView(themeRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 16))
        premiumRow = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        rebuildPremiumRow()
        body.addView(section(R.string.premium_title, premiumRow), ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 12))
        accountPage = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        rebuildProfile()
        body.addView(section(R.string.account_title, accountPage), ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))

        // About: the contact and site links, opened by BackgroundTask 4 while viewBox grows to fit.
        val (aboutHeader, chevron) = sectionHeader(R.string.settings_about)
        val aboutPanel = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply { visibility = View.GONE }
        aboutPanel.addView(buttonRow(44, 14f, 8, R.string.contact_us to ButtonEnable(1, this, getString(R.string.contact_email)),
            R.string.website to ActivityActionTask(this, 0)))
        viewBox = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        viewBox.addView(aboutPanel)
        ParcelJsonHelper.setClickAction(aboutHeader) {
            BackgroundTask(this, chevron, aboutPanel, 4).invoke()
            // The box is measured at the header's width with unlimited height to learn its open
            // height.
            viewBox.measure(View.MeasureSpec.makeMeasureSpec(aboutHeader.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            // The height animates over 280 ms from its present value to the measured height when
            // expanded is true, or to 0; ViewAnimUpdater 1 applies each frame.
            ValueAnimator.ofInt(viewBox.height, if (expanded) viewBox.measuredHeight else 0).apply {
                duration = 280L
                addUpdateListener(ViewAnimUpdater(this@MainActivity, 1))
                start()
            }
        }
        body.addView(aboutHeader, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
        // viewBox starts at height 0, so About starts closed.
        body.addView(viewBox, ParcelJsonHelper.newMarginLayoutParams(this, height = 0))
        return page
    }

    /** A settings section's title row with its chevron, which points down while the section is closed. */
    private fun sectionHeader(title: Int): Pair<LinearLayout, ImageView> {
        val header = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply { setPadding(0, dp(12), 0, dp(12)) }
        header.addView(ParcelJsonHelper.createTextView(this, getString(title), 17f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        val chevron = ParcelJsonHelper.createTintedImageView(this, R.drawable.ic_settings_chevron, 16, ColorMode.textSecondary())
        header.addView(chevron)
        return header to chevron
    }

    /** A settings section: its title row opens and closes [content] (PanelToggleTask); it starts open. */
    private fun section(title: Int, content: LinearLayout): LinearLayout {
        val box = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        val (header, arrow) = sectionHeader(title)
        // 180 degrees turns the chevron over, since this section starts open.
        arrow.rotation = 180f
        val wrap = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        wrap.addView(content)
        // The open state starts true; the ObjectRef gives the task a place for its ValueAnimator
        // between taps.
        ParcelJsonHelper.setClickAction(header, PanelToggleTask(Ref.BooleanRef().apply { element = true }, Ref.ObjectRef<ValueAnimator>(),
            wrap, header, arrow, PathInterpolator(0.22f, 1f, 0.36f, 1f), listOf(content), this))
        box.addView(header)
        box.addView(wrap)
        return box
    }

    /** A small round close button that runs [action]. */
    fun createFabButton(action: () -> Any?): View {
        val button = ParcelJsonHelper.createTextView(this, "\u2715", 16f, ColorMode.textPrimary(), 700).apply {
            gravity = Gravity.CENTER
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(ColorMode.pick(0xFF48494A, 0xFFB0B0B0)) }
        }
        ParcelJsonHelper.setClickAction(button, action)
        return button
    }

    /** A row of equal-width buttons, [gap] dp apart, each showing its text and running its action. */
    private fun buttonRow(heightDp: Int, textSize: Float, gap: Int, vararg buttons: Pair<Int, () -> Any?>): LinearLayout {
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        buttons.forEachIndexed { index, (text, action) ->
            val button = IconTextButton(this, getString(text), null, heightDp, textSize)
            ParcelJsonHelper.setClickAction(button, action)
            // A margin follows every button but the last, so the row's outer edges stay flush.
            row.addView(button, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginEnd = if (index < buttons.size - 1) gap else 0, weight = 1f))
        }
        return row
    }

    /** A plain single-line text field. */
    fun createTextField(hint: String): EditText = EditText(this).apply {
        this.hint = hint
        // Single line, so the Enter key gives an editor action instead of a new line.
        setSingleLine(true)
        setTextColor(ColorMode.textPrimary())
        setHintTextColor(ColorMode.textSecondary())
    }

    /** A search field with a leading icon. */
    fun searchField(hint: String, icon: Int): EditText = createTextField(hint).apply {
        // The icon is a resource id placed at the start of the field in both text directions.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        compoundDrawablePadding = dp(8)
    }

    // Pages, panels and texts ---------------------------------------------------------------------

    fun getFormattedString(id: Int, vararg args: Any?): String = getString(id, *args)

    fun showPage(page: Page) {
        currentMode = page
        for ((key, view) in pageViews) {
            view.visibility = if (key == page) View.VISIBLE else View.GONE
        }
    }

    fun openUrl(url: String) {
        try {
            // startActivity throws when no app on the device handles the link, and the catch turns
            // that into a tap that does nothing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            // No app on the device opens this link.
        }
    }

    fun hideKeyboard() {
        // With nothing focused the root's token is used, which still belongs to this window.
        val token = (currentFocus ?: root).windowToken
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    /** Slides the version notes sheet in or out; closing ends with MainActivityAction 4. */
    fun animateVersionSheet(show: Boolean) {
        // Both animations are cancelled first, so opening and closing can interrupt each other
        // without an old end action running.
        versionSheet.animate().cancel()
        versionScrim.animate().cancel()
        if (show) {
            hideKeyboard()
            fillVersionSheet()
            versionSheetLayer.visibility = View.VISIBLE
            versionScrim.alpha = 0f
            // The sheet starts one full screen height below, so it slides in from off-screen
            // whatever its own height.
            versionSheet.translationY = resources.displayMetrics.heightPixels.toFloat()
            versionScrim.animate().alpha(1f).setDuration(200L).start()
            versionSheet.animate().translationY(0f).setDuration(320L).setInterpolator(DecelerateInterpolator(2f)).start()
        } else {
            versionScrim.animate().alpha(0f).setDuration(200L).start()
            // Closing moves it down by its height plus 40 dp so it is fully out of view before
            // MainActivityAction 4 runs.
            versionSheet.animate().translationY(versionSheet.height.toFloat() + dp(40)).setDuration(220L)
                .withEndAction(MainActivityAction(this, 4)).start()
        }
    }

    /** Shows the chosen version on the start screen. */
    fun updateVersionLabel() {
        // Each edition keeps its own stored label: verLabel_b for Bedrock and verLabel_j for Java.
        val stored = database.prefs.getString(if (bedrock) "verLabel_b" else "verLabel_j", null)
        val label = VersionCatalog.findEquivalentVersion(startVersion, bedrock, stored)
        versionLabel.text = getString(R.string.version_label, getString(if (bedrock) R.string.edition_bedrock else R.string.edition_java), label)
    }

    /** Fills the star when the seed in the field is one of the saved seeds of this edition. */
    fun updateFavStar() {
        // The first part of the parse result is the value, null when the text is no seed; an empty
        // or bad field leaves the star grey.
        val value = SeedParser.parse(seedInput.text.toString(), bedrock).first
        // A saved seed counts only in the same edition: a number saved for Java does not fill the
        // star while Bedrock is chosen.
        val saved = value != null && database.loadSeeds("saved").any { it.seed == value && it.bedrock == bedrock }
        favStar.setColorFilter(if (saved) 0xFFF5C542.toInt() else ColorMode.textSecondary())
    }

    /** Opens or closes the list of saved and recent seeds. */
    fun setSeedsOpen(open: Boolean) {
        seedsOpen = open
        val params = seedsClip.layoutParams as LinearLayout.LayoutParams
        val from = seedsClip.height
        // Measured at the box width, at least 1 so it works before the first layout, with
        // unlimited height to find the open height; closing targets 0.
        seedsClip.measure(View.MeasureSpec.makeMeasureSpec(seedsBox.width.coerceAtLeast(1), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED)
        val to = if (open) seedsClip.measuredHeight else 0
        // The run starts from the present height, so a reversal part way continues from where the
        // list is.
        val animator = ValueAnimator.ofInt(from, to)
        animator.duration = 260L
        animator.addUpdateListener(SeedsClipAnimator(params, this))
        // PanelHideListener gets the direction and the layout params for the end of the run.
        animator.addListener(PanelHideListener(open, params, this))
        animator.start()
    }

    /**
     * Lists the saved seeds, with their covers and an edit button, then the recent ones. A row
     * opens its seed; a long press on a saved one offers to remove it.
     */
    fun renderSeedList() {
        seedsClip.removeAllViews()
        val shown = ArrayList<Seed>()
        val saved = database.loadSeeds("saved")
        // Saved seeds come first, so a seed both saved and recent is listed once, as saved.
        for (seed in saved + database.loadSeeds("recent")) {
            // Duplicates are matched by number and edition only; version and name are ignored.
            if (shown.any { it.seed == seed.seed && it.bedrock == seed.bedrock }) continue
            shown.add(seed)
            val isSaved = seed in saved
            val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply { setPadding(dp(4), dp(8), dp(4), dp(8)) }
            val cover = database.getCover(seed)
            // A cover shows only when getCover gives a valid index into allSlots; any other value
            // shows no picture.
            if (isSaved && cover in allSlots.indices) {
                row.addView(ImageView(this).apply { setImageResource(allSlots[cover]) }, LinearLayout.LayoutParams(dp(40), dp(26)).apply { marginEnd = dp(10) })
            }
            val texts = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
            // A blank or missing name falls back to the seed number.
            val title = if (seed.name.isNullOrBlank()) seed.seed.toString() else seed.name
            texts.addView(ParcelJsonHelper.createTextView(this, title, 15f, ColorMode.textPrimary(), 600))
            val edition = getString(if (seed.bedrock) R.string.edition_bedrock else R.string.edition_java)
            texts.addView(ParcelJsonHelper.createTextView(this, edition + " \u00b7 " + VersionCatalog.findEquivalentVersion(
                VersionCatalog.findVersion(seed.version, seed.bedrock), seed.bedrock, null), 12f, ColorMode.textSecondary(), 400))
            row.addView(texts, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
            if (isSaved) {
                val edit = ParcelJsonHelper.createTextView(this, "\u270E", 18f, ColorMode.textSecondary(), 700).apply {
                    gravity = Gravity.CENTER
                }
                ParcelJsonHelper.setClickAction(edit, SeedDialogAction(this, seed, 1))
                row.addView(edit, LinearLayout.LayoutParams(dp(36), dp(36)))
            }
            ParcelJsonHelper.setClickAction(row, SeedDialogAction(this, seed, 0))
            // Returning true consumes the long press, so the row's click action does not run as
            // well.
            if (isSaved) row.setOnLongClickListener { BackgroundTask(this, row, seed, 6).invoke(); true }
            seedsClip.addView(row)
        }
        if (shown.isEmpty()) {
            seedsClip.addView(ParcelJsonHelper.createTextView(this, getString(R.string.seeds_empty), 13f, ColorMode.textSecondary(), 400))
        }
        // An open list goes back to wrap content, since its children just changed and the last
        // animated pixel height would no longer fit them.
        if (seedsOpen) {
            (seedsClip.layoutParams as LinearLayout.LayoutParams).height = -2
            seedsClip.requestLayout()
        }
    }

    /** A short label for a seed whose name is blank. */
    fun getSeedLabel(): String = getString(R.string.this_seed)

    /** Removes the popup card, if one is shown. */
    fun dismissPopup() {
        val popup = overlayCard ?: return
        // Cleared before the fade so showActionCard can set a new card at once; the old view is
        // removed only when its 160 ms fade ends.
        overlayCard = null
        popup.animate().alpha(0f).setDuration(160L).withEndAction { root.removeView(popup) }.start()
    }

    /** A banner at the top that greets the user; it slides away when tapped or after a while. */
    fun showWelcomeBanner(kind: Int) {
        // Nothing shows without a signed-in user's name.
        val name = AuthClient.currentUser?.name ?: return
        val banner = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER).apply {
            background = ThemeHelper.createDialogDrawable(this@MainActivity)
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        banner.addView(ParcelJsonHelper.createTextView(this, getString(R.string.welcome_user, name), 16f, ColorMode.textPrimary(), 700))
        // One SearchBoxFadeOut instance serves both the tap and the 2500 ms timer.
        val slideAway = SearchBoxFadeOut(banner, 1.5f, root)
        banner.setOnClickListener(ClickAction(1, slideAway))
        root.addView(banner, FrameLayout.LayoutParams(-1, -2, Gravity.TOP).apply { setMargins(dp(16), dp(40), dp(16), 0) })
        banner.alpha = 0f
        banner.translationY = -dp(40).toFloat()
        banner.animate().alpha(1f).translationY(0f).setDuration(220L).start()
        handler.postDelayed(slideAway, 2500L)
    }

    /**
     * The account part of the settings page: the profile with sign-out and the promo code when
     * signed in, the wait for a browser sign-in, or the sign-in form with its providers.
     */
    fun rebuildProfile() {
        accountPage.removeAllViews()
        val user = AuthClient.currentUser
        if (user != null) {
            // A signed-in user ends any claim wait, so later rebuilds do not show the waiting text
            // again.
            claimingSignIn = false
            buildProfile(user)
        } else if (claimingSignIn) {
            accountPage.addView(ParcelJsonHelper.createTextView(this, getString(R.string.sign_in_waiting), 15f, ColorMode.textSecondary(), 600),
                ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        } else {
            buildSignInForm()
        }
    }

    private fun buildProfile(user: UserProfile) {
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        val avatar = ImageView(this).apply {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(ColorMode.pick(0xFF48494A, 0xFFB0B0B0)) }
            // The avatar shows only if its bitmap is already loaded; otherwise the grey circle
            // stays.
            AuthClient.avatarBitmap?.let { setImageBitmap(it) }
        }
        row.addView(avatar, LinearLayout.LayoutParams(dp(44), dp(44)))
        val texts = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        texts.addView(ParcelJsonHelper.createTextView(this, getString(R.string.signed_in_as, user.name), 15f, ColorMode.textPrimary(), 600))
        texts.addView(ParcelJsonHelper.createTextView(this, getString(R.string.tier_label, user.tier), 13f, ColorMode.textSecondary(), 500))
        row.addView(texts, ParcelJsonHelper.newMarginLayoutParams(this, 0, marginStart = 12, weight = 1f))
        accountPage.addView(row, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        val signOut = IconTextButton(this, getString(R.string.btn_sign_out), null, 44, 14f)
        ParcelJsonHelper.setClickAction(signOut, AsyncJob(2, signOut))
        accountPage.addView(signOut, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 10))

        accountPage.addView(ParcelJsonHelper.createTextView(this, getString(R.string.promo_title), 15f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 16))
        val promo = createTextField(getString(R.string.hint_promo)).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // Capital letters and no suggestions; SeedFormatWatcher sees each edit of the code.
            addTextChangedListener(SeedFormatWatcher())
        }
        val promoStatus = ParcelJsonHelper.createTextView(this, "", 13f, ColorMode.textSecondary(), 600).apply { visibility = View.GONE }
        val redeem = IconTextButton(this, getString(R.string.btn_redeem), null, 44, 14f)
        ParcelJsonHelper.setClickAction(redeem, ActionTask(promo, promoStatus, this, redeem, 1))
        val promoRow = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        promoRow.addView(promo, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        promoRow.addView(redeem, ParcelJsonHelper.newMarginLayoutParams(this, -2, marginStart = 8))
        accountPage.addView(promoRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 6))
        accountPage.addView(promoStatus, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
    }

    private fun buildSignInForm() {
        val prefs = accountPrefs
        accountPage.addView(ParcelJsonHelper.createTextView(this, getString(R.string.signed_out), 14f, ColorMode.textSecondary(), 500),
            ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
        // remember_login decides both whether saved_login fills the login field and how the switch
        // starts.
        val remember = Ref.BooleanRef().apply { element = prefs.getBoolean("remember_login", false) }
        val login = createTextField(getString(R.string.hint_login)).apply {
            if (remember.element) setText(prefs.getString("saved_login", ""))
        }
        val password = createTextField(getString(R.string.hint_password)).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val error = ParcelJsonHelper.createTextView(this, "", 13f, 0xFFF87171.toInt(), 600).apply { visibility = View.GONE }
        val signIn = IconTextButton(this, getString(R.string.btn_sign_in), null, 44, 14f)
        // The same LoginAction serves the keyboard's Done key on the password field and the
        // sign-in button.
        val loginAction = LoginAction(login, password, error, this, signIn, remember, prefs)
        password.setOnEditorActionListener(EditorActionListener(2, loginAction))
        ParcelJsonHelper.setClickAction(signIn, AsyncJob(3, loginAction))
        accountPage.addView(login, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        accountPage.addView(password, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
        accountPage.addView(error, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))

        val (rememberRow, rememberSwitch) = switchRow(R.string.remember_login, 15f, remember.element)
        ParcelJsonHelper.setClickAction(rememberRow, ActionTask(remember, prefs, rememberSwitch, this))
        accountPage.addView(rememberRow, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        accountPage.addView(signIn, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))

        accountPage.addView(ParcelJsonHelper.createTextView(this, getString(R.string.sign_in_with), 13f, ColorMode.textSecondary(), 500),
            ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 14))
        val chips = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        // The first and email chips are always offered and the second only when its stored flag is
        // on; each chip takes an equal share of the row.
        val providers = mutableListOf("google" to R.string.provider_google)
        if (AuthClient.appleSignInEnabled) providers.add("apple" to R.string.provider_apple)
        providers.add("email" to R.string.provider_email)
        providers.forEachIndexed { index, (id, label) ->
            val style = ChipStyle(id, getString(label), 0, GradientDrawable().apply {
                cornerRadius = dp(18).toFloat()
                setColor(ColorMode.pick(0xFF48494A, 0xFFB0B0B0))
            })
            val chip = FrameLayout(this).apply { background = style.background }
            chip.addView(ParcelJsonHelper.createTextView(this, style.label, 14f, ColorMode.textPrimary(), 600).apply { gravity = Gravity.CENTER },
                FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
            ParcelJsonHelper.setClickAction(chip, BackgroundTask(chip, this, style, 3))
            // Chips are 36 dp high and 8 apart.
            chips.addView(chip, ParcelJsonHelper.newMarginLayoutParams(this, 0, dp(36), marginStart = if (index > 0) 8 else 0, weight = 1f))
        }
        accountPage.addView(chips, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 6))

        val web = IconTextButton(this, getString(R.string.btn_sign_in_web), null, 44, 14f)
        ParcelJsonHelper.setClickAction(web, ActivityActionTask(this, 23))
        accountPage.addView(web, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 12))
        val signUp = IconTextButton(this, getString(R.string.btn_sign_up), null, 44, 14f)
        ParcelJsonHelper.setClickAction(signUp, ActivityActionTask(this, 22))
        accountPage.addView(signUp, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
    }

    /** The browser sign-in's return: its code is exchanged with the verifier kept at its start. */
    private fun handleAuthLink(intent: Intent?) {
        val link = intent?.data ?: return
        // Only links with scheme seedmap and host auth are taken; other links are left alone.
        if (link.scheme != "seedmap" || link.host != "auth") return
        // Clearing the data keeps this intent from being handled again.
        intent.data = null
        val code = link.getQueryParameter("code") ?: return
        // Without the verifier kept at the start of the sign-in, the code cannot be exchanged and
        // the link is dropped.
        val verifier = getSharedPreferences("ss_auth", MODE_PRIVATE).getString("verifier", null) ?: return
        // Set before the thread starts, so the onResume that follows skips its own polling.
        linkHandled = true
        // The exchange runs on a daemon thread; MainUiCallback 5 is given for its result.
        ParcelJsonHelper.startDaemonThread(ActionTask(code, verifier, this, MainUiCallback(5, this), 0))
    }

    /** The premium part of the settings page: the paid state, or the button that buys it. */
    fun rebuildPremiumRow() {
        premiumRow.removeAllViews()
        val paid = Entitlements.hasAccess()
        premiumRow.addView(ParcelJsonHelper.createTextView(this, getString(if (paid) R.string.premium_active else R.string.premium_pitch),
            14f, ColorMode.textSecondary(), 500), ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 4))
        if (!paid) {
            val buy = IconTextButton(this, getString(R.string.btn_buy_premium), null, 44, 14f)
            ParcelJsonHelper.setClickAction(buy, ActivityActionTask(this, 1))
            premiumRow.addView(buy, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 10))
        }
    }

    /** Brings the settings toggles in line with the stored settings. */
    fun rebuildSettingsPanel() {
        rebuildPremiumRow()
        styleToggle(gridSwitch, database.prefs.getBoolean("grid", true))
        styleToggle(slimeSwitch, database.isSlimeEnabled())
        updateToggle()
    }

    /** Highlights the biomes in [ids] on the map; an empty set shows them all. */
    fun setSelection(ids: Set<Int>) {
        currentFilter = ids
        // The renderer gets the terrain flag together with the set, and invalidate redraws the map
        // with the new highlight.
        chunkListener?.setHighlight(isTerrainEnabled(), currentFilter)
        map.invalidate()
        // biomeList is lateinit, so it is rebuilt only once it exists.
        if (::biomeList.isInitialized) rebuildBiomeList()
    }

    /** The biomes picked in the filter's list: they are highlighted on the map. */
    fun highlightBiomes(ids: Set<*>) {
        // LinkedHashSet keeps the order in which the ids arrive.
        setSelection(ids.mapTo(LinkedHashSet()) { it as Int })
    }

    /** Highlights just the biome [id]. */
    fun changeSelection(id: Int) {
        setSelection(setOf(id))
    }

    // The filter and search panels -------------------------------------------------------------

    /** A panel over the map: a dimmed backdrop that closes it and a card at the bottom. */
    private fun buildOverlay(title: Int, card: ViewGroup): FrameLayout {
        val overlay = FrameLayout(this).apply {
            setBackgroundColor(0x99000000.toInt())
            visibility = View.GONE
            isClickable = true
        }
        // Tapping the backdrop closes the panel; the card's box is clickable, so taps inside it do
        // not.
        ParcelJsonHelper.setClickAction(overlay) { showOverlay(overlay, false) }
        // The card's first child must be the LinearLayout that the header goes into, at index 0
        // above everything else.
        val box = card.getChildAt(0) as LinearLayout
        val header = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        header.addView(ParcelJsonHelper.createTextView(this, getString(title), 18f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        header.addView(createFabButton { showOverlay(overlay, false) }, LinearLayout.LayoutParams(dp(32), dp(32)))
        box.addView(header, 0)
        overlay.addView(card, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { setMargins(dp(8), 0, dp(8), dp(8)) })
        return overlay
    }

    private fun showOverlay(overlay: FrameLayout, show: Boolean) {
        hideKeyboard()
        // No animation: the panel appears and disappears at once.
        overlay.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The filter: a tab of the kinds of points shown on the map and one of biomes to highlight. */
    private fun buildFilterPanel(): FrameLayout {
        val card = FrameLayout(this)
        val box = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            background = ThemeHelper.createDialogDrawable(this@MainActivity)
            setPadding(dp(14), dp(12), dp(14), dp(12))
            isClickable = true
        }
        card.addView(box)
        val tabs = FrameLayout(this).apply {
            background = GradientDrawable().apply { cornerRadius = dp(18).toFloat(); setColor(ColorMode.pick(0xFF313233, 0xFFC6C6C6)) }
        }
        val indicator = View(this).apply {
            background = GradientDrawable().apply { cornerRadius = dp(18).toFloat(); setColor(0xFF3C8527.toInt()) }
        }
        tabs.addView(indicator, FrameLayout.LayoutParams(0, -1))
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        tabs.addView(row, FrameLayout.LayoutParams(-1, -1))
        box.addView(tabs, ParcelJsonHelper.newMarginLayoutParams(this, height = dp(38), marginTop = 10))

        poiList = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        val poiPane = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        // Height 0 with weight 1 lets the scroll fill the pane under any tools above it.
        poiPane.addView(ScrollView(this).apply { addView(poiList) }, ParcelJsonHelper.newMarginLayoutParams(this, height = 0, weight = 1f))
        val biomePane = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        val biomeTools = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        biomeField = searchField(getString(R.string.hint_biome), R.drawable.ic_search).apply {
            addTextChangedListener(SearchTextWatcher(this@MainActivity, 0))
        }
        biomeTools.addView(biomeField, ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        val clear = IconTextButton(this, getString(R.string.btn_clear), null, 40, 13f)
        ParcelJsonHelper.setClickAction(clear, ActivityActionTask(this, 12))
        biomeTools.addView(clear, ParcelJsonHelper.newMarginLayoutParams(this, -2, marginStart = 8))
        biomePane.addView(biomeTools)
        biomeList = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        biomePane.addView(ScrollView(this).apply { addView(biomeList) }, ParcelJsonHelper.newMarginLayoutParams(this, height = 0, weight = 1f))
        val body = FrameLayout(this)
        body.addView(poiPane, FrameLayout.LayoutParams(-1, -1))
        body.addView(biomePane, FrameLayout.LayoutParams(-1, -1))
        // The two panes are stacked in one body of fixed 380 dp height, and only one is visible at
        // a time.
        box.addView(body, ParcelJsonHelper.newMarginLayoutParams(this, height = dp(380), marginTop = 10))

        // The tab shown first follows filter_biomes: 1 for biomes, 0 for structures.
        val state = Ref.IntRef().apply { element = if (database.prefs.getBoolean("filter_biomes", false)) 1 else 0 }
        poiPane.visibility = if (state.element == 0) View.VISIBLE else View.GONE
        biomePane.visibility = if (state.element == 1) View.VISIBLE else View.GONE
        val switcher = ActionCallback(this, biomePane, poiPane, 3)
        val items = ArrayList<View>()
        val labels = ArrayList<View>()
        listOf(R.string.tab_structures, R.string.tab_biomes).forEach { text ->
            val tab = FrameLayout(this)
            val label = ParcelJsonHelper.createTextView(this, getString(text), 14f, ColorMode.textSecondary(), 700)
            tab.addView(label, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            items.add(tab)
            labels.add(label)
            row.addView(tab, ParcelJsonHelper.newMarginLayoutParams(this, 0, -1, weight = 1f))
        }
        items.forEachIndexed { index, tab ->
            ParcelJsonHelper.setClickAction(tab, SelectionTask(index, state, switcher, tabs, items, labels, indicator))
        }
        // The listener runs after each layout of the tab row, when the tab widths are known.
        tabs.addOnLayoutChangeListener(WidthSyncListener(tabs, items, indicator, labels, state))
        filterPanel = buildOverlay(R.string.menu_filter, card)
        return filterPanel
    }

    /** The nearest search: the kinds to look for, then the results, in a frame that glows while it runs. */
    private fun buildSearchPanel(): FrameLayout {
        searchFrame = LoadingFrame(this)
        val box = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply {
            setPadding(dp(8), dp(6), dp(8), dp(6))
            isClickable = true
        }
        searchFrame.addView(box)
        searchBox = ParcelJsonHelper.createVerticalLayout(this, Gravity.START)
        // actionRow2 refers to the same view as searchBox.
        actionRow2 = searchBox
        box.addView(ScrollView(this).apply { addView(searchBox) }, ParcelJsonHelper.newMarginLayoutParams(this, height = dp(420), marginTop = 8))
        searchPanel = buildOverlay(R.string.menu_search, searchFrame)
        return searchPanel
    }

    /** Opens the filter with its lists for the seed's version and dimension. */
    fun openFilter() {
        collapseIfOpen()
        // Both lists are rebuilt so they match the current version and dimension.
        rebuildPoiList()
        rebuildBiomeList()
        showOverlay(filterPanel, true)
    }

    /** Opens the search; with no search running it offers the kinds to look for. */
    fun openSearch() {
        collapseIfOpen()
        // A pending search keeps its panel content; only an idle one gets the kinds list.
        if (pendingSearch == null) refreshSummaryView()
        showOverlay(searchPanel, true)
    }

    private fun listRow(text: String, icon: Int?, colour: Int?): LinearLayout {
        val row = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply { setPadding(dp(4), dp(7), dp(4), dp(7)) }
        val badge = ImageView(this).apply {
            if (icon != null) setImageResource(icon)
            // The colour is forced opaque: 0x336699 becomes 0xFF336699.
            if (colour != null) background = GradientDrawable().apply { cornerRadius = dp(6).toFloat(); setColor(colour or 0xFF000000.toInt()) }
        }
        row.addView(badge, LinearLayout.LayoutParams(dp(28), dp(28)))
        row.addView(ParcelJsonHelper.createTextView(this, text, 15f, ColorMode.textPrimary(), 600),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, marginStart = 10, weight = 1f))
        return row
    }

    /** The kinds of points for the seed's version and dimension, each with its switch, and show or hide all. */
    fun rebuildPoiList() {
        poiList.removeAllViews()
        // Without a map there is nothing to list, and the list stays empty.
        val state = seedState ?: return
        val kinds = PoiRegistry.forVersion(state.engineVersion, state.dimension, state.bedrock).sortedWith(CandidateComparator(0))
        // Show all and hide all get the same sorted list, with false and true.
        poiList.addView(buttonRow(38, 13f, 8, R.string.btn_show_all to MapUpdateTask(kinds, false, this),
            R.string.btn_hide_all to MapUpdateTask(kinds, true, this)), ParcelJsonHelper.newMarginLayoutParams(this, marginBottom = 6))
        for (poi in kinds) {
            val row = listRow(poi.name, poi.icon, null)
            val switch = newToggle()
            // Each switch starts on exactly when its kind is in discoveredPois.
            styleToggle(switch, poi.id in discoveredPois)
            row.addView(switch, LinearLayout.LayoutParams(dp(44), dp(24)))
            ParcelJsonHelper.setClickAction(row, MapActionTask(this, poi, 1))
            poiList.addView(row)
        }
    }

    /** The dimension's biomes by name, those that hold the field's text; a row picks or drops its biome. */
    fun rebuildBiomeList() {
        biomeList.removeAllViews()
        val state = seedState ?: return
        // The filter is trimmed and matched ignoring case.
        val filter = biomeField.text.toString().trim()
        // derived is a Lazy, so its first read may compute the biome ids here on the main thread;
        // names and colours are then indexed by those ids.
        for (item in (state.derived as Lazy<*>).value as List<*>) {
            val id = item as Int
            val name = BiomeNames.displayName((state.names as Array<*>)[id] as String)
            if (filter.isNotEmpty() && !name.contains(filter, true)) continue
            val row = listRow(name, null, (state.colours as IntArray)[id])
            // A check mark marks each biome in currentFilter; the others get an empty text of the
            // same size.
            row.addView(ParcelJsonHelper.createTextView(this, if (id in currentFilter) "\u2713" else "", 18f, 0xFF5DB33D.toInt(), 700))
            ParcelJsonHelper.setClickAction(row, ToggleSetAction(id, 1, this))
            biomeList.addView(row)
        }
    }

    /** The search with nothing running: the kinds it can look for around the map's centre. */
    fun refreshSummaryView() {
        // The glow is turned off, as nothing is running.
        searchFrame.setActive(false)
        searchBox.removeAllViews()
        val state = seedState ?: return
        searchBox.addView(ParcelJsonHelper.createTextView(this, getString(R.string.search_hint), 13f, ColorMode.textSecondary(), 500),
            ParcelJsonHelper.newMarginLayoutParams(this, marginBottom = 6))
        for (poi in PoiRegistry.forVersion(state.engineVersion, state.dimension, state.bedrock)) {
            // Extra kinds and negative ids are left out of the search list.
            if (isExtraPoi(poi.id) || poi.id < 0) continue
            val row = listRow(poi.name, poi.icon, null)
            ParcelJsonHelper.setClickAction(row, MapActionTask(this, poi, 0))
            searchBox.addView(row)
        }
    }

    /** Scans for the [searchLimit] nearest points of the pending kind around [originPoint]. */
    fun startSearch(fresh: Boolean) {
        // A kind, a map, a seed and an origin are all needed; if any is missing nothing starts.
        val poi = pendingSearch ?: return
        val state = seedState ?: return
        val seed = currentSeed ?: return
        val origin = originPoint ?: return
        // activeRequests is raised and the new value handed to SearchRunnable, so the task carries
        // which request it belongs to.
        activeRequests++
        if (fresh) {
            // A fresh run turns the glow on and adds a Cancel button under what the panel shows.
            searchFrame.setActive(true)
            val cancel = IconTextButton(this, getString(R.string.dialog_cancel), null, 40, 13f)
            ParcelJsonHelper.setClickAction(cancel, ActivityActionTask(this, 10))
            searchBox.addView(cancel, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
        }
        // A further run passes the number of results already held as its offset, a fresh run 0;
        // missing sizes become an empty array.
        executor.execute(SearchRunnable(this, state, activeRequests, poi, origin.first, origin.second, searchLimit,
            sizes ?: IntArray(0), database.getFound(seed), fresh, if (fresh) 0 else items.size))
    }

    /** The results of the search, nearest first, with their distances; rows from [fromIndex] on fade in. */
    fun refreshSearchResults(fromIndex: Int) {
        val poi = pendingSearch ?: return
        searchFrame.setActive(false)
        searchBox.removeAllViews()
        val header = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL)
        header.addView(ParcelJsonHelper.createTextView(this, getString(R.string.search_results, poi.name), 15f, ColorMode.textPrimary(), 700),
            ParcelJsonHelper.newMarginLayoutParams(this, 0, weight = 1f))
        val again = IconTextButton(this, getString(R.string.btn_new_search), null, 36, 12f)
        ParcelJsonHelper.setClickAction(again, ActivityActionTask(this, 10))
        header.addView(again, ParcelJsonHelper.newMarginLayoutParams(this, -2))
        searchBox.addView(header, ParcelJsonHelper.newMarginLayoutParams(this, marginBottom = 6))
        // With no results only the header with its new-search button is shown.
        if (items.isEmpty()) {
            searchBox.addView(ParcelJsonHelper.createTextView(this, getString(R.string.search_none), 14f, ColorMode.textSecondary(), 500))
            return
        }
        // One countdown ref is shared by every row's found action.
        val countdown = Ref.ObjectRef<Runnable>()
        items.forEachIndexed { index, result ->
            val (x, z) = result[0] to result[1]
            val panel = ParcelJsonHelper.createVerticalLayout(this, Gravity.START).apply { setPadding(0, dp(6), 0, dp(6)) }
            val row = listRow(getString(R.string.coords_xz, x, z), poi.icon, null)
            // The distance goes through TransformFunction 2 before it is formatted.
            row.addView(ParcelJsonHelper.createTextView(this, getString(R.string.search_distance, TransformFunction(2).invoke(result[3])),
                13f, ColorMode.textSecondary(), 600))
            // Tapping a result closes the panel and moves the map to it with MapMoveAction 0.
            ParcelJsonHelper.setClickAction(row) {
                showOverlay(searchPanel, false)
                MapMoveAction(this, x, z, poi, 0).invoke()
            }
            panel.addView(row)
            val status = ParcelJsonHelper.createHorizontalLayout(this, Gravity.CENTER_VERTICAL).apply { visibility = View.GONE }
            val label = ParcelJsonHelper.createTextView(this, "", 13f, 0xFF5DB33D.toInt(), 600)
            status.addView(label)
            panel.addView(status)
            panel.addView(buttonRow(36, 12f, 6, R.string.btn_copy to CopyCoordsAction(poi.singleName, x, z, this),
                R.string.btn_found to SearchCountdownAction(this, poi, x, z, countdown, status, label, panel, result)))
            if (index >= fromIndex) {
                panel.alpha = 0f
                // Rows fade in 40 ms apart: with fromIndex 3, rows 3, 4 and 5 start at 0, 40 and
                // 80 ms, while earlier rows appear at once.
                panel.animate().alpha(1f).setStartDelay(40L * (index - fromIndex)).setDuration(200L).start()
            }
            searchBox.addView(panel)
        }
        // The button is passed by ref so the task can reach it.
        val more = Ref.ObjectRef<IconTextButton>()
        more.element = IconTextButton(this, getString(R.string.settings_more_off), R.drawable.filled_location_off_24dp, 40, 13f)
        ParcelJsonHelper.setClickAction(more.element, MapUpdateTask(this, more, false))
        searchBox.addView(more.element, ParcelJsonHelper.newMarginLayoutParams(this, marginTop = 8))
    }

    /** A random new seed: 32 bits for Bedrock, 64 for Java. */
    fun nextRandomLong(): Long = if (bedrock) Random.nextInt().toLong() else Random.nextLong()

    /** A random cover number that [used] does not hold yet, if there is one. */
    fun pickRandomUnused(used: List<Int>): Int {
        // A free cover is picked when one exists: with used [0, 1, 2], one of 3 to 7. With all
        // eight used, any cover is picked.
        val free = allSlots.indices.filter { it !in used }
        return if (free.isEmpty()) Random.nextInt(allSlots.size) else free.random()
    }

    /** Reveals the locked point of the card after a rewarded ad; RevealCallback keeps it revealed. */
    fun revealWithAd() {
        val mark = authSession ?: return
        val seed = currentSeed ?: return
        val spot = selection ?: return
        // revealPending blocks a second ad while one is under way; the callbacks get the seed,
        // mark and spot as they are now.
        if (revealPending) return
        revealPending = true
        AdManager.showAd(this, ActivityActionTask(this, 8), RevealCallback(this, seed, mark, spot))
    }

    /** Unlocks the premium marks: starts the purchase of premium. */
    fun launchWhenReady() {
        if (!Entitlements.hasAccess()) {
            // Nothing starts when access is already held.
            Entitlements.queryPurchases(this, MainUiCallback(0, this))
        }
    }

    // Entering a seed -----------------------------------------------------------------------------

    /** Reads the seed field and, when it holds a seed, opens that seed's map. */
    fun submitSeed() {
        // parse gives a value and a message; a null value shows the message under the field and
        // stops.
        val parsed = SeedParser.parse(seedInput.text.toString(), bedrock)
        val value = parsed.first
        if (value == null) {
            seedError.text = parsed.second
            seedError.visibility = View.VISIBLE
            return
        }
        seedError.visibility = View.GONE
        val seed = Seed(value, startVersion.key, bedrock)
        // The seed is stored as recent before the list is redrawn, so it shows there.
        database.addRecent(seed)
        renderSeedList()
        showPage(Page.MAP)
        openSeed(seed)
        // activeRequestId is raised before advanceTo, so the hand-over steps carry the new id.
        activeRequestId++
        advanceTo(0)
    }

    /** Runs step [step] of the start screen's hand-over to the map, then the next one. */
    fun advanceTo(step: Int) {
        // Steps run from 0 to 3. Each step posts a MapFadeTask with the request id at once and,
        // below step 3, a second one 90 ms later.
        if (step > 3) return
        handler.post(MapFadeTask(activeRequestId, step, this))
        if (step < 3) handler.postDelayed(MapFadeTask(this, step), 90L)
    }

    fun showStartLogo() {
        startLogo.visibility = View.VISIBLE
    }

    /** Back to the start screen, keeping the map below it. */
    fun showSeedForm() {
        // The camera is saved first, so going back to this seed opens where it was left.
        saveCamera()
        // Changes the id that earlier hand-over steps were posted with.
        activeRequestId++
        hideCard()
        // Any running fade of start is cancelled before alpha is reset to 0; the fade-in then runs
        // 250 ms.
        start.animate().cancel()
        start.visibility = View.VISIBLE
        start.alpha = 0f
        seedForm.visibility = View.VISIBLE
        startLogo.visibility = View.VISIBLE
        seedsBox.visibility = View.VISIBLE
        renderSeedList()
        start.animate().alpha(1f).setDuration(250L).start()
    }

    /** Shows the map of [seed] in the current dimension, at the camera it was left at. */
    private fun openSeed(seed: Seed) {
        // The camera is saved against the previous seed before currentSeed changes.
        saveCamera()
        currentSeed = seed
        loadWorld()
    }

    /** Shows [dim] (-1 Nether, 0 overworld, 1 End) of the current seed. */
    private fun setDimension(dim: Int) {
        // Picking the dimension already shown does nothing.
        if (dim == dimension) return
        // The camera is saved under the old dimension, before it changes.
        saveCamera()
        dimension = dim
        collapseIfOpen()
        loadWorld()
    }

    private fun loadWorld() {
        val seed = currentSeed ?: return
        // The old render threads are told to stop before a new renderer replaces them.
        chunkListener?.let { stopRenderer(it) }
        // activeRequests is raised and pendingSearch dropped, so the new map starts with no
        // search.
        activeRequests++
        pendingSearch = null
        // A new BiomeColours object on every load; since prepareEngine compares states by
        // identity, its next call makes a new engine handle.
        val state = BiomeColours(seed.seed, seed.bedrock, VersionCatalog.findVersion(seed.version, seed.bedrock), dimension)
        seedState = state
        sizes = null
        chunkSelection = null
        hideCard()
        // The renderer's callback uses postInvalidate, which can be called from any thread.
        val renderer = TileRenderer(state) { map.postInvalidate() }
        renderer.setHighlight(isTerrainEnabled(), currentFilter)
        chunkListener = renderer
        map.setFound(database.getFound(seed))
        map.setMarks(emptyList())
        map.setSlimeChunks(IntArray(0))
        map.setShowSlime(false)
        map.setDragonLabel(if (dimension == 1) getString(R.string.end_island) else null)
        // firstPaintDone is reset and ButtonEnable 6 set as the first-paint callback of this load.
        map.firstPaintDone = false
        map.setOnFirstPaint(ButtonEnable(6, this, map))
        map.setStore(renderer)
        val camera = database.loadCoords(seed, dimension)
        // With no saved camera the map centres on 0, 0 at zoom 2.0.
        if (camera != null) map.jumpTo(camera[0], camera[1], camera[2]) else map.jumpTo(0.0, 0.0, 2.0)
        // An open menu is rebuilt, since its entries depend on the dimension.
        if (menuOpen) buildMenu()
        showLoading()
        // Strongholds are computed only in the overworld, on the executor; the last argument is 0
        // for Bedrock and 1 for Java.
        if (dimension == 0) executor.execute(StrongholdTask(this, state, if (seed.bedrock) 0 else 1))
        // The first marks pass is queued with no delay.
        scheduleRedraw(0L)
    }

    /** Stops the render threads of [renderer]; each frees its engine handle as it ends. */
    private fun stopRenderer(renderer: TileRenderer) {
        // running is cleared under the lock and notifyAll wakes any thread waiting on it, so a
        // waiting thread sees the flag when it wakes.
        synchronized(renderer.lock) {
            renderer.running = false
            // Kotlin's Any has no notifyAll, so the lock is cast to Object to reach it.
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            (renderer.lock as Object).notifyAll()
        }
    }

    private fun showLoading() {
        // Any fade is cancelled and alpha reset, so an overlay that was fading out comes back
        // solid.
        loading.animate().cancel()
        loading.alpha = 1f
        loading.visibility = View.VISIBLE
        loadingBar.scaleX = 0f
        val labels = listOf(getString(R.string.loading_biomes), getString(R.string.loading_structures), getString(R.string.loading_map))
        // Three labels at 500 ms a step, so the bar fills in three 500 ms stages.
        animateProgressStep(0, 0, 500L, loadingView, loadingBar, DecelerateInterpolator(), this, labels)
    }

    private fun saveCamera() {
        val seed = currentSeed ?: return
        // Nothing is stored without a map or before the view has been laid out (width 0).
        if (seedState == null || map.width == 0) return
        database.saveCoords(seed, dimension, map.cx, map.cz, map.zoom)
    }

    /** Menu "refresh": renders the map again from scratch, where it is. */
    fun refresh() {
        saveCamera()
        // chunkData is emptied, so every structure region is looked up again.
        chunkData.clear()
        loadWorld()
    }

    /** Recomputes the marks in view after [delay] ms. */
    fun scheduleRedraw(delay: Long) {
        autoRefresh = true
        // Removing the pending post first makes quick calls collapse into one redraw, run delay ms
        // after the last call.
        handler.removeCallbacks(redrawAction)
        handler.postDelayed(redrawAction, delay)
    }

    // The engine ----------------------------------------------------------------------------------

    /** The engine handle for [state], created once per state. */
    @Synchronized
    fun prepareEngine(state: BiomeColours): Long {
        // The handle is recreated when the state is a different object or none exists, and the old
        // one is destroyed first. @Synchronized keeps two worker threads from creating handles at
        // once.
        if (engineState !== state || engineHandle == 0L) {
            if (engineHandle != 0L) Engine.destroy(engineHandle)
            engineHandle = Engine.create(state.engineVersion, state.dimension, state.seed)
            // Bedrock outside the overworld also gets bedrockEnd, but only on a handle that was
            // created.
            if (state.bedrock && state.dimension != 0 && engineHandle != 0L) Engine.bedrockEnd(engineHandle)
            engineState = state
        }
        return engineHandle
    }

    /** The (x, z, extra) triples of [poi]'s structures in one region, or null. */
    fun findStructures(state: BiomeColours, handle: Long, poi: Poi, regionSize: Int, regionX: Int, regionZ: Int): IntArray? =
        Engine.structures(handle, poi.id, regionSize, regionX, regionZ)

    // The info card -------------------------------------------------------------------------------

    /** Selects the block (x, z), or the mark there, and looks up what the card shows. */
    fun startLoad(x: Int, z: Int, mark: Mark?) {
        // Nothing is looked up without a map.
        val state = seedState ?: return
        selection = Pair(x, z)
        authSession = mark
        // The old label and Y are cleared, so the card does not show the previous spot's values.
        selectedLabel = null
        cardYValue = null
        map.setSelChunk(null)
        map.setSelection(selection)
        // TooltipTask does the lookup on the executor, with the slime state as it was at the tap.
        executor.execute(TooltipTask(this, state, x, z, mark, map.showSlime))
    }

    fun setCardCoords(x: Int, z: Int, y: String?) {
        // With a y the card shows X, Y and Z; without, only X and Z.
        coordsText.text = if (y == null) getString(R.string.coords_xz, x, z) else getString(R.string.coords_xyz, x, y, z)
    }

    /** Shows the cover of the card: an icon on its colour, or the biome icon. */
    fun applyCover(icon: Int?, tint: Int?, biomeKey: String?) {
        coverView.setImageResource(icon ?: R.drawable.ic_biome)
        coverView.background = GradientDrawable().apply {
            cornerRadius = dp(10).toFloat()
            // A missing tint falls back to grey 0x7F7F7F, and alpha is forced opaque either way.
            setColor((tint ?: 0x7F7F7F) or 0xFF000000.toInt())
        }
        coverView.contentDescription = biomeKey
    }

    /** A locked card hides the position of a premium mark until it is unlocked. */
    fun setLocked(locked: Boolean) {
        cardLocked = locked
        lockedRow.visibility = if (locked) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE, so the card keeps its height while locked.
        coordsText.visibility = if (locked) View.INVISIBLE else View.VISIBLE
    }

    fun updateFoundButton() {
        val mark = authSession
        val seed = currentSeed
        if (mark == null || seed == null) {
            foundBtn.visibility = View.GONE
            return
        }
        foundBtn.visibility = View.VISIBLE
        // Found keys have the form poi:x:z, the same as in addCandidate.
        val found = database.getFound(seed).contains("${mark.poi}:${mark.x}:${mark.z}")
        foundBtn.setContent(getString(if (found) R.string.btn_found_done else R.string.btn_found), 0, found)
    }

    fun showCard() {
        // Clearing cardHiding and cancelling the slide let a card shown part way through its hide
        // come back, without the old end action hiding it.
        cardHiding = false
        card.animate().cancel()
        cardLayer.visibility = View.VISIBLE
        card.visibility = View.VISIBLE
        // Animates only when the card is not already in place.
        if (card.translationY != 0f || card.alpha != 1f) {
            card.animate().translationY(0f).alpha(1f).setDuration(200L).start()
        }
    }

    /** Slides the card away and drops the selection; MainActivityAction 7 hides it at the end. */
    fun hideCard() {
        // The selection is dropped even when the card is not visible.
        selection = null
        authSession = null
        map.setSelection(null)
        map.setSelChunk(null)
        if (cardLayer.visibility != View.VISIBLE) return
        cardHiding = true
        // The card moves down by its own height plus 24 dp while fading over 200 ms.
        card.animate().translationY(card.height.toFloat() + dp(24)).alpha(0f).setDuration(200L)
            .withEndAction(MainActivityAction(this, 7)).start()
    }

    // Go to coordinates -------------------------------------------------------------------------

    fun hideGoTo() {
        hideKeyboard()
        goTo.animate().alpha(0f).setDuration(150L).withEndAction { goTo.visibility = View.GONE }.start()
    }

    /** Moves the map to the typed X and Z and selects that block; empty or bad input is refused. */
    fun goToCoordinates() {
        val x = goX.text.toString().trim().toIntOrNull()
        val z = goZ.text.toString().trim().toIntOrNull()
        // Both fields are checked before returning, so each bad one shows its own error.
        if (x == null) goX.error = getString(R.string.error_coordinate)
        if (z == null) goZ.error = getString(R.string.error_coordinate)
        if (x == null || z == null) return
        hideGoTo()
        // Adding 0.5 centres the camera on the middle of the block; the zoom is kept and the move
        // takes 700 ms.
        map.animateTo(x + 0.5, z + 0.5, map.zoom, 700L)
        startLoad(x, z, null)
    }
}
