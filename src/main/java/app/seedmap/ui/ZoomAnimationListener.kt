/*
 * Moves the map in one animation: the centre coordinates interpolate linearly and the scale
 * geometrically, all from the same fraction t.
 */
package app.seedmap.ui

import android.animation.ValueAnimator

internal class ZoomAnimationListener(
    private val map: MapView,
    private val startX: Double,
    private val endX: Double,
    private val startZ: Double,
    private val endZ: Double,
    private val startScale: Double,
    private val endScale: Double
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = (animation.animatedValue as Float).toDouble()
        // Only endScale is clamped to 0.125–64, so an end of 100 animates toward 64.
        map.jumpTo(startX + (endX - startX) * t, startZ + (endZ - startZ) * t, kotlin.math.exp(Math.log(endScale.coerceIn(0.125, 64.toDouble()) / startScale) * t) * startScale)
    }
}
