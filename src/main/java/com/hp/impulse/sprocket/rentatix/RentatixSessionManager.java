/*
 * Keeps one app-wide AR SDK session. The constructor asks the SDK for a context once, and keeps
 * either that context or the exception the SDK threw. login, cacheAura and uncacheAura all go
 * through checkedContext, which rethrows the stored exception when there is no context, so a
 * refused session fails each call the same way. login runs as a chain of SDK callbacks: create a
 * guest if the auth state is None, log that guest in, then start the sync and cloud services. Each
 * path through that chain ends in one call to the caller's handler. stop undoes startServices.
 */
package com.hp.impulse.sprocket.rentatix;

import android.content.Context;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;
import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.CloudService;
import com.rentatix.aurasmasdk.GlobalOptions;
import com.rentatix.aurasmasdk.Rentatix;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SyncService;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.AuthService;

/**
 * The AR session of the app's AR screen (RentatixFragment): the AR SDK's context for the app, a
 * guest login on it, its sync and cloud services and its aura cache. The SDK makes a context only
 * from the app's licence resource and keys. This tree holds the keys only as hidden strings of
 * RentatixGlobalContext, whose decoder is not written, so the session asks with the licence
 * resource and no key; the SDK's licence check refuses that, and every call hands the refusal to
 * its caller.
 */
public class RentatixSessionManager {
    private static final String TAG = "RentatixSessionManager";

    /**
     * Created lazily by getInstance under the class lock, so the constructor's outcome (a context
     * or a refusal) is fixed for the rest of the process.
     */
    private static RentatixSessionManager instance;

    private RentatixContext rentatixContext;
    /**
     * Holds the exception from createContextWithKey when no context was made; checkedContext
     * throws it so that callers see the SDK's own refusal.
     */
    private RentatixException refusal;

    /**
     * Synchronized so that two threads can't both see null and build two sessions; the session is
     * built from the application-wide context that ApplicationController holds.
     */
    public static synchronized RentatixSessionManager getInstance() {
        if (instance == null) {
            instance = new RentatixSessionManager(ApplicationController.context);
        }
        return instance;
    }

    private RentatixSessionManager(Context context) {
        try {
            GlobalOptions options = new GlobalOptions();
            options.disableCodeDetection();
            options.enableLinkReaderDetection();
            options.disableGPS();
            // The application context is passed rather than the incoming one, so this process-long
            // singleton holds no Activity.
            rentatixContext = Rentatix.createContextWithKey(context.getApplicationContext(),
                    R.drawable.icon, "Sprocket", null, options);
        } catch (RentatixException e) {
            // The exception is kept rather than rethrown so that getInstance still returns an
            // instance; the failure surfaces later, when a method goes through checkedContext.
            refusal = e;
            Log.e(TAG, "AR session refused: " + e.getErrorType(), e);
        }
    }

    /** The SDK's context, or null when the SDK refused the session. */
    public synchronized RentatixContext getRentatixContext() {
        return rentatixContext;
    }

    /** Logs in as a guest (once) and starts the services; the handler hears how it went. */
    public void login(final ResultHandler<Void> handler) {
        try {
            final AuthService auth = AuthService.getService(checkedContext());
            // Any state other than None is treated as an existing login: the guest steps are
            // skipped and only the services are started.
            if (auth.getState() != AuthState.None) {
                startServices();
                handler.handleResult(null, null);
            } else {
                // createGuest answers through this callback, so the handler is called from there
                // and login may return before the outcome is known.
                auth.createGuest(null, (guestId, error) -> {
                    if (error != null) {
                        handler.handleResult(null, error);
                    } else {
                        loginGuest(auth, guestId, handler);
                    }
                });
            }
        } catch (RentatixException e) {
            // Catches a refused session (thrown by checkedContext) and any SDK failure on the
            // already-logged-in path, including startServices.
            handler.handleResult(null, e);
        }
    }

    private void loginGuest(AuthService auth, String guestId, ResultHandler<Void> handler) {
        try {
            // The user id that the SDK returns is not used; only the error decides the outcome.
            auth.loginGuest(guestId, (userId, error) -> onGuestLogin(error, handler));
        } catch (RentatixException e) {
            handler.handleResult(null, e);
        }
    }

    private void onGuestLogin(Throwable error, ResultHandler<Void> handler) {
        if (error == null) {
            try {
                // The services start only after a successful guest login; if starting them throws,
                // that exception reaches the handler in place of success.
                startServices();
            } catch (RentatixException e) {
                error = e;
            }
        }
        handler.handleResult(null, error);
    }

    /**
     * Each getService goes through checkedContext. Sync starts before cloud, and if starting sync
     * throws, cloud is not started.
     */
    private void startServices() throws RentatixException {
        SyncService.getService(checkedContext()).start();
        CloudService.getService(checkedContext()).start();
    }

    /** Stops the sync and cloud services; a session the SDK refused has none running. */
    public void stop() {
        // Reads the field directly instead of calling checkedContext, so a refused session returns
        // quietly here instead of throwing.
        if (rentatixContext == null) {
            return;
        }
        try {
            // Each service is stopped inside its own try, so a failure stopping sync still lets
            // cloud be stopped; both failures are only logged.
            SyncService.getService(rentatixContext).stop();
        } catch (InterruptedException | RentatixException e) {
            Log.e(TAG, "stopping the sync service failed", e);
        }
        try {
            CloudService.getService(rentatixContext).stop();
        } catch (RentatixException e) {
            Log.e(TAG, "stopping the cloud service failed", e);
        }
    }

    /**
     * Both cacheAura and uncacheAura throw the stored refusal at once when there is no session;
     * otherwise the outcome arrives later through the handler.
     */
    public void cacheAura(String auraId, ResultHandler<Void> handler) throws RentatixException {
        CachedContentService.getService(checkedContext()).cacheAura(auraId, handler);
    }

    public void uncacheAura(String auraId, ResultHandler<Void> handler) throws RentatixException {
        CachedContentService.getService(checkedContext()).uncacheAura(auraId, handler);
    }

    private RentatixContext checkedContext() throws RentatixException {
        if (rentatixContext == null) {
            throw refusal;
        }
        return rentatixContext;
    }
}
