/*
 * Runs one numbered UI action against the main activity. invoke switches on the actionId fixed at
 * construction and calls into the activity, its database, Entitlements and helper builders. It
 * returns Unit, except for id 15 (a new SettingsStore) and id 18 (a shared-preferences object).
 * Some ids share a handler: 9, 11, 13, 14 and every unlisted id all call initPlatformHooks. Id 25
 * builds a bottom-sheet version picker in a full-screen dialog. Id 26 toggles whether the typed
 * seed is saved.
 */
package app.seedmap.ui

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast
import app.color.ColorMode
import app.layout.ParcelJsonHelper
import app.seed.SeedParser
import app.ui.PressEffect
import app.ui.ThemeHelper
import diy.nexushub.seedmap.MainActivity
import diy.nexushub.seedmap.R

/**
 * Implements () -> Any? so it can be held and invoked later as a plain function. Each instance
 * runs only the action selected by actionId.
 */
class ActivityActionTask(
    val activity: MainActivity,
    val actionId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Ids without a branch fall to the else branch, so an unknown id calls initPlatformHooks
        // instead of failing.
        when (actionId) {
            0 -> activity.openUrl("https://studio.example")
            1 -> activity.let { Entitlements.queryPurchases(it, MainUiCallback(0, it)) }
            2 -> activity.setSeedsOpen(!activity.seedsOpen)
            3 -> activity.hideCard()
            4 -> activity.launchWhenReady()
            5 -> activity.let { Entitlements.queryPurchases(it, MainUiCallback(2, it)) }
            6 -> {
                // With no selection the action does nothing and still returns Unit, like the
                // normal path.
                val selection = activity.selection ?: return Unit
                val (sx, sz) = selection
                // A locked card does not copy anything; it calls launchWhenReady instead.
                if (activity.cardLocked) {
                    activity.launchWhenReady()
                    return Unit
                }
                // Text precedence is selectedLabel first, then a label with Y when cardYValue is
                // non-null, then X and Z only. Example: title "Village", sx 120, y 64, sz -40
                // gives "Village: X 120, Y 64, Z -40".
                val text = activity.selectedLabel ?: activity.cardYValue?.let { y ->
                    "${activity.currentTitle}: X $sx, Y $y, Z $sz"
                } ?: "${activity.currentTitle}: X $sx, Z $sz"
                (activity.getSystemService("clipboard") as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText(activity.currentTitle, text))
                // From API 33 the system shows its own clipboard confirmation, so the toast only
                // appears on older versions. The 0 duration is Toast.LENGTH_SHORT.
                if (Build.VERSION.SDK_INT < 33) {
                    Toast.makeText(activity, activity.getFormattedString(R.string.msg_coordinates_copied, text), 0).show()
                }
            }
            7 -> {
                // Both an auth session and a current seed are required; if either is null the
                // action silently returns.
                val auth = activity.authSession ?: return Unit
                val seed = activity.currentSeed ?: return Unit
                // The key joins poi, x and z with colons, for example "village:120:-40". The
                // returned boolean is used as the new found state.
                val nowFound = activity.database.toggleFound(seed, "${auth.poi}:${auth.x}:${auth.z}")
                // The full found set is reloaded after the toggle, so the map markers match the
                // database.
                activity.map.setFound(activity.database.getFound(seed))
                // The click sound plays only when marking, not when unmarking.
                if (nowFound) {
                    ThemeHelper.playClickSound(activity)
                }
                activity.updateFoundButton()
                Toast.makeText(
                    activity,
                    activity.getFormattedString(if (nowFound) R.string.msg_marked_found else R.string.msg_unmarked_found),
                    0,
                ).show()
            }
            8 -> activity.revealBtn.setContent(activity.getFormattedString(R.string.msg_layout_coming_soon), R.drawable.bg_surface_rounded, true)
            9 -> activity.initPlatformHooks()
            10 -> {
                // Counts one more active request and drops any pending search before refreshing,
                // so the summary view no longer reflects it.
                activity.activeRequests++
                activity.pendingSearch = null
                activity.refreshSummaryView()
            }
            11 -> activity.initPlatformHooks()
            12 -> activity.setSelection(emptySet())
            13 -> activity.initPlatformHooks()
            14 -> activity.initPlatformHooks()
            // Returns a new SettingsStore on every call instead of Unit.
            15 -> return SettingsStore(activity)
            16 -> {
                activity.rebuildProfile()
                activity.renderSeedList()
            }
            17 -> {
                activity.renderSeedList()
                activity.rebuildSettingsPanel()
                // Only unlocks when the card is currently locked and access is granted.
                if (activity.cardLocked && Entitlements.hasAccess()) {
                    activity.setLocked(false)
                }
                activity.rebuildPoiList()
                activity.scheduleRedraw(0L)
                // Search state is only touched when actionRow2 exists. A pending search is re-run
                // with the Int.MAX_VALUE argument only while lastData is the same object (===) as
                // seedState; otherwise the pending search is discarded.
                if (activity.actionRow2 != null) {
                    val pending = activity.pendingSearch
                    if (pending != null && activity.lastData === activity.seedState) {
                        activity.refreshSearchResults(Int.MAX_VALUE)
                    } else {
                        activity.pendingSearch = null
                        activity.refreshSummaryView()
                    }
                }
            }
            // Mode 0 is Context.MODE_PRIVATE.
            18 -> return activity.getSharedPreferences("seedmap_look", 0)
            19 -> Toast.makeText(activity, activity.getFormattedString(R.string.msg_layout_coming_soon), 0).show()
            20 -> activity.animateVersionSheet(false)
            21 -> activity.animateVersionSheet(false)
            22 -> AuthClient.startOAuthLogin(activity, "signup")
            23 -> activity.openUrl("https://accounts.example/login/?next=/")
            24 -> activity.map.postInvalidate()
            25 -> activity.let { act ->
                act.hideKeyboard()
                val dialog = Dialog(act, android.R.style.Theme_DeviceDefault_NoActionBar)
                val currentVer = act.startVersion
                val isBedrock = act.bedrock
                // Each edition keeps its own stored label. A missing entry yields null, and
                // findEquivalentVersion picks the entry to highlight from the current version, the
                // edition and that label.
                val key = if (act.bedrock) "verLabel_b" else "verLabel_j"
                val stored = act.database.prefs.getString(key, null)
                val selectedVer = VersionCatalog.findEquivalentVersion(currentVer, isBedrock, stored)

                // Full-screen dim layer behind the sheet. It is clickable, so taps outside the
                // sheet reach its dismiss action.
                val overlay = FrameLayout(act).apply {
                    setBackgroundColor(-1509949440) // 0xA6000000
                    isClickable = true
                }

                val sheet = ParcelJsonHelper.createVerticalLayout(act, 8388611).apply {
                    background = GradientDrawable().apply {
                        setColor(ColorMode.pick(0xFF313233, 0xFFC6C6C6))
                        setStroke(ParcelJsonHelper.dpToPxInt(act, 1), ColorMode.pick(0xFF5A5B5C, 0xFF555555))
                        // Eight values give an x/y radius pair per corner, clockwise from
                        // top-left. Only the top two corners are rounded, so the sheet sits flush
                        // against the bottom edge.
                        cornerRadii = floatArrayOf(
                            ParcelJsonHelper.dpToPx(act, 28f), ParcelJsonHelper.dpToPx(act, 28f),
                            ParcelJsonHelper.dpToPx(act, 28f), ParcelJsonHelper.dpToPx(act, 28f),
                            0f, 0f, 0f, 0f,
                        )
                    }
                    // Being clickable lets the sheet consume taps, so they do not fall through to
                    // the overlay and dismiss it.
                    isClickable = true
                }

                // Tapping the overlay dismisses with mode 0; the close button uses the same task
                // with mode 1.
                ParcelJsonHelper.setClickAction(overlay, DialogDismissTask(sheet, overlay, dialog, 0))

                // Header
                val header = FrameLayout(act).apply {
                    setPadding(
                        ParcelJsonHelper.dpToPxInt(act, 22),
                        ParcelJsonHelper.dpToPxInt(act, 10),
                        ParcelJsonHelper.dpToPxInt(act, 16),
                        ParcelJsonHelper.dpToPxInt(act, 6),
                    )
                }

                val headerContent = ParcelJsonHelper.createVerticalLayout(act, 1)

                // Drag grabber
                val grabber = View(act).apply {
                    background = ParcelJsonHelper.createRoundedBackground(act, ColorMode.pick(0xFF5A5B5C, 0xFF555555), 3f, 0f, 0)
                }
                headerContent.addView(
                    grabber,
                    ParcelJsonHelper.newMarginLayoutParams(act, ParcelJsonHelper.dpToPxInt(act, 40), ParcelJsonHelper.dpToPxInt(act, 5)),
                )

                val titleLabel = ParcelJsonHelper.createTextView(act, act.getFormattedString(R.string.seed_details), 21f, ColorMode.textPrimary(), 700).apply {
                    gravity = Gravity.CENTER
                    layoutParams = ParcelJsonHelper.newMarginLayoutParams(act, marginTop = 16)
                }
                headerContent.addView(titleLabel)

                val subtitleLabel = ParcelJsonHelper.createTextView(act, act.getFormattedString(if (act.bedrock) R.string.available_bedrock_versions else R.string.available_java_versions), 13.5f, ColorMode.textSecondary(), 400).apply {
                    gravity = Gravity.CENTER
                    layoutParams = ParcelJsonHelper.newMarginLayoutParams(act, marginTop = 4)
                }
                headerContent.addView(subtitleLabel)

                header.addView(headerContent, FrameLayout.LayoutParams(-1, -2))

                val closeButton = act.createFabButton(DialogDismissTask(sheet, overlay, dialog, 1))
                // The 36dp close button is pinned top-end over the centred title block.
                header.addView(closeButton, FrameLayout.LayoutParams(ParcelJsonHelper.dpToPxInt(act, 36), ParcelJsonHelper.dpToPxInt(act, 36), Gravity.TOP or Gravity.END).apply {
                    topMargin = ParcelJsonHelper.dpToPxInt(act, 14)
                })
                sheet.addView(header)

                // Lists
                val content = ParcelJsonHelper.createVerticalLayout(act, 8388611).apply {
                    setPadding(
                        ParcelJsonHelper.dpToPxInt(act, 20),
                        ParcelJsonHelper.dpToPxInt(act, 6),
                        ParcelJsonHelper.dpToPxInt(act, 20),
                        ParcelJsonHelper.dpToPxInt(act, 24),
                    )
                }

                // The edition decides which catalog list is shown.
                val groups = (if (act.bedrock) VersionCatalog.bedrockVersionGroups else VersionCatalog.javaVersionGroups) as List<VersionGroup>

                // The first two groups are always expanded with a caption and a divider line.
                // Every later group collapses behind a toggle row.
                groups.forEachIndexed { index, group ->
                    if (index < 2) {
                        // Always expanded groups
                        val groupHeader = ParcelJsonHelper.createHorizontalLayout(act, 16)
                        val gLabel = ParcelJsonHelper.createTextView(act, group.title.uppercase(), 11f, (if (ColorMode.isDark) 0xFFA8A8A8 else 0xFF5F5F5F).toInt(), 700).apply {
                            letterSpacing = 0.12f
                        }
                        groupHeader.addView(gLabel, ParcelJsonHelper.newMarginLayoutParams(act, -2))

                        val line = View(act).apply {
                            setBackgroundColor((if (ColorMode.isDark) 0xFF1E1E1F else 0xFF8B8B8B).toInt())
                        }
                        // The zero width plus weight 1 makes the divider fill the rest of the row
                        // after the caption.
                        groupHeader.addView(line, ParcelJsonHelper.newMarginLayoutParams(act, 0, ParcelJsonHelper.dpToPxInt(act, 1), marginStart = 12, weight = 1f))

                        // The first group gets a 14 top margin and the second gets 22.
                        content.addView(groupHeader, ParcelJsonHelper.newMarginLayoutParams(act, marginTop = if (index == 0) 14 else 22))

                        content.addView(MainActivity.buildOptionGrid(act, selectedVer, sheet, overlay, dialog, group))
                    } else {
                        // Collapsible groups, expanded when they hold the selected version
                        val containsSelection = group.versions.contains(selectedVer)
                        val optionGrid = MainActivity.buildOptionGrid(act, selectedVer, sheet, overlay, dialog, group).apply {
                            visibility = if (containsSelection) View.VISIBLE else View.GONE
                        }

                        val chevron = ParcelJsonHelper.createTintedImageView(act, R.drawable.ic_settings_chevron, 16, (if (ColorMode.isDark) 0xFFD4D4D4 else 0xFF4E4E4E).toInt()).apply {
                            // A 180° rotation marks a group that starts expanded.
                            rotation = if (containsSelection) 180f else 0f
                        }

                        val toggleRow = ParcelJsonHelper.createHorizontalLayout(act, 16).apply {
                            background = ThemeHelper.createButtonBackground(act, ThemeHelper.defaultStyle())
                            isClickable = true
                            setPadding(
                                ParcelJsonHelper.dpToPxInt(act, 14),
                                ParcelJsonHelper.dpToPxInt(act, 13),
                                ParcelJsonHelper.dpToPxInt(act, 12),
                                ParcelJsonHelper.dpToPxInt(act, 13) + ThemeHelper.getDoubleSpacing(act),
                            )
                        }

                        val toggleLabel = ParcelJsonHelper.createTextView(act, group.title, 14f, ThemeHelper.defaultStyle().textColor, 600)
                        toggleRow.addView(toggleLabel, ParcelJsonHelper.newMarginLayoutParams(act, 0, weight = 1f))

                        if (containsSelection) {
                            val selectedVerLabel = ParcelJsonHelper.createTextView(act, selectedVer, 12.5f, ThemeHelper.defaultStyle().textColor, 600)
                            toggleRow.addView(selectedVerLabel, ParcelJsonHelper.newMarginLayoutParams(act, -2, marginEnd = 8))
                        }

                        toggleRow.addView(chevron, ParcelJsonHelper.newMarginLayoutParams(act, ParcelJsonHelper.dpToPxInt(act, 16), ParcelJsonHelper.dpToPxInt(act, 16)))
                        PressEffect.attach(toggleRow)
                        // The click handler receives the grid and chevron that it controls.
                        ParcelJsonHelper.setClickAction(toggleRow, ButtonEnable(2, optionGrid, chevron))

                        // The first collapsible group (index 2) is separated by 22; the ones after
                        // it by 8.
                        content.addView(toggleRow, ParcelJsonHelper.newMarginLayoutParams(act, marginTop = if (index == 2) 22 else 8))
                        content.addView(optionGrid)
                    }
                }

                val scrollView = ScrollView(act).apply {
                    isVerticalScrollBarEnabled = false
                    overScrollMode = View.OVER_SCROLL_NEVER
                    addView(content)
                }

                sheet.addView(scrollView, ParcelJsonHelper.newMarginLayoutParams(act))

                // Caps the sheet at 72% of screen height, for example 2400px gives 1728px. The
                // layout listener below applies this limit to the scroll view.
                val maxHeight = (act.resources.displayMetrics.heightPixels * 0.72f).toInt()
                // Width fills the screen, height wraps the content, and gravity anchors the sheet
                // to the bottom.
                overlay.addView(sheet, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))

                sheet.viewTreeObserver.addOnGlobalLayoutListener(ScrollHeightLayoutListener(scrollView, maxHeight))
                // Window insets are applied as padding on the list content, because edge-to-edge
                // drawing is enabled below.
                overlay.setOnApplyWindowInsetsListener(InsetsPaddingListener(content, act))
                dialog.setContentView(overlay)
                dialog.setOnKeyListener(BackKeyListener(sheet, overlay, dialog))
                // The window has a transparent background and fills the screen (-1 is
                // MATCH_PARENT). Window animations are disabled, so the manual fade and slide
                // below are the only ones. Decor fitting is turned off on API 30+.
                dialog.window?.apply {
                    if (Build.VERSION.SDK_INT >= 30) setDecorFitsSystemWindows(false)
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setLayout(-1, -1)
                    setWindowAnimations(0)
                }

                // The start state is set before show: the overlay is fully transparent and the
                // sheet sits one screen height below. The overlay then fades in over 200ms while
                // the sheet slides up over 380ms.
                overlay.alpha = 0f
                sheet.translationY = act.resources.displayMetrics.heightPixels.toFloat()
                dialog.show()
                overlay.animate().alpha(1f).setDuration(200L).start()
                sheet.animate().translationY(0f).setDuration(380L).setInterpolator(DecelerateInterpolator(2.2f)).start()
            }
            26 -> {
                // Without access nothing is saved; the seed list is rendered and opened instead.
                if (!Entitlements.hasAccess()) {
                    activity.renderSeedList()
                    if (!activity.seedsOpen) {
                        activity.setSeedsOpen(true)
                    }
                } else {
                    // The parse result's first part is the seed or null, and its second part is
                    // the error message used when parsing fails.
                    val result = SeedParser.parse(
                        activity.seedInput.text.toString(),
                        activity.bedrock,
                    )
                    val parsed = result.first
                    if (parsed != null) {
                        // 8 is View.GONE; a successful parse hides any previous error.
                        activity.seedError.visibility = 8
                        val existing: List<Seed> = activity.database.loadSeeds("saved")
                        // A duplicate is the same seed value in the same edition. Finding one
                        // turns the action into a removal.
                        val duplicate = existing.firstOrNull {
                            it.seed == parsed && it.bedrock == activity.bedrock
                        }
                        if (duplicate != null) {
                            activity.database.saveSeeds(
                                "saved",
                                existing.filterNot {
                                    it.seed == parsed && it.bedrock == activity.bedrock
                                },
                            )
                            MainActivity.showActionCard(
                                activity,
                                activity.getFormattedString(R.string.msg_removed_from_saved),
                                null,
                                1800L,
                                null,
                                10,
                            )
                        } else {
                            val seedValue: Long = parsed
                            val newSeed = Seed(
                                seedValue,
                                activity.startVersion.key,
                                activity.bedrock,
                            )
                            // The new seed gets a cover chosen against the covers already used by
                            // defaultZoomLevel and the existing saved seeds.
                            activity.database.saveCover(
                                newSeed,
                                activity.pickRandomUnused(
                                    (activity.defaultZoomLevel + existing).map { activity.database.getCover(it) },
                                ),
                            )
                            // The expanded entries are placed before the existing ones, so the
                            // newest save comes first in the list.
                            activity.database.saveSeeds(
                                "saved",
                                SeedParser.expand(newSeed) + existing,
                            )
                            MainActivity.showActionCard(
                                activity,
                                activity.getFormattedString(R.string.msg_saved),
                                null,
                                1800L,
                                null,
                                10,
                            )
                            // The click sound plays only on save, not on removal.
                            ThemeHelper.playClickSound(activity)
                        }
                        activity.renderSeedList()
                        activity.updateFavStar()
                        activity.favStar.apply {
                            // The running animation is cancelled before the scale is reset, so
                            // repeated taps restart the pop from 0.6 and overshoot back to 1.
                            animate().cancel()
                            scaleX = 0.6f
                            scaleY = 0.6f
                            animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(320L)
                                .setInterpolator(OvershootInterpolator(3f))
                                .start()
                        }
                        // After either a save or a removal, the seed list is shown so the change
                        // is visible.
                        if (!activity.seedsOpen) {
                            activity.setSeedsOpen(true)
                        }
                    } else {
                        activity.seedError.text = result.second
                        // 0 is View.VISIBLE; the error shows the parser's message.
                        activity.seedError.visibility = 0
                    }
                }
            }
            27 -> {
                activity.seedInput.setText(activity.nextRandomLong().toString())
                // Places the cursor after the new random seed text.
                activity.seedInput.setSelection(activity.seedInput.text.length)
            }
            28 -> activity.submitSeed()
            else -> activity.initPlatformHooks()
        }
        return Unit
    }
}
