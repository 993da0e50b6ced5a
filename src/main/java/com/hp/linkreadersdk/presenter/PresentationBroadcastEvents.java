/*
 * Passes presentation lifecycle events to a PresentationCallback through Android broadcasts. Both
 * the receiver and the senders use the single action "com.hp.linkreadersdk.presentation.dismiss"
 * and carry the event kind in an extra. A receiver only gets events broadcast after it is
 * registered, so register it before presenting.
 */
package com.hp.linkreadersdk.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hp.linkreadersdk.PresentationCallback;

/**
 * Registers and broadcasts presentation lifecycle events
 *
 */
public class PresentationBroadcastEvents {

    /**
     * Registers the presentation callback interface to a broadcast receiver
     */
    public static BroadcastReceiver registerDismissBroadcastReceiver(final PresentationCallback presentationCallback, Context c) {
        //setup broadcast listeners for intent communication
        BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
            // Compares the extra case-insensitively. A missing or unknown value is ignored.
            @Override
            public void onReceive(Context context, Intent intent) {

                String dismissEvent = intent.getStringExtra("com.hp.linkreadersdk.presentation.dismiss.action");

                if (dismissEvent != null && dismissEvent.equalsIgnoreCase("com.hp.linkreadersdk.presentation.did.dismiss")) {
                    presentationCallback.presentationDidDismiss();
                } else if (dismissEvent != null && dismissEvent.equalsIgnoreCase("com.hp.linkreadersdk.presentation.will.dismiss")) {
                    presentationCallback.presentationWillDismiss();
                } else if (dismissEvent != null && dismissEvent.equalsIgnoreCase("com.hp.linkreadersdk.presentation.presenting")) {
                    presentationCallback.isPresenting();
                }

            }
        };

        // Register to receive messages.
        c.registerReceiver(mMessageReceiver,
                new IntentFilter("com.hp.linkreadersdk.presentation.dismiss"));

        // Returned so the caller can unregister it later. Until then, the registration keeps
        // presentationCallback reachable.
        return mMessageReceiver;
    }

    /**
     * Broadcasts a presentation has dismissed event.
     */
    public static void sendDidDismissEvent(Context c) {
        // Uses the same action as the receiver's filter. The "did.dismiss" value makes the
        // receiver call presentationDidDismiss.
        Intent intent = new Intent("com.hp.linkreadersdk.presentation.dismiss");
        intent.putExtra("com.hp.linkreadersdk.presentation.dismiss.action", "com.hp.linkreadersdk.presentation.did.dismiss");
        c.sendBroadcast(intent);
    }

    /**
     * Broadcasts that a payoff is being presented.
     */
    public static void sendIsPresentingEvent(Context c) {
        // The "presenting" value makes the receiver call isPresenting.
        Intent intent = new Intent("com.hp.linkreadersdk.presentation.dismiss");
        intent.putExtra("com.hp.linkreadersdk.presentation.dismiss.action", "com.hp.linkreadersdk.presentation.presenting");
        c.sendBroadcast(intent);
    }
}
