/*
 * Runs one deferred action, chosen by kind, on a single target cast to the type that kind expects.
 * Most kinds are one-line view or dialog updates. Kind 6 is a long-running worker loop that
 * renders queued tiles until its renderer stops.
 */
package app.seedmap.ui;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import diy.nexushub.seedmap.Engine;

import kotlin.jvm.internal.Intrinsics;

// kind selects the deferred action run() performs.
public final class DispatchTask2 implements Runnable {
	public final int kind;
	public final Object target;

	public DispatchTask2(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
				((MainUiCallback)target).invoke((Object)null);
				return;
			case 1: {
				AdLoadHandler task = (AdLoadHandler)target;
				// The callback leaves the pending set before it runs.
				AdManager.pendingCallbacks.remove(task);
				task.invoke((Object)null);
				return;
			}
			case 2:
				((LinearLayout)target).setVisibility(8);
				return;
			case 3:
				((Dialog)target).dismiss();
				return;
			case 4:
				((FrameLayout)target).setAlpha(1F);
				return;
			case 5: {
				ImageView view = (ImageView)target;
				ViewParent parent = view.getParent();
				// A view without a ViewGroup parent is left as is.
				ViewGroup group = !(parent instanceof ViewGroup) ? null : (ViewGroup)parent;
				if (group != null)
					group.removeView(view);
				return;
			}
			case 6: {
				TileRenderer renderer = (TileRenderer)target;
				BiomeColours palette = renderer.palette;
				int mapping = palette.engineVersion;
				int dimension = palette.dimension;
				// Each worker builds one engine handle from the palette, and the finally block
				// releases it on every exit.
				long handle = Engine.create(mapping, dimension, palette.seed);
				// bedrockEnd is applied only for bedrock palettes outside the overworld and a
				// non-zero handle.
				if (palette.bedrock && dimension != 0 && handle != 0)
					Engine.bedrockEnd(handle);
				// These buffers are allocated once and reused for every tile this worker renders.
				int[] ids = new int[16900];
				int[] color = new int[16384];
				try {
					while (renderer.running) {
						TileKey now = null;
						Object tile;
						synchronized (renderer.lock) {
							// Waits on the lock while the renderer runs with an empty queue; an
							// interrupt is rethrown unchecked, which ends the loop.
							while (renderer.running && renderer.queue.isEmpty()) {
								try {
									renderer.lock.wait();
								} catch (InterruptedException e) {
									throw rethrow(e);
								}
							}
							if (!renderer.running)
								return;
							tile = renderer.queue.remove(0);
							now = (TileKey)tile;
							// Under the same lock the head tile is dequeued and marked pending; it
							// is then rendered outside the lock so other threads can keep
							// queueing.
							renderer.pending.add((TileKey)now);
							tile = now;
						}
						Intrinsics.checkNotNullExpressionValue(tile, "synchronized(...)");
						try {
							// A failing tile is skipped so the worker keeps running.
							renderer.renderTile(handle, (TileKey)tile, ids, color);
						} catch (Throwable ignored) {
						}
						synchronized (renderer.lock) {
							renderer.pending.remove(tile);
						}
						if (renderer.running)
							renderer.loader.invoke();
						continue;
					}
				} finally {
					Engine.destroy(handle);
				}
				return;
			}
			case 7:
				((androidx.activity.f_2)target).invalidateOptionsMenu();
				return;
			case 8:
				androidx.activity.g_2.b((androidx.activity.g_2)target);
				return;
			default: {
				q.c_2 callback = (q.c_2)target;
				Intrinsics.checkNotNullParameter(callback, "$callback");
				return;
			}
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
