/*
 * Runnable that sets a FrameLayout child's width, then its horizontal offset.
 */
package app.seedmap.ui

import android.view.View
import android.widget.FrameLayout
import diy.nexushub.seedmap.MainActivity

class FrameWidthRunnable(private val view: View, private val act: MainActivity, private val fullWidth: Int) : Runnable {
    override fun run() {
        val lp = view.layoutParams as FrameLayout.LayoutParams
        lp.width = fullWidth
        view.layoutParams = lp
        // With bedrock set, the view sits one full width right (400 gives 400f); otherwise it sits
        // at 0.
        view.translationX = if (act.bedrock) fullWidth.toFloat() else 0f
    }
}
