/*
 * Builds a ChooseApplicationDialog and puts the app list, the text to share and its label into the
 * dialog's arguments bundle. The empty constructor lets the factory be injected.
 */
package com.hp.linkreadersdk.utils;

import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.hp.linkreadersdk.dialog.ChooseApplicationDialog;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Makes the dialog that lets the user pick the app to share a link with.
 */
public class ChooseApplicationDialogFactory {
    @Inject
    public ChooseApplicationDialogFactory() {
    }

    public ChooseApplicationDialog create(ArrayList<ResolveInfo> applications, String shareContent, String shareLabel) {
        Bundle args = new Bundle();
        // Each value is stored under the dialog's own key constant, so the dialog reads it back
        // under the same name.
        args.putParcelableArrayList(ChooseApplicationDialog.APPLICATIONS, applications);
        args.putString(ChooseApplicationDialog.SHARE_CONTENT, shareContent);
        args.putString(ChooseApplicationDialog.SHARE_LABEL, shareLabel);
        ChooseApplicationDialog dialog = new ChooseApplicationDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
