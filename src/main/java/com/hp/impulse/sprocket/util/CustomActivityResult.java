/*
 * Registers a single ActivityResultLauncher with the caller and sends every result through deliver
 * to whichever handler is stored when the result arrives. The handler may be null at registration
 * and can be set later with setOnActivityResult or passed to launch. Launching with a handler
 * replaces the stored one, and launching without a handler keeps it. Because registration happens
 * in the constructor, instances must be built at the same point in the caller's lifecycle where
 * registerForActivityResult itself is allowed.
 */
package com.hp.impulse.sprocket.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * An activity-result launcher whose result handler can be set or changed after registration
 * (registration itself must happen while the activity is created).
 */
public class CustomActivityResult<Input, Result> {

    /** Receives the result of a launch. */
    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> onActivityResult;

    private CustomActivityResult(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract,
                                 OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        // Registering this::deliver rather than the handler itself lets later replacements of
        // onActivityResult take effect for results still pending.
        this.launcher = caller.registerForActivityResult(contract, this::deliver);
    }

    public static <Input, Result> CustomActivityResult<Input, Result> registerForActivityResult(
            ActivityResultCaller caller, ActivityResultContract<Input, Result> contract,
            OnActivityResult<Result> onActivityResult) {
        return new CustomActivityResult<>(caller, contract, onActivityResult);
    }

    /** A launcher of activities (intents) answering with an ActivityResult. */
    public static CustomActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        // Starts with no handler; a result that arrives before one is set is dropped by deliver.
        return registerForActivityResult(caller, new ActivityResultContracts.StartActivityForResult(), null);
    }

    public void setOnActivityResult(OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        // A null handler keeps the previous one instead of clearing it, so launch(input) reuses
        // the last handler given.
        if (onActivityResult != null) {
            this.onActivityResult = onActivityResult;
        }
        launcher.launch(input);
    }

    public void launch(Input input) {
        launch(input, null);
    }

    private void deliver(Result result) {
        // When no handler is set, the result is ignored without error.
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(result);
        }
    }
}
