/*
 * Shows error dialogs as GenericErrorDialog fragments built from a title and a message string
 * resource. Each named show method fixes one resource pair and routes to showErrorDialog with an
 * activity, which looks up the activity's support FragmentManager. A null activity makes each of
 * these activity-based calls do nothing.
 */
package com.hp.linkreadersdk.payoff;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;

public class DialogsControl {

    private static final String GA_HTTP_ERROR = "Http error inspecting for payoff";
    private static final String GA_NO_INTERNET_CONNECTION_ERROR = "No Internet Connection Error";

    public void showInvalidLinkDialog(final AppCompatActivity mActivity) {
        if (mActivity != null) {

            // Show invalid link dialog
            showErrorDialog(mActivity, R.string.invalid_link_dialog_title, R.string.invalid_link_dialog_content);

        }
    }

    public void showUnsupportedQRCodeDialog(AppCompatActivity mActivity) {
        if (mActivity != null) {

            // Show unsupported QR code dialog
            showErrorDialog(mActivity, R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);

        }
    }
    public void showNoInternetConnectionDialog(AppCompatActivity activity) {
        if (activity != null) {
            showErrorDialog(activity, R.string.no_internet_connection_title, R.string.no_internet_connection_message);
        }
    }

    public void showUnableToUsePhonePropertiesDialog(AppCompatActivity activity) {
        if (activity != null) {
            showErrorDialog(activity, R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
        }
    }

    public void showErrorDialog(AppCompatActivity activity, int titleStringId, int messageStringId) {
        if (activity != null) {
            final GenericErrorDialog infoDialog = GenericErrorDialog.fromTitleAndMessage(titleStringId, messageStringId);
            FragmentManager fm = activity.getSupportFragmentManager();
            // The resolved title text becomes the fragment tag, so two dialogs with the same title
            // share a tag.
            infoDialog.show(fm, activity.getString(titleStringId));
        }
    }

    /**
     * This overload skips the activity: the caller supplies the FragmentManager and the tag, and
     * neither is null-checked here.
     */
    public void showErrorDialog(FragmentManager fragmentManager, int titleStringId, int messageStringId, String key) {
        final GenericErrorDialog infoDialog = GenericErrorDialog.fromTitleAndMessage(titleStringId, messageStringId);
        infoDialog.show(fragmentManager, key);
    }
}
