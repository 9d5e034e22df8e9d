// Stand-in for the measurement library's direct executor (outside code, not available here).
package ads.measurement;

import java.util.concurrent.Executor;

public final class MeasurementCallback implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
