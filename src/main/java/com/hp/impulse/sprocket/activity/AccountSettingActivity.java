/*
 * Account settings screen that shows either a guest layout with a join option or a signed-in
 * layout with the stored name and email, change password, log out and delete account. Log out and
 * delete both call the Copilot service asynchronously. They then sign out of the social image
 * sources, reset the stored account keys, open SignUpOptionActivity and call finishAffinity.
 * Delete also waits two seconds behind a loading overlay through a Handler message, then erases
 * printer data through the sprocket service, the bound CP4ServiceClass, the queue service and the
 * Room database. The service binding and the LiveData observer fill cp4ServiceClass and
 * mPrinterDetails so that the erase step can use them.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotia.analytics.predifined.LoggedOutAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.LoginRequestListener;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;

import java.util.List;

public class AccountSettingActivity extends BaseActivity implements LoginRequestListener {

    /**
     * Keys that select the alert built by showAlertDialog; SHOW_ALERT_DIALOG_LOGOUT is also the
     * Message what value that deleteAccountHandler acts on.
     */
    private static final int SHOW_ALERT_DIALOG_LOGOUT = 1;
    private static final int SHOW_ALERT_DIALOG_JOIN_NOW = 2;
    private static final int SHOW_ALERT_DIALOG_NO_NETWORK = 3;

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.user_email)
    TextView user_email;

    @BindView(R.id.user_name)
    TextView user_name;

    @BindView(R.id.mLlChangePass)
    LinearLayout mLlChangePass;

    @BindView(R.id.logOut)
    TextView logOut;

    @BindView(R.id.joinNow)
    TextView joinNow;
    @BindView(R.id.deleteAccount)
    LinearLayout deleteAccount;

    /**
     * Overlay shown while the delayed delete request is pending; it is toggled only through
     * showHideLoading.
     */
    @BindView(R.id.loading_container)
    View loading_container;

    /**
     * Runs the account deletion two seconds after confirmation in showAlertDeleteAccountDialog.
     * The network is checked again on delivery because it may have dropped during the delay; if
     * so, the overlay is hidden and the no-network alert is shown. Messages with any other what
     * value are consumed and ignored, since the callback always returns true.
     */
    private Handler deleteAccountHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_ALERT_DIALOG_LOGOUT) {
                // Drops any further queued copies, so a repeated confirmation does not start a
                // second delete request.
                deleteAccountHandler.removeMessages(SHOW_ALERT_DIALOG_LOGOUT);
                if (NetworkUtil.isNetworkAvailable(AccountSettingActivity.this)) {
                    handleDeleteAccountApi();
                } else {
                    showHideLoading(false);
                    showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
                }
            }
            return true;
        }
    });
    private CP4ServiceClass cp4ServiceClass;
    private PrinterViewModal mViewModel;
    private PrinterDetails mPrinterDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The insets controller path runs only when SDK_INT equals API 35 exactly; every other
        // version relies on FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            WindowInsetsController insetsController = getWindow().getInsetsController();

            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

        }

        // ButterKnife.bind must come before setVisibility, which touches the bound views. The
        // observer started last fills mPrinterDetails, which deleteHp600Printer reads later.
        setVisibility();
        initViewModel();
        getConnectedPrinterObserver();
    }

    private void initViewModel() {
        mViewModel = new PrinterViewModal(getApplication());
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates CP4ServiceClass if needed; serviceConnection stores the
        // instance in cp4ServiceClass once it connects.
        Intent discoveryService = new Intent(this, CP4ServiceClass.class);
        bindService(discoveryService, serviceConnection, Context.BIND_AUTO_CREATE);
    }



    private void setVisibility() {
        try {
            // With a null default, a USER_TYPE that was never saved makes the equals call below
            // throw, and the catch block falls back to the guest layout. Only the exact value
            // NON_REG_USER selects guest mode; any other stored value shows the signed-in layout.
            String userType = StoreUtil.getValue("USER_TYPE", null, getApplicationContext());
            if (userType.equals("NON_REG_USER")) {
                joinNow.setVisibility(View.VISIBLE);
                user_email.setVisibility(View.GONE);
                user_name.setVisibility(View.GONE);
                mLlChangePass.setVisibility(View.GONE);
                logOut.setVisibility(View.GONE);
                deleteAccount.setVisibility(View.GONE);
            } else {
                user_email.setVisibility(View.VISIBLE);
                user_name.setVisibility(View.VISIBLE);
                mLlChangePass.setVisibility(View.VISIBLE);
                logOut.setVisibility(View.VISIBLE);
                joinNow.setVisibility(View.GONE);
                deleteAccount.setVisibility(View.VISIBLE);
                // The single-space defaults match the blank values that handleLogout stores, so a
                // cleared account shows empty-looking text.
                user_email.setText(StoreUtil.getValue("USER_EMAIL", " ", getApplicationContext()));
                user_name.setText(StoreUtil.getValue("USER_NAME", " ", getApplicationContext()));
            }

        } catch (Exception e) {
            joinNow.setVisibility(View.VISIBLE);
            user_email.setVisibility(View.GONE);
            user_name.setVisibility(View.GONE);
            mLlChangePass.setVisibility(View.GONE);
            logOut.setVisibility(View.GONE);
            deleteAccount.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.deleteAccount)
    public void handleDeleteAccount() {
        showAlertDeleteAccountDialog();
    }

    @OnClick(R.id.mLlChangePass)
    public void handleChangePass() {
        startChangePasswordActivity(getApplication());
    }

    @OnClick(R.id.img_back)
    public void handleBackpress() {
        finish();
    }

    @OnClick(R.id.logOut)
    public void handleLogOut() {
        showAlertDialog(SHOW_ALERT_DIALOG_LOGOUT);
    }
    @OnClick(R.id.joinNow)
    public void handleJoinNow() {
        onJoinNowRequest();
    }

    private void startChangePasswordActivity(Context context) {
        startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    /**
     * Called from the confirm button of the log-out dialog; when offline, no sign-out request is
     * sent and only the no-network alert appears.
     */
    public void onLogoutSprocketRequest() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            handleSignOut();
        } else {
            showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
        }
    }

    /**
     * Shared by the guest Join Now row and the join dialog. Social sources are logged out first,
     * and USER_ELEVATE is set only for an offline guest. Three onboarding flags are cleared before
     * SignUpOptionActivity opens with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void onJoinNowRequest() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        logoutSocialMedia();
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent signupActivity = new Intent(this, SignUpOptionActivity.class);

        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());

        signupActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signupActivity);
    }

    /**
     * Logs out image sources 2, 4 and 3 through onLogoutRequest; the ids go to ImageSourceFactory
     * as they stand.
     */
    private void logoutSocialMedia() {
        onLogoutRequest(2);
        onLogoutRequest(4);
        onLogoutRequest(3);
    }

    @Override
    public void onLogoutRequest(int imageSourceTypeId) {
        // Each logout also resets the matching tooltip flag and removes the tag built from the
        // source name.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceTypeId);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(imageSource.getName()));
    }

    @Override
    public void onLoginRequest(int imageSourceTypeId) {

    }


    /**
     * Id 2 resets the flag keyed HANDLER_INSTAGRAM_TOOLTIP and id 4 resets the one keyed
     * HANDLER_FACEBOOK_TOOLTIP; other ids, including 3, change nothing.
     */
    private void checkWhatSocialMedia(ImageSource imageSource) {
        if (imageSource.getId() == 2) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == 4) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);

        }
    }


    /**
     * The analytics events and the USER_ELEVATE reset happen before the network call, so they are
     * recorded even if logout later fails with an unhandled error.
     */
    private void handleSignOut() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());

        logoutCopilot(false);
    }

    /**
     * On success, social sources are logged out and the local sign-out runs. ConnectivityError and
     * GeneralError also sign out locally, but without the social logout. Any other error leaves
     * local state and this screen unchanged.
     */
    private void logoutCopilot(boolean isAnonymous) {
        Copilot
                .getInstance()
                .Manage
                .CopilotConnect
                .Auth
                .logout()
                .build()
                .execute(new RequestListener<Void, LogoutError>() {
                    @Override
                    public void success(Void response) {
                        logoutSocialMedia();
                        handleLogout(isAnonymous, false);
                    }

                    @Override
                    public void error(LogoutError error) {
                        switch (error) {
                            case ConnectivityError:
                            case GeneralError:
                                handleLogout(isAnonymous, false);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Both branches open SignUpOptionActivity with the is_from_delete_account_flow extra and call
     * finishAffinity; they differ only in which onboarding keys they clear. Both callers in this
     * class pass false for isAnonymous, so the second branch is the one taken.
     */
    private void handleLogout(boolean isAnonymous, boolean isFromDeleteAccountFlow) {
        if (isAnonymous) {
            Intent mainActivityNew = new Intent(this, SignUpOptionActivity.class);
            mainActivityNew.putExtra("is_from_delete_account_flow", isFromDeleteAccountFlow);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(mainActivityNew);
            finishAffinity();
        } else {
            Intent loginActivity = new Intent(this, SignUpOptionActivity.class);
            loginActivity.putExtra("is_from_delete_account_flow", isFromDeleteAccountFlow);

            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(loginActivity);
            finishAffinity();
        }
        // These writes still run after finishAffinity, because that call returns normally. They
        // leave the account keys in the state that setVisibility treats as a guest.
        StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
        StoreUtil.savePair("USER_EMAIL", " ", getApplication());
        StoreUtil.savePair("USER_NAME", " ", getApplication());


    }

    /**
     * Builds one of three alerts from dialog_alert. The logout variant confirms into
     * onLogoutSprocketRequest and the join variant into onJoinNowRequest. The no-network variant
     * sets only the body text and a dismissing OK button, so its title and join button stay as the
     * layout defines them. An unknown key shows the bare layout with no listeners set.
     */
    private void showAlertDialog(int dialogKey) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView alertTextView = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView detailTextView = (TextView) dialog.findViewById(R.id.tv_detail);
        Button joinNowButton = (Button) dialog.findViewById(R.id.bt_join_now);
        Button okButton = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(detailTextView, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(okButton, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(alertTextView, FontTextUtil.FontType.Lucida_Grande, this);

        switch (dialogKey) {
            case SHOW_ALERT_DIALOG_LOGOUT:
                alertTextView.setText(R.string.log_out_header);
                detailTextView.setText(R.string.log_out_modal_body);
                joinNowButton.setText(R.string.sign_out_title);
                joinNowButton.setVisibility(View.VISIBLE);
                okButton.setText(R.string.dialog_cancel);
                joinNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onLogoutSprocketRequest();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case SHOW_ALERT_DIALOG_JOIN_NOW:
                alertTextView.setText(R.string.join_now_header);
                detailTextView.setText(R.string.join_now_modal_body);
                joinNowButton.setText(R.string.join_now_header);
                joinNowButton.setVisibility(View.VISIBLE);
                okButton.setText(R.string.dialog_cancel);
                joinNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onJoinNowRequest();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case SHOW_ALERT_DIALOG_NO_NETWORK:
                detailTextView.setText(getApplicationContext().getString(R.string.please_connect_to_internet));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
        // Showing through runOnUiThread makes the show happen on the UI thread whichever thread
        // the caller is on.
        runOnUiThread(dialog::show);

    }

    /**
     * Confirmation dialog for deletion, built from dialog_alert_delete_account. Confirm checks the
     * network, shows the overlay and queues the delete message with a 2000 ms delay, so the
     * request starts about two seconds later. When offline, only the no-network alert is shown.
     */
    private void showAlertDeleteAccountDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert_delete_account);
        Button confirmButton = (Button) dialog.findViewById(R.id.bt_confirm_delete);
        Button cancelButton = (Button) dialog.findViewById(R.id.bt_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtil.isNetworkAvailable(AccountSettingActivity.this)) {
                    showHideLoading(true);
                    deleteAccountHandler.sendEmptyMessageDelayed(SHOW_ALERT_DIALOG_LOGOUT, 2000);
                } else {
                    showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        runOnUiThread(dialog::show);
    }


    /**
     * Records the same logout analytics events as handleSignOut and clears USER_ELEVATE before
     * asking the service to delete the user.
     */
    private void handleDeleteAccountApi() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());

        deleteAccountCopilot(false);
    }



    /**
     * Success logs out social sources, signs out locally with the delete-flow extra set to true,
     * then erases printer data. The try block means a failure in one step skips the later ones,
     * but the overlay is still hidden. RequiresRelogin shows an error dialog and keeps the user
     * here. ConnectivityError and GeneralError are handled like success, except that printer data
     * is erased before the sign-out and the social logout is skipped. Any other error only hides
     * the overlay.
     */
    private void deleteAccountCopilot(boolean isAnonymous) {
        Copilot
                .getInstance()
                .Manage
                .CopilotConnect
                .User
                .deleteMe()
                .build()
                .execute(new RequestListener<Void, DeleteUserError>() {
                    @Override
                    public void success(Void response) {
                        try {
                            logoutSocialMedia();
                            handleLogout(isAnonymous, true);
                            deletePrinterHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showHideLoading(false);
                    }

                    @Override
                    public void error(DeleteUserError error) {
                        showHideLoading(false);
                        switch (error) {
                            case RequiresRelogin:

                                // Wrapped in runOnUiThread because showAlertReLoginDialog builds
                                // and shows its dialog directly.
                                runOnUiThread(() -> showAlertReLoginDialog(getString(R.string.error), getString(R.string.unable_delete_account_msg), getString(R.string.ok)));
                                break;
                            case ConnectivityError:
                            case GeneralError:
                                deletePrinterHistory();
                                handleLogout(isAnonymous, true);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The visibility change is posted to the UI thread because the request callbacks also call
     * this method.
     */
    private void showHideLoading(boolean isShowProgressBar) {
        runOnUiThread(() -> {
            if (isShowProgressBar) {
                loading_container.setVisibility(View.VISIBLE);
            } else {
                loading_container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When getSprocketService yields null, only the queue stop and the local printer cleanup run.
     */
    private void deletePrinterHistory() {
        SprocketService sprocketService = getSprocketService();

        if (null != sprocketService) {
            sprocketService.forgetAllDevicesAndDeleteAccount();
        }

        stopQueueService();
        deleteHp600Printer();
    }

    /**
     * The per-printer delete runs only after the observer has seen at least one connected printer.
     * clearAllTables then empties every table of AppDatabase in any case.
     */
    private void deleteHp600Printer() {
        if (null != cp4ServiceClass) {
            cp4ServiceClass.disconnectConnectedPrinters(this);
        }

        if (mViewModel != null && mPrinterDetails != null) {
            mViewModel.deleteConnectedSinglePrinterById(String.valueOf(mPrinterDetails.getId()));
            mViewModel.deleteConnectedPrinters();
        }
        AppDatabase.getDatabase(this).clearAllTables();
    }

    private void stopQueueService() {
        Intent queueServiceIntent = new Intent(this, QueueService.class);
        // The stop request reaches QueueService as this action through startService.
        queueServiceIntent.setAction("queue_action_stop_print_item");
        startService(queueServiceIntent);
    }

    /**
     * Keeps cp4ServiceClass in step with the binding: it is set from the binder on connect and
     * cleared on disconnect, and the matching base-class hook is called in each case.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            onCP4ServiceConnected(cp4ServiceClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }
    };

    /**
     * Any exception while building or showing the dialog is printed and swallowed, so a failed
     * dialog cannot crash the delete error path.
     */
    private void showAlertReLoginDialog(String title, String msg, String btnText) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_alert_account_deleted);
            TextView alertTextView = (TextView) dialog.findViewById(R.id.tv_alert);
            TextView detailTextView = (TextView) dialog.findViewById(R.id.tv_detail);
            alertTextView.setText(title);
            detailTextView.setText(msg);
            Button okButton = (Button) dialog.findViewById(R.id.bt_ok);
            okButton.setText(btnText);
            FontTextUtil.setFont(detailTextView, FontTextUtil.FontType.HPSimplified_Lt, this);
            FontTextUtil.setFont(okButton, FontTextUtil.FontType.HPSimplified_Rg, this);
            FontTextUtil.setFont(alertTextView, FontTextUtil.FontType.HPSimplified_Rg, this);
            okButton.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The observer is tied to this activity's lifecycle and keeps only the first connected
     * printer. An empty or null list leaves the previous value in place, so mPrinterDetails can
     * still refer to a printer that is no longer listed.
     */
    private void getConnectedPrinterObserver() {
        if (AppDatabase.getDatabase(this) != null) {
            AppDatabase.getDatabase(this).printerSave().getPrinterConnected().observe(this, new Observer<List<PrinterDetails>>() {
                @Override
                public void onChanged(List<PrinterDetails> printerDetails) {
                    if (printerDetails != null && printerDetails.size() > 0) {
                        mPrinterDetails = printerDetails.get(0);
                    }
                }
            });
        }
    }

    /**
     * Removing the pending message stops a delete request from starting after the screen is gone;
     * the handler field is then cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != deleteAccountHandler) {
            deleteAccountHandler.removeMessages(SHOW_ALERT_DIALOG_LOGOUT);
            deleteAccountHandler = null;
        }
    }
}
