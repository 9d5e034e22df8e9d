/*
 * Compares list elements in one of seven ways chosen by actionId, and each way casts both
 * arguments to its own type. Ids 0 and 1 order Poi by isExtraPoi, 2 and 3 order int arrays by
 * element 3, and 4 orders Mark by the level of its point. 5 orders Pair by its Double second, 6
 * orders Tile by key.scale descending, and any other id orders Tile by lastUsedFrame.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Comparators selected by actionId
public final class CandidateComparator implements Comparator {
    public final int actionId;

    public CandidateComparator(int actionId) {
        this.actionId = actionId;
    }

    /**
     * The activity is not stored; only actionId affects the comparison.
     */
    public CandidateComparator(MainActivity activity, int actionId) {
        this.actionId = actionId;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        switch (this.actionId) {
            case 0:
                // Booleans compare false before true, so points for which isExtraPoi is false come
                // first.
                return ComparisonsKt.compareValues(MainActivity.isExtraPoi(((Poi) obj).id), MainActivity.isExtraPoi(((Poi) obj2).id));
            case 1:
                return ComparisonsKt.compareValues(MainActivity.isExtraPoi(((Poi) obj).id), MainActivity.isExtraPoi(((Poi) obj2).id));
            case 2:
                // Element 3 is the value SearchRunnable sorts candidates by and checks against the
                // scanned reach; the order is ascending.
                return ComparisonsKt.compareValues(((int[]) obj)[3], ((int[]) obj2)[3]);
            case 3:
                return ComparisonsKt.compareValues(((int[]) obj)[3], ((int[]) obj2)[3]);
            case 4: {
                // marks whose point level is below 16 sort after the others
                Mark mark = (Mark) obj;
                Poi point = PoiRegistry.byId(mark.poi);
                // A mark whose id has no registered point counts as level 16, so it is not treated
                // as below.
                Integer below = (point != null ? point.maxBpd : 16.0) < 16.0 ? 1 : 0;
                Poi point2 = PoiRegistry.byId(((Mark) obj2).poi);
                return ComparisonsKt.compareValues(below, (point2 != null ? point2.maxBpd : 16.0) < 16.0 ? 1 : 0);
            }
            case 5:
                // Ascending by the Double; compareValues puts null before any value.
                return ComparisonsKt.compareValues((Double) ((Pair) obj).getSecond(), (Double) ((Pair) obj2).getSecond());
            case 6:
                // descending by tile key
                return ComparisonsKt.compareValues(((Tile) obj2).key.scale, ((Tile) obj).key.scale);
            default:
                // Ascending, so the tile with the smallest lastUsedFrame comes first.
                return ComparisonsKt.compareValues(((Tile) obj).lastUsedFrame, ((Tile) obj2).lastUsedFrame);
        }
    }
}
