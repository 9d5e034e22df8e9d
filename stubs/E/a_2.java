// Stand-in for the ads-adservices Topics request (outside code, not available here).
package E;

/**
 * Empty in this stub; the library's Topics request carries the ads SDK name and a
 * record-observation flag.
 */
public final class a_2 {
}
