/*
 * Performs an action bound to one id when invoked. Variant 0 calls collapseIfOpen and then
 * changeSelection(id). Any other variant builds a new set from currentFilter with id removed if
 * present or added if absent, and passes that set to highlightBiomes.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

// Variant 0 changes the selection to id; otherwise id is toggled in the current filter set
public final class ToggleSetAction implements Function0 {
    public final int actionId;
    public final MainActivity target;
    public final int id;

    /**
     * The id comes first here, unlike the field order.
     */
    public ToggleSetAction(int id, int actionId, MainActivity activity) {
        this.actionId = actionId;
        this.target = activity;
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (this.actionId) {
            case 0: {
                MainActivity activity = this.target;
                activity.collapseIfOpen();
                activity.changeSelection(this.id);
                break;
            }
            default: {
                MainActivity activity = this.target;
                int id = this.id;
                LinkedHashSet set;
                // id is boxed to Integer, so it matches only Integer elements. A new LinkedHashSet
                // is always built: currentFilter itself is never modified, and highlightBiomes
                // receives the copy.
                if (((Set) activity.currentFilter).contains(id)) {
                    Object current = activity.currentFilter;
                    Integer value = id;
                    set = new LinkedHashSet<>();
                    Iterator iterator = ((Iterable) current).iterator();
                    // Only the first equal element is dropped; any later duplicate would be kept.
                    boolean removed = false;
                    while (iterator.hasNext()) {
                        Object element = iterator.next();
                        boolean keep;
                        if (!removed && Objects.equals(element, value)) {
                            removed = true;
                            keep = false;
                        } else {
                            keep = true;
                        }
                        if (keep) {
                            set.add(element);
                        }
                    }
                } else {
                    Object current = activity.currentFilter;
                    Integer value = id;
                    set = new LinkedHashSet<>();
                    // A LinkedHashSet keeps insertion order, so the new id goes last. Toggling 5
                    // in {3, 7} gives {3, 7, 5}, and toggling 7 gives {3}.
                    set.addAll((Collection) current);
                    set.add(value);
                }
                activity.highlightBiomes(set);
                break;
            }
        }
        // Both variants return Unit.
        return Unit.INSTANCE;
    }
}
