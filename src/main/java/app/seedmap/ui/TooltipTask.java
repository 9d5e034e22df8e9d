/*
 * Worker task that gathers what a tooltip card needs for one block position: the biome, a Y label
 * and the slime flag of the position's chunk. It then posts a CardUpdateTask through the
 * activity's handler. The Y label comes from fixed strings, engine height queries or the
 * activity's caches, chosen by the mark's poi, the edition flag and the dimension. If the seed
 * state changed since the task was created, nothing is computed or posted.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.Engine;
import diy.nexushub.seedmap.MainActivity;

import kotlin.collections.SetsKt;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TooltipTask implements Runnable {
    public final MainActivity activity;
    public final BiomeColours world;
    public final int blockX;
    public final int blockZ;
    public final Mark marker;
    public final boolean visible;
    public TooltipTask(MainActivity mainActivity, BiomeColours biomeColours, int i, int i2, Mark mark, boolean z) {
        this.activity = mainActivity;
        this.world = biomeColours;
        this.blockX = i;
        this.blockZ = i2;
        this.marker = mark;
        this.visible = z;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        BiomeColours biomeColours = mainActivity.seedState;
        ConcurrentHashMap cachedTiles = mainActivity.cachedTiles;
        BiomeColours biomeColours2 = this.world;
        // The stale check is by reference: results for an older seed state are dropped before any
        // engine work is done.
        if (biomeColours != biomeColours2) {
            return;
        }
        long prepareEngine = mainActivity.prepareEngine(biomeColours2);
        int i = this.blockX;
        int i2 = this.blockZ;
        int biomeAt = Engine.biomeAt(prepareEngine, i, 63, i2);
        // Mark kinds whose Y label comes from surface height in the overworld.
        Set setOf = SetsKt.setOf(new Integer[]{1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 16, 23, -3});
        String str;
        Mark mark = this.marker;
        // Y label: fixed for some structures, else computed or taken from the caches
        if (mark != null && mark.poi == 13) {
            str = "-51";
        } else if (mark != null && mark.poi == 8) {
            str = "39";
        } else if (mark != null && mark.poi == 24) {
            str = "-40…-20";
        } else if (mark != null && 40 <= mark.poi && mark.poi < 44) {
            str = "33";
        } else {
            str = null;
            // Only non-bedrock states query the engine here. A result of -999 or lower counts as
            // no value and leaves the label null.
            if (mark != null && mark.poi == 18 && !biomeColours2.bedrock) {
                int javaFortressY = Engine.javaFortressY(mainActivity.prepareEngine(biomeColours2), mark.x, mark.z);
                Integer fortressY = javaFortressY;
                if (javaFortressY <= -999) {
                    fortressY = null;
                }
                if (fortressY != null) {
                    str = fortressY.toString();
                }
            } else if (mark != null && mark.poi == 14) {
                float[] fArr = new float[1];
                // A return value of 0 is treated as success. The label is the rounded height minus
                // 4, so a height of 70.6 gives 71 - 4 = 67.
                if (Engine.heights(mainActivity.prepareEngine(biomeColours2), i, i2, 1, 1, fArr) == 0) {
                    str = String.valueOf(Math.round(fArr[0]) - 4);
                }
            } else if (mark != null && mark.poi == 49) {
                // cache key packs x into the high and z into the low 32 bits
                Integer num = (Integer) cachedTiles.get(((long) mark.x << 32) | (4294967295L & mark.z));
                if (num != null) {
                    str = num.toString();
                }
            } else if (mark != null && mark.poi == 47) {
                // This uses the same packed key. The mask stops a negative z from sign-extending
                // into x's half; for example, x = 2 and z = -1 give 0x00000002FFFFFFFF.
                Integer num2 = (Integer) cachedTiles.get(((long) mark.x << 32) | (4294967295L & mark.z));
                if (num2 != null) {
                    str = num2.toString();
                }
            } else if ((mark != null && mark.poi == 45) || ((mark != null && mark.poi == 46) || ((mark != null && mark.poi == 48) || (biomeColours2.bedrock && mark != null && mark.poi == 17)))) {
                Integer num3 = (Integer) cachedTiles.get(((long) mark.x << 32) | (4294967295L & mark.z));
                if (num3 != null) {
                    str = num3.toString();
                }
            } else if (mark != null && mark.poi == 44) {
                // This kind reads pendingLoads instead of cachedTiles, using the same key layout.
                Integer num4 = (Integer) mainActivity.pendingLoads.get(((long) mark.x << 32) | (mark.z & 4294967295L));
                if (num4 != null) {
                    str = num4.toString();
                }
            } else {
                int i4 = biomeColours2.dimension;
                // Dimension 1 labels only unmarked positions or poi 20, and only when the height
                // is positive. Dimension 0 labels unmarked positions or the kinds in the set
                // above. Any other dimension leaves the label null.
                if (i4 == 1 && (mark == null || mark.poi == 20)) {
                    float[] fArr2 = new float[1];
                    if (Engine.endHeights(mainActivity.prepareEngine(biomeColours2), i, i2, 1, 1, fArr2) == 0 && fArr2[0] > 0.0f) {
                        str = String.valueOf(Math.round(fArr2[0]));
                    }
                } else if (i4 == 0 && (mark == null || setOf.contains(Integer.valueOf(mark.poi)))) {
                    float[] fArr3 = new float[1];
                    if (Engine.heights(mainActivity.prepareEngine(biomeColours2), i, i2, 1, 1, fArr3) == 0) {
                        str = String.valueOf(Math.round(fArr3[0]));
                    }
                }
            }
        }
        // floorDiv rounds toward negative infinity, so block -1 falls in chunk -1 rather than 0,
        // and block -17 falls in chunk -2.
        int chunkX = Math.floorDiv(i, 16);
        int chunkZ = Math.floorDiv(i2, 16);
        // The label may still be null here when no branch produced a value. The card itself is
        // built wherever the activity's handler runs its messages.
        mainActivity.handler.post(new CardUpdateTask(mainActivity, biomeColours2, i, i2, biomeAt, mark, Engine.slime(biomeColours2.seed, chunkX, chunkZ, biomeColours2.bedrock), this.visible, chunkX, chunkZ, str));
    }
}
