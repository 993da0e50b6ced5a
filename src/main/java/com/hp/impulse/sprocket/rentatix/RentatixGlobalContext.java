/*
 * Keeps one lazily created Rentatix SDK context for the app and drives guest login and background
 * services through it. The constructor creates the context with fixed options and credentials,
 * then starts a silent guest login. Login follows one of three paths: if the auth state is not
 * None, services start at once; otherwise a guest id saved in shared preferences is reused; if no
 * id is saved, a new guest is created first. A successful login stores the returned id and starts
 * the sync and cloud services. Stopping services, logout and aura caching all look up their
 * services from the same rentatixContext.
 */
package com.hp.impulse.sprocket.rentatix;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.Rentatix;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.CloudService;
import com.rentatix.aurasmasdk.GlobalOptions;
import com.rentatix.aurasmasdk.LinkCredentials;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SyncService;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.AuthService;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.AESHelper;
import com.hp.impulse.sprocket.util.Log;

public class RentatixGlobalContext {

    /**
     * Each constant is decoded by AESHelper.b once, when the class is loaded.
     */
    private static final String PREFS_NAME = AESHelper.b("Ud9pDrPCG75pwpLQH6JULexWfeBN6/qp79RGcF7ubITGNWiSGyr56rm8wCxknmE3");
    private static final String GUEST_ID_KEY = AESHelper.b("Te6ryeRbLYkEjqMtcoGkG9Sb+ewP5ZeT863/oKwVYkI=");
    private static final String API_KEY = AESHelper.b("y3yjxcX+C00fX0BNGFdashqELpCtK5R6U7zWS42YOf0=");
    private static final String LINK_ID = AESHelper.b("aEiHxGm9efswsk6Df7PkJW9nL3XXPObd3lR89C08yGHUm/nsD+WXk/Ot/6CsFWJC");
    private static final String LINK_SECRET = AESHelper.b("mVL7NsibAcBobBOb2UJqu6kUrtVk/1+KbBZIeWWq2MGDf/maL+MLz/Cp/4HsNCFN");

    /**
     * Passed to createContextWithKey so the context can use link reader detection.
     */
    private static final LinkCredentials linkCredentials = new LinkCredentials(LINK_ID, LINK_SECRET);

    /**
     * Written only inside the synchronized getInstance().
     */
    private static RentatixGlobalContext instance = null;
    /**
     * Stays null unless createContextWithKey succeeds.
     */
    private RentatixContext rentatixContext = null;

