/*
 * Lists applications for sharing and starts the one the user picks. onCreate reads the share text,
 * label and application list from the fragment arguments. onCreateDialog shows that list through
 * ChooseApplicationListAdapter. A tap builds a send intent through ShareIntentFactory and aims it
 * directly at the chosen activity.
 */
package com.hp.linkreadersdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.ShareIntentFactory;

import java.util.ArrayList;

public class ChooseApplicationDialog extends BaseDialog {

    public static final String SHARE_CONTENT = "SHARE_CONTENT";
    public static final String SHARE_LABEL = "SHARE_LABEL";
    public static String APPLICATIONS = "Applications";
    ShareIntentFactory intentFactory;

    private String shareContent;
    private String shareLabel;
    private ArrayList<ResolveInfo> applicationsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first so BaseDialog injects the bus before the arguments are read.
        super.onCreate(savedInstanceState);
        // Share content and share label are required arguments, and their absence fails fast. The
        // APPLICATIONS list is read without a check.
        if (!getArguments().containsKey(SHARE_CONTENT) || !getArguments().containsKey(SHARE_LABEL)) {
            throw new IllegalArgumentException("ChooseApplicationDialog created without share content or share label");
        }
        shareContent = getArguments().getString(SHARE_CONTENT);
        shareLabel = getArguments().getString(SHARE_LABEL);
        intentFactory = new ShareIntentFactory();
        applicationsInfo = getArguments().getParcelableArrayList(APPLICATIONS);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.share_dialog_title));
        final ChooseApplicationListAdapter adapter = new ChooseApplicationListAdapter(getActivity(), R.layout.share_item, applicationsInfo);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                startIntent(adapter, position);
            }
        });

        return builder.create();
    }

    private void startIntent(ChooseApplicationListAdapter adapter, int position) {
        // The position comes from the adapter's click callback, so it indexes the same list that
        // the dialog shows.
        ResolveInfo resolveInfo = adapter.getItem(position);
        Log.i("LIVELINK_SDK", "selected package " + resolveInfo.activityInfo.packageName);
        final Intent intent = intentFactory.createSendIntent(shareContent, shareLabel);
        // Setting the package and class name makes the intent explicit, so it opens the selected
        // activity rather than a system chooser.
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        getActivity().startActivity(intent);
    }

}
