/*
 * Handles a login tap by first checking both fields. When both are filled, it puts the screen into
 * a logging-in state and runs the credential check on a daemon thread. An ActionCallback then
 * takes the result back to the activity, the button and the error text.
 */
package app.seedmap.ui;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import app.layout.ParcelJsonHelper;
import app.ui.IconTextButton;

import diy.nexushub.seedmap.MainActivity;
import diy.nexushub.seedmap.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class LoginAction implements Function0 {
    public final MainActivity activity;
    public final TextView errorText;
    public final EditText passwordField;
    public final SharedPreferences prefs;
    public final IconTextButton loginButton;
    public final Ref.BooleanRef rememberLogin;
    public final EditText usernameField;

    public LoginAction(EditText editText, EditText editText2, TextView textView, MainActivity mainActivity, IconTextButton iconTextButton, Ref.BooleanRef rememberLogin, SharedPreferences sharedPreferences) {
        this.usernameField = editText;
        this.passwordField = editText2;
        this.errorText = textView;
        this.activity = mainActivity;
        this.loginButton = iconTextButton;
        this.rememberLogin = rememberLogin;
        this.prefs = sharedPreferences;
    }

    @Override
    public final Object invoke() {
        // Only the login name goes through StringsKt.trim before the empty check; the password is used
        // exactly as typed.
        String login = StringsKt.trim(this.usernameField.getText().toString()).toString();
        String password = this.passwordField.getText().toString();
        // The name is trimmed first, so a name of only spaces counts as empty, while a password of
        // only spaces passes.
        if (login.length() == 0 || password.length() == 0) {
            this.errorText.setText(this.activity.getString(R.string.login_fields_required));
            // 0 is View.VISIBLE, so the message is shown.
            this.errorText.setVisibility(0);
        } else {
            // isLoggingIn and the disabled, 60%-alpha button are set before the thread starts, so
            // this state is in place before any result can arrive.
            this.activity.isLoggingIn = true;
            this.loginButton.setEnabled(false);
            this.loginButton.setAlpha(0.6F);
            // 8 is View.GONE, which hides any earlier error.
            this.errorText.setVisibility(8);
            this.activity.hideKeyboard();
            // Remember the login name when the user asked for it
            if (this.rememberLogin.element) {
                // Only the trimmed name is stored, under "saved_login", and apply writes it in the
                // background. The password is not saved here.
                this.prefs.edit().putString("saved_login", login).apply();
            }
            ActionCallback resultHandler = new ActionCallback(this.activity, this.loginButton, this.errorText, 2);
            // The credential check runs off the UI thread, with resultHandler receiving its
            // outcome.
            ParcelJsonHelper.startDaemonThread(new BackgroundTask(login, password, resultHandler, 0));
        }
        return Unit.INSTANCE;
    }
}
