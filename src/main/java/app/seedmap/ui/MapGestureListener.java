package app.seedmap.ui;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import diy.nexushub.seedmap.MainActivity;

import core.ScreenMark;

import functions.TapListener;

import util.AppUtils;

import java.util.Iterator;

/**
 * Tap, double-tap, fling and scroll handling for the map. Each scroll or fling is ignored while a
 * pinch is in progress.
 */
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
		// A touch stops any running fling and zoom animation, so the map halts where the finger
		// lands.
		runtime.Intrinsics.checkNotNullParameter(e, "e");
		MapView mapView = this.map;
		mapView.scroller.forceFinished(true);
		ValueAnimator zoomAnimator = mapView.zoomAnimator;
		if (zoomAnimator != null)
			zoomAnimator.cancel();
		return true;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		runtime.Intrinsics.checkNotNullParameter(e, "e");
		float x = e.getX();
		float y = e.getY();
		// 0.5 is the factor a two-times pinch-out would pass to zoomAt (1 / 2.0), so double-tap
		// zooms toward the tap point.
		this.map.animateZoom(0.5d, x, y);
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		runtime.Intrinsics.checkNotNullParameter(e, "e");
		MapView mapView = this.map;
		// Find the drawn mark closest to the tap
		Iterator it = mapView.drawnMarks.iterator();
		Object closest = null;
		if (!it.hasNext()) {
			closest = null;
		} else {
			closest = it.next();
			if (it.hasNext()) {
				ScreenMark first = (ScreenMark) closest;
				double dist = Math.hypot(((Number) first.screenX).floatValue() - e.getX(),
						((Number) first.screenY).floatValue() - e.getY());
				do {
					Object next = it.next();
					ScreenMark candidate = (ScreenMark) next;
					double distanceFromCenter = Math.hypot(((Number) candidate.screenX).floatValue() - e.getX(),
							((Number) candidate.screenY).floatValue() - e.getY());
					if (Double.compare(dist, distanceFromCenter) > 0) {
						closest = next;
						dist = distanceFromCenter;
					}
				} while (it.hasNext());
			}
		}
		ScreenMark nearest = (ScreenMark) closest;
		MapMark mapMark = null;
		if (nearest == null) {
			nearest = null;
		} else {
			double distance = Math.hypot(((Number) nearest.screenX).floatValue() - e.getX(),
					((Number) nearest.screenY).floatValue() - e.getY());
			// The nearest mark only counts if it lies within 22 dp of the tap. Otherwise the tap
			// picks a world position instead.
			if (!(distance < AppUtils.dpToPx(this.activity, 22.0f))) {
				nearest = null;
			}
		}
		if (nearest != null) {
			mapMark = (MapMark) nearest.mark;
		}
		if (mapMark != null) {
			TapListener onTap = mapView.getOnTap();
			if (onTap != null) {
				Integer x = mapMark.x;
				Integer z = mapMark.z;
				((PositionPickCallback) onTap).onPicked(x, z, mapMark);
			}
		} else {
			TapListener onTap2 = mapView.getOnTap();
			if (onTap2 != null) {
				// floor rather than a cast, so negative positions round down. For example, -0.5
				// becomes -1, not 0.
				Integer x2 = (int) Math.floor(mapView.screenToWorldX(e.getX()));
				Integer z2 = (int) Math.floor(mapView.screenToWorldZ(e.getY()));
				((PositionPickCallback) onTap2).onPicked(x2, z2, null);
			}
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		runtime.Intrinsics.checkNotNullParameter(e2, "e2");
		MapView mapView = this.map;
		if (mapView.scaleDetector.isInProgress())
			return true;
		// The fling starts at (0, 0), so the last-seen scroll position is reset to match.
		mapView.scrollLastX = 0;
		mapView.scrollLastY = 0;
		// Velocities are negated to match the scroll direction. The bounds run from -2^30 to
		// 2^30-1 on both axes.
		mapView.scroller.fling(0, 0, -((int) vx), -((int) vy), -1073741824, 1073741823, -1073741824, 1073741823);
		mapView.postInvalidateOnAnimation();
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		runtime.Intrinsics.checkNotNullParameter(e2, "e2");
		MapView mapView = this.map;
		if (mapView.scaleDetector.isInProgress())
			return true;
		double cx = mapView.getCx();
		// Pixel deltas are scaled by bppOf before being added to the center. The center is bounded
		// to ±29,999,000.
		mapView.centerX = com.google.android.gms.internal.play_billing.n0_2.g((MapView.bppOf(mapView) * dx) + cx,
				-29999000.0d, 29999000.0d);
		double cz = mapView.getCz();
		mapView.centerZ = com.google.android.gms.internal.play_billing.n0_2.g((MapView.bppOf(mapView) * dy) + cz,
				-29999000.0d, 29999000.0d);
		mapView.clearFade();
		return true;
	}
}
