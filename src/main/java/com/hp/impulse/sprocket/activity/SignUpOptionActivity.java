/*
 * Drives the sign-up screen: it binds the form views, keeps the create button enabled only while
 * full name, email and password are all non-empty, and fetches the server's password rules in the
 * background as soon as the screen opens. Tapping create checks the email and then the password
 * against those rules. It then either elevates an existing anonymous session, when the stored
 * USER_ELEVATE flag is set, or registers a new account, both through the Copilot SDK with
 * listeners that post UI work back to the main thread. Tapping the later button signs in
 * anonymously when online or continues offline, and its error path falls back to the same guest
 * navigation. Every success path ends in navigateToQuickTour, which stores user-type and first-run
 * flags through StoreUtil and replaces the task with the welcome or gallery screen. The
 * passwordList field links the rule fetch to the create flow: if it is still empty on tap, the
 * rules are fetched again and sign-up is retried when they arrive.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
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
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.SignUpFailedEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapCreateUserEvent;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for Collecting User's SignUp credentials.
 */
public class SignUpOptionActivity extends BaseActivity {

    /**
     * Views injected by ButterKnife.bind in onCreate; they are null until that call, so nothing
     * may read them before it.
     */
    @BindView(R.id.tv_signup)
    TextView mTvSignup;
    @BindView(R.id.getPhotoTextView)
    TextView mTvGetPhoto;
    @BindView(R.id.infoTextView1)
    TextView mTvInfo1;
    @BindView(R.id.infoTextView2)
    TextView mTvInfo2;
    @BindView(R.id.linearLayoutFullname)
    LinearLayout mLlFulName;
    @BindView(R.id.editTextFullname)
    EditText mEtFullName;
    @BindView(R.id.linearLayoutEmail)
    LinearLayout mLlEmail;
    @BindView(R.id.editTextEmail)
    EditText mEtEmail;
    @BindView(R.id.tv_email_error)
    TextView mTvEmailError;
    @BindView(R.id.passwordLinearLayout)
    LinearLayout mLlPassword;
    @BindView(R.id.editTextPassword)
    EditText mEtPassword;
    @BindView(R.id.createButton)
    Button mBtCreate;
    @BindView(R.id.illDoItLaterButton)
    Button mBtIllDoItLater;
    @BindView(R.id.termsTextView)
    TextView mTvTerms;
    @BindView(R.id.ll_login)
    LinearLayout mLlLogin;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    /**
     * Progress indicator shown while a network call is running; each callback path, success or
     * error, sets it back to GONE.
     */
    @BindView(R.id.ProgressDialogSignup)
    ProgressBar ProgressDialogSignup;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    @BindView(R.id.imageViewEye)
    ImageView mImgEye;
    @BindView(R.id.tv_password_error)
    TextView mTvPasswordError;
    @BindView(R.id.termsTextView1)
    TextView mTvPolicy;

