/*
 * Animates the seeds clip's height: each frame writes the animated integer into the shared layout
 * params, then reassigns them so the view relays out.
 */
package app.seedmap.ui

import android.animation.ValueAnimator
import android.widget.LinearLayout
import diy.nexushub.seedmap.MainActivity

class SeedsClipAnimator(
    val clipParams: LinearLayout.LayoutParams,
    val activity: MainActivity,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        clipParams.height = animation.animatedValue as Int
        activity.seedsClip.layoutParams = clipParams
    }
}
