/*
 * Runnable that sets a FrameLayout child's width to w, then passes that view and the shared
 * currentActive holder to MainActivity.updateTabSelection.
 */
package app.seedmap.ui

import android.view.View
import android.widget.FrameLayout
import diy.nexushub.seedmap.MainActivity
import kotlin.jvm.internal.Ref.IntRef

class WidthLayoutRunnable(private val view: View, private val w: Int, private val container: FrameLayout, private val items: List<View>, private val herd: ArrayList<View>, private val currentActive: IntRef) : Runnable {
    override fun run() {
        val lp = view.layoutParams as FrameLayout.LayoutParams
        lp.width = w
        view.layoutParams = lp
        // Runs after the width change, so the tab update sees the resized view.
        MainActivity.updateTabSelection(container, items, herd, view, currentActive, false)
    }
}
