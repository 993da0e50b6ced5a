/*
 * Picks the first screen from the launch intent and stored flags, starts it and finishes itself
 * without ever setting a layout, so this router never stays on the back stack. nextScreen checks
 * its three destinations in a fixed order: onboarding, then the policy notice, then the gallery.
 * isFirstRun feeds only the first of these checks.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DebugUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * The launcher: a short-lived router, like ParseDeepLinkActivity, that opens the onboarding on a
 * first run and the gallery for a returning user, then finishes. It is also the fresh main task
 * that PrintPreviewFragment restarts into.
 */
public class DefaultMainActivity extends Activity {

    /**
     * Read by GalleryActivity.callSilentLoginApi: any value makes it renew the session silently.
     */
    public static final String SILENT_LOGIN = "silentLogin";
    /**
     * The stored user-type key and its registered value are the same strings that LoginActivity
     * writes after a successful sign-in.
     */
    private static final String USER_TYPE = "USER_TYPE";
    private static final String REGISTERED_USER = "REG_USER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null intent is allowed: it simply means no debug extras are handled and the onboarding
        // is not skipped.
        Intent launch = getIntent();
        if (launch != null) {
            DebugUtil.handleDebugExtras(launch, this);
        }
        startActivity(nextScreen(launch));
        finish();
    }

    private Intent nextScreen(Intent launch) {
        // Only the presence of the skip extra counts, not its value. With the extra, a first run
        // falls through to the returning-user path below.
        boolean skipOobe = launch != null && launch.hasExtra(Constants.SKIP_OOBE);
        if (isFirstRun() && !skipOobe) {
            // The onboarding stays open until GalleryActivity ends it (endOobeFlow removes the
            // key); consent given on this run is given to the current policy, so no update notice
            // follows it.
            StoreUtil.savePair(Constants.FIRST_TIME_OPEN_APP_KEY, true, this);
            StoreUtil.savePair(Constants.UPDATE_NOTICE_OPEN_APP_KEY, true, this);
            return new Intent(this, WelcomeActivity.class);
        }
        // GalleryActivity counts this launch for the review prompt.
        BaseActivity.isSplash = true;
        if (!StoreUtil.getValue(Constants.UPDATE_NOTICE_OPEN_APP_KEY, false, this)) {
            // The policy changed since the user's consent: the notice goes on to the gallery.
            return new Intent(this, UpdateNoticeActivity.class);
        }
        Intent gallery = new Intent(this, GalleryActivity.class);
        String userType = StoreUtil.getValue(USER_TYPE, null, this);
        // Comparing from the constant side keeps a missing value (null) from throwing. An absent
        // USER_TYPE gives no extra, while "REG_USER" gives silentLogin="REG_USER".
        if (REGISTERED_USER.equals(userType)) {
            gallery.putExtra(SILENT_LOGIN, userType);
        }
        return gallery;
    }

    /**
     * A first run until the gallery has been reached once (it stores IS_ONBOARDING_COMPLETED) or
     * the onboarding flow has ended; leaving the onboarding halfway starts it over.
     */
    private boolean isFirstRun() {
        return !StoreUtil.getValue("IS_ONBOARDING_COMPLETED", false, this)
                && !StoreUtil.getValue(Constants.OOBE_FLOW_ENDED, false, this);
    }
}
