/*
 * Does its engine work on whichever thread runs it, then posts the resulting arrays to
 * activity.handler, so the follow-up task runs on that handler's thread. Each run first calls
 * prepareEngine with target and uses the returned handle for every engine call.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.Engine;
import diy.nexushub.seedmap.MainActivity;

/**
 * Computes stronghold positions and posts the result through activity.handler. Mode 0 uses
 * strongholdsB over a fixed square. Any other mode uses strongholds together with spawn.
 */
public final class StrongholdTask implements Runnable {
    public final MainActivity activity;
    public final BiomeColours target;
    public final int mode;

    public StrongholdTask(
            MainActivity activity,
            BiomeColours target,
            int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                long engineHandle = activity.prepareEngine(this.target);
                // The query square runs from -60000 to 60000 on both axes, so it is 120000 wide
                // and centred on 0, 0.
                final int[] beta = Engine.strongholdsB(engineHandle, -60_000, -60_000, 60_000, 60_000);
                activity.handler.post(new DispatchTask(activity, this.target, beta));
                return;
            }
            default: {
                MainActivity activity = this.activity;
                long engineHandle = activity.prepareEngine(this.target);
                final int[] classic = Engine.strongholds(engineHandle);
                final int[] spawn = Engine.spawn(engineHandle);
                activity.handler.post(new LayoutRunnable(activity, this.target, classic, spawn));
                return;
            }
        }
    }
}
