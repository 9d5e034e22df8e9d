// Stand-in for the Mobile Ads SDK load error (outside code, not available here).
package app.errors;

public final class LoadError {
    public final int code;
    public final String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
