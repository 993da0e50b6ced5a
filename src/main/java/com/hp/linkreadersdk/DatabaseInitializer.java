/*
 * Hands all database setup to ReActiveAndroid.init with the given context.
 */
package com.hp.linkreadersdk;

import android.content.Context;

import com.reactiveandroid.ReActiveAndroid;

/**
 * Opens the SDK's database before anything reads or stores scans.
 */
public class DatabaseInitializer {
    public void initialize(Context context) {
        ReActiveAndroid.init(context);
    }
}
