/*
 * Once WebViewActivity's onCreate has built the web view, this sets the privacy title, shows the
 * up arrow and loads the page from the privacy_statement_url string.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;

import com.hp.impulse.sprocket.R;

/**
 * The privacy statement page (sign-up terms link, legal and privacy).
 */
public class PrivacyStatementActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_statement);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        connectToPage(getString(R.string.privacy_statement_url));
    }
}
