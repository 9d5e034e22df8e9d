// Stand-in for the Mobile Ads SDK background initialisation task (outside code, not available here).
package adsclient;

public final class InitTask implements Runnable {
    public final MobileAdsState state;
    public final int kind;

    public InitTask(MobileAdsState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.initialize();
    }
}
