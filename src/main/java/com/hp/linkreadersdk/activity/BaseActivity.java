/*
 * Base for the SDK's activities. onCreate fills the injected fields from the shared object graph
 * and then styles the framework action bar. Event bus registration follows the resumed state.
 * Subclasses get the injected bus and can read the scan entry passed in the launching intent.
 */
package com.hp.linkreadersdk.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.Typefaces;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.utils.Log;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {

    public static final float ACTION_BAR_TITLE_SIZE_SP = 18f;
    public static final String ACTION_BAR_TITLE_TYPEFACE = "roboto_bold";

    @Inject
    public Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs right after super.onCreate, so bus is set before onResume registers it
        // and before any subclass code that follows its own super.onCreate call.
        Injector.getObjectGraph().inject(this);

        setupActionBar();
    }

    public ScanEntry getStartingScanEntry() {
        // Returns null when the intent carries no "PARTIAL_SCAN_ENTRY" extra.
        return (ScanEntry) getIntent().getParcelableExtra("PARTIAL_SCAN_ENTRY");
    }

    @Override
    public void onResume() {
        super.onResume();

        bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs each onResume registration with one unregister, so the activity
        // gets no bus events while paused.
        bus.unregister(this);

        super.onPause();
    }

    protected void setupActionBar() {

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {

            configureActionBarParameters(actionBar);
            configureActionBarTitleTextView(actionBar);
        }
    }

    protected void configureActionBarTitleTextView(ActionBar actionBar) {

        // The title is found through the platform's "action_bar_title" id; if that id or view is
        // absent, the warning branch runs and the default title style stays.
        View titleView = findViewById(Resources.getSystem()
                .getIdentifier("action_bar_title", "id", "android"));

        if (titleView != null) {

            TextView actionBarTitle = (TextView) titleView;
            actionBarTitle.setTypeface(Typefaces.getTypeface(ACTION_BAR_TITLE_TYPEFACE, this));
            actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, ACTION_BAR_TITLE_SIZE_SP);
        } else {
            Log.w("LIVELINK_SDK", "Could not set ActionBar title typeface and size", null);
        }
    }

    protected void configureActionBarParameters(ActionBar actionBar) {

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
