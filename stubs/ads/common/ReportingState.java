// Stand-in for the Mobile Ads SDK reporting state (outside code, not available here).
package ads.common;

public final class ReportingState {
    public static final ReportingState instance = new ReportingState();
}
