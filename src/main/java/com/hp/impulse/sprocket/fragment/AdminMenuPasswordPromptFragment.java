/*
 * Shows a modal alert dialog with one masked, single-line text field and checks the entered text
 * with FeaturesController; if it is accepted, the easter egg activity starts with that password.
 * Both the OK button and the keyboard's done action go through submitPassword, which reads the
 * field that onCreateDialog creates, so the field must exist before either can fire.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.EasterEggActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;

/**
 * Dialog that prompts the user for the admin menu password and opens the easter egg screen
 * when {@link FeaturesController} accepts it.
 */
public class AdminMenuPasswordPromptFragment extends DialogFragment {

    private static final String TAG = AdminMenuPasswordPromptFragment.class.getCanonicalName();

    /**
     * Created in onCreateDialog and read by submitPassword; it is null until the dialog has been
     * built.
     */
    private EditText passwordField;

    /**
     * Returns true only when the password was accepted and the activity was started; both callers
     * ignore the result, and the dialog closes either way.
     */
    private boolean submitPassword() {
        Log.d(TAG, "launching easter eggs");
        String password = passwordField.getText().toString();

        if (FeaturesController.get().isValidPassword(password)) {
            // The accepted password goes to the new activity inside the intent built by
            // EasterEggActivity.startWithPassword.
            getActivity().startActivity(EasterEggActivity.startWithPassword(getActivity(), password));
            return true;
        }

        return false;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)

            .setCustomTitle(DialogUtils.buildDialogTitle(getActivity(), R.string.admin_password_title))
            .setMessage(R.string.admin_password_enter)
            .setPositiveButton(R.string.admin_password_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    submitPassword();
                }
            })
            .setNegativeButton(R.string.admin_password_cancel, new DialogInterface.OnClickListener() {
                // Does nothing itself; the alert dialog closes on its own when a button is
                // pressed.
                public void onClick(DialogInterface dialog, int id) {
                }
            });

        passwordField = new EditText(getActivity());
        passwordField.setMaxLines(1);
        passwordField.setSingleLine(true);
        // Shows typed characters as dots while keeping the real text in the field.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordField.setImeActionLabel(getString(R.string.admin_password_enter), KeyEvent.KEYCODE_ENTER);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits; other editor actions return false so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPassword();
                    // Dismissed here because an editor action, unlike the alert buttons, does not
                    // close the dialog by itself.
                    AdminMenuPasswordPromptFragment.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        builder.setView(passwordField);
        Dialog dialog = builder.create();
        // Taps outside do not close the dialog, but the back key still can, because cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Asks for the soft keyboard as soon as the window gets focus so the user can type at
            // once; getWindow can return null, so it is checked first.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }
}
