// Stand-in for the User Messaging Platform client (outside code, not available here): p holds the
// consent information provider, l the executor that runs consent updates (here on the caller).
package p1;

import android.content.Context;

import java.util.concurrent.Executor;

public final class c_2 {
    private static c_2 instance;

    public final Object p;
    public final Executor l;

    private c_2() {
        this.l = new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        };
        this.p = new I_2(new N_2(this));
    }

    public static synchronized c_2 c(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }
}
