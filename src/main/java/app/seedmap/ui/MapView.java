/*
 * Implements a pannable, zoomable map view over a world plane, keeping a camera as a world centre
 * (centerX, centerZ) and a zoom value that, divided by screen density, gives world units per
 * screen pixel. Pan, fling and zoom methods clamp the camera, then call clearFade, which drops any
 * reveal snapshot, redraws and notifies onViewChanged. Each onDraw draws the cached tile bitmaps
 * from the shared TileRenderer store, rebuilds the store's request queue under its lock and trims
 * its cache. It then layers slime chunks, the selected chunk, grid lines, an origin circle,
 * deduplicated marker icons, grid labels, a crosshair and a circular reveal of a saved frame.
 * Gestures reach the camera through the scale and gesture detectors built in the constructor.
 */
package app.seedmap.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.OverScroller;

import app.layout.ParcelJsonHelper;
import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera fields are changed only through the methods below and through the gesture and
 * animation listeners that receive this view, so the ±2.9999E07 coordinate range and the 0.125 to
 * 64 zoom range hold after each change.
 */
public final class MapView extends View {
    public final ScaleGestureDetector scaleDetector;

    public final GestureDetector gestureDetector;

    public final OverScroller scroller;

    /**
     * Length in milliseconds of the circular reveal that uncovers fadeBitmap, used as the divisor
     * of elapsed time in onDraw.
     */
    public final float fadeDurationMs;

    /**
     * Incremented once per onDraw that gets past the early return; its value is stamped into
     * lastUsedFrame of each tile drawn or wanted in that frame.
     */
    public long frameCounter;

    public final Paint glowPaint;

    public final Paint ringPaint;

    public final Path clipPath;

    /**
     * Maps a marker id string "type:x:z" to the uptime at which that marker was first drawn, which
     * drives its 220 ms fade and grow; cleared in onDraw once it passes 4000 entries.
     */
    public final HashMap fadeStarts;

    /**
     * Rebuilt on each draw with one (screenX, screenY, mark) triple per marker actually drawn;
     * markers skipped for overlap, off-screen or hidden are left out.
     */
    public final ArrayList drawnMarks;

    /**
     * Outlined marker bitmaps keyed by the mark's icon resource id, or by its type id when icon is
     * 0, so each icon is decoded and outlined once.
     */
    public final HashMap markBitmapCache;

    /**
     * Scratch rectangle reused for every tile, chunk and outline rectangle, so drawing creates no
     * RectF per item.
     */
    public final RectF tmpRect;

    public final Paint selOuterPaint;

    public final Paint crossPaint;

    public final RectF labelRect;

    public final Paint labelBgPaint;

    public final Paint labelTextPaint;

    public final Paint selStrokePaint;

    public final Paint slimeStrokePaint;

    public final Paint slimeFillPaint;

    public final Paint gridMinorPaint;

    public final Paint gridMajorPaint;

    public final Paint chunkFadePaint;

    public final Paint smoothPaint;

    public final Paint nearestPaint;

    public final Paint backgroundPaint;

    public final float density;

    public final Path path;

    public final Paint markPaint;

    public final Paint checkPaint;

    public final Paint foundPaint;

    public final Paint fillPaint;

    public final Paint strokePaint;

    public final Paint labelPaint;

    public List marks;

    public Set found;

    public Set hiddenMarks;

    public Function0 onViewChanged;

    /**
     * Starts at 2.0 and is clamped to 0.125..64 by every method that changes it in the code shown;
     * world units per screen pixel are this divided by density.
     */
    public double zoom = 2.0;

    /**
     * Becomes true once, the first time at least half the visible tile slots are drawn, and then
     * onFirstPaint is not called again.
     */
    public boolean firstPaintDone;

    public Function3 onTap;

    public Function0 onFirstPaint;

    /**
     * Snapshot of an earlier frame drawn outside a growing circle in onDraw; it is recycled and
     * set to null when the reveal ends or clearFade runs.
     */
    public Bitmap fadeBitmap;

    /**
     * Uptime at which the reveal started; 0 means it has not started, and onDraw then holds
     * progress at 0 until enough tiles are ready.
     */
    public long fadeStartTime;

    /**
     * Chunk coordinates (x, z); onDraw multiplies each by 16 to outline that 16×16 world square.
     */
    public Pair selChunk;

    /**
     * Block coordinates (x, z); the crosshair is centred on the middle of that block by adding 0.5
     * to each.
     */
    public Pair selection;

    public String dragonLabel;

    /**
     * Flat array of chunk coordinate pairs x0, z0, x1, z1, and so on; onDraw reads entries two at
     * a time.
     */
    public int[] slimeChunks;

    public boolean showSlime;

    public boolean showGrid;

    public TileRenderer store;

    /**
     * Held so that zoomTo, animateTo and panBy can cancel a running animation before starting a
     * new camera change.
     */
    public ValueAnimator zoomAnimator;

    /**
     * World centre coordinates on screen; kept within ±2.9999E07 by computeScroll, jumpTo, panBy
     * and zoomAt.
     */
    public double centerZ;

    public double centerX;

    public int scrollLastY;

    /**
     * Previous OverScroller position; computeScroll applies only the change since this value, then
     * stores the new position here.
     */
    public int scrollLastX;

    /**
     * Compared against the current uptime in onDraw: once more than 900 ms separate them, the
     * reveal starts even if few tiles are current.
     */
    public long lastChangeTime;

