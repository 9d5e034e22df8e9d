/*
 * Feeds pinch gestures into a MapView: the start of a pinch stops any fling and zoom animation,
 * and each scale step calls zoomAt around the fingers' focus point with the inverse of the
 * detector's factor.
 */
package app.seedmap.ui;

import android.animation.ValueAnimator;
import android.view.ScaleGestureDetector;

import kotlin.jvm.internal.Intrinsics;

public final class MapScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	public final MapView map;

	public MapScaleListener(MapView map) {
		super();
		this.map = map;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector d) {
		Intrinsics.checkNotNullParameter(d, "d");
		// The factor is inverted, so fingers spreading by 1.25x pass 0.8 to zoomAt and fingers
		// closing by 0.5x pass 2.
		double factor = 1.0d / d.getScaleFactor();
		float focusX = d.getFocusX();
		float focusY = d.getFocusY();
		this.map.zoomAt(factor, focusX, focusY);
		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector d) {
		Intrinsics.checkNotNullParameter(d, "d");
		MapView mapView = this.map;
		mapView.scroller.forceFinished(true);
		ValueAnimator zoomAnimator = mapView.zoomAnimator;
		if (zoomAnimator != null)
			zoomAnimator.cancel();
		return true;
	}
}
