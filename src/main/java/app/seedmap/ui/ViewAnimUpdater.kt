/*
 * Animator listener that writes each animated value to a target chosen by mode: a LinearLayout's
 * height, the activity's viewBox height, or a ShimmerView's progress. The target and value types
 * must match the mode's casts.
 */
package app.seedmap.ui

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.widget.LinearLayout
import app.ui.ShimmerView
import diy.nexushub.seedmap.MainActivity

class ViewAnimUpdater(private val target: KeyEvent.Callback, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        when (mode) {
            0 -> {
                val container = target as LinearLayout
                val lp = container.layoutParams
                // Needs an Int-valued animator; each frame sets the container's height.
                lp.height = anim.animatedValue as Int
                container.layoutParams = lp
                container.requestLayout()
            }
            1 -> {
                val act = target as MainActivity
                val lp = act.viewBox.layoutParams
                lp.height = anim.animatedValue as Int
                act.viewBox.layoutParams = lp
            }
            else -> {
                val sv = target as ShimmerView
                sv.progress = anim.animatedValue as Float
                // Invalidating redraws the shimmer at the new progress on each frame.
                sv.invalidate()
            }
        }
    }
}
