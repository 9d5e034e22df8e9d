// Stand-in for the Mobile Ads SDK thread class (outside code, not available here): a Thread that
// runs a kotlin Function0.
package ads.common;

import kotlin.jvm.functions.Function0;

public final class DaemonThread extends Thread {
    public final int kind;
    public final Function0 action;

    public DaemonThread(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
