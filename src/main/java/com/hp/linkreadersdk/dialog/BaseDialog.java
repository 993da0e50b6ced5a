/*
 * Base class for the SDK's dialog fragments. It injects the event bus when the fragment is created
 * and sends presentation broadcasts as the dialog is resumed and dismissed. Subclasses must call
 * super.onCreate so the bus is injected before they use it.
 */
package com.hp.linkreadersdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.presenter.PresentationBroadcastEvents;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public abstract class BaseDialog extends DialogFragment {

    @Inject
    protected Bus bus;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so showing the dialog after the activity has saved
        // its state does not throw. The cost is that the add can be lost if the state is then
        // restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.getObjectGraph().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PresentationBroadcastEvents.sendIsPresentingEvent(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The fragment may already be detached when it is dismissed, so the dismiss event is sent
        // only while an activity is still attached.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            PresentationBroadcastEvents.sendDidDismissEvent(activity);
        }
    }

}
