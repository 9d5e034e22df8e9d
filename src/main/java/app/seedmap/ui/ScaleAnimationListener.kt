/*
 * Zooms the map geometrically: each frame computes a target scale and applies only its ratio to
 * the last applied scale, kept in scaleHolder, about a fixed pivot.
 */
package app.seedmap.ui

import android.animation.ValueAnimator

import kotlin.jvm.internal.Ref.DoubleRef

internal class ScaleAnimationListener(
    private val startScale: Double,
    private val endScale: Double,
    private val map: MapView,
    private val scaleHolder: DoubleRef,
    private val pivotX: Float,
    private val pivotY: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // From 1 to 4, t = 0.5 gives 2.
        val target = kotlin.math.exp(Math.log(endScale / startScale) * (animation.animatedValue as Float).toDouble()) * startScale
        map.zoomAt(target / scaleHolder.element, pivotX, pivotY)
        scaleHolder.element = target
    }
}
