package com.cyvotia.inapp.appNavigation;

import android.app.Activity;

import java.util.List;

/**
 * The event handler of the application navigation
 */

public interface AppNavigationHandler {

    /**
     * Application navigation handler
     *
     * @param activity        - Copilot activity
     * @param navigationUri   - the navigation uri command
     */
    void handleAppNavigation(Activity activity, String navigationUri);

    /**
     * Supported application navigation commands
     */
    List<String> getSupportedAppNavigationCommands();
}
