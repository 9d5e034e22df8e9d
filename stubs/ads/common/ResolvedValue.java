// Stand-in for a Mobile Ads SDK resolved value (outside code, not available here).
package ads.common;

public class ResolvedValue {
}
