/*
 * An animator update listener that grows or shrinks a LinearLayout by scaling its height and top
 * margin with the animator's value; both modes do the same work.
 */
package app.seedmap.ui

import android.animation.ValueAnimator
import android.widget.LinearLayout

class CollapseUpdateListener(private val params: LinearLayout.LayoutParams, private val maxHeight: Int, private val maxTopMargin: Int, private val animatedView: LinearLayout, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        when (mode) {
            0 -> {
                val t = anim.animatedValue as Float
                // t must be a Float, as from ValueAnimator.ofFloat; with maxHeight 200 and t 0.25
                // the height is 50, truncated toward zero.
                params.height = (maxHeight * t).toInt()
                params.topMargin = (maxTopMargin * t).toInt()
                // Reassigning layoutParams makes the view request a new layout; changing the
                // object alone would not.
                animatedView.layoutParams = params
            }
            else -> {
                val t = anim.animatedValue as Float
                params.height = (maxHeight * t).toInt()
                params.topMargin = (maxTopMargin * t).toInt()
                animatedView.layoutParams = params
            }
        }
    }
}
