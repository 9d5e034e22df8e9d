// Stand-in for the androidx.core Handler executor (outside code, not available here).
package W0;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class n_2 implements Executor {
    public final Handler handler;
    public final int kind;

    public n_2(Handler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        // Unlike androidx.core's HandlerExecutor, this stub does not null-check task.
        if (!handler.post(task)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
