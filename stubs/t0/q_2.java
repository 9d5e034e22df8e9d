// Stand-in for the Mobile Ads SDK full-screen content callback (outside code, not available here).
package t0;

public abstract class q_2 {
}
