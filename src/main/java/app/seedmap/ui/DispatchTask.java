/*
 * Runnable that carries one of two jobs, chosen by the constructor that built it and recorded in
 * mode. Mode 0 hands a sizes array to the activity and asks for an immediate redraw, but only if
 * the seed state still matches. Mode 1 looks up an entry by the event's name string and schedules
 * work with it, logging problems as warnings. The target, argument and extra fields hold different
 * types in each mode, and run casts them back.
 */
package app.seedmap.ui;

import diy.nexushub.seedmap.MainActivity;

import java.util.logging.Logger;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public DispatchTask(n0.b_2 backend, i0.i_2 event, PurchaseHelper purchaseHelper, i0.h_2 payload) {
        this.mode = 1;
        this.target = backend;
        this.argument = event;
        this.extra = payload;
    }

    public DispatchTask(MainActivity mainActivity, BiomeColours biomeColours, int[] iArr) {
        this.mode = 0;
        this.target = mainActivity;
        this.argument = biomeColours;
        this.extra = iArr;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                BiomeColours biomeColours = (BiomeColours) this.argument;
                int[] iArr = (int[]) this.extra;
                // This is the same stale check the map tasks use: a sizes array computed for an
                // older seed state is discarded and no redraw is scheduled.
                if (mainActivity.seedState == biomeColours) {
                    mainActivity.sizes = iArr;
                    mainActivity.scheduleRedraw(0L);
                    break;
                }
                break;
            default:
                n0.b_2 backend = (n0.b_2) this.target;
                i0.i_2 event = (i0.i_2) this.argument;
                String str = event.a;
                i0.h_2 payload = (i0.h_2) this.extra;
                Logger logger = n0.b_2.f;
                // Exceptions thrown inside this block are caught and logged only, so a failed
                // lookup or scheduling step does not propagate out of run.
                try {
                    j0.f_2 find = backend.c.a(str);
                    // An unregistered name only produces a warning, and nothing is scheduled.
                    if (find == null) {
                        String str2 = "Transport backend '" + str + "' is not registered";
                        logger.warning(str2);
                        new IllegalArgumentException(str2);
                    } else {
                        ((p0.h_2) backend.e).g(new n0.a_2(backend, event, ((g0.b_2) find).a(payload), 0));
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
        }
    }
}