    /**
     * Builds every Paint once, so onDraw allocates none per frame; stroke widths and text sizes
     * are scaled by screen density or converted from dp.
     */
    public MapView(MainActivity context) {
        super(context);
        this.showGrid = true;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-3703297);
        paint.setStrokeWidth(3.0f * context.getResources().getDisplayMetrics().density);
        paint.setPathEffect(new DashPathEffect(new float[]{context.getResources().getDisplayMetrics().density * 10.0f, context.getResources().getDisplayMetrics().density * 6.0f}, 0.0f));
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        this.fillPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setColor(-1713782017);
        paint3.setStrokeWidth(1.5f * context.getResources().getDisplayMetrics().density);
        this.strokePaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setColor(-1);
        paint4.setTextAlign(Paint.Align.CENTER);
        paint4.setTextSize(14.0f * context.getResources().getDisplayMetrics().density);
        paint4.setFakeBoldText(true);
        paint4.setShadowLayer(3.0f * context.getResources().getDisplayMetrics().density, 0.0f, 0.0f, -16777216);
        this.labelPaint = paint4;
        this.marks = CollectionsKt.emptyList();
        this.slimeChunks = new int[0];
        Set emptySet = SetsKt.emptySet();
        this.found = emptySet;
        this.hiddenMarks = emptySet;
        new Paint().setAlpha(90);
        this.fadeStarts = new HashMap();
        this.markPaint = new Paint();
        Paint paint5 = new Paint(1);
        paint5.setColor(-14498466);
        this.foundPaint = paint5;
        Paint paint6 = new Paint(1);
        paint6.setColor(-16777216);
        paint6.setStyle(Paint.Style.STROKE);
        paint6.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 1.8f));
        paint6.setStrokeCap(Paint.Cap.ROUND);
        paint6.setStrokeJoin(Paint.Join.ROUND);
        this.checkPaint = paint6;
        this.path = new Path();
        this.density = getResources().getDisplayMetrics().density;
        Paint paint7 = new Paint();
        paint7.setColor(-16052202);
        this.backgroundPaint = paint7;
        Paint paint8 = new Paint();
        paint8.setFilterBitmap(false);
        this.nearestPaint = paint8;
        Paint paint9 = new Paint();
        paint9.setFilterBitmap(true);
        this.smoothPaint = paint9;
        this.chunkFadePaint = new Paint();
        Paint paint10 = new Paint();
        paint10.setColor(1088219360);
        paint10.setStrokeWidth(1.0f);
        this.gridMajorPaint = paint10;
        Paint paint11 = new Paint();
        paint11.setColor(571876139);
        paint11.setStrokeWidth(1.0f);
        this.gridMinorPaint = paint11;
        Paint paint12 = new Paint();
        paint12.setColor(1715919162);
        this.slimeFillPaint = paint12;
        Paint paint13 = new Paint();
        paint13.setColor(-797118374);
        paint13.setStyle(Paint.Style.STROKE);
        paint13.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 1.0f));
        this.slimeStrokePaint = paint13;
        Paint paint14 = new Paint(1);
        paint14.setColor(-1);
        paint14.setStyle(Paint.Style.STROKE);
        paint14.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 2.5f));
        this.selStrokePaint = paint14;
        Paint paint15 = new Paint(1);
        paint15.setColor(-1);
        paint15.setTextSize(ParcelJsonHelper.dpToPx(context, 12.0f));
        paint15.setTypeface(Typeface.create("sans-serif", 1));
        this.labelTextPaint = paint15;
        Paint paint16 = new Paint(1);
        paint16.setColor(-871690218);
        this.labelBgPaint = paint16;
        this.labelRect = new RectF();
        Paint paint17 = new Paint(1);
        paint17.setColor(-1);
        paint17.setTextSize(ParcelJsonHelper.dpToPx(context, 10.5f));
        paint17.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        paint17.setTextAlign(Paint.Align.CENTER);
        Paint paint18 = new Paint(1);
        paint18.setColor(-1);
        paint18.setStyle(Paint.Style.STROKE);
        paint18.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 2.0f));
        this.crossPaint = paint18;
        Paint paint19 = new Paint(1);
        paint19.setColor(-2013265920);
        paint19.setStyle(Paint.Style.STROKE);
        paint19.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 4.0f));
        this.selOuterPaint = paint19;
        this.tmpRect = new RectF();
        new Rect();
        this.markBitmapCache = new HashMap();
        this.drawnMarks = new ArrayList();
        this.clipPath = new Path();
        Paint paint20 = new Paint(1);
        paint20.setStyle(Paint.Style.STROKE);
        paint20.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 2.0f));
        paint20.setColor(1728053247);
        this.ringPaint = paint20;
        Paint paint21 = new Paint(1);
        paint21.setStyle(Paint.Style.STROKE);
        paint21.setStrokeWidth(ParcelJsonHelper.dpToPx(context, 10.0f));
        paint21.setColor(639816686);
        paint21.setMaskFilter(new BlurMaskFilter(ParcelJsonHelper.dpToPx(context, 8.0f), BlurMaskFilter.Blur.NORMAL));
        this.glowPaint = paint21;
        // At 1500 ms, a reveal reaches full radius about a second and a half after it starts.
        this.fadeDurationMs = 1500.0f;
        this.scroller = new OverScroller(context);
        // Both gesture listeners receive this view and drive the camera through its methods; the
        // scale detector also has quick scale turned on, a double tap then drag gesture.
        MapScaleListener mapScaleListener = new MapScaleListener(this);
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, mapScaleListener);
        scaleGestureDetector.setQuickScaleEnabled(true);
        this.scaleDetector = scaleGestureDetector;
        this.gestureDetector = new GestureDetector(context, new MapGestureListener(this, context));
    }

    /**
     * Static accessor that lets other classes read the private world-units-per-pixel value.
     */
    public static final double bppOf(MapView mapView) {
        return mapView.getBpp();
    }

    /**
     * Zooms by factor about the view centre; factor multiplies the current zoom, so 2 doubles it
     * and 0.5 halves it.
     */
    public static void zoomAtCenter(MapView mapView, double factor) {
        mapView.zoomTo(factor, mapView.getWidth() / 2.0f, mapView.getHeight() / 2.0f);
    }

    /**
     * Example: zoom 2 on a density 2.625 screen gives about 0.762 world units per pixel, so one
     * pixel of drag moves the centre by that much.
     */
    private final double getBpp() {
        return this.zoom / this.density;
    }

    /**
     * Animates the zoom over 260 ms towards the current zoom times target, clamped to 0.125..64;
     * at zoom 48 a target of 2 ends at 64, not 96. The running animator is cancelled first, so
     * only one animation updates the zoom. The listener gets the start and end values, a shared
     * holder for the current zoom, and the pivot to keep fixed.
     */
    public final void zoomTo(double target, float pivotX, float pivotY) {
        ValueAnimator valueAnimator = this.zoomAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        double startZoom = this.zoom;
        double targetZoom = RangesKt.coerceIn(startZoom * target, 0.125d, 64.0d);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(260L);
        animator.setInterpolator(new DecelerateInterpolator());
        Ref.DoubleRef current = new Ref.DoubleRef();
        current.element = startZoom;
        animator.addUpdateListener(new ScaleAnimationListener(startZoom, targetZoom, this, current, pivotX, pivotY));
        animator.start();
        this.zoomAnimator = animator;
    }

    /**
     * zoomTo, started once the touch event that asks for it has been handled: the gesture's
     * onDown, which runs after onDoubleTap, stops any running zoom animation.
     */
    public final void animateZoom(double factor, float pivotX, float pivotY) {
        // The call runs on the UI thread after the current event, so the new animator is created
        // after the gesture code has finished with that event.
        post(() -> zoomTo(factor, pivotX, pivotY));
    }

    /**
     * Called by the view system during drawing; while the fling is running it moves the centre by
     * the scroller's pixel change times world units per pixel, clamps it and schedules another
     * frame.
     */
    @Override
    public final void computeScroll() {
        OverScroller overScroller = this.scroller;
        if (overScroller.computeScrollOffset()) {
            int currX = overScroller.getCurrX();
            int currY = overScroller.getCurrY();
            this.centerX = RangesKt.coerceIn(this.centerX + (currX - this.scrollLastX) * getBpp(), -2.9999E07, 2.9999E07);
            this.centerZ = RangesKt.coerceIn(this.centerZ + (currY - this.scrollLastY) * getBpp(), -2.9999E07, 2.9999E07);
            this.scrollLastX = currX;
            this.scrollLastY = currY;
            clearFade();
            postInvalidateOnAnimation();
        }
    }

    /**
     * Returns world bounds as {minX, minZ, maxX, maxZ}, with each half-extent widened by pad.
     * Example: width 1080, height 1920, 0.5 world units per pixel and pad 0 give half-extents of
     * 270 and 480 around the centre.
     */
    public final double[] visibleBounds(double pad) {
        double halfWidth = (getWidth() * getBpp()) / 2 * (1 + pad);
        double halfHeight = (getHeight() * getBpp()) / 2 * (1 + pad);
        double x = this.centerX;
        double z = this.centerZ;
        return new double[]{x - halfWidth, z - halfHeight, x + halfWidth, z + halfHeight};
    }

    /**
     * Any camera change comes through here, so moving the map drops a reveal in progress and shows
     * the live tiles at once.
     */
    public final void clearFade() {
        Bitmap bitmap = this.fadeBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.fadeBitmap = null;
        invalidate();
        // The callback runs on every pan, fling step, jump and zoom step, so it fires many times
        // per second during gestures.
        Function0 action = this.onViewChanged;
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TileRenderer store = this.store;
        // The background is painted before the early return, so the view is filled even with no
        // store or zero width.
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.backgroundPaint);
        if (store == null || getWidth() == 0) {
            return;
        }
        this.frameCounter += 1L;
        long now = SystemClock.uptimeMillis();
        double two = 2;
        // Half the zoom is the scale threshold a tile scale must reach to be chosen.
        double halfZoom = this.zoom / two;

        // Pick the smallest tile scale that still covers the current zoom
        int[] scales = TileRenderer.ZOOM_STEPS;
        // Reads the first five entries of ZOOM_STEPS and stops at the first one not below zoom /
        // 2; if none qualifies, scale 256 is used. Example: zoom 8 gives 4, so the first step of
        // at least 4 is chosen.
        int index = 0;
        int scale;
        while (true) {
            if (index >= 5) {
                scale = 256;
                break;
            }
            scale = scales[index];
            if (scale >= halfZoom) {
                break;
            }
            index++;
        }
        double[] bounds = visibleBounds(0.0);
        // The store's highlightEnabled flag selects filtered bitmap scaling; otherwise tiles are
        // drawn with nearest-neighbour pixels.
        boolean smooth = store.highlightEnabled;
        Paint tilePaint;
        if (smooth) {
            tilePaint = this.smoothPaint;
        } else {
            tilePaint = this.nearestPaint;
        }

        // Tiles of other scales are drawn first as a placeholder
        Iterable cachedTiles = store.cache.values();
        ArrayList fallbackTiles = new ArrayList<>();
        for (Object item : cachedTiles) {
            Tile tile = (Tile) item;
            if (tile.key.scale != scale && tile.bitmap != null) {
                fallbackTiles.add(item);
            }
        }
        // Fallback tiles go down first, so tiles of the chosen scale drawn later cover them
        // wherever both exist.
        for (Object item : CollectionsKt.sortedWith(fallbackTiles, new CandidateComparator(6))) {
            Tile tile = (Tile) item;
            TileKey key = tile.key;
            int tileScale = key.scale;
            int tileX = key.tx;
            // A tile spans scale × 128 world units per side and its index times that size gives
            // its world origin; tile x 3 at scale 4 covers x 1536 to 2048.
            double size = tileScale * 128.0;
            double left = tileX * size;
            double top = key.tz * size;
            if (!(left > bounds[2]) && !(top > bounds[3])) {
                double right = left + size;
                if (!(right < bounds[0])) {
                    double bottom = top + size;
                    // Coarser tiles are always accepted as placeholders, but finer ones only up to
                    // four times finer; at scale 16 a scale 2 tile fails since 2 × 4 < 16.
                    if (!(bottom < bounds[1]) && (tileScale >= scale || tileScale * 4 >= scale)) {
                        // Half a pixel is added to the right and bottom edges so neighbouring
                        // tiles overlap slightly rather than leave hairline gaps from rounding.
                        this.tmpRect.set(worldToScreenX(left), worldToScreenZ(top), worldToScreenX(right) + 0.5f, worldToScreenZ(bottom) + 0.5f);
                        Bitmap bitmap = tile.bitmap;
                        canvas.drawBitmap(bitmap, null, this.tmpRect, tilePaint);
                        tile.lastUsedFrame = this.frameCounter;
                    }
                }
            }
        }

        double tileSize = scale * 128.0;
        // floor, not a cast alone, gives the right index for negative coordinates: x = -10 with
        // tile size 512 yields -1, not 0.
        int minX = (int) Math.floor(bounds[0] / tileSize);
        int maxX = (int) Math.floor(bounds[2] / tileSize);
        int minZ = (int) Math.floor(bounds[1] / tileSize);
        int maxZ = (int) Math.floor(bounds[3] / tileSize);
        ArrayList requests = new ArrayList<>();
        // The loops run one tile beyond the view on every side so margin tiles are requested ahead
        // of a pan, but only tiles inside the bounds are drawn.
        int tileZ = minZ - 1;
        int lastZ = maxZ + 1;
        int drawn = 0;
        int current = 0;
        boolean fading = false;
        int visible = 0;
        if (tileZ <= lastZ) {
            while (true) {
                int tileX = minX - 1;
                int lastX = maxX + 1;
                if (tileX <= lastX) {
                    while (true) {
                        TileKey key = new TileKey(scale, tileX, tileZ);
                        Tile tile = (Tile) store.cache.get(key);
                        double left = tileX * tileSize;
                        double top = tileZ * tileSize;
                        boolean inView = minX <= tileX && tileX <= maxX && minZ <= tileZ && tileZ <= maxZ;
                        float screenLeft = worldToScreenX(left);
                        float screenTop = worldToScreenZ(top);
                        // Distance in pixels from the tile's screen centre to the view centre,
                        // used as request priority so central tiles are queued first.
                        double distance = Math.hypot(tileSize / getBpp() / two + screenLeft - getWidth() / 2,
                                tileSize / getBpp() / two + screenTop - getHeight() / 2);
                        // A tile is requested when it is absent or its generation no longer
                        // matches store.highlightVersion; a stale tile is still drawn below until
                        // it is replaced.
                        if (tile == null || tile.generation != store.highlightVersion) {
                            // Tiles in the one-tile margin rank after every visible tile
                            Double priority = distance + (inView ? 0.0 : 1E07);
                            requests.add(new Pair(key, priority));
                        }
                        // Margin tiles are stamped as used this frame though not drawn.
                        if (!inView) {
                            if (tile != null) {
                                tile.lastUsedFrame = this.frameCounter;
                            }
                        } else {
                            // visible counts tile slots in view, current those whose generation
                            // matches the store, and drawn those with a bitmap of any generation;
                            // they decide the parent requests, first paint and reveal start.
                            visible++;
                            if (tile != null && tile.generation == store.highlightVersion) {
                                current++;
                            }
                            if (tile != null) {
                                Bitmap bitmap = tile.bitmap;
                                if (bitmap != null) {
                                    drawn++;
                                    tile.lastUsedFrame = this.frameCounter;
                                    this.tmpRect.set(screenLeft, screenTop, worldToScreenX(left + tileSize) + 0.5f, worldToScreenZ(top + tileSize) + 0.5f);
                                    // A newly loaded tile fades in over 220 ms: at 110 ms its
                                    // alpha is 255 × 110 / 220 = 127.
                                    long age = now - tile.loadedAt;
                                    if (age < 220L) {
                                        this.chunkFadePaint.setFilterBitmap(smooth);
                                        this.chunkFadePaint.setAlpha(RangesKt.coerceAtMost((int) (255 * age / 220.0f), 255));
                                        canvas.drawBitmap(bitmap, null, this.tmpRect, this.chunkFadePaint);
                                        // Set so that a redraw is scheduled at the end of onDraw
                                        // until every fade-in finishes.
                                        fading = true;
                                    } else {
                                        canvas.drawBitmap(bitmap, null, this.tmpRect, tilePaint);
                                    }
                                }
                            }
                        }
                        // The inclusive loop stops by comparing with the last index, so both the
                        // first and last tile of each row are visited.
                        if (tileX == lastX) {
                            break;
                        }
                        tileX++;
                    }
                }
                if (tileZ == lastZ) {
                    break;
                }
                tileZ++;
            }
        }

        // While visible tiles are missing, the next coarser scale is requested first
        ArrayList wanted = new ArrayList<>();
        // Finds the first of the first five ZOOM_STEPS entries strictly larger than the chosen
        // scale; none means there is no coarser scale to fall back on.
        int[] allScales = TileRenderer.ZOOM_STEPS;
        int scaleIndex = 0;
        Integer parentScale;
        while (true) {
            if (scaleIndex >= 5) {
                parentScale = null;
                break;
            }
            int candidate = allScales[scaleIndex];
            if (candidate > scale) {
                parentScale = candidate;
                break;
            }
            scaleIndex++;
        }
        if (parentScale != null) {
            double parentSize = parentScale.intValue() * 128.0;
            int parentZ = (int) Math.floor(bounds[1] / parentSize);
            int parentMaxZ = (int) Math.floor(bounds[3] / parentSize);
            if (parentZ <= parentMaxZ) {
                while (true) {
                    int parentX = (int) Math.floor(bounds[0] / parentSize);
                    int parentMaxX = (int) Math.floor(bounds[2] / parentSize);
                    if (parentX <= parentMaxX) {
                        while (true) {
                            TileKey key = new TileKey(parentScale, parentX, parentZ);
                            Tile tile = (Tile) store.cache.get(key);
                            if (tile != null) {
                                tile.lastUsedFrame = this.frameCounter;
                            }
                            // Coarser parent tiles are queued only while some visible slot still
                            // lacks a bitmap; once all have one, no parents are asked for.
                            if ((tile != null ? tile.bitmap : null) == null && drawn < visible) {
                                wanted.add(key);
                            }
                            if (parentX == parentMaxX) {
                                break;
                            }
                            parentX++;
                        }
                    }
                    if (parentZ == parentMaxZ) {
                        break;
                    }
                    parentZ++;
                }
            }
        }
        // Requests are ordered with the comparator over their (key, priority) pairs and appended
        // after the parent keys, so parents are queued ahead of all tiles of the chosen scale.
        if (requests.size() > 1) {
            CollectionsKt.sortWith(requests, new CandidateComparator(5));
        }
        int requestCount = requests.size();
        int requestIndex = 0;
        while (requestIndex < requestCount) {
            Object item = requests.get(requestIndex);
            requestIndex++;
            wanted.add((TileKey) ((Pair) item).getFirst());
        }
        int generation = store.highlightVersion;
        // The queue is cleared and refilled on every frame under store.lock, so keys that have
        // left the view since the last frame are dropped before any worker reaches them.
        synchronized (store.lock) {
            store.queue.clear();
            int wantedCount = wanted.size();
            int wantedIndex = 0;
            while (wantedIndex < wantedCount) {
                Object item = wanted.get(wantedIndex);
                wantedIndex++;
                TileKey key = (TileKey) item;
                Tile tile = (Tile) store.cache.get(key);
                // Keys already current in the cache or already in store.pending are skipped, so a
                // tile is not queued twice.
                if (tile != null && tile.generation == generation || store.pending.contains(key)) {
                    continue;
                }
                store.queue.add(key);
            }
            // Waiting threads on store.lock are woken only when there is work.
            if (!store.queue.isEmpty()) {
                store.lock.notifyAll();
            }
        }

        // Evict the tiles sorted first by the comparator once the cache grows too big
        int max = Math.max(260, (wanted.size() + visible) * 2 + 40);
        ConcurrentHashMap tiles = store.cache;
        if (tiles.size() > max) {
            Collection values = tiles.values();
            List sorted = CollectionsKt.sortedWith(values, new CandidateComparator(7));
            // Removes exactly the excess count, taken from the front of the comparator's order.
            for (Object item : CollectionsKt.take(sorted, tiles.size() - max)) {
                tiles.remove(((Tile) item).key);
            }
        }
        // First paint is reported when at least half the visible slots show a bitmap, e.g. 6 of
        // 12.
        if (!this.firstPaintDone && visible > 0 && drawn * 2 >= visible) {
            this.firstPaintDone = true;
            Function0 action = this.onFirstPaint;
            if (action != null) {
                action.invoke();
            }
        }
        // Slime chunks are drawn only at zoom 2 or below; each chunk index is multiplied by 16 to
        // get its 16-unit world square.
        if (this.showSlime && this.zoom <= 2.0) {
            int[] slime = this.slimeChunks;
            if (slime.length != 0) {
                // Steps by two because the array holds x and z for each chunk; slimeIndex + 1 is
                // that chunk's z.
                for (int slimeIndex = 0; slimeIndex < slime.length; slimeIndex += 2) {
                    double x = slime[slimeIndex] * 16.0;
                    double z = slime[slimeIndex + 1] * 16.0;
                    RectF rect = this.tmpRect;
                    float screenX = worldToScreenX(x);
                    float screenZ = worldToScreenZ(z);
                    double chunk = 16;
                    rect.set(screenX, screenZ, worldToScreenX(x + chunk), worldToScreenZ(z + chunk));
                    canvas.drawRect(this.tmpRect, this.slimeFillPaint);
                    canvas.drawRect(this.tmpRect, this.slimeStrokePaint);
                }
            }
        }
        Pair selChunk = this.selChunk;
        if (selChunk != null) {
            int chunkX = ((Number) selChunk.getFirst()).intValue();
            int chunkZ = ((Number) selChunk.getSecond()).intValue();
            RectF rect = this.tmpRect;
            double x = chunkX * 16.0;
            float screenX = worldToScreenX(x);
            double z = chunkZ * 16.0;
            float screenZ = worldToScreenZ(z);
            double chunk = 16;
            rect.set(screenX, screenZ, worldToScreenX(x + chunk), worldToScreenZ(z + chunk));
            // The wide dark stroke goes down first and the narrow white one on top, which keeps
            // the outline visible on light and dark tiles.
            canvas.drawRect(this.tmpRect, this.selOuterPaint);
            canvas.drawRect(this.tmpRect, this.selStrokePaint);
        }
        if (this.showGrid) {
            // Lines every 16 world units are added only when zoomed in to 0.5 or below.
            if (this.zoom <= 0.5) {
                drawGrid(canvas, 16.0, this.gridMinorPaint, false, true);
            }
            // Spacing doubles from 16 until it reaches zoom × 110: at zoom 2 the target is 220, so
            // 16, 32, 64, 128 and then 256 is used.
            double target = this.zoom * 110;
            double spacing;
            for (spacing = 16.0; spacing < target; spacing *= two) {
            }
            // This pass draws lines only; the labels come in a second pass after the markers so
            // they stay on top.
            drawGrid(canvas, spacing, this.gridMajorPaint, false, true);
        }
        if (this.dragonLabel != null) {
            // The circle has a world radius of 110 units around the origin, converted to pixels,
            // so it grows and shrinks with zoom.
            float radius = (float) (110.0 / getBpp());
            float originX = worldToScreenX(0.0);
            float originZ = worldToScreenZ(0.0);
            Paint fill = this.fillPaint;
            // The gradient centre is moved up and left of the circle centre and spans 1.4 radii,
            // which puts the bright part off-centre.
            fill.setShader(new RadialGradient(originX - radius * 0.35f, originZ - 0.4f * radius, radius * 1.4f,
                    new int[]{1723174143, 1429871982, -2011164859}, new float[]{0.0f, 0.55f, 1.0f},
                    Shader.TileMode.CLAMP));
            canvas.drawCircle(originX, originZ, radius, fill);
            canvas.drawCircle(originX, originZ, radius, this.strokePaint);
            String label = this.dragonLabel;
            if (label != null) {
                // The label sits 8 dp above the top of the circle.
                canvas.drawText(label, originX, originZ - radius - getContext().getResources().getDisplayMetrics().density * 8.0f,
                        this.labelPaint);
            }
        }
        HashMap fadeStarts = this.fadeStarts;
        Path path = this.path;
        ArrayList drawnMarks = this.drawnMarks;
        drawnMarks.clear();
        // Markers are skipped above zoom 16; drawnMarks stays empty then.
        if (!(this.zoom > 16.0)) {
            // Screen positions of the marks already drawn, as x/y pairs
            ArrayList placed = new ArrayList<>();
            long markNow = SystemClock.uptimeMillis();
            // Clearing at 4000 entries bounds the map; markers then fade in once more as they are
            // drawn.
            if (fadeStarts.size() > 4000) {
                fadeStarts.clear();
            }
            boolean animating = false;
            // Markers are drawn in the comparator's order and a marker that overlaps an earlier
            // one is skipped, so that order decides which of two close markers shows.
            for (Mark mark : (List<Mark>) CollectionsKt.sortedWith(this.marks, new CandidateComparator(4))) {
                Set hidden = this.hiddenMarks;
                int type = mark.poi;
                int markZ = mark.z;
                int markX = mark.x;
                if (!hidden.contains(type)) {
                    float screenX = worldToScreenX(markX + 0.5);
                    float screenZ = worldToScreenZ(markZ + 0.5);
                    // A 40 pixel margin keeps markers whose centre is just off-screen, so icons
                    // sliding in at the edge are not cut off abruptly.
                    if (!(screenX < -40.0f) && !(screenZ < -40.0f) && !(screenX > getWidth() + 40) && !(screenZ > getHeight() + 40)) {
                        int icon = mark.icon;
                        HashMap cache = this.markBitmapCache;
                        Integer cacheKey = icon != 0 ? icon : type;
                        Object cached = cache.get(cacheKey);
                        if (cached == null) {
                            Poi markType = PoiRegistry.byId(type);
                            // The 38 dp bitmap holds a 32 dp icon centred with 3 dp free on each
                            // side for the outline; at density 3 that is 114 px, inner 96 px,
                            // starting at 9 px.
                            int size = ParcelJsonHelper.dpToPxInt(getContext(), 38);
                            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                            Canvas iconCanvas = new Canvas(bitmap);
                            Bitmap source = BitmapFactory.decodeResource(getResources(),
                                    icon != 0 ? icon : markType != null ? markType.icon : R.drawable.poi_structure_5);
                            int inner = ParcelJsonHelper.dpToPxInt(getContext(), 32);
                            int start = (size - inner) / 2;
                            int end = (size + inner) / 2;
                            Rect rect = new Rect(start, start, end, end);
                            // Filtering is turned on only for sources wider than 64 px, so small
                            // pixel icons stay sharp when scaled.
                            boolean filter = source.getWidth() > 64;
                            // White outline: the icon tinted white, drawn at 12 offsets around the centre
                            Paint outlinePaint = new Paint();
                            outlinePaint.setFilterBitmap(filter);
                            outlinePaint.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                            float outline = ParcelJsonHelper.dpToPx(getContext(), 1.5f);
                            for (int step = 0; step < 12; step++) {
                                // Twelve steps of π/6 place the white copies every 30 degrees on a
                                // circle of 1.5 dp, building an outline of even width.
                                double angle = step * 3.141592653589793 / 6;
                                double cos = Math.cos(angle);
                                double offset = outline;
                                float dx = (float) (cos * offset);
                                float dy = (float) (Math.sin(angle) * offset);
                                iconCanvas.drawBitmap(source, null,
                                        new RectF(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy),
                                        outlinePaint);
                            }
                            Paint iconPaint = new Paint();
                            iconPaint.setFilterBitmap(filter);
                            iconCanvas.drawBitmap(source, null, rect, iconPaint);
                            // The decoded source is no longer needed after it is drawn into the
                            // cached bitmap.
                            source.recycle();
                            cache.put(cacheKey, bitmap);
                            cached = bitmap;
                        }
                        Bitmap bitmap = (Bitmap) cached;
                        // Two markers overlap when both their x and y differ by less than 90 % of
                        // the icon width, a square test around each placed marker.
                        float minGap = bitmap.getWidth() * 0.9f;
                        int placedIndex = 0;
                        while (true) {
                            if (placedIndex >= placed.size()) {
                                placed.add(Float.valueOf(screenX));
                                placed.add(Float.valueOf(screenZ));
                                // This id is what found is checked against and what fadeStarts is
                                // keyed by.
                                String id = type + ":" + markX + ":" + markZ;
                                boolean isFound = this.found.contains(id);
                                Object startTime = fadeStarts.get(id);
                                if (startTime == null) {
                                    startTime = markNow;
                                    fadeStarts.put(id, startTime);
                                }
                                // Progress runs 0..1 over 220 ms from first sight; alpha ends at
                                // 90 for found markers and 255 otherwise, and the icon grows from
                                // 0.8 to full size.
                                float progress = RangesKt.coerceIn((markNow - ((Number) startTime).longValue()) / 220.0f, 0.0f, 1.0f);
                                if (progress < 1.0f) {
                                    animating = true;
                                }
                                int alpha = (int) ((isFound ? 90 : 255) * progress);
                                canvas.save();
                                if (progress < 1.0f) {
                                    float scaleFactor = progress * 0.2f + 0.8f;
                                    canvas.scale(scaleFactor, scaleFactor, screenX, screenZ);
                                }
                                float left = screenX - bitmap.getWidth() / 2.0f;
                                float top = screenZ - bitmap.getHeight() / 2.0f;
                                Paint alphaPaint;
                                // A null paint draws fully opaque, so markPaint's alpha is only
                                // set while a marker is translucent.
                                if (alpha >= 255) {
                                    alphaPaint = null;
                                } else {
                                    alphaPaint = this.markPaint;
                                    alphaPaint.setAlpha(alpha);
                                }
                                canvas.drawBitmap(bitmap, left, top, alphaPaint);
                                canvas.restore();
                                if (isFound) {
                                    // Check-mark badge in the lower right corner
                                    float badge = ParcelJsonHelper.dpToPx(getContext(), 7.0f);
                                    float right = bitmap.getWidth() / 2.0f + screenX;
                                    float inset = 0.6f * badge;
                                    float badgeX = right - inset;
                                    float badgeY = bitmap.getHeight() / 2.0f + screenZ - inset;
                                    canvas.drawCircle(badgeX, badgeY, badge, this.foundPaint);
                                    path.reset();
                                    // The three points trace a short stroke down to the right and
                                    // a longer one up to the right.
                                    path.moveTo(badgeX - 0.45f * badge, badgeY);
                                    path.lineTo(badgeX - 0.1f * badge, 0.38f * badge + badgeY);
                                    path.lineTo(badge * 0.5f + badgeX, badgeY - badge * 0.35f);
                                    canvas.drawPath(path, this.checkPaint);
                                }
                                drawnMarks.add(new Triple(Float.valueOf(screenX), Float.valueOf(screenZ), mark));
                                break;
                            }
                            // Skip marks that would overlap one already drawn
                            if (Math.abs(((Number) placed.get(placedIndex)).floatValue() - screenX) < minGap
                                    && Math.abs(((Number) placed.get(placedIndex + 1)).floatValue() - screenZ) < minGap) {
                                break;
                            }
                            placedIndex += 2;
                        }
                    }
                }
            }
            // Redraws continue only while some marker is still fading in.
            if (animating) {
                postInvalidateOnAnimation();
            }
        }
        if (this.showGrid) {
            double target = this.zoom * 110;
            double spacing;
            for (spacing = 16.0; spacing < target; spacing *= two) {
            }
            // Second pass over the same spacing: labels only, no lines.
            drawGrid(canvas, spacing, this.gridMajorPaint, true, false);
        }
        Pair selection = this.selection;
        if (selection != null) {
            int blockX = ((Number) selection.getFirst()).intValue();
            int blockZ = ((Number) selection.getSecond()).intValue();
            float screenX = worldToScreenX(blockX + 0.5);
            float screenZ = worldToScreenZ(blockZ + 0.5);
            float radius = ParcelJsonHelper.dpToPx(getContext(), 11.0f);
            float gap = ParcelJsonHelper.dpToPx(getContext(), 6.0f);
            float reach = ParcelJsonHelper.dpToPx(getContext(), 17.0f);
            // Each pass draws the same ring and four arms, dark and wide first, then white on top;
            // the arms start 6 dp from the centre and end at 17 dp, leaving the centre clear.
            Paint[] paints = {this.selOuterPaint, this.crossPaint};
            for (int pass = 0; pass < 2; pass++) {
                Paint crosshairPaint = paints[pass];
                canvas.drawCircle(screenX, screenZ, radius, crosshairPaint);
                canvas.drawLine(screenX - reach, screenZ, screenX - gap, screenZ, crosshairPaint);
                canvas.drawLine(screenX + gap, screenZ, screenX + reach, screenZ, crosshairPaint);
                canvas.drawLine(screenX, screenZ - reach, screenX, screenZ - gap, crosshairPaint);
                canvas.drawLine(screenX, screenZ + gap, screenX, screenZ + reach, crosshairPaint);
            }
        }
        Path clipPath = this.clipPath;
        Bitmap fadeBitmap = this.fadeBitmap;
        if (fadeBitmap != null) {
            // The old frame is revealed away by a growing circle once enough new tiles are ready
            if (this.fadeStartTime == 0L && (current * 4 >= visible || now - this.lastChangeTime > 900L)) {
                this.fadeStartTime = now;
            }
            long fadeStart = this.fadeStartTime;
            float progress;
            if (fadeStart == 0L) {
                progress = 0.0f;
            } else {
                progress = RangesKt.coerceIn((now - fadeStart) / this.fadeDurationMs, 0.0f, 1.0f);
            }
            // At full progress the snapshot is recycled and dropped, ending the reveal and its
            // redraw requests.
            if (progress >= 1.0f) {
                Bitmap old = this.fadeBitmap;
                if (old != null) {
                    old.recycle();
                }
                this.fadeBitmap = null;
            } else {
                float eased;
                // Cubic ease in and out: progress 0.25 gives 0.0625 and 0.75 gives 1 − 0.5³ / 2 =
                // 0.9375, so the circle grows slowly at first and at the end.
                if (progress < 0.5f) {
                    eased = 4 * progress * progress * progress;
                } else {
                    float twoF = 2;
                    eased = 1 - (float) Math.pow(-2 * progress + twoF, 3) / twoF;
                }
                float centreX = getWidth() / 2.0f;
                float centreY = getHeight() / 2.0f;
                // Half the diagonal times 1.05 slightly exceeds the distance to the corners, so at
                // eased 1 the circle has uncovered the whole view.
                float radius = (float) Math.hypot(centreX, centreY) * 1.05f * eased;
                clipPath.reset();
                clipPath.addCircle(centreX, centreY, radius, Path.Direction.CW);
                canvas.save();
                // Clipping out the circle keeps the old frame only outside it, so the live map
                // shows through inside.
                canvas.clipOutPath(clipPath);
                canvas.drawBitmap(fadeBitmap, 0.0f, 0.0f, null);
                canvas.restore();
                // Glow and ring are drawn only once the circle is more than one pixel wide.
                if (radius > 1.0f) {
                    canvas.drawCircle(centreX, centreY, radius, this.glowPaint);
                    canvas.drawCircle(centreX, centreY, radius, this.ringPaint);
                }
                postInvalidateOnAnimation();
            }
        }
        if (fading) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Draws lines at each multiple of spacing inside the visible bounds: the flag named vertical
     * switches on lines in both directions, and labels adds X labels along the bottom and Z labels
     * along the left.
     */
    public final void drawGrid(Canvas canvas, double spacing, Paint paint, boolean labels, boolean vertical) {
        double[] bounds = visibleBounds(0.0d);
        // Rounding the lower bound up to a multiple of spacing starts the lines on the world grid:
        // with bounds[0] = -100 and spacing 64 the first line is at -64.
        double x = Math.ceil(bounds[0] / spacing) * spacing;
        float paddingBottom = getPaddingBottom();
        for (; x <= bounds[2]; x += spacing) {
            float screenX = worldToScreenX(x);
            if (Float.isNaN(screenX)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            // Rounding to a whole pixel and adding 0.5 centres the 1 px line on a pixel, so it
            // draws sharp instead of smeared across two.
            float lineX = Math.round(screenX) + 0.5f;
            if (vertical) {
                canvas.drawLine(lineX, 0.0f, lineX, getHeight(), paint);
            }
            if (labels) {
                // X labels are kept out of the leftmost 56 dp and the rightmost 60 dp, and sit 10
                // dp above the bottom padding.
                if (lineX > ParcelJsonHelper.dpToPx(getContext(), 56.0f)) {
                    float width = getWidth();
                    if (lineX < width - ParcelJsonHelper.dpToPx(getContext(), 60.0f)) {
                        // "%,d" adds locale grouping separators, so 12345 becomes "X 12,345" in an
                        // English locale.
                        String text = "X ".concat(String.format("%,d",
                                Arrays.copyOf(new Object[]{Integer.valueOf(MathKt.roundToInt(x))}, 1)));
                        float labelX = ParcelJsonHelper.dpToPx(getContext(), 4.0f) + lineX;
                        float bottom = getHeight() - paddingBottom;
                        drawLabel(canvas, text, labelX, bottom - ParcelJsonHelper.dpToPx(getContext(), 10.0f));
                    }
                }
            }
        }
        for (double z = Math.ceil(bounds[1] / spacing) * spacing; z <= bounds[3]; z += spacing) {
            float screenZ = worldToScreenZ(z);
            if (Float.isNaN(screenZ)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            float lineZ = Math.round(screenZ) + 0.5f;
            if (vertical) {
                canvas.drawLine(0.0f, lineZ, getWidth(), lineZ, paint);
            }
            if (labels) {
                float paddingTop = getPaddingTop();
                // Z labels are kept out of the top 70 dp below the padding and the bottom 40 dp,
                // and sit 5 dp above their line at the left edge.
                if (lineZ > ParcelJsonHelper.dpToPx(getContext(), 70.0f) + paddingTop) {
                    float bottom = getHeight() - paddingBottom;
                    if (lineZ < bottom - ParcelJsonHelper.dpToPx(getContext(), 40.0f)) {
                        String text = "Z ".concat(String.format("%,d",
                                Arrays.copyOf(new Object[]{Integer.valueOf(MathKt.roundToInt(z))}, 1)));
                        float labelX = ParcelJsonHelper.dpToPx(getContext(), 6.0f);
                        drawLabel(canvas, text, labelX, lineZ - ParcelJsonHelper.dpToPx(getContext(), 5.0f));
                    }
                }
            }
        }
    }

    /**
     * cx is the left edge of the text, since labelTextPaint keeps the default left alignment; the
     * background runs from cx − 5 dp to the text's end + 5 dp, and vertically from ascent − 2.5 dp
     * + 1 dp to descent + 2.5 dp around the baseline.
     */
    public final void drawLabel(Canvas canvas, String text, float cx, float baseline) {
        Paint paint = this.labelTextPaint;
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float padX = ParcelJsonHelper.dpToPx(getContext(), 5.0f);
        float padY = ParcelJsonHelper.dpToPx(getContext(), 2.5f);
        float top = ParcelJsonHelper.dpToPx(getContext(), 1.0f) + ((baseline + fontMetrics.ascent) - padY);
        this.labelRect.set(cx - padX, top, cx + textWidth + padX, fontMetrics.descent + baseline + padY);
        RectF rectF = this.labelRect;
        float radius = ParcelJsonHelper.dpToPx(getContext(), 6.0f);
        canvas.drawRoundRect(rectF, radius, radius, this.labelBgPaint);
        canvas.drawText(text, cx, baseline, paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A snapshot of the old size would no longer match the view, so the reveal is dropped.
        clearFade();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event, so a pinch and a pan or tap can be recognised from the
        // same stream; returning true keeps the rest of the gesture coming here.
        this.scaleDetector.onTouchEvent(e);
        this.gestureDetector.onTouchEvent(e);
        return true;
    }

    public final Pair getSelection() {
        return this.selection;
    }

    public final Pair getSelChunk() {
        return this.selChunk;
    }

    public final String getDragonLabel() {
        return this.dragonLabel;
    }

    public final int[] getSlimeChunks() {
        return this.slimeChunks;
    }

    public final boolean getShowSlime() {
        return this.showSlime;
    }

    public final boolean getShowGrid() {
        return this.showGrid;
    }

    public final List<Mark> getMarks() {
        return this.marks;
    }

    public final TileRenderer getStore() {
        return this.store;
    }

    public final Set<Integer> getHiddenMarks() {
        return this.hiddenMarks;
    }

    public final Set<String> getFound() {
        return this.found;
    }

    public final Function3 getOnTap() {
        return this.onTap;
    }

    public final Function0 getOnViewChanged() {
        return this.onViewChanged;
    }

    public final Function0 getOnFirstPaint() {
        return this.onFirstPaint;
    }

    public final double getCx() {
        return this.centerX;
    }

    public final double getCz() {
        return this.centerZ;
    }

    /**
     * Returns the raw zoom value, not world units per pixel; divide by density for that.
     */
    public final double getBpd() {
        return this.zoom;
    }

    /**
     * Each overlay setter stores the value and schedules a redraw; the callback setters further
     * down only store.
     */
    public final void setSelection(Pair value) {
        this.selection = value;
        invalidate();
    }

    public final void setSelChunk(Pair value) {
        this.selChunk = value;
        invalidate();
    }

    public final void setDragonLabel(String value) {
        this.dragonLabel = value;
        invalidate();
    }

    public final void setSlimeChunks(int[] value) {
        this.slimeChunks = value;
        invalidate();
    }

    public final void setShowSlime(boolean value) {
        this.showSlime = value;
        invalidate();
    }

    public final void setShowGrid(boolean value) {
        this.showGrid = value;
        invalidate();
    }

    public final void setMarks(List<Mark> value) {
        this.marks = value;
        invalidate();
    }

    public final void setStore(TileRenderer overlayController) {
        this.store = overlayController;
        invalidate();
    }

    public final void setHiddenMarks(Set<Integer> set) {
        this.hiddenMarks = set;
        invalidate();
    }

    public final void setFound(Set<String> value) {
        this.found = value;
        invalidate();
    }

    public final void setOnTap(Function3 tapListener) {
        this.onTap = tapListener;
    }

    public final void setOnViewChanged(Function0 action) {
        this.onViewChanged = action;
    }

    public final void setOnFirstPaint(Function0 action) {
        this.onFirstPaint = action;
    }

    /**
     * Example: centerX 100, 0.5 world units per pixel and width 1080 put world x 150 at 540 + 100
     * = 640.
     */
    public final float worldToScreenX(double wx) {
        double offset = (wx - this.centerX) / getBpp();
        return (float) (getWidth() / 2.0 + offset);
    }

    public final float worldToScreenZ(double wz) {
        double offset = (wz - this.centerZ) / getBpp();
        return (float) (getHeight() / 2.0 + offset);
    }

    /**
     * Exact inverse of worldToScreenX for the same camera, so the two round-trip apart from float
     * precision.
     */
    public final double screenToWorldX(float sx) {
        return (sx - getWidth() / 2.0) * getBpp() + this.centerX;
    }

    public final double screenToWorldZ(float sy) {
        return (sy - getHeight() / 2.0) * getBpp() + this.centerZ;
    }

    /**
     * Cancels any zoom animation and stops any fling, then animates centre and zoom together from
     * their current values.
     */
    public final void animateTo(double targetX, double targetZ, double targetZoom, long durationMs) {
        ValueAnimator valueAnimator = this.zoomAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.scroller.forceFinished(true);
        double startX = this.centerX;
        double startZ = this.centerZ;
        double startZoom = this.zoom;
        // Targets more than three screens away are jumped to instead of animated
        if ((Math.abs(targetX - startX) / getBpp()) > getWidth() * 3 || (Math.abs(targetZ - this.centerZ) / getBpp()) > getHeight() * 3) {
            jumpTo(targetX, targetZ, targetZoom);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(durationMs);
        // Runs over 420 ms use a path curve that eases in and out; shorter ones only decelerate.
        animator.setInterpolator(durationMs > 420L ? new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f) : new DecelerateInterpolator(1.6f));
        animator.addUpdateListener(new ZoomAnimationListener(this, startX, targetX, startZ, targetZ, startZoom, targetZoom));
        animator.start();
        this.zoomAnimator = animator;
    }

    /**
     * Sets the camera at once, with the same clamps as the gestures; bpd is the raw zoom value,
     * clamped to 0.125..64.
     */
    public final void jumpTo(double wx, double wz, double bpd) {
        this.centerX = RangesKt.coerceIn(wx, -2.9999E07, 2.9999E07);
        this.centerZ = RangesKt.coerceIn(wz, -2.9999E07, 2.9999E07);
        this.zoom = RangesKt.coerceIn(bpd, 0.125d, 64.0d);
        clearFade();
    }

    /**
     * dx and dy are screen pixels and move the centre by that times world units per pixel; a zero
     * move returns before cancelling any animation or fling.
     */
    public final void panBy(float dx, float dy) {
        if (dx == 0.0f && dy == 0.0f) {
            return;
        }
        ValueAnimator valueAnimator = this.zoomAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.scroller.forceFinished(true);
        this.centerX = RangesKt.coerceIn(this.centerX + (dx * getBpp()), -2.9999E07, 2.9999E07);
        this.centerZ = RangesKt.coerceIn(this.centerZ + (dy * getBpp()), -2.9999E07, 2.9999E07);
        clearFade();
    }

    /**
     * Scales by factor. The world point under (sx, sy) is read before the zoom changes, and the
     * centre is then moved so that point stays under the finger. Zooming by 2 at 100 px right of
     * centre moves the centre left by 100 old pixels' worth of world units.
     */
    public final void zoomAt(double factor, float sx, float sy) {
        double worldX = screenToWorldX(sx);
        double worldZ = screenToWorldZ(sy);
        this.zoom = RangesKt.coerceIn(this.zoom * factor, 0.125d, 64.0d);
        // getBpp here already uses the new zoom, which is what keeps the world point read above
        // under (sx, sy).
        this.centerX = RangesKt.coerceIn(worldX - ((sx - (getWidth() / 2.0)) * getBpp()), -2.9999E07, 2.9999E07);
        this.centerZ = RangesKt.coerceIn(worldZ - ((sy - (getHeight() / 2.0)) * getBpp()), -2.9999E07, 2.9999E07);
        clearFade();
    }
}
