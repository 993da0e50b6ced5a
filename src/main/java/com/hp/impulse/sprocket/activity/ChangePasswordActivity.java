/*
 * Checks the three fields locally, then sends the new and current password to the account service
 * and handles its answer on the UI thread. The local checks stop at the first failure and show one
 * message in errorText. While a request runs the button is disabled and the spinner shown, and
 * success closes the screen.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.NetworkUtil;

/**
 * Changes the signed-in user's password (from the account settings): the current password, the
 * new one twice; the cloud account service checks the current password and the password rules.
 */
public class ChangePasswordActivity extends BaseActivity {

    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    TextView errorText;
    Button changeButton;
    ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPassword = findViewById(R.id.edit_old_password);
        newPassword = findViewById(R.id.edit_new_password);
        confirmPassword = findViewById(R.id.edit_confirm_password);
        errorText = findViewById(R.id.tv_change_password_error);
        changeButton = findViewById(R.id.bt_change_password);
        progress = findViewById(R.id.change_password_progress);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        changeButton.setOnClickListener(v -> changePassword());
    }

    void changePassword() {
        String current = oldPassword.getText().toString();
        String chosen = newPassword.getText().toString();
        // Text is used as typed, without trimming, so a password of spaces passes this check; an
        // empty confirmation is caught by the mismatch check below.
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(chosen)) {
            showError(getString(R.string.password_length_error));
            return;
        }
        if (!chosen.equals(confirmPassword.getText().toString())) {
            showError(getString(R.string.change_password_mismatch));
            return;
        }
        // The connectivity check comes last, so input errors are shown even when offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showError(getString(R.string.please_connect_to_internet));
            return;
        }
        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Disabling the button keeps a second request from starting while one is pending; only the
        // error path enables it again, since success finishes the screen.
        changeButton.setEnabled(false);
        // withNewPassword takes the new password first and the current one second.
        Copilot.getInstance().Manage.CopilotConnect.User.updateMe()
                .withNewPassword(chosen, current).build()
                .execute(new RequestListener<Void, ChangePasswordError>() {
                    @Override
                    public void success(Void unused) {
                        // runOnUiThread runs the block directly when already on the UI thread and
                        // posts it otherwise, so the views are touched only on the UI thread
                        // whichever thread the callback comes on.
                        runOnUiThread(() -> {
                            progress.setVisibility(View.GONE);
                            Toast.makeText(ChangePasswordActivity.this, R.string.change_password_done, Toast.LENGTH_SHORT).show();
                            finish();
                        });
                    }

                    @Override
                    public void error(ChangePasswordError error) {
                        runOnUiThread(() -> {
                            progress.setVisibility(View.GONE);
                            changeButton.setEnabled(true);
                            showError(getString(messageFor(error)));
                        });
                    }
                });
    }

    /**
     * Maps each service error to a message; any value not listed shows the generic server error.
     */
    private static int messageFor(ChangePasswordError error) {
        switch (error) {
            case InvalidCredentials:
                return R.string.change_password_wrong_password;
            case PasswordPolicyViolation:
                return R.string.change_password_policy;
            case InvalidParameters:
                return R.string.invalid_parameter_validation_error;
            case ConnectivityError:
                return R.string.please_connect_to_internet;
            default:
                return R.string.server_error_title;
        }
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
