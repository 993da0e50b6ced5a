/*
 * Lets a user ask for a password reset email. onCreate binds the views, sets fonts and the send
 * button's enabled state. A text watcher then keeps that state in step with the email field and
 * hides the inline error while the user types. Tapping send checks the network, validates the
 * address into mIsEmailPatternValid, shows the progress bar and calls the Copilot reset-password
 * request. Success opens the password-sent screen and closes this task's screens; each handled
 * error hides the progress bar, logs an error event and shows a toast, with all callback work
 * posted to the UI thread.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ErrorReportEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapForgotPasswordEvent;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.RegexMatchers;

/**
 * <h1>Activity for forgot password</h1>
 */
public class ForgotPasswordActivity extends BaseActivity {
    /**
     * These view fields are assigned when ButterKnife.bind runs in onCreate, so they are null
     * before that call and after unbinding.
     */
    @BindView(R.id.bt_send)
    Button mBtSend;
    @BindView(R.id.tv_forgot)
    TextView mTvForgot;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_password)
    TextView mTvPassword;
    @BindView(R.id.infoTextView1)
    TextView mTvInfo1;
    @BindView(R.id.infoTextView2)
    TextView mTvInfo2;
    @BindView(R.id.editTextEmail)
    EditText mEtEmail;
    @BindView(R.id.linearLayoutEmail)
    LinearLayout mLlEmail;
    /**
     * Progress indicator shown while a reset request is in flight; only
     * continueToPasswordSentAndFinish or showErrorMessage hide it again.
     */
    @BindView(R.id.ProgressDialogforgetpass)
    ProgressBar ProgressDialogforgetpass;
    @BindView(R.id.tv_email_error)
    TextView mTvEmailError;

    /**
     * Holds the result of the most recent validateEmail call; handalSend reads it right after
     * calling validateEmail, so it only means something in that order.
     */
    private boolean mIsEmailPatternValid = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because binding searches the window's decor view
        // and fails on any missing id.
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        // hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

       // Only on this exact SDK level are the system bars also hidden through the insets
       // controller, and a swipe shows them for a short time.
       if(Build.VERSION.SDK_INT==Build.VERSION_CODES.VANILLA_ICE_CREAM) {
           WindowInsetsController controller = getWindow().getInsetsController();
           if (controller != null) {
               controller.hide(WindowInsets.Type.systemBars());
               controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
           }
       }

        /**
         * set the font for all components
         **/
        setFont();
        // Runs once at creation so the button matches the starting field content before any text
        // change has fired.
        enableDisableButton();
        // Reports the screen load under the name "forgot_password" as soon as the screen is set
        // up.
        final ScreenLoadAnalyticsEvent screenLoadAnalyticsEvent = new ScreenLoadAnalyticsEvent("forgot_password");
        Copilot.getInstance().Report.logEvent(screenLoadAnalyticsEvent);
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit hides the inline error set by validateEmail, so an old message does not
                // stay beside changed text.
                mTvEmailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checked after every edit; for example, deleting the last character leaves ""
                // and disables the button again.
                enableDisableButton();
            }
        });

    }

    /**
     * Hides the form views of this screen
     */
    private void setVisibility() {
        mTvForgot.setVisibility(View.GONE);
        mTvPassword.setVisibility(View.GONE);
        mTvInfo1.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mTvInfo2.setVisibility(View.GONE);
        mBtSend.setVisibility(View.GONE);

    }

    /**
     * Event called when the back button is pressed
     */
    @OnClick(R.id.img_back)
    public void handleBackPress() {
        // Hands off to the standard back handling, so the on-screen arrow acts like the system
        // back key.
        onBackPressed();
    }

    /**
     * Event called when the send button is clicked
     */
    @OnClick(R.id.bt_send)
    public void handalSend() {
        //validate mail id
        mEtEmail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The network check comes first: when offline, no validation runs and only the
        // connectivity dialog is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Validation gets the raw field text, while the request below sends the trimmed text.
            validateEmail(mEtEmail.getText().toString());
            // For an invalid address, validateEmail has already shown the dialog and the inline
            // error, so the method stops before the progress bar or the request.
            if (!mIsEmailPatternValid) {
                return;
            }

            // Shown before the asynchronous request starts so the user sees work in progress until
            // a callback hides it.
            ProgressDialogforgetpass.setVisibility(View.VISIBLE);

            // The tap event is logged only for requests actually sent, that is, after the network
            // and format checks pass.
            Copilot.getInstance().Report.logEvent(new TapForgotPasswordEvent());
            // Builds and runs the reset request for the trimmed address; the listener receives
            // either success or a ResetPasswordError.
            Copilot.getInstance().Manage.CopilotConnect.User
                    .resetPassword(mEtEmail.getText().toString().trim()).build()
                    .execute(new RequestListener<Void, ResetPasswordError>() {
                        @Override
                        public void success(Void unused) {

                            // Posted to the UI thread because the handler changes views and starts
                            // an activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    continueToPasswordSentAndFinish();
                                }
                            });

                        }

                        @Override
                        public void error(ResetPasswordError error) {

                            // Each handled error value picks a string resource for the toast; for
                            // example, ConnectivityError shows the please_connect_to_internet
                            // text.
                            switch (error) {
                                case EmailIsNotVerified:
                                    showErrorMessage(error, getString(R.string.email_cant_be_empty));
                                    break;

                                case InvalidParameters:
                                    showErrorMessage(error, getString(R.string.invalid_parameter_validation_error));
                                    break;
                                case ConnectivityError:
                                    showErrorMessage(error, getString(R.string.please_connect_to_internet));
                                    break;

                                case GeneralError:
                                    showErrorMessage(error, getString(R.string.server_error_title));
                                    break;


                            }

                        }
                    });

        } else {
            // The offline message is read through the application-wide context, but the dialog
            // itself is still built on this activity.
            Context context = ApplicationController.context;
            context.getString(R.string.no_internet_connection);
            showAlertDialog(context.getString(R.string.please_connect_to_internet));
        }
    }

    /**
     * method to validate the email
     *
     * @param email email address entered on the forgot password screen
     */
    private void validateEmail(String email) {
        // The keyboard is hidden on every validation, whether or not the address passes.
        hideKeyboard();
        // The flag is overwritten on each call, so an earlier valid result never carries over to a
        // later invalid address.
        mIsEmailPatternValid = RegexMatchers.isValidEmail(email);
        if (!mIsEmailPatternValid) {
            // An invalid address is reported twice: as a modal dialog and as inline text under the
            // field, which the text watcher hides on the next edit.
            showAlertDialog(getString(R.string.please_enter_your_email_address));
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(getString(R.string.please_enter_your_email_address));
        }
    }

    /**
     * Hide the keyboard
     */
    protected void hideKeyboard() {
        // Uses the decor view's root window token, so the keyboard is hidden whichever view in the
        // window has focus; flags 0 means no extra conditions.
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }


    /**
     * Start the password sent screen and finish the current activity.
     */
    private void continueToPasswordSentAndFinish() {
        // The progress bar is hidden before leaving; this runs on the UI thread through the
        // success callback.
        ProgressDialogforgetpass.setVisibility(View.GONE);
        // Opens the confirmation screen from the intent built by GotItActivity, passing an empty
        // string as its second argument.
        startActivity(GotItActivity.getPasswordSentActivityIntent(ForgotPasswordActivity.this, ""));
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity, so back from the confirmation screen does not return to this form.
        finishAffinity();
    }

    /**
     * Called from the request's error callback, so all view work is posted to the UI thread; the
     * logged event pairs the enum name with the shown text, e.g. "GeneralError" and the
     * server_error_title string.
     */
    private void showErrorMessage(final ResetPasswordError error, final String errorMessage) {
        runOnUiThread(new Runnable() {
            public void run() {
                ProgressDialogforgetpass.setVisibility(View.GONE);
                Copilot.getInstance().Report.logEvent(new ErrorReportEvent(error.name(), errorMessage));
                Toast.makeText(ForgotPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A method to check if the email field is not empty then enable the send button
     * or else disable it.
     */
    private void enableDisableButton() {
        // Only emptiness is checked here, using AppUtil.isStringEmpty; the address format is
        // checked later, when send is tapped.
        if (!AppUtil.isStringEmpty(mEtEmail.getText().toString())) {
            mBtSend.setEnabled(true);
            // The background is swapped together with the enabled state so the button's look
            // always matches whether it can be tapped.
            mBtSend.setBackground(getResources().getDrawable(R.drawable.signup_button));

        } else {
            mBtSend.setEnabled(false);
            mBtSend.setBackground(getResources().getDrawable(R.drawable.disable_black_button));
        }
    }

    /**
     * Dialog displayed when any error happens
     *
     * @param mesg Message to display
     */
    private void showAlertDialog(String mesg) {
        // Builds a new dialog from the dialog_alert layout on each call; the OK button dismisses
        // only this one.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);

        TextView tvAlert = dialog.findViewById(R.id.tv_alert);
        TextView tvDetail = dialog.findViewById(R.id.tv_detail);
        tvDetail.setText(mesg);
        Button btnOk = dialog.findViewById(R.id.bt_ok);

        // Fonts are applied to the dialog's views one by one, since they are not part of the
        // activity's bound views.
        FontTextUtil.setFont(tvDetail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tvAlert, FontTextUtil.FontType.Lucida_Grande, this);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * method to set the font for all components used in this activity
     */
    private void setFont() {
        // Called once from onCreate after binding, because it needs every listed field to be
        // non-null.
        FontTextUtil.setFont(mTvInfo1, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvInfo2, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtEmail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvForgot, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvPassword, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mBtSend, FontTextUtil.FontType.HPSimplified_Rg, this);


    }

}
