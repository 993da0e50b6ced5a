/*
 * Shows the newest pending CustomDialogFragment from the shared static stack, or closes at once
 * when none is pending.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.sprocket.fragment.CustomDialogFragment;

/**
 * The host of a CustomDialogFragment shown through show(Context), from places that have no screen
 * of their own (services, the application): it shows the dialog on top of CustomDialogFragment's
 * stack; the dialog finishes this activity when it is dismissed.
 */
public class CustomDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Popping again after recreation would show a second dialog and remove another entry from
        // the stack.
        if (savedInstanceState != null) {
            // the dialog fragment is restored with the activity
            return;
        }
        if (CustomDialogFragment.dialogs.isEmpty()) {
            finish();
            return;
        }
        CustomDialogFragment.dialogs.pop().show(getSupportFragmentManager());
    }
}
