// Stand-in for the ads-adservices Topics manager (outside code, not available here).
package E;

/**
 * No methods in this stub, while the library's Topics manager declares a call that fetches topics.
 */
public abstract class f_2 {
}
