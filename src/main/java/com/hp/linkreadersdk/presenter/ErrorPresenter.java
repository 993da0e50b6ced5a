/*
 * Turns failure codes from payoff parsing, link resolution and payoff presentation into a titled
 * error dialog on the given activity. Each public presentErrorMessage overload picks a title and a
 * message string resource for its code. The shared three-argument helper then builds a
 * GenericErrorDialog and shows it through the activity's support fragment manager. Codes that have
 * no case, such as OK, show nothing. PresentationException carries a PresentationStatus so that
 * presenters can report which failure happened.
 */
package com.hp.linkreadersdk.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import javax.inject.Inject;

public class ErrorPresenter {

    @Inject
    public ErrorPresenter() {
    }

    /**
     * Delegates to the private switch for payoff codes; the activity supplies the fragment manager
     * and resolves the string resources.
     */
    public void presentErrorMessage(PayoffStatus.StatusCode statusCode, AppCompatActivity activity) {
        showErrorDialog(activity, statusCode);
    }

    public void presentErrorMessage(ResolveStatus.StatusCode statusCode, AppCompatActivity activity) {
        showErrorDialog(activity, statusCode);
    }

    /**
     * The fragment tag is the resolved title text, so dialogs with the same title share a tag.
     */
    private void showErrorDialog(AppCompatActivity activity, int titleId, int messageId) {
        GenericErrorDialog errorDialog = GenericErrorDialog.fromTitleAndMessage(titleId, messageId);
        errorDialog.show(activity.getSupportFragmentManager(), activity.getString(titleId));
    }

    /**
     * The four intent failures and UNSUPPORTED_TYPE share the invalid-link message, and SMS
     * failures reuse the phone-unavailable texts. PAYOFF_ERROR, RESOLVER_ERROR and OK fall to
     * default and show no dialog.
     */
    public void presentErrorMessage(PresentationStatus presentationStatus, AppCompatActivity activity) {
        switch (presentationStatus) {
            case UNSUPPORTED_TYPE:
            case EMAIL_INTENT_NOT_SUPPORTED:
            case MMS_INTENT_NOT_SUPPORTED:
            case CALENDAR_INTENT_NOT_SUPPORTED:
            case CONTACT_INTENT_NOT_SUPPORTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.invalid_link_dialog_content);
                return;
            case SMS_INTENT_NOT_SUPPORTED:
            case UNAVAILABLE_PHONE:
                showErrorDialog(activity, R.string.phone_call_unavailable_dialog_title, R.string.phone_call_unavailable_dialog_message);
                return;
            case UNSUPPORTED_QRCODE:
                showErrorDialog(activity, R.string.unsupported_qr_code_title, R.string.unsupported_qr_code_message);
                return;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                return;
            default:
        }
    }

    /**
     * Only UNSUPPORTED_TYPE, INVALID_PAYOFF and UNEXPECTED produce a dialog; OK, INCOMPLETE_PAYOFF
     * and RESOLVER_ERROR return silently.
     */
    private void showErrorDialog(AppCompatActivity activity, PayoffStatus.StatusCode statusCode) {
        switch (statusCode) {
            case UNSUPPORTED_TYPE:
                showErrorDialog(activity, R.string.uh_oh, R.string.content_not_supported);
                return;
            case INVALID_PAYOFF:
                showErrorDialog(activity, R.string.invalid_link_dialog_title, R.string.invalid_link_dialog_content);
                return;
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
            default:
                return;
        }
    }

    /**
     * HTTP_ERROR and LINK_OUT_OF_RANGE get the same generic unexpected-error text as UNEXPECTED.
     * NETWORK_ERROR and UNKNOWN_HOST both read as no internet connection. Codes not listed here
     * show nothing.
     */
    private void showErrorDialog(AppCompatActivity activity, ResolveStatus.StatusCode statusCode) {
        switch (statusCode) {
            case HTTP_ERROR:
            case LINK_OUT_OF_RANGE:
            case UNEXPECTED:
                showErrorDialog(activity, R.string.unexpected_error_title, R.string.unexpected_error_message);
                return;
            case NETWORK_ERROR:
            case UNKNOWN_HOST:
                showErrorDialog(activity, R.string.no_internet_connection_title, R.string.no_internet_connection_history_message);
                return;
            case NETWORK_TIMEOUT:
                showErrorDialog(activity, R.string.network_timeout_title, R.string.network_timeout_message);
                return;
            case LINK_NO_LONGER_ACTIVE:
                showErrorDialog(activity, R.string.link_no_longer_active_title, R.string.link_no_longer_active_message);
                return;
            default:
        }
    }

    public enum PresentationStatus {
        OK,
        EMAIL_INTENT_NOT_SUPPORTED,
        MMS_INTENT_NOT_SUPPORTED,
        CALENDAR_INTENT_NOT_SUPPORTED,
        CONTACT_INTENT_NOT_SUPPORTED,
        SMS_INTENT_NOT_SUPPORTED,
        UNAVAILABLE_PHONE,
        UNEXPECTED,
        UNSUPPORTED_QRCODE,
        UNSUPPORTED_TYPE,
        PAYOFF_ERROR,
        RESOLVER_ERROR
    }

    /**
     * Thrown by PayoffPresenter.presentPayoff; the status it carries can be passed to
     * presentErrorMessage to choose the dialog.
     */
    public static class PresentationException extends Exception {

        private PresentationStatus presentationStatus;

        public PresentationException(PresentationStatus presentationStatus) {
            this.presentationStatus = presentationStatus;
        }

        public PresentationStatus getPresentationStatus() {
            return this.presentationStatus;
        }
    }
}
