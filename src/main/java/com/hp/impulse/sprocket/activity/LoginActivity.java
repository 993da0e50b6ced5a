/*
 * Builds the form in code and runs sign-in as two chained requests: the credential login, then a
 * fetch of the user's details for the display name. Both outcomes of the second request end in
 * loggedIn, so a failed details fetch still counts as signed in. The login button is the only
 * guard against repeat submissions: it is disabled when a request starts and enabled again only
 * when the credential login fails.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * Email and password sign-in (from sign-up's "log in" and after a password reset). Success keeps
 * the same user keys as sign-up does and opens the gallery as a new task, since callers may have
 * cleared theirs; a refused sign-in stays here with a message. "Forgot password" opens the reset
 * request, which comes back here (GotItActivity).
 */
public class LoginActivity extends BaseActivity {

    private EditText email;
    private EditText password;
    private Button login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        email = new EditText(this);
        email.setHint(R.string.login_email_hint);
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        password = new EditText(this);
        password.setHint(R.string.login_password_hint);
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        login = new Button(this);
        login.setText(R.string.login_button);
        login.setOnClickListener(view -> login());
        form.addView(email);
        form.addView(password);
        form.addView(login);
        TextView forgot = new TextView(this);
        forgot.setText(R.string.login_forgot_password);
        // Converts 48 density-independent pixels to pixels, for example 96 px at density 2.0, so
        // the text link keeps a tap target of that height on every screen.
        forgot.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        forgot.setGravity(Gravity.CENTER_VERTICAL);
        forgot.setOnClickListener(view -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        form.addView(forgot);
        setContentView(form);
        setTitle(R.string.login_button);
    }

    private void login() {
        // Both values are trimmed before the empty check, so whitespace-only input counts as empty
        // and surrounding spaces are never sent.
        final String userEmail = email.getText().toString().trim();
        String userPassword = password.getText().toString().trim();
        // Empty fields and a missing network are caught locally with a toast and no request, and
        // the button stays enabled for another try.
        if (userEmail.isEmpty() || userPassword.isEmpty()) {
            Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_SHORT).show();
            return;
        }
        login.setEnabled(false);
        Copilot.getInstance().Manage.CopilotConnect.Auth.login()
                .withEmailPassword(userEmail, userPassword).build()
                .execute(new RequestListener<Void, LoginError>() {
                    @Override
                    public void success(Void response) {
                        Copilot.getInstance().Manage.CopilotConnect.User.fetchMe().build()
                                .execute(new RequestListener<UserMeModel, FetchMeError>() {
                                    @Override
                                    public void success(UserMeModel me) {
                                        // The name is built only when the response carries user
                                        // info. Otherwise it is null, which leaves any stored
                                        // USER_NAME as it was.
                                        UserInfo info = me.getUser() != null ? me.getUser().getUserInfo() : null;
                                        loggedIn(userEmail, info == null ? null : AppUtil.isStringNull(info.getFirstName())
                                                + " " + AppUtil.isStringNull(info.getLastName()));
                                    }

                                    @Override
                                    public void error(FetchMeError error) {
                                        // A failed details fetch still completes the sign-in, only
                                        // without a name.
                                        loggedIn(userEmail, null);
                                    }
                                });
                    }

                    @Override
                    public void error(LoginError error) {
                        // Posted to the UI thread, so the button and the toast change there
                        // whatever thread the listener is called on.
                        runOnUiThread(() -> {
                            login.setEnabled(true);
                            // A connectivity failure shows the general error message; any other
                            // refusal shows the sign-in failure message.
                            Toast.makeText(LoginActivity.this, error == LoginError.ConnectivityError
                                    ? R.string.an_error_ocurred : R.string.login_fail, Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /** Keeps the user keys as sign-up does (the name as the server's user details give it) and opens the gallery. */
    private void loggedIn(String userEmail, String userName) {
        // All writes and the navigation run on the UI thread, since both callbacks of the details
        // request end here.
        runOnUiThread(() -> {
            StoreUtil.savePair("USER_TYPE", "REG_USER", getApplication());
            StoreUtil.savePair("USER_EMAIL", userEmail, getApplication());
            if (userName != null) {
                StoreUtil.savePair("USER_NAME", userName, getApplication());
            }
            // Signing in clears the guest, elevation and expired-session flags that other screens
            // set.
            StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
            StoreUtil.savePair("IS_GUEST_USER_OFFLINE", false, getBaseContext());
            StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
            // The result matters only to a caller that started this screen for a result. NEW_TASK
            // with CLEAR_TASK then makes the gallery the only activity in its task.
            setResult(RESULT_OK);
            Intent gallery = new Intent(LoginActivity.this, GalleryActivity.class);
            gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(gallery);
            finish();
        });
    }
}
