// Stand-in for the Mobile Ads SDK precondition helper (outside code, not available here).
package common;

public final class Logger2 {
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
