/*
 * Fills the selection card for a map point, but only if the seed legend and the selected block are
 * still the ones the task was built for. It turns the legend index into a biome name and the
 * mark's poi id into a registry entry, then takes one of two paths. A pinned chunk with no poi
 * shows a chunk box card and returns early. Every other case builds a headline, a meta line,
 * coordinates, a lock state and a cover, all written through fields and methods of the activity.
 */
package app.seedmap.ui;

import android.widget.TextView;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Resolves the card cover and details for a map selection.
public final class CardUpdateTask implements Runnable {
    public final MainActivity activity;
    public final int blockX;
    public final int blockZ;
    public final int chunkX;
    public final int chunkZ;
    /**
     * May be null when the selection has no mark; every use below checks for that.
     */
    public final Mark entry;
    /**
     * Index into the legend's names and colours arrays; a value outside them gives the
     * unknown-biome name and no tint.
     */
    public final int index;
    public final boolean isHighlighted;
    public final boolean isPinned;
    public final BiomeColours state;
    /**
     * Y text shown with the coordinates; it is parsed as an int when numeric.
     */
    public final String tag;

    public CardUpdateTask(MainActivity activity, BiomeColours state, int blockX, int blockZ, int index, Mark entry, boolean isHighlighted, boolean isPinned, int chunkX, int chunkZ, String tag) {
        this.activity = activity;
        this.state = state;
        this.blockX = blockX;
        this.blockZ = blockZ;
        this.index = index;
        this.entry = entry;
        this.isHighlighted = isHighlighted;
        this.isPinned = isPinned;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.tag = tag;
    }

