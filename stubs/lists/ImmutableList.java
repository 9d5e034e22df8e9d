// Stand-in for the Play Billing library's shaded immutable list factory (outside code, not
// available here).
package lists;

import java.util.Collections;
import java.util.List;

public final class ImmutableList {
    public static <E> List<E> of(E element) {
        // Accepts a null element, unlike Guava's ImmutableList.of, which throws
        // NullPointerException.
        return Collections.singletonList(element);
    }
}
