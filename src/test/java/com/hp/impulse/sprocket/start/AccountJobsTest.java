/*
 * Drives the account screens through StartRig and Taps against a CloudServer started for each
 * test. Screens are reached by chaining static helpers, from guest account settings to sign-up to
 * log-in to a logged-in gallery, each building on the one before; the static ones are
 * package-visible and take the rig as a parameter. A started activity's intent goes to rig.open to
 * get the live screen. Outcomes are read from the server's users and request log, from the Prefs
 * store, and from toasts and dialogs.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.standin.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12, the account, from the nav drawer's "Account settings" as a returning user, against the
 * cloud stand-in (stubs/com/cyvotia/standin/CloudServer) at the address of the app's setting.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * Joined with a simple class name to name the activity that a tap is expected to start.
     */
    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret-pass-1";
    /**
     * Index of the account row in the app_and_printer drawer list, the same for guests and
     * registered users.
     */
    private static final int ACCOUNT_ROW = 3;

    private StartRig rig;
    private CloudServer server;

    @Before
    public void setUp() {
        // Started for each test and stopped in tearDown, so no user or session carries over
        // between tests.
        rig = new StartRig().startStandIns();
        server = rig.standIn(CloudServer.class);
    }

    @After
    public void tearDown() {
        rig.stopStandIns();
    }

    /** A guest's account settings, from the gallery's nav drawer. */
    static Activity guestAccountSettings(StartRig rig) {
        StartJobsTest.seedReturningUser(rig.app);
        // Overrides the seeded user type, so the drawer opens a guest's account settings, where
        // joinNow is offered.
        Prefs.put("USER_TYPE", "NON_REG_USER", rig.app);
        return rig.open(Taps.drawerRow(rig, Taps.launch(rig), "app_and_printer", ACCOUNT_ROW, PKG + "AccountSettingActivity"));
    }

    /** The sign-up screen that a guest's "Join now" opens. */
    static Activity signUp(StartRig rig) {
        Activity account = guestAccountSettings(rig);
        Taps.tap(account, Taps.view(account, "joinNow"));
        return rig.open(Taps.started(rig, PKG + "SignUpOptionActivity"));
    }

    static Activity logInScreen(StartRig rig) {
        Activity signUp = signUp(rig);
        Taps.tap(signUp, Taps.view(signUp, "tv_login"));
        return rig.open(Taps.started(rig, PKG + "LoginActivity"));
    }

    private static void logIn(Activity login, String password) {
        // Fields and button are found by their order in the layout: the first EditText for the
        // email, the second for the password, and the first Button to submit.
        Taps.type(login, Taps.view(login, android.widget.EditText.class, 0), EMAIL);
        Taps.type(login, Taps.view(login, android.widget.EditText.class, 1), password);
        Taps.tap(login, Taps.view(login, android.widget.Button.class, 0));
    }

    /** A registered user's gallery, after logging in through the log-in screen. */
    static Activity loggedInGallery(StartRig rig, CloudServer server) {
        // Registered directly on the server before any screen is opened, so the log-in has an
        // account to match.
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        Activity login = logInScreen(rig);
        logIn(login, PASSWORD);
        return rig.open(Taps.await(rig, PKG + "GalleryActivity"));
    }

    private Activity registeredAccountSettings() {
        return rig.open(Taps.drawerRow(rig, loggedInGallery(rig, server), "app_and_printer", ACCOUNT_ROW, PKG + "AccountSettingActivity"));
    }

    @Test
    public void signUp_aTooShortPasswordIsRefusedOnScreen_thenTheAccountIsCreated() {
        Activity signUp = signUp(rig);
        Taps.type(signUp, Taps.view(signUp, "editTextFullname"), "Ann Lee");
        Taps.type(signUp, Taps.view(signUp, "editTextEmail"), EMAIL);
        Taps.type(signUp, Taps.view(signUp, "editTextPassword"), "short");
        Taps.tap(signUp, Taps.view(signUp, "createButton"));
        TextView passwordError = (TextView) Taps.view(signUp, "tv_password_error");
        assertTrue("no password error", Taps.until(() -> passwordError.getVisibility() == View.VISIBLE));
        assertEquals("Password must include: 8 characters", passwordError.getText().toString());
        // No user exists on the server: the 5-character password is refused on the screen, before
        // any account request is sent.
        assertTrue(server.users().isEmpty());

        Taps.type(signUp, Taps.view(signUp, "editTextPassword"), PASSWORD);
        Taps.tap(signUp, Taps.view(signUp, "createButton"));
        Taps.await(rig, PKG + "welcome.WelcomeActivity");
        CloudServer.User user = server.user(EMAIL);
        assertEquals(PASSWORD, user.password);
        assertEquals("Lee", user.lastName);
        assertEquals("REG_USER", Prefs.getString("USER_TYPE", rig.app));
        // The name comes from the full-name field as typed, while the server keeps it split into
        // first and last names.
        assertEquals("Ann Lee", Prefs.getString("USER_NAME", rig.app));
    }

    @Test
    public void later_continuesAsAnAnonymousUser() {
        Activity signUp = signUp(rig);
        Taps.tap(signUp, Taps.view(signUp, "illDoItLaterButton"));
        Taps.await(rig, PKG + "welcome.WelcomeActivity");
        assertEquals(1, server.users().size());
        // Choosing later still creates exactly one user on the server, flagged anonymous.
        assertTrue(server.users().get(0).anonymous);
        assertEquals("NON_REG_USER", Prefs.getString("USER_TYPE", rig.app));
    }

    @Test
    public void logIn_aWrongPasswordStaysOnTheScreen_theRightOneOpensTheGallery() throws java.io.IOException {
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        Activity login = logInScreen(rig);
        logIn(login, "not-the-password");
        assertTrue("no refusal", Taps.until(() -> "Login failed, please try again".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal starts no activity and leaves the log-in screen open for the retry below.
        assertNull(rig.nextStarted());
        assertFalse(login.isFinishing());

        logIn(login, PASSWORD);
        Intent gallery = Taps.await(rig, PKG + "GalleryActivity");
        // The gallery clears the task, so Back cannot return to the log-in screen.
        assertTrue((gallery.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("REG_USER", Prefs.getString("USER_TYPE", rig.app));
        assertEquals(EMAIL, Prefs.getString("USER_EMAIL", rig.app));
        assertTrue(server.requestLog().contains("POST /v4/auth/login"));

        // the next launch renews the session twice, with the same token (the gallery's onCreate and onResume); each
        // renewal is answered and followed by the user's fetch, and no popup says that the session expired
        int before = server.requestLog().size();
        // Only requests logged after the size taken above are counted for the user fetches.
        Taps.launch(rig);
        // Stops waiting early if the expired popup appears, so the next assertion reports that
        // instead of a timeout.
        assertTrue("renewals unanswered", Taps.until(() -> sessionExpiredShown() || java.util.Collections.frequency(
                server.requestLog().subList(before, server.requestLog().size()), "GET /v4/users/me") == 2));
        assertFalse("a healthy session was told it expired", sessionExpiredShown());
        // Counted over the whole log: the log-in made no refresh, so exactly the two renewals of
        // this launch are there.
        assertEquals(2, java.util.Collections.frequency(server.requestLog(), "PUT /v4/auth/refresh"));
        // a session that the cloud no longer holds (its server restarted) has ended: the next launch says so
        server.shutdown();
        // A new server that holds none of the old sessions; it is shut down in finally, so a
        // failed wait does not leave it running.
        CloudServer restarted = CloudServer.start(rig.app);
        try {
            Taps.launch(rig);
            assertTrue("no session-expired popup", Taps.until(AccountJobsTest::sessionExpiredShown));
        } finally {
            restarted.shutdown();
        }
    }

    private static boolean sessionExpiredShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expired-session popup is recognised by its holding a view whose id is resolved by
        // name, as okView, in the dialog's package.
        return dialog != null && dialog.isShowing() && dialog.findViewById(
                dialog.getContext().getResources().getIdentifier("okView", "id", dialog.getContext().getPackageName())) != null;
    }

    @Test
    public void forgotPassword_sendsTheResetRequest_thenBackToLogIn() {
        server.register(EMAIL, PASSWORD, "Ann", "Lee");
        Activity login = logInScreen(rig);
        // The fourth TextView of the log-in layout is the one that opens ForgotPasswordActivity.
        Taps.tap(login, Taps.view(login, TextView.class, 3));
        Activity forgot = rig.open(Taps.started(rig, PKG + "ForgotPasswordActivity"));
        Taps.type(forgot, Taps.view(forgot, "editTextEmail"), EMAIL);
        Taps.tap(forgot, Taps.view(forgot, "bt_send"));
        Activity gotIt = rig.open(Taps.await(rig, PKG + "GotItActivity"));
        // Exactly one reset request, for this email.
        assertEquals(java.util.Collections.singletonList(EMAIL), server.passwordResetRequests());
        Taps.tap(gotIt, Taps.view(gotIt, "bt_done"));
        Taps.started(rig, PKG + "LoginActivity");
    }

    @Test
    public void logIn_accountSettingsShowTheAccountsName() throws java.io.IOException {
        Activity account = registeredAccountSettings();
        assertEquals("Ann Lee", ((TextView) Taps.view(account, "user_name")).getText().toString());
        // Native graphics mode lets the screen render real pixels; the picture is kept under
        // target/jobs with this name.
        StartRig.save(account, new java.io.File("target/jobs"), "account-settings-after-log-in");
    }

    @Test
    public void changePassword_aMismatchedConfirmationIsRefused_thenTheServerHasTheNewOne() {
        Activity account = registeredAccountSettings();
        assertEquals(EMAIL, ((TextView) Taps.view(account, "user_email")).getText().toString());
        Taps.tap(account, Taps.view(account, "mLlChangePass"));
        Activity change = rig.open(Taps.started(rig, PKG + "ChangePasswordActivity"));
        Taps.type(change, Taps.view(change, "edit_old_password"), PASSWORD);
        Taps.type(change, Taps.view(change, "edit_new_password"), "new-secret-2");
        // The confirmation differs from the new password in its last character, which the screen
        // refuses.
        Taps.type(change, Taps.view(change, "edit_confirm_password"), "new-secret-3");
        Taps.tap(change, Taps.view(change, "bt_change_password"));
        assertEquals("The new passwords do not match",
                ((TextView) Taps.view(change, "tv_change_password_error")).getText().toString());

        Taps.type(change, Taps.view(change, "edit_confirm_password"), "new-secret-2");
        Taps.tap(change, Taps.view(change, "bt_change_password"));
        // A successful change closes the screen; only then is the server's copy checked.
        assertTrue("not changed", Taps.until(change::isFinishing));
        assertEquals("new-secret-2", server.user(EMAIL).password);
    }

    @Test
    public void logOut_makesTheUserAGuest_andOpensSignUp() {
        Activity account = registeredAccountSettings();
        Taps.tap(account, Taps.view(account, "logOut"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.tap(confirm, Taps.view(confirm, "bt_join_now"));
        Intent signUp = Taps.await(rig, PKG + "SignUpOptionActivity");
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(signUp.getBooleanExtra("is_from_delete_account_flow", true));
        assertEquals("NON_REG_USER", Prefs.getString("USER_TYPE", rig.app));
    }

    @Test
    public void deleteAccount_removesTheUser_andSignUpSaysSo() {
        Activity account = registeredAccountSettings();
        Taps.tap(account, Taps.view(account, "deleteAccount"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.tap(confirm, Taps.view(confirm, "bt_confirm_delete"));
        Activity signUp = rig.open(Taps.await(rig, PKG + "SignUpOptionActivity"));
        // The user is gone from the server, and the latest dialog, on the sign-up screen, shows
        // the account_deleted string looked up by name.
        assertNull(server.user(EMAIL));
        Dialog deleted = ShadowDialog.getLatestDialog();
        assertEquals(signUp.getString(signUp.getResources().getIdentifier("account_deleted", "string", signUp.getPackageName())),
                ((TextView) Taps.view(deleted, "tv_alert")).getText().toString());
    }
}
