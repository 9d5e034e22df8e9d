// Stand-in, under the name this code uses, for kotlinx.coroutines' Dispatchers (not available
// under this name).
package a2;

public final class x_2 {
    /**
     * Null here until something assigns it, while kotlinx's Dispatchers hold their dispatchers
     * from the start.
     */
    public static d2.d_2 a;
}
