// Stand-in for the Mobile Ads SDK executors (outside code, not available here). Each task runs on
// a new daemon thread.
package ads.common;

import java.util.concurrent.Executor;

public final class Executors2 {
    public static final Executor background = new DaemonExecutor();
    public static final Executor lightweight = new DaemonExecutor();

    /**
     * A new thread per task in this stub, with no pool or queue, so tasks sent to either executor
     * may run at the same time and in any order.
     */
    private static final class DaemonExecutor implements Executor {
        @Override
        public void execute(Runnable task) {
            Thread thread = new Thread(task, "Ads");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
