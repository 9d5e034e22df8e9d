package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;
import kotlin.Triple;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Sorts (point, tileX, tileZ) triples by distance from the tile centre to a reference point
public final class DistanceComparator implements Comparator {
    // Reference X
    public final double refX;
    // Reference Z
    public final double refZ;

    public DistanceComparator(MainActivity activity, double refX, double refZ) {
        this.refX = refX;
        this.refZ = refZ;
    }

    // Compares the euclidean distances of both tile centres to the reference point
    @Override
    public int compare(Object a, Object b) {
        Triple first = (Triple) a;
        Poi point = (Poi) first.getFirst();
        int tileX = ((Number) first.getSecond()).intValue();
        int tileZ = ((Number) first.getThird()).intValue();
        // Tile size depends on each triple's point, so the two sides can use different sizes. For
        // example, tile 2 with size 32 has its centre at 80. Distances are recomputed for every
        // comparison.
        double size = MainActivity.regionSize(point);
        double d2 = this.refX;
        double d3 = this.refZ;
        Double distance = Math.hypot((tileX + 0.5) * size - d2, (tileZ + 0.5) * size - d3);
        Triple second = (Triple) b;
        Poi point2 = (Poi) second.getFirst();
        int tileX2 = ((Number) second.getSecond()).intValue();
        int tileZ2 = ((Number) second.getThird()).intValue();
        double size2 = MainActivity.regionSize(point2);
        return ComparisonsKt.compareValues(distance, Math.hypot((tileX2 + 0.5) * size2 - d2, (tileZ2 + 0.5) * size2 - d3));
    }
}
