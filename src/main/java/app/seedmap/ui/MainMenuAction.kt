/*
 * Carries out the main screen's menu and toolbar actions, each picked by a kind code fixed at
 * construction and run on the given activity when invoked. Most branches hand off to MainActivity,
 * but two hold their own logic: kind 1 builds the language picker dialog, and kind 6 switches
 * terrain mode, first snapshotting the map so it can fade into the new view. Several branches call
 * collapseIfOpen before showing something else, and kind 8 both opens and closes the menu through
 * the menuOpen flag.
 */
package app.seedmap.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast

import app.layout.dpToPxInt
import app.layout.label
import app.layout.linearParams
import app.layout.verticalLayout
import app.color.ColorMode
import app.ui.ThemeHelper
import diy.nexushub.seedmap.MainActivity
import diy.nexushub.seedmap.R

internal class MainMenuAction(
    private val activity: MainActivity,
    private val kind: Int
) : () -> Any? {
    override fun invoke() {
        val a = activity
        when (kind) {
            0 -> a.refresh()
            1 -> {
                val dialog = Dialog(a)
                // A missing language value becomes an empty string; it is passed as current to
                // both populateLanguages and FilterTextWatcher.
                val current = a.getSharedPreferences("seedmap_look", Context.MODE_PRIVATE).getString("lang", "") ?: ""
                val panel = verticalLayout(a, Gravity.START)
                panel.background = ThemeHelper.createDialogDrawable(a)
                panel.setPadding(dpToPxInt(a, 12), dpToPxInt(a, 16), dpToPxInt(a, 12), dpToPxInt(a, 14))
                val header = FrameLayout(a)
                header.setPadding(dpToPxInt(a, 6), 0, dpToPxInt(a, 2), dpToPxInt(a, 4))
                val titles = verticalLayout(a, Gravity.CENTER_HORIZONTAL)
                val title = label(a, a.getFormattedString(R.string.language_title), 20f,
                    (if (ColorMode.isDark) 0xFFFFFFFF else 0xFF3F3F3F).toInt(), 700)
                title.gravity = Gravity.CENTER
                titles.addView(title)
                // The count shows languages.size - 1, so with 12 entries it reads 11.
                val subtitle = label(a, a.getFormattedString(R.string.language_count, a.languages.size - 1), 12f,
                    (if (ColorMode.isDark) 0xFFD4D4D4 else 0xFF4E4E4E).toInt(), 500)
                subtitle.gravity = Gravity.CENTER
                titles.addView(subtitle, a.linearParams(width = -2, top = 2))
                header.addView(titles, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL))
                header.addView(a.createFabButton(DismissDialogAction(dialog, 1)),
                    FrameLayout.LayoutParams(dpToPxInt(a, 34), dpToPxInt(a, 34), Gravity.TOP or Gravity.END))
                panel.addView(header)
                val search = a.searchField(a.getFormattedString(R.string.language_search), R.drawable.ic_search)
                search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f)
                search.setPadding(dpToPxInt(a, 12), dpToPxInt(a, 11), dpToPxInt(a, 12), dpToPxInt(a, 11))
                panel.addView(search, a.linearParams(top = 10, bottom = 10))
                val list = verticalLayout(a, Gravity.START)
                // The list starts unfiltered with an empty query; the watcher gets the same list,
                // current code and dialog for later searches.
                MainActivity.populateLanguages(list, a, current, dialog, "")
                search.addTextChangedListener(FilterTextWatcher(list, a, current, dialog))
                val scroll = ScrollView(a)
                scroll.isVerticalScrollBarEnabled = false
                scroll.overScrollMode = View.OVER_SCROLL_NEVER
                scroll.addView(list)
                // Scroll height is 58% of the screen, truncated toward zero, e.g. 1,372 px on a
                // 2,366 px tall display.
                panel.addView(scroll, a.linearParams(height = (a.resources.displayMetrics.heightPixels * 0.58f).toInt()))
                val frame = FrameLayout(a)
                frame.setPadding(dpToPxInt(a, 16), 0, dpToPxInt(a, 16), 0)
                frame.addView(panel)
                dialog.setContentView(frame)
                val window = dialog.window
                if (window != null) {
                    // A transparent window lets the panel's own drawable form the visible shape;
                    // -1, -2 gives full width and content height.
                    window.setBackgroundDrawable(ColorDrawable(0))
                    window.setLayout(-1, -2)
                    window.setGravity(Gravity.CENTER)
                    window.setDimAmount(0.6f)
                    // The keyboard stays hidden when the dialog opens, and the window resizes once
                    // it appears.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
                dialog.show()
            }
            2 -> {
                // Grid defaults to on; the stored flag is inverted, then the switch and the map
                // both read it back.
                val nv = !a.database.prefs.getBoolean("grid", true)
                a.database.prefs.edit().putBoolean("grid", nv).apply()
                a.styleToggle(a.gridSwitch, a.database.prefs.getBoolean("grid", true))
                a.map.setShowGrid(a.database.prefs.getBoolean("grid", true))
            }
            3 -> a.openUrl("https://makers.example/joindiscord")
            4 -> a.scheduleRedraw(90L)
            5 -> {
                a.collapseIfOpen()
                a.showSeedForm()
            }
            6 -> {
                a.collapseIfOpen()
                // A dimension of -1 has no terrain mode: only a toast is shown and no preference
                // changes.
                if (a.dimension == -1) Toast.makeText(a, a.getFormattedString(R.string.terrain_nether), Toast.LENGTH_SHORT).show()
                else {
                    // nv is the inverse of the current terrain state, the mode being switched to.
                    val nv = !a.isTerrainEnabled()
                    if (a.dimension != -1 && a.isTerrainEnabled() != nv) {
                        val map = a.map
                        // Snapshot the current frame so the map can cross-fade into the new mode.
                        if (map.width != 0 && map.height != 0 && map.store != null) {
                            map.fadeBitmap?.recycle()
                            map.fadeBitmap = null
                            // A failed allocation, such as running out of memory, yields null, and
                            // the mode then switches without a fade.
                            val snapshot = try {
                                Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)
                            } catch (e: Throwable) {
                                null
                            }
                            if (snapshot != null) {
                                map.draw(Canvas(snapshot))
                                map.fadeBitmap = snapshot
                                // The fade timing is reset here before invalidate schedules the
                                // next draw.
                                map.fadeStartTime = 0L
                                map.lastChangeTime = SystemClock.uptimeMillis()
                                map.invalidate()
                            }
                        }
                        // dimension 0 stores the terrain flag; every other dimension reaching here
                        // stores end3d.
                        if (a.dimension == 0) a.database.prefs.edit().putBoolean("terrain", nv).apply()
                        else a.database.prefs.edit().putBoolean("end3d", nv).apply()
                        // The chunk highlight follows the new flag together with the active
                        // filter.
                        a.chunkListener?.setHighlight(nv, a.currentFilter)
                        a.map.invalidate()
                    }
                    // The toggle is refreshed on every pass through this branch, whether or not
                    // the stored flag changed.
                    a.updateToggle()
                }
            }
            7 -> {
                a. collapseIfOpen()  
                // Prefills the Go-to fields with the map centre truncated toward zero: cx -12.7
                // becomes -12.
                a.goX.setText(a.map.cx.toInt().toString())
                a.goZ.setText(a.map.cz.toInt().toString())
                // The panel fades in from fully transparent over 150 ms.
                a.goTo.alpha = 0.toFloat()
                a.goTo.visibility = View.VISIBLE
                a.goTo.animate().alpha(1f).setDuration(150).start()
                // Focus and select-all come before the keyboard request, so typing replaces the
                // prefilled X.
                a.goX.requestFocus()
                a.goX.selectAll()
                a.getSystemService(Context.INPUT_METHOD_SERVICE as String).let { it as InputMethodManager }.showSoftInput(a.goX, 0)
            }
            // menuOpen marks the menu as open: a second press collapses it, otherwise the menu is
            // built before the open animation.
            8 -> if (a.menuOpen) a.collapseIfOpen() else { a.buildMenu(); a.menuOpen = true; a.animateMenu(true) }
            // An empty set clears the current selection.
            9 -> a.setSelection(emptySet())
            // Kinds 10 and 11 both hide the Go-to panel; every other unlisted kind, including
            // negative ones, runs goToCoordinates.
            10 -> a.hideGoTo()
            11 -> a.hideGoTo()
            else -> a.goToCoordinates()
        }
    }
}
