package app.seedmap.ui;

public final class CallbackRunner implements Runnable {
    public final int classId;
    public final R1.a_2 callback;

    public CallbackRunner(R1.a_2 callback, int id) {
        this.classId = id;
        this.callback = callback;
    }

    public final void run() {
        R1.a_2 action;
        // Both IDs behave the same. A null callback means nothing runs.
        switch (this.classId) {
            case 0:
                action = this.callback;
                if (action == null) return;
                break;
            default:
                action = this.callback;
                if (action == null) return;
                break;
        }
        action.b();
    }
}
