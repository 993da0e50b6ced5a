/*
 * A non-cancelable dialog fragment that shows an optional message with one or two text buttons and
 * reports which one was tapped. getInstance stores its arguments in fields, and onCreateView later
 * applies them to the inflated layout. The cancel button is hidden when neutralButton is set, and
 * the message view is hidden when title is null. OK dismisses the dialog and, for type 0, opens
 * the app's store listing: it tries the market scheme first, then the web page. It then calls
 * onPositiveButtonClick(type). Cancel dismisses the dialog and calls onNegativeButtonClick.
 */
package com.hp.impulse.sprocket.view.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;

public class VersionAlertDialog extends DialogFragment implements View.OnClickListener {

    /**
     * When true the dialog has a single button: onCreateView hides the cancel view.
     */
    private boolean neutralButton;
    private String title;
    private String okButtonTitle;
    private TextView textViewOk;
    private String cancelButtonTitle;
    /**
     * Handed back unchanged to onPositiveButtonClick; the value 0 also makes handleOk open the
     * store listing first.
     */
    private int type;
    private TextView textViewCancel;
    private TextView tvDescription;
    private VersionAlertDialogActionListener alertDialogActionListener;

    /**
     * Factory that sets fields directly. The listener is not restored when the system recreates the
     * fragment, so both button handlers skip it when it is null.
     */
    public static VersionAlertDialog getInstance(VersionAlertDialogActionListener alertDialogActionListener, boolean hasNeutralButton,
                                                 String title, String okButtonTitle, String cancelButtonTitle, int type) {

        VersionAlertDialog alertDialog = new VersionAlertDialog();
        alertDialog.alertDialogActionListener = alertDialogActionListener;
        alertDialog.neutralButton = hasNeutralButton;
        alertDialog.title = title;
        alertDialog.okButtonTitle = okButtonTitle;
        alertDialog.cancelButtonTitle = cancelButtonTitle;
        alertDialog.type = type;

        return alertDialog;
    }

    /**
     * Runs once the dialog window exists, stretching it to the full width while its height wraps
     * the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to happen before the window gets content, so it comes before
        // inflation and before the view is returned; it removes the title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so it only goes away through
        // one of the two buttons.
        setCancelable(false);
        View view = inflater.inflate(R.layout.version_alert_dialog, container, false);

        textViewOk = (TextView) view.findViewById(R.id.textViewOk);
        textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);

        // A null title keeps whatever label the layout defines for that button.
        if (okButtonTitle != null)
            textViewOk.setText(okButtonTitle);
        if (cancelButtonTitle != null)
            textViewCancel.setText(cancelButtonTitle);

        textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);

        // GONE rather than INVISIBLE, so the hidden cancel button takes no space and OK stands
        // alone.
        if (neutralButton)
            textViewCancel.setVisibility(View.GONE);
        if (title != null)
            tvDescription.setText(title);
        else {
            tvDescription.setVisibility(View.GONE);
        }

        fontStyle();

        return view;
    }

    /**
     * Loads both typefaces from the app assets on every view creation; getActivity() must be
     * non-null, which holds while onCreateView runs.
     */
    private void fontStyle() {
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");

        tvDescription.setTypeface(regular);

        textViewOk.setTypeface(bold);
        textViewCancel.setTypeface(bold);
    }

    @Override
    public void onClick(View v) {

        // Only the two button ids are handled; clicks from any other view fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.textViewOk:
                handleOk();
                break;
            case R.id.textViewCancel:
                handleCancel();
                break;
        }
    }

    private void handleOk() {

        // The dialog is dismissed before any store launch or listener call, so it does not stay on
        // screen behind the opened page.
        dismiss();

        if (type == 0) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.hp.impulse.sprocket"));

            // With no activity for the market scheme, startActivity throws; the catch retries the
            // same intent with the web URL.
            try {
                startActivity(intent);
            } catch (Exception e) {
                // No store app available: fall back to the web store page
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.hp.impulse.sprocket"));
                // If no browser can open the web URL either, the failure is swallowed and the
                // listener below is still notified.
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
        // The listener is told about the positive click whatever happened with the store launch
        // above.
        if (alertDialogActionListener != null)
            alertDialogActionListener.onPositiveButtonClick(type);
    }

    private void handleCancel() {
        dismiss();
        if (alertDialogActionListener != null)
            alertDialogActionListener.onNegativeButtonClick();
    }

    /**
     * Callback for the two buttons; the positive one receives the type passed to getInstance.
     */
    public interface VersionAlertDialogActionListener {
        void onPositiveButtonClick(int type);

        void onNegativeButtonClick();
    }
}
