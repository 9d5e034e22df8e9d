// Stand-in for the Mobile Ads SDK full-screen content callback (outside code, not available here):
// the shown ad tells it when it is dismissed or could not be shown.
package t0;

public abstract class q_2 {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(Object error) {
    }
}