    /**
     * Uses the Context returned by ApplicationController.d() and passes its application context to
     * the SDK.
     */
    private RentatixGlobalContext() {
        Context context = ApplicationController.d();

        try {
            GlobalOptions globalOptions = new GlobalOptions();
            globalOptions.disableCodeDetection();
            globalOptions.enableLinkReaderDetection();
            globalOptions.disableGPS();

            rentatixContext = Rentatix.createContextWithKey(
                    context.getApplicationContext(),
                    R.drawable.icon,
                    "Sprocket",
                    API_KEY,
                    globalOptions,
                    linkCredentials);

            // The callback only logs; login failures are already logged inside loginAsGuest and
            // its helpers.
            loginAsGuest((Void result, Throwable t) -> {
                Log.c("RentatixGlobalContext", "Initializing Rentatix context with silent login");
            });

        } catch (RentatixException ex) {
            // On failure rentatixContext stays null and every later service lookup receives null.
            Log.a("RentatixGlobalContext", "Initializing rentatix failed - errorType: " + ex.getErrorType(), ex);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the first caller pays for
     * SDK setup and the start of login.
     */
    public static synchronized RentatixGlobalContext getInstance () {
        if (instance == null) {
            instance = new RentatixGlobalContext();
        }
        return instance;
    }

    public synchronized RentatixContext getRentatixContext() {
        return rentatixContext;
    }

    /**
     * Each service is stopped in its own try, so a failure stopping sync still lets the cloud
     * service be stopped.
     */
    public void stopServices() {
        try {
            SyncService syncService = SyncService.getService(rentatixContext);
            syncService.stop();
        } catch (InterruptedException ex) {
            Log.b("RentatixGlobalContext", ex.toString());
        } catch (RentatixException ex) {
            Log.a("RentatixGlobalContext", "Error stopping Sync service: " + ex.getErrorType(), ex);
        }

        try {
            CloudService cloudService = CloudService.getService(rentatixContext);
            cloudService.stop();
        } catch (RentatixException ex) {
            Log.a("RentatixGlobalContext", "Error stopping Cloud service: " + ex.getErrorType(), ex);
        }
    }

    /**
     * The handler may be null; in that case each path still logs in, but no result is reported.
     */
    public void loginAsGuest(final ResultHandler<Void> resultHandler) {
        try {
            final String TAG = "RentatixGlobalContext";
            final AuthService auth = AuthService.getService(rentatixContext);

            // Any state other than None counts as logged in; services are restarted here only when
            // a handler is given, so a null handler on this path starts nothing.
            if (auth.getState() != AuthState.None) {
                Log.a(TAG, "User already logged in");
                if (resultHandler != null) {
                    startServices();
                    resultHandler.handleResult(null, null);
                }
            } else {
                // check for UserID, if UserID exist, then loginWithSavedGuest otherwise createGuest
                String userID = getSavedGuestId();
                // A saved id is tried first so the same guest is reused across launches instead of
                // a new one being created.
                if (userID != null) {
                    Log.a(TAG, "A user exists, reuse it");
                    loginWithSavedGuest(auth, userID, resultHandler);
                } else {
                    // On success the new guest id goes straight into loginWithSavedGuest, which
                    // saves it only if that login succeeds.
                    auth.createGuest(
                            null,
                            (guestId, ex) -> {
                                if (ex == null) {
                                    loginWithSavedGuest(auth, guestId, resultHandler);
                                } else {
                                    if (ex instanceof RentatixException) {
                                        Log.a(TAG, "Failed to create guest, errorType: "
                                                + ((RentatixException) ex).getErrorType(), ex);
                                    } else {
                                        Log.a(TAG, "Failed to create guest: ", ex);
                                    }
                                    if (resultHandler != null) {
                                        resultHandler.handleResult(null, ex);
                                    }
                                }
                            });
                }
            }
        } catch (RentatixException ex) {
            Log.a("RentatixGlobalContext",
                    "Failed to create guest with exception: " + ex.getErrorType(), ex);
            if (resultHandler != null) {
                resultHandler.handleResult(null, ex);
            }
        }
    }

    /**
     * Destroys the SDK context only if it was created; because the instance is held in a static
     * field, this runs only if that reference is dropped.
     */
    @Override
    protected void finalize() throws Throwable {
        if (rentatixContext != null) {
            Log.a("RentatixGlobalContext", "in finalize: destroying rentatix context");
            Rentatix.destroyContext(rentatixContext);
        }

        super.finalize();
    }

    /**
     * commit() writes synchronously, and its boolean result is ignored.
     */
    private void saveGuestId(String guestId) {
        // save guest id in the application's shared preferences
        SharedPreferences.Editor editor = ApplicationController.d().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(GUEST_ID_KEY, guestId);
        editor.commit();
    }

    /**
     * Returns null when no id was stored, which sends loginAsGuest down the createGuest path.
     */
    private String getSavedGuestId() {
        SharedPreferences prefs = ApplicationController.d().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(GUEST_ID_KEY, null);
    }

    /**
     * Sync starts before cloud; if sync lookup or start throws, the cloud service is not started.
     */
    private void startServices() {
        try {
            SyncService syncService = SyncService.getService(rentatixContext);
            syncService.start();

            CloudService cloudService = CloudService.getService(rentatixContext);
            cloudService.start();
        } catch (RentatixException ex) {
            Log.a("RentatixGlobalContext", "Creating Sync and Cloud service failed. errorType: " + ex.getErrorType(), ex);
        }
    }

    /**
     * A failed login does not remove the saved id, so the next call retries the same guest.
     */
    private void loginWithSavedGuest(AuthService loginService, String guest, final ResultHandler<Void> resultHandler) {
        // log in as the guest
        try {
            loginService.loginGuest(guest, (resultId, ex) -> {
                if (ex == null) {
                    Log.a("RentatixGlobalContext", "Logged in successfully as a guest user.");
                    // Stores the id the SDK returns, which replaces any earlier saved value.
                    saveGuestId(resultId);
                    startServices();

                    if (resultHandler != null) {
                        resultHandler.handleResult(null, null);
                    }
                } else {
                    if (ex instanceof RentatixException) {
                        Log.a("RentatixGlobalContext", "logging in failed. ErrorType: "
                                + ((RentatixException) ex).getErrorType(), ex);
                    } else {
                        Log.a("RentatixGlobalContext", "logging in failed: ", ex);
                    }

                    if (resultHandler != null) {
                        resultHandler.handleResult(null, ex);
                    }
                }
            });
        } catch (RentatixException ex) {
            Log.a("RentatixGlobalContext", "logging in failed with exception:" + ex.getErrorType(), ex);
            if (resultHandler != null) {
                resultHandler.handleResult(null, ex);
            }
        }
    }

    /**
     * Errors from the service lookup are swallowed, and the callback only logs whether or not
     * logout failed.
     */
    public void logout() {
        try {
            //logout the user
            AuthService.getService(rentatixContext).logout(new ResultHandler<Void>() {

                @Override
                public void handleResult(Void aVoid, Throwable throwable) {
                    onLogoutResult(aVoid, throwable);
                }

                public void onLogoutResult(Void aVoid, Throwable throwable) {
                    Log.c("RentatixGlobalContext", "Rentatix Logout");
                }
            });
        } catch (RentatixException ex) {
        }
    }


    /**
     * Unlike the login methods, these two let RentatixException reach the caller and report
     * completion only through the given handler.
     */
    public void cacheAura(String auraId, ResultHandler<Void> onCacheComplete) throws RentatixException {
        CachedContentService service = CachedContentService.getService(rentatixContext);
        service.cacheAura(auraId, onCacheComplete);
    }

    public void uncacheAura(String auraId, ResultHandler<Void> onCacheComplete) throws RentatixException {
        CachedContentService service = CachedContentService.getService(rentatixContext);
        service.uncacheAura(auraId, onCacheComplete);
    }

}
