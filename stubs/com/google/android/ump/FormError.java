// Stand-in for the User Messaging Platform form error (outside code, not available here).
package com.google.android.ump;

public final class FormError {
    public final int errorCode;
    public final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
