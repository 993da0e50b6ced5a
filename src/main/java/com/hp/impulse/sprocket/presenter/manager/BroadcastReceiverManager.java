/*
 * Forwards three local printing broadcasts to a PreviewPresenter. Progress and error intents are
 * passed on whole, while the finish intent is ignored. Each receiver is one final instance created
 * with the manager, so every register call and its matching unregister act on the same object.
 * Each kind is registered and unregistered separately through LocalBroadcastManager on the given
 * context, so only in-process broadcasts with the matching action arrive.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.presenter.PreviewPresenter;

public class BroadcastReceiverManager {

    /**
     * Used only to look up the LocalBroadcastManager instance on each register and unregister
     * call.
     */
    private final Context context;

    private final PreviewPresenter presenter;

    public BroadcastReceiverManager(Context context, PreviewPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Hands the whole intent to the presenter; this class reads none of its extras.
     */
    private final BroadcastReceiver broadcastReceiverPrintingProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingProgress(intent);
        }
    };

    /**
     * The intent is ignored, and only the fact that printing finished is reported.
     */
    private final BroadcastReceiver broadcastReceiverPrintingFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingFinish();
        }
    };

    private final BroadcastReceiver broadcastReceiverPrintingError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handlePrintingError(intent);
        }
    };

    /**
     * Listens for the action queue_current_sending_progress. A sender using any other action
     * string reaches no receiver here.
     */
    public void registerPrintingProgressReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(
                broadcastReceiverPrintingProgress, new IntentFilter("queue_current_sending_progress"));
    }

    public void registerPrintingFinishReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(
                broadcastReceiverPrintingFinish, new IntentFilter("queue_finish_printing"));
    }

    public void registerPrintingErrorReceiver() {
        LocalBroadcastManager.getInstance(context).registerReceiver(
                broadcastReceiverPrintingError, new IntentFilter("printing_error"));
    }

    /**
     * Unregistering works because the field holds the very instance that was registered.
     */
    public void unregisterPrintingProgressReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                broadcastReceiverPrintingProgress);
    }

    public void unregisterPrintingFinishReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                broadcastReceiverPrintingFinish);
    }

    public void unregisterPrintingErrorReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                broadcastReceiverPrintingError);
    }
}
