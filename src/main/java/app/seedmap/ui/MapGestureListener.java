/*
 * Turns touch gestures on a MapView into map actions: a touch stops any fling or zoom animation, a
 * double tap zooms by 0.5 around the finger, a drag pans the centre and a fling starts the
 * scroller. A single tap picks the nearest drawn mark within 22 dp, or else the world position
 * under the finger, and passes it to the map's onTap callback. Drags and flings are ignored while
 * the scale detector reports a pinch in progress.
 */
package app.seedmap.ui;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import diy.nexushub.seedmap.MainActivity;

import kotlin.Triple;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import app.layout.ParcelJsonHelper;

import java.util.Iterator;

public final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final MapView map;
	public final MainActivity activity;

	public MapGestureListener(MapView map, MainActivity activity) {
		super();
		this.map = map;
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		Intrinsics.checkNotNullParameter(e, "e");
		MapView mapView = this.map;
		mapView.scroller.forceFinished(true);
		ValueAnimator zoomAnimator = mapView.zoomAnimator;
		if (zoomAnimator != null)
			zoomAnimator.cancel();
		return true;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		Intrinsics.checkNotNullParameter(e, "e");
		float x = e.getX();
		float y = e.getY();
		this.map.animateZoom(0.5d, x, y);
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		Intrinsics.checkNotNullParameter(e, "e");
		MapView mapView = this.map;
		// Find the drawn mark closest to the tap
		Iterator it = mapView.drawnMarks.iterator();
		// drawnMarks entries are triples of screen x, screen y and Mark, and the scan finds the
		// one with the smallest screen distance to the tap.
		Object closest = null;
		if (!it.hasNext()) {
			closest = null;
		} else {
			closest = it.next();
			if (it.hasNext()) {
				Triple first = (Triple) closest;
				double dist = Math.hypot(((Number) first.getFirst()).floatValue() - e.getX(),
						((Number) first.getSecond()).floatValue() - e.getY());
				do {
					Object next = it.next();
					Triple candidate = (Triple) next;
					double distanceFromCenter = Math.hypot(((Number) candidate.getFirst()).floatValue() - e.getX(),
							((Number) candidate.getSecond()).floatValue() - e.getY());
					// Only a strictly smaller distance replaces the current pick, so among equally
					// close marks the earliest stays.
					if (Double.compare(dist, distanceFromCenter) > 0) {
						closest = next;
						dist = distanceFromCenter;
					}
				} while (it.hasNext());
			}
		}
		Triple nearest = (Triple) closest;
		Mark mapMark = null;
		if (nearest == null) {
			nearest = null;
		} else {
			double distance = Math.hypot(((Number) nearest.getFirst()).floatValue() - e.getX(),
					((Number) nearest.getSecond()).floatValue() - e.getY());
			// The nearest mark counts only if it lies strictly closer than 22 dp converted by
			// dpToPx; a mark at (100,100) tapped at (103,104) is 5 px away and is picked whenever
			// the converted threshold exceeds 5.
			if (!(distance < ParcelJsonHelper.dpToPx(this.activity, 22.0f))) {
				nearest = null;
			}
		}
		if (nearest != null) {
			mapMark = (Mark) nearest.getThird();
		}
		if (mapMark != null) {
			Function3 onTap = mapView.getOnTap();
			if (onTap != null) {
				Integer x = mapMark.x;
				Integer z = mapMark.z;
				((PositionPickCallback) onTap).invoke(x, z, mapMark);
			}
		} else {
			Function3 onTap2 = mapView.getOnTap();
			if (onTap2 != null) {
				// Without a mark, the tap's screen coordinates are converted to world x and z and
				// floored, so a world x of -0.3 gives -1, not 0.
				Integer x2 = (int) Math.floor(mapView.screenToWorldX(e.getX()));
				Integer z2 = (int) Math.floor(mapView.screenToWorldZ(e.getY()));
				((PositionPickCallback) onTap2).invoke(x2, z2, null);
			}
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		Intrinsics.checkNotNullParameter(e2, "e2");
		MapView mapView = this.map;
		if (mapView.scaleDetector.isInProgress())
			return true;
		// The fling starts from 0,0, so scrollLastX and scrollLastY are reset to match. Velocity
		// is negated so the fling moves the centre the same way a drag in that direction does, and
		// the bounds of ±2^30 leave it practically unlimited.
		mapView.scrollLastX = 0;
		mapView.scrollLastY = 0;
		mapView.scroller.fling(0, 0, -((int) vx), -((int) vy), -1073741824, 1073741823, -1073741824, 1073741823);
		mapView.postInvalidateOnAnimation();
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		Intrinsics.checkNotNullParameter(e2, "e2");
		MapView mapView = this.map;
		if (mapView.scaleDetector.isInProgress())
			return true;
		double cx = mapView.getCx();
		// dx is the previous minus the current position, so dragging 10 px to the right with bppOf
		// at 2 lowers centerX by 20; both axes are clamped to ±29,999,000.
		mapView.centerX = RangesKt.coerceIn((MapView.bppOf(mapView) * dx) + cx,
				-29999000.0d, 29999000.0d);
		double cz = mapView.getCz();
		mapView.centerZ = RangesKt.coerceIn((MapView.bppOf(mapView) * dy) + cz,
				-29999000.0d, 29999000.0d);
		mapView.clearFade();
		return true;
	}
}
