/*
 * Asks the user whether to save or discard, in a dialog that neither the back key nor an outside
 * tap can close, and passes the choice to the hosting context. onAttach picks up the listener
 * before the dialog is built, and each of the two buttons calls one listener method.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;

/**
 * A dialog fragment that asks whether to save or discard. Access to the outcome of this
 * dialog is given through {@link DialogActionListener}.
 */

public class AutoSaveDialogFragment extends AppCompatDialogFragment {
    public interface DialogActionListener {
        void onSave();
        void onDiscard();
    }

    private static final String TAG = AutoSaveDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach and not null after attach, because a fallback that only logs is used when
     * the context does not implement the interface.
     */
    private DialogActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The fallback keeps the button handlers from calling a null listener; it logs an error
        // for either choice and does nothing else.
        if(context instanceof DialogActionListener){
            listener = (DialogActionListener) context;
        }else {
            listener = new DialogActionListener() {
                @Override
                public void onSave() {
                    Log.e(TAG, "Activity must implement DialogActionListener");
                }

                @Override
                public void onDiscard() {
                    Log.e(TAG, "Activity must implement DialogActionListener");
                }
            };
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle; no options are passed in.
     */
    public static AutoSaveDialogFragment newInstance() {
        Bundle args = new Bundle();
        AutoSaveDialogFragment fragment = new AutoSaveDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setCustomTitle(DialogUtils.buildDialogTitle(getContext(), R.string.auto_save_dialog_title))
                .setMessage(R.string.auto_save_dialog_message)
                .setPositiveButton(getResources().getString(R.string.auto_save_dialog_save), (dialog1, which) -> onPositiveClick(dialog1, which))
                .setNegativeButton(getResources().getString(R.string.auto_save_dialog_not_now), (dialog1, which) -> onNegativeClick(dialog1, which))
                .create();

        // On the fragment, setCancelable blocks the back key; the next line blocks outside taps,
        // so only the two buttons close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // The alert dialog dismisses itself after the click, so the listener only has to react to
        // the choice.
        listener.onSave();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        listener.onDiscard();
    }
}
