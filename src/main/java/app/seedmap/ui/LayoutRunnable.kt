/*
 * Runs one of three deferred UI jobs on the main activity, picked by a kind code that each public
 * constructor fixes. The constructors pack their arguments into three untyped slots and run casts
 * them back by kind, so each constructor's slot order must match those casts. Kind 0 scrolls a tab
 * strip to the selected tab, kind 1 installs sizes and a chunk selection and asks for a redraw,
 * and kind 2 animates a row collapsing.
 */
package app.seedmap.ui

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import app.layout.dpToPxInt
import diy.nexushub.seedmap.MainActivity

import java.util.ArrayList
import kotlin.jvm.internal.Ref.IntRef

internal class LayoutRunnable private constructor(
    private val kind: Int,
    private val activity: MainActivity,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : Runnable {
    constructor(row: LinearLayout, interpolator: PathInterpolator, activity: MainActivity, entry: Seed) :
        this(2, activity, row, interpolator, entry)

    constructor(activity: MainActivity, params: BiomeColours, sizes: IntArray, chunks: IntArray) :
        this(1, activity, params, sizes, chunks)

    constructor(tabs: ArrayList<*>, selected: IntRef, scroller: HorizontalScrollView, activity: MainActivity) :
        this(0, activity, tabs, selected, scroller)

    override fun run() {
        when (kind) {
            0 -> {
                val tabs = first as ArrayList<*>
                val selected = second as IntRef
                val scroller = third as HorizontalScrollView
                val index = selected.element
                // An index outside the list gives null, and the scroll position is then left as it
                // is.
                val tab = (if (index >= 0 && index < tabs.size) tabs[index] else null) as FrameLayout?
                if (tab != null) {
                    val x = tab.left - dpToPxInt(activity, 40)
                    // Leaves 40 dp left of the tab, clamped at 0: with 40 dp = 100 px, a tab at 60
                    // scrolls to 0, one at 300 to 200.
                    scroller.scrollTo(if (x < 0) 0 else x, 0)
                }
            }
            1 -> {
                val params = first as BiomeColours
                val sizes = second as IntArray
                val chunks = third as IntArray
                // Identity check: values built for a BiomeColours that is no longer the activity's
                // seedState are dropped.
                if (activity.seedState === params) {
                    activity.sizes = sizes
                    // Only a two-element selection is kept; any other length clears it to null.
                    activity.chunkSelection = if (chunks.size == 1 + 1) chunks else (null as IntArray?)
                    activity.scheduleRedraw(0L)
                }
            }
            else -> {
                val row = first as LinearLayout
                val interpolator = second as PathInterpolator
                val entry = third as Seed
                val lp = row.layoutParams as LinearLayout.LayoutParams
                val baseH = row.height
                val baseMt = lp.topMargin
                // The start height and top margin go to CollapseUpdateListener with a value
                // falling from 1 to 0 over 300 ms.
                val animator = ValueAnimator.ofFloat(1f, 0f)
                animator.duration = 300L
                animator.interpolator = interpolator
                animator.addUpdateListener(CollapseUpdateListener(lp, baseH, baseMt, row, 0))
                animator.addListener(CollapseEndListener(activity, entry, 0))
                animator.start()
            }
        }
    }
}