    /**
     * Starts false and flips on every tap of the eye icon; its current value decides which
     * transformation handlePasswordVisibility applies next.
     */
    private boolean isPasswordVisible;
    /**
     * Rules returned by the password-policy fetch. It stays empty until a fetch returns a
     * non-empty list, and while it is empty handleSignUp fetches again instead of validating.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();
    private boolean isValidPassword;
    /**
     * Set just before each navigation and passed on to navigateToQuickTour, which stores it as
     * KEY_JOIN_ZIP.
     */
    private boolean isAnonymousUser;
    /**
     * Overwritten by both isValidPassword and checkValidPasswordMsg with the last joined rule
     * message; the locals named errorMessage inside those loops shadow it.
     */
    private String errorMessage;
    /**
     * Both validators cut the last two characters off the built message, which matches SEPARATOR's
     * length and drops the trailing ", ".
     */
    private static final String ERROR_PREFIX = "Password must include: ";
    private static final String SEPARATOR = ", ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up each annotated
        // id in the inflated view tree.
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        // Hides the status bar through the legacy window flag; the insets block below also hides
        // the bars, but only on one API level.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The check is equality, so only a device running exactly this API level hides the system
        // bars this way; bars then reappear briefly on a swipe.
        if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController = this.getWindow().getInsetsController();
            if ( windowInsetsController != null ) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());

                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        setFont();
        // Starts the rule fetch early with an empty tag, so its success only fills passwordList
        // and does not call handleSignUp.
        auntheticatePassword("");
        // Sets the initial button state, since the watchers below run only when text changes.
        enableDisableButton();

        // Runs before the watchers are attached; it only shows a dialog and does not depend on
        // them.
        checkIsFromDeleteAccountFlow();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("sign_up"));
        // Each field's watcher re-checks the button state after every edit, so the button follows
        // the three fields' emptiness and not their validity.
        mEtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();

            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a previous rule-violation message as soon as the user edits the password.
                mTvPasswordError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();

            }
        });
        mEtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Likewise hides the email error from checkValidData on any edit.
                mTvEmailError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableButton();

            }
        });

    }


    private void enableDisableButton() {
        // Only emptiness is tested here; email format and password rules are checked later in
        // checkValidData when the button is tapped.
        if (AppUtil.isStringEmpty(mEtEmail.getText().toString()) ||
                AppUtil.isStringEmpty(mEtFullName.getText().toString()) ||
                AppUtil.isStringEmpty(mEtPassword.getText().toString())
        ) {
            mBtCreate.setEnabled(false);
            // The drawable is swapped along with the enabled state so the disabled look matches
            // the button's behaviour.
            mBtCreate.setBackground(getResources().getDrawable(R.drawable.disable_login_button));
        } else {
            mBtCreate.setEnabled(true);
            mBtCreate.setBackground(getResources().getDrawable(R.drawable.signup_button));
        }

    }

    /**
     * Method to hide the visibility of the UI Components.
     */
    private void setVisibility() {
        // Hides the heading, all three input groups, both action buttons, the terms and policy
        // links and the login row, leaving only views outside these groups visible.
        mTvSignup.setVisibility(View.GONE);
        mTvGetPhoto.setVisibility(View.GONE);
        mTvInfo1.setVisibility(View.GONE);
        mTvInfo2.setVisibility(View.GONE);
        mLlFulName.setVisibility(View.GONE);
        mLlEmail.setVisibility(View.GONE);
        mLlPassword.setVisibility(View.GONE);
        mBtIllDoItLater.setVisibility(View.GONE);
        mBtCreate.setVisibility(View.GONE);
        mTvTerms.setVisibility(View.GONE);
        mTvPolicy.setVisibility(View.GONE);
        mTvPolicy.setVisibility(View.GONE);
        mLlLogin.setVisibility(View.GONE);
    }

    /**
     * Shows a one-button alert whose body is msg, and whose title comes from the dialog layout.
     */
    private void showAlertDialog(String msg) {
        try {
            // Posted to the UI thread because callers include SDK listener paths; the dialog
            // itself is built on the calling thread.
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_alert);
            TextView tvAlet = dialog.findViewById(R.id.tv_alert);
            TextView tv_detail = dialog.findViewById(R.id.tv_detail);

            tv_detail.setText(msg);
            Button bt_ok = dialog.findViewById(R.id.bt_ok);
            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
            FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
            FontTextUtil.setFont(tvAlet, FontTextUtil.FontType.Lucida_Grande, this);
            // The OK button only dismisses the dialog; no other state changes.
            bt_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed and swallowed, so the
            // screen stays without an alert.
            e.printStackTrace();
        }
    }

    /**
     * Method to set the fonts.
     */
    private void setFont() {
        // Applies the custom typefaces to each text view and button; it needs the views bound,
        // hence its place after ButterKnife.bind.
        FontTextUtil.setFont(mTvSignup, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvGetPhoto, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mTvInfo1, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvInfo2, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtFullName, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtEmail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mEtPassword, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(mTvLogin, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mBtCreate, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mBtIllDoItLater, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mTvTerms, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(mTvPolicy, FontTextUtil.FontType.HPSimplified_Rg, this);
    }


    /**
     * Method to continue as an anonymous user from the sign up page.
     */
    @OnClick(R.id.illDoItLaterButton)
    public void handleAnonymous() {
        // Recorded before the network check, so the choice is stored on both the online and the
        // offline path.
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", true, getBaseContext());
        // With no network the anonymous call is skipped and the user continues as an offline guest
        // right away.
        if (NetworkUtil.isNetworkAvailable(this)) {
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.VISIBLE));
            // Requests an anonymous account with no consent step; the listener runs off the UI
            // thread, so each UI change below is posted with runOnUiThread.
            Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                    .withNoGdprConsentRequired()
                    .anonymously()
                    .build()
                    .execute(new RequestListener<Void, SignupAnonymouslyError>() {
                        @Override
                        public void success(final Void response) {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogSignup.setVisibility(View.GONE);
                                        // Clears the elevate, offline-guest and expired-session
                                        // flags for the new anonymous session, then marks the user
                                        // type as NON_REG_USER before navigating.
                                        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
                                        StoreUtil.savePair("IS_GUEST_USER_OFFLINE", false, getBaseContext());
                                        StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                        Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                        isAnonymousUser = true;
                                        StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
                                        navigateToQuickTour(isAnonymousUser);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                            }
                        }

                        @Override
                        public void error(SignupAnonymouslyError error) {
                            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                            // All four handled error cases go through handleError, which still
                            // lets the user in as a guest; a value outside them only hides the
                            // progress bar.
                            switch (error) {
                                case ConnectivityError:
                                    handleError();
                                    break;
                                case InvalidApplicationId:
                                    handleError();
                                    break;
                                case InvalidParameters:
                                    handleError();
                                    break;
                                case GeneralError:
                                    handleError();
                                    break;
                            }
                        }
                    });
        } else {
            // Offline path: navigation starts first, and the flags saved after it are still
            // written because finishAffinity only schedules the activities to finish.
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            isAnonymousUser = true;
            navigateToQuickTour(isAnonymousUser);
            // Unlike the online success, the guest is marked offline and the session as expired.
            StoreUtil.savePair("IS_GUEST_USER_OFFLINE", true, getBaseContext());
            StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true, getBaseContext());
            StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
        }

    }

    /**
     * Method to toggle the user's password visibility.
     */
    @OnClick(R.id.imageViewEye)
    public void handlePasswordVisibility() {
        // When the flag is true the transformation is removed, showing the text, and the
        // ic_eye_able icon is used; otherwise the text is masked and ic_eye_disabled is shown.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            mEtPassword.setTransformationMethod(null);
            mImgEye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isPasswordVisible = true;
            mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
            mImgEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Moves the cursor to the end, since replacing the transformation method resets the
        // selection.
        mEtPassword.setSelection(mEtPassword.length());
    }

    /**
     * Method to open the login screen.
     */
    @OnClick(R.id.tv_login)
    public void handleLogin() {
        // Clears the later-choice flag, since the user is now taking the login route.
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        // Opens login with request code 10200.
        startActivityForResult(intent, 10200);
    }

    /**
     * Method to continue the sign Up user.
     */
    @OnClick(R.id.createButton)
    public void handleSignUp() {
        // Cleared on every create tap, even when validation or the network check fails later.
        StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
        if (NetworkUtil.isNetworkAvailable(this)) {
            // An empty rule list means the policy fetch has not returned yet; the else branch
            // fetches it and re-enters this method on success.
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                String msg = checkValidData();
                // checkValidData returns "" when email and password both pass; any other text is
                // the message shown in the alert.
                if (AppUtil.isStringEmpty(msg)) {
                    Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
                    String fullName = mEtFullName.getText().toString().trim();
                    String firstName = "";
                    String lastName = "";
                    // Splits on runs of whitespace after trimming and keeps only the first two
                    // words: "Ann Marie Lee" gives first name "Ann" and last name "Marie", while
                    // "Ann" gives last name "".
                    if (fullName.contains(" ")) {
                        String[] parts = fullName.split("\\s+");
                        firstName = parts[0] != null ? parts[0] : "";
                        lastName = parts[1] != null ? parts[1] : "";
                    } else {
                        firstName = fullName;
                        lastName = "";
                    }

                    runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.VISIBLE));
                    // USER_ELEVATE, default false, selects the path: when true the existing
                    // anonymous account is converted with these credentials, otherwise a new
                    // account is created.
                    if (StoreUtil.getValue("USER_ELEVATE", false, getApplication())) {
                        // Effectively final copies, so the name parts can be used inside the
                        // listener's inner class.
                        String finalFirstName = firstName;
                        String finalLastName = lastName;
                        Copilot.getInstance().Manage.CopilotConnect.User.elevateAnonymousUser()
                                .withEmailPassword(mEtEmail.getText().toString().trim(), mEtPassword.getText().toString().trim(), firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, ElevateAnonymousUserError>() {
                                    @Override
                                    public void success(final Void response) {
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Cleared first, so a later create tap no longer
                                                        // tries to elevate this now-registered account.
                                                        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
                                                        Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                                                        isAnonymousUser = false;
                                                        navigateToQuickTour(isAnonymousUser);
                                                        StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                                        ProgressDialogSignup.setVisibility(View.GONE);
                                                        StoreUtil.savePair("USER_TYPE", "REG_USER", getApplication());
                                                        StoreUtil.savePair("USER_EMAIL", mEtEmail.getText().toString().trim(), getApplication());
                                                        // Stored as first and last name joined by one space,
                                                        // each passed through AppUtil.isStringNull first.
                                                        StoreUtil.savePair("USER_NAME", AppUtil.isStringNull(finalFirstName) + " " + AppUtil.isStringNull(finalLastName), getApplication());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // This catch runs inside the posted runnable, so the
                                                        // progress bar can be hidden directly here.
                                                        ProgressDialogSignup.setVisibility(View.GONE);

                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        }

                                    }

                                    @Override
                                    public void error(final ElevateAnonymousUserError error) {
                                        // Hides progress first; most cases then log a failure
                                        // event with the enum name and show a toast through
                                        // someThingWrongToast.
                                        runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        switch (error) {
                                            case CannotElevateANonAnonymousUser:
                                                someThingWrongToast(error.name(), getString(R.string.str_cannot_elevate));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.email_pattern_error));
                                                break;
                                            case UserAlreadyExists:
                                                // An existing account gets a dialog instead of a
                                                // toast, and no SignUpFailedEvent is logged for it.
                                                runOnUiThread(() -> showAlertDialog(getString(R.string.create_account_error_dialog_title)));

                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.password_length_error));
                                                break;
                                            case RequiresRelogin:
                                                someThingWrongToast(error.name(), getString(R.string.str_relogin));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_parameter_validation_error));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.server_error_title));
                                                break;
                                        }

                                    }
                                });

                    } else {
                        // Copies for the signup listener, as in the elevate branch.
                        String finalFirstName1 = firstName;
                        String finalLastName1 = lastName;
                        // Creates a new registered account with the trimmed email and password and
                        // the split name parts.
                        Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                                .withNoGdprConsentRequired()
                                .withEmailPassword(mEtEmail.getText().toString().trim(),
                                        mEtPassword.getText().toString().trim(), firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, SignupError>() {
                                    @Override
                                    public void success(final Void response) {
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Logs the signup event, marks the user registered,
                                                    // and navigates before storing the session, type,
                                                    // email and name values.
                                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                                    isAnonymousUser = false;
                                                    navigateToQuickTour(isAnonymousUser);
                                                    StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());
                                                    ProgressDialogSignup.setVisibility(View.GONE);
                                                    StoreUtil.savePair("USER_TYPE", "REG_USER", getApplication());
                                                    StoreUtil.savePair("USER_EMAIL", mEtEmail.getText().toString().trim(), getApplication());
                                                    StoreUtil.savePair("USER_NAME", AppUtil.isStringNull(finalFirstName1) + " " + AppUtil.isStringNull(finalLastName1), getApplication());
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        }


                                    }

                                    @Override
                                    public void error(final SignupError error) {
                                        // Same mapping as the elevate errors, but with an
                                        // application-id case and no relogin or elevation cases.
                                        runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
                                        switch (error) {
                                            case InvalidApplicationId:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_id_validation_error));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.email_pattern_error));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.invalid_parameter_validation_error));
                                                break;
                                            case UserAlreadyExists:
                                                runOnUiThread(() -> showAlertDialog(getString(R.string.create_account_error_dialog_title)));
                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.password_length_error));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.server_error_title));
                                                break;
                                        }

                                    }
                                });

                    }


                } else {
                    // Shows the first validation failure; checkValidData has already revealed the
                    // matching inline error text.
                    showAlertDialog(msg);
                }
            } else {
                // The "signUP" tag makes the fetch callback call handleSignUp again once rules
                // arrive; if the fetch returns an empty list, nothing further happens.
                auntheticatePassword("signUP");
            }
        } else {
            // Offline create taps only show the connection dialog; unlike the later button, there
            // is no offline path here.
            DialogUtils.buildDialogCheckInternet().show(this);
        }

    }

    /**
     * Method to check valid information about the user's keying information.
     */
    private String checkValidData() {
        // Returns "" when the input passes, otherwise the first failure message; email is checked
        // before password, so only one error shows at a time.
        String msg = "";
        boolean isError = false;
        // An invalid email also fills and shows the inline email error, and the password is not
        // checked at all.
        if (!AppUtil.isValidEmail(mEtEmail.getText().toString().trim())) {
            msg = getString(R.string.please_enter_valid_email_address);
            isError = true;
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(getString(R.string.please_enter_valid_email_address));
        } else if (!isValidPassword(passwordList, mEtPassword.getText().toString().trim())) {
            msg = checkValidPasswordMsg(passwordList, mEtPassword.getText().toString());
            mTvPasswordError.setVisibility(View.VISIBLE);
            mTvPasswordError.setText(msg);
            isError = true;
        }
        // isError is set in exactly the branches that set msg, so this returns msg for either
        // failure and "" otherwise.
        if (isError) {
            return msg;
        } else {
            return "";
        }

    }

    /**
     * Posts to the UI thread, so SDK error callbacks can call it directly; it logs
     * SignUpFailedEvent with the enum name, hides progress and shows errorMessage as a short
     * toast.
     */
    public void someThingWrongToast(String error, String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Copilot.getInstance().Report.logEvent(new SignUpFailedEvent(error));
                ProgressDialogSignup.setVisibility(View.GONE);
                Toast.makeText(SignUpOptionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Fetches the server's password rules; a non-empty result replaces passwordList on the UI
     * thread, and the tag "signUP" then restarts handleSignUp.
     */
    private void auntheticatePassword(String from) {
        Copilot.getInstance().Manage.CopilotConnect.App
                .fetchPasswordPolicyConfiguration()
                .build()
                .execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
                    @Override
                    public void success(final List<PasswordRule> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or missing response leaves passwordList unchanged, so a
                                // later create tap fetches again.
                                if (!AppUtil.isCollectionEmpty(response)) {
                                    passwordList = response;
                                    if (from.equals("signUP")) {
                                        handleSignUp();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void error(final FetchPasswordRulesPolicyError error) {
                        // Only connectivity and general failures show an alert; this also applies
                        // to the silent fetch started in onCreate, so the alert can appear as the
                        // screen opens.
                        switch (error) {
                            case ConnectivityError:
                                runOnUiThread(() -> showAlertDialog("Connectivity Error"));
                                break;
                            case GeneralError:
                                runOnUiThread(() -> showAlertDialog("General Error"));
                                break;
                        }

                    }
                });
    }

    /**
     * Builds the prefix plus one message per failed rule, each followed by SEPARATOR. For example,
     * failing a minimum length of 8 and a digits rule gives the prefix, then the two rule messages
     * joined by ", ".
     */
    public String checkValidPasswordMsg(List<PasswordRule> passwordList, String text) {
        StringBuilder errorBuilder = new StringBuilder(ERROR_PREFIX);
        for (PasswordRule rule : passwordList) {
            if (!rule.isValid(text)) {
                String errorMessage = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(errorMessage)) {
                    errorBuilder.append(errorMessage).append(SEPARATOR);
                }
            }
        }
        errorMessage = errorBuilder.toString();
        // Removes the last two characters: the trailing ", " when a message was added; with none,
        // it cuts ": " from the prefix and leaves "Password must include".
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return errorMessage;
    }

    /**
     * Returns false if any rule fails, including rules that getErrorMessageByRule maps to "",
     * which add no text but still make the password invalid; it also overwrites the errorMessage
     * field as a side effect.
     */
    public boolean isValidPassword(List<PasswordRule> passwordList, String text) {
        StringBuilder errorBuilder = new StringBuilder(ERROR_PREFIX);
        boolean isValid = true;

        for (PasswordRule rule : passwordList) {
            if (!rule.isValid(text)) {
                String errorMessage = getErrorMessageByRule(rule);
                if (!TextUtils.isEmpty(errorMessage)) {
                    errorBuilder.append(errorMessage).append(SEPARATOR);
                }
                isValid = false;
            }
        }
        errorMessage = errorBuilder.toString();
        // Same two-character trim as in checkValidPasswordMsg; the returned flag does not depend
        // on it.
        errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
        return isValid;
    }

    /**
     * Maps each known rule id to a localized string filled with the rule's numeric value, such as
     * a minimum length of 8 passed as "8".
     */
    private String getErrorMessageByRule(PasswordRule rule) {
        switch (rule.getRuleId()) {
            case MinimumLength:
                return getString(R.string.error_minimum_length, String.valueOf(rule.getNumericValue()));
            case MaximumConsecutiveIdentical:
                return getString(R.string.error_maximum_consecutive_identical, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumLowerCase:
                return getString(R.string.error_complexity_minimum_lower_case, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumUpperCase:
                return getString(R.string.error_complexity_minimum_upper_case, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumDigits:
                return getString(R.string.error_complexity_minimum_digits, String.valueOf(rule.getNumericValue()));
            case Complexity_MinimumSpecialChars:
                return getString(R.string.error_complexity_minimum_special_chars, String.valueOf(rule.getNumericValue()));
            // Any other rule id yields "", which both validators skip when joining messages.
            default:
                return "";
        }
    }

    /**
     * KEY_IS_ILLDO_IT_LATER_FIRSTTIME, default true, picks WelcomeActivity on the first pass and
     * GalleryActivity afterwards; both branches store the same flags.
     */
    private void navigateToQuickTour(boolean isAnonymousUser) {
        if (StoreUtil.getValue("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", true, getApplication())) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // KEY_JOIN_ZIP takes the anonymous flag, and KEY_FIRST_TIME is set true whichever
            // screen is chosen.
            StoreUtil.savePair("KEY_JOIN_ZIP", isAnonymousUser, getBaseContext());
            StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
            // Only an anonymous entry clears the first-time flags, so the next anonymous entry
            // lands on the gallery, while a registered sign-up leaves them as they were.
            if (isAnonymousUser) {
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
            // Finishes this activity and those below it in the task, so Back from the next screen
            // does not return to sign-up.
            finishAffinity();
        } else {
            Intent intent = new Intent(this, GalleryActivity.class);
            StoreUtil.savePair("KEY_JOIN_ZIP", isAnonymousUser, getBaseContext());
            StoreUtil.savePair("KEY_FIRST_TIME", true, getBaseContext());
            if (isAnonymousUser) {
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_FIRSTTIME", false, getBaseContext());
                StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
            finishAffinity();
        }
    }

    /**
     * Fallback for anonymous-signup errors: the user still enters as an anonymous guest, marked
     * offline, with the session not expired and USER_TYPE not written here.
     */
    private void handleError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogSignup.setVisibility(View.GONE);
                isAnonymousUser = true;
                navigateToQuickTour(isAnonymousUser);
                StoreUtil.savePair("IS_GUEST_USER_OFFLINE", true, getBaseContext());
                StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", false, getBaseContext());

            }
        });
    }

    /**
     * Opens the privacy statement screen with the shared slide animation.
     */
    @OnClick(R.id.termsTextView1)
    public void gotoPrivacyPage() {
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        startActivityWithSlideAnimation(intent);
    }

    /**
     * Shows the account-deleted alert with a caller-supplied title, body and button text; the OK
     * tap only dismisses it, and build errors are printed and swallowed.
     */
    private void showAlertAccountDeletedDialog(String alertTitle, String accountDeletedMsg, String thanksMsg) {
        try {
            runOnUiThread(() -> ProgressDialogSignup.setVisibility(View.GONE));
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_alert_account_deleted);
            TextView tvAlert = dialog.findViewById(R.id.tv_alert);
            TextView tv_detail = dialog.findViewById(R.id.tv_detail);
            tvAlert.setText(alertTitle);
            tv_detail.setText(accountDeletedMsg);
            Button bt_ok = dialog.findViewById(R.id.bt_ok);
            bt_ok.setText(thanksMsg);
            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
            FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
            FontTextUtil.setFont(tvAlert, FontTextUtil.FontType.HPSimplified_Rg, this);

            bt_ok.setOnClickListener(view -> dialog.dismiss());

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the launching intent's extras; with no extras or the flag absent, nothing is shown.
     */
    private void checkIsFromDeleteAccountFlow() {
        Bundle bundle = getIntent().getExtras();
        // When the flag is true, the dialog gets account_deleted as its title, thanks_msg as its
        // body and okay as its button text.
        if (bundle != null && bundle.getBoolean("is_from_delete_account_flow", false)) {
            showAlertAccountDeletedDialog(getString(R.string.account_deleted), getString(R.string.thanks_msg), getString(R.string.okay));
        }
    }

}