    public final void run() {
        MainActivity activity = this.activity;
        BiomeColours legend = this.state;
        // Returns early when the legend was replaced or the selection moved while this task
        // waited, so a late result never overwrites a newer card. The selection is compared by
        // value as a (blockX, blockZ) pair.
        if (activity.seedState == legend && Intrinsics.areEqual(activity.selection, new Pair(Integer.valueOf(this.blockX), Integer.valueOf(this.blockZ)))) {
            // getOrNull returns null for an index outside names, which falls through to the
            // localized unknown-biome string.
            String biome = (String) ArraysKt.getOrNull((String[]) legend.names, this.index);
            String biomeName = biome != null ? BiomeNames.displayName(biome) : null;
            if (biomeName == null) {
                biomeName = activity.getFormattedString(R.string.biome_unknown);
            }
            Mark entry = this.entry;
            Poi poi = null;
            if (entry != null) {
                poi = PoiRegistry.byId(entry.poi);
            }
            activity.updateFoundButton();
            // Chunk box mode needs both the highlight and the pin flag, and a mark with a
            // registered poi still takes the normal path below.
            boolean is_pinned = this.isHighlighted && this.isPinned;
            int coordStartX, coordStartZ, coordEndX, coordEndZ;
            if (poi == null && is_pinned) {
                // Chunk corners in block coordinates, 16 blocks per chunk with the end at start
                // plus 15: chunkX = -3 gives x from -48 to -33.
                coordStartX = this.chunkX * 16;
                coordStartZ = this.chunkZ * 16;
                coordEndX = coordStartX + 15;
                coordEndZ = coordStartZ + 15;
                MapView mapView = activity.map;
                if (mapView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("map");
                    throw null;
                }
                mapView.setSelection(null);
                MapView mapView2 = activity.map;
                if (mapView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("map");
                    throw null;
                }
                mapView2.setSelChunk(new Pair(Integer.valueOf(this.chunkX), Integer.valueOf(this.chunkZ)));
                activity.currentTitle = activity.getFormattedString(R.string.overlay_chunk_box);
                TextView textView = activity.headlineText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cardName");
                    throw null;
                }
                textView.setText(activity.currentTitle);
                TextView textView2 = activity.countText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cardMeta");
                    throw null;
                }
                textView2.setText(biomeName);
                // Passes a fixed range string instead of this.tag, and the card is never locked in
                // this mode.
                activity.setCardCoords(coordStartX, coordStartZ, "-64\u202639");
                activity.setLocked(false);
                activity.selectedLabel = activity.getFormattedString(R.string.chunk_range, coordStartX, coordEndX, coordStartZ, coordEndZ);
                activity.applyCover(R.drawable.map_dim, 8377936, null);
                activity.showCard();
                return;
            }
            ConcurrentHashMap concurrentHashMap = activity.giantVariants;
            int n = 0;
            if (entry != null) {
                // The key packs x into the high 32 bits and z into the low 32 bits. The mask stops
                // a negative z from sign-extending over x, so x=1, z=-1 gives 0x00000001FFFFFFFF.
                // A missing entry leaves the flags at zero.
                Integer variant = (Integer) concurrentHashMap.get(Long.valueOf((((long) entry.x) << 32) | (((long) entry.z) & 0xFFFFFFFFL)));
                if (variant != null) {
                    n = variant;
                }
            }
            String cardHeadline = null;
            // Flag bits in n are tested per poi id: value 1 for id 5, 2 for id 4, and 4 for ids 11
            // and 12. A flagged variant wins over the plain names below, and id 5 without its flag
            // takes its label from the mark's icon.
            if (entry != null && entry.poi == 5 && (n & 1) != 0) {
                cardHeadline = activity.getFormattedString(R.string.giant_pale_oak);
            } else {
                if (entry != null && entry.poi == 4 && (n & 2) != 0) {
                    cardHeadline = (poi != null ? poi.getSingleName() : null) + " \u00b7 " + activity.getFormattedString(R.string.giant_proton);
                } else {
                    boolean isFirstBranch = (entry != null && entry.poi == 11) || (entry != null && entry.poi == 12);
                    if (isFirstBranch && (n & 4) != 0) {
                        cardHeadline = (poi != null ? poi.getSingleName() : null) + " \u00b7 " + activity.getFormattedString(R.string.giant_hole);
                    } else if (entry != null && entry.poi == 5) {
                        cardHeadline = PoiRegistry.iconLabel(entry.icon);
                    } else if (poi != null) {
                        cardHeadline = poi.getSingleName();
                    } else {
                        // With neither a variant nor a registered poi, the headline falls back to
                        // the biome name.
                        cardHeadline = biomeName;
                    }
                }
            }
            activity.currentTitle = cardHeadline;
            TextView textView3 = activity.headlineText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cardName");
                throw null;
            }
            textView3.setText(cardHeadline);
            TextView textView4 = activity.countText;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cardMeta");
                throw null;
            }
            // Meta shows the biome when a poi supplied the headline, otherwise the generic
            // selected label, plus the chunk-box label when highlighted. Nulls are dropped and the
            // rest is joined with a middle dot, so a highlighted poi gives the biome, a dot, then
            // the chunk-box label.
            Object[] metaParts = new Object[]{poi != null ? biomeName : activity.getFormattedString(R.string.selected), this.isHighlighted ? activity.getFormattedString(R.string.overlay_chunk_box) : null};
            ArrayList arrayList = new ArrayList();
            int i = 0;
            while (i < 2) {
                Object obj = metaParts[i];
                if (obj != null) {
                    arrayList.add(obj);
                }
                i++;
            }
            textView4.setText(CollectionsKt.joinToString(arrayList, " \u00b7 ", "", "", -1, "...", null));
            String biomeText = null;
            if (entry != null && entry.poi == 49) {
                // For poi id 49, a cached terrain summary keyed like the variants replaces the
                // meta text set above; with no cached value the meta line stays as it was.
                Integer summary = (Integer) activity.biomeCache.get(Long.valueOf((((long) entry.x) << 32) | (((long) entry.z) & 0xFFFFFFFFL)));
                if (summary != null) {
                    int intValue = summary.intValue();
                    TextView textView5 = activity.countText;
                    if (textView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardMeta");
                        throw null;
                    }
                    // High bits select the terrain kind, low byte carries a count.
                    int intValue2 = intValue >> 8;
                    if (intValue2 == 0) {
                        int intValue3 = intValue & 255;
                        // A zero or negative count shows as 2. For example, summary 3 has kind 0
                        // and count 3, while summary 0x100 has kind 1.
                        if (intValue3 <= 0) {
                            intValue3 = 2;
                        }
                        biomeText = activity.getFormattedString(R.string.biome_pillars, Integer.valueOf(intValue3));
                    } else {
                        // Kinds 1 and 2 pick their own strings; any other kind, including a
                        // negative one from the signed shift, uses the last string.
                        biomeText = intValue2 != 1 ? intValue2 != 2 ? activity.getFormattedString(R.string.biome_amplified_calm) : activity.getFormattedString(R.string.biome_jaggedpeaks) : activity.getFormattedString(R.string.biome_miniflipper);
                    }
                    textView5.setText(biomeText);
                }
            }
            if (this.tag != null) {
                // Only a non-null tag updates cardYValue: a non-numeric tag sets it to null, while
                // a null tag leaves the previous value.
                activity.cardYValue = StringsKt.toIntOrNull(this.tag);
            }
            activity.setCardCoords(this.blockX, this.blockZ, this.tag);
            // Locked while the mark is a premium type that has not been revealed for this seed.
            boolean locked = true;
            if (entry != null) {
                int poiType = entry.poi;
                // A mark is unlocked when its type is outside MARKED_IDS, when the user has
                // access, or when the key type:x:z (for example 7:100:-20) is in this seed's
                // revealed set.
                if (PoiRegistry.MARKED_IDS.contains(poiType) && !Entitlements.hasAccess()) {
                    SettingsStore database = activity.getDatabase();
                    Seed seed = activity.currentSeed;
                    if (seed == null) {
                        // With no current seed the task stops here, leaving the lock state, the
                        // cover and the card's visibility untouched.
                        return;
                    }
                    if (database.getRevealed(seed).contains(poiType + ":" + entry.x + ":" + entry.z)) {
                        locked = false;
                    }
                } else {
                    locked = false;
                }
            } else {
                locked = false;
            }
            activity.setLocked(locked);
            if (poi != null) {
                Intrinsics.checkNotNull(entry);
                int iconRes = entry.icon;
                // An icon of 0 means the mark sets none. A giant hole variant of id 11 or 12 then
                // uses the biome icon, and other marks use the poi's own icon.
                if (iconRes == 0) {
                    iconRes = (entry.poi == 11 || entry.poi == 12) && (n & 4) != 0 ? R.drawable.ic_biome : poi.icon;
                }
                // Masking to the low 24 bits drops any alpha byte from the poi colour.
                activity.applyCover(iconRes, poi.colour & 16777215, null);
            } else {
                int[] highlightColours = (int[]) legend.colours;
                Intrinsics.checkNotNullParameter(highlightColours, "<this>");
                // The tint is null when index is outside the colours array, matching the name
                // lookup just below.
                Integer tint = (index < 0 || index >= highlightColours.length) ? null : Integer.valueOf(highlightColours[index]);
                String biomeKey = (String) ArraysKt.getOrNull((String[]) legend.names, index);
                activity.applyCover(null, tint, biomeKey);
            }
            activity.showCard();
        }
    }
}
