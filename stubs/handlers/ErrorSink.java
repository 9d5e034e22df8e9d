// Stand-in for the Play Billing subscription update parameters (outside code, not available here).
package handlers;

public final class ErrorSink {
    public final int kind;

    public ErrorSink(int kind) {
        this.kind = kind;
    }
}
