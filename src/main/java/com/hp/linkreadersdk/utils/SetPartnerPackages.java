package com.hp.linkreadersdk.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets default partner package names for Link SDK customers. 
 */
class SetPartnerPackages {

    /**
     * Static and never cleared, so each call to setPackageNames appends the same names again and
     * the stored list grows with duplicates.
     */
    private static List<String> packageNames = new ArrayList<>();

    /**
     * Adds the partner package names to the list and stores them in the preferences.
     */
    static void setPackageNames(Context context) {

        packageNames.add("com.hp.livepaper.livelink");
        packageNames.add("com.hpreveal.livepaper.livelink");
        packageNames.add("com.hp.dev.livepaper.livelink");
        packageNames.add("com.hp.livepaper.SDK-Demo-App");
        packageNames.add("com.hp.impulse.sprocket");
        packageNames.add("com.hp.partnerappsample");

        // Persists the whole accumulated list, not just the names added in this call.
        LinkReaderPreferences.setPartnerPackageNames(context, packageNames);
    }

    /**
     * Get all partner package names.
     *
     * @return Package Names
     */
    static List<String> getPackageNames() {
        // Returns the live list; it is empty until setPackageNames has run.
        return packageNames;
    }
}
