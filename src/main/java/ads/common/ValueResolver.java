/*
 * Looks up a ResolvedValue for a string key.
 */
package ads.common;

public interface ValueResolver {
    ResolvedValue resolve(String key);
}
