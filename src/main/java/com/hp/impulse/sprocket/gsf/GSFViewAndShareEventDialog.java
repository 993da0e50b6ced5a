/*
 * Shows a full-screen dialog for a shared event, counting down to its expiry and offering copy,
 * invite and stop actions. The Builder puts the event, title and URL into fragment arguments and
 * sets the listener directly on the instance. onCreateView reads those arguments back, fills the
 * views and wires the buttons. A one-second timer rewrites the time-left label and switches to the
 * expired state at zero. It is restarted on every resume and cancelled in onDestroyView before the
 * view bindings are released.
 */
package com.hp.impulse.sprocket.gsf;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class GSFViewAndShareEventDialog extends DialogFragment {
    private static final String ARG_EVENT = "event";
    private static final String ARG_TITLE = "title";
    private static final String ARG_EVENT_URL = "event_url";
    @BindView(R.id.dialog_title) HPTextView mDialogTitle;
    @BindView(R.id.event_time_left) HPTextView mEventTimeLeft;
    @BindView(R.id.dialog_description) HPTextView mDialogDescription;
    @BindView(R.id.event_url) EditText mEventUrl;
    @BindView(R.id.copy_button) HPTextView mCopyButton;
    @BindView(R.id.event_url_container) ConstraintLayout mEventUrlContainer;
    @BindView(R.id.button_send_invite) HPButton mSendInviteButton;
    @BindView(R.id.button_stop_sharing) HPButton mStopSharingButton;
    @BindView(R.id.close_button) ImageView mCloseButton;
    private Unbinder mUnbinder;
    /**
     * Set only by Builder.build and not stored in the arguments, so every call through it is
     * null-checked and skipped when no listener is attached.
     */
    private ShareAndStopEventDialogListener dialogListener;
    private InternalEvent event;
    // bundle values
    private String dialogTitleString;
    private String eventUrlString;

    /**
     * Replaced in onCreateView and again in each onResume; onDestroyView cancels it and clears the
     * field.
     */
    private CountDownTimer countDownTimer;

    /**
     * Both callbacks receive the dialog itself, so the receiver can act on it, for example by
     * dismissing it.
     */
    interface ShareAndStopEventDialogListener {
        void sendInvite(String eventUrl, GSFViewAndShareEventDialog viewAndShareEventDialog);

        void stopSharing(InternalEvent event, GSFViewAndShareEventDialog viewAndShareEventDialog);
    }

    public static class Builder {
        /**
         * The same Bundle instance is handed to every dialog this builder builds, so later setter
         * calls also change the arguments of dialogs already built.
         */
        private final Bundle mArgs = new Bundle();
        private ShareAndStopEventDialogListener dialogListener;

        /**
         * Sets the listener for the "Send Invite" and "Stop Sharing" buttons.
         *
         * @param dialogListener - listener for the above listed buttons
         * @return - this builder for chaining more build setters.
         */

        public Builder setCallback(ShareAndStopEventDialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        /**
         * Mandatory
         * @param event - event to view and share
         * @return - this builder for chaining more build setters.
         */
        public Builder setEvent(InternalEvent event) {
            mArgs.putParcelable(ARG_EVENT, event);
            return this;
        }

        /**
         * Title for dialog
         * @param dialogTitle - title for dialog
         * @return - builder for chaining build setters
         */
        public Builder setTitle(String dialogTitle) {
            mArgs.putString(ARG_TITLE, dialogTitle);
            return this;
        }

        /**
         * Sets the String representing the URL of the shared event
         *
         * @param eventUrl - String representing the URL of the shared event
         * @return - this builder for chaining more build setters.
         */
        Builder setEventUrl(String eventUrl) {
            mArgs.putString(ARG_EVENT_URL, eventUrl);
            return this;
        }

        /**
         * Creates a {@link GSFViewAndShareEventDialog} containing the last set options
         *
         * @return viewAndShareEventDialog
         */
        public GSFViewAndShareEventDialog build() {
            GSFViewAndShareEventDialog viewAndShareEventDialog = new GSFViewAndShareEventDialog();
            viewAndShareEventDialog.setArguments(mArgs);
            // The listener is assigned straight to the field because it is not placed in the
            // arguments Bundle.
            viewAndShareEventDialog.dialogListener = dialogListener;
            return viewAndShareEventDialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gsf_fragment_view_and_share_event, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        // setEvent is effectively required, because startCountDownTimer below dereferences event.
        if (args != null) {
            event = args.getParcelable(ARG_EVENT);
            dialogTitleString = args.getString(ARG_TITLE);
            eventUrlString = args.getString(ARG_EVENT_URL);
        }

        // The title and URL replace the layout's text only when they were supplied to the builder.
        if (dialogTitleString != null) {
            mDialogTitle.setText(dialogTitleString);
        }

        if (eventUrlString != null) {
            mEventUrl.setText(eventUrlString);
        }

        mDialogDescription.setText(R.string.google_shared_folder_view_and_share_description);

        // Each new view starts with the copy label in its grey "tap to copy" state.
        setTapToCopyText();

        // onResume, which runs after this, cancels this timer and starts a fresh one.
        startCountDownTimer();

        // Shared by the URL field and the copy label, so tapping either one copies the link.
        View.OnClickListener onEventUrlOrCopyButtonClickListener = v -> {

            if (getContext() != null) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    // The clip's label is the dialog title and its text is the URL from the
                    // arguments, not the field's current contents.
                    ClipData clip = ClipData.newPlainText(dialogTitleString, eventUrlString);
                    clipboard.setPrimaryClip(clip);

                } else {
                    Log.e("SPROCKET_LOG", "GSFViewAndShareEventDialog:onCreateView:160 NULL");
                }

                // The label switches to "copied" even when no clipboard service was found.
                setCopiedText();
                MetricsManager.getInstance(getContext()).sendEventCopyToClipboard();
            }

        };

        mEventUrl.setOnClickListener(onEventUrlOrCopyButtonClickListener);
        mCopyButton.setOnClickListener(onEventUrlOrCopyButtonClickListener);

        // call send invite callback
        mSendInviteButton.setOnClickListener(v -> callSendInviteListener());

        // call stop sharing callback
        mStopSharingButton.setOnClickListener(v -> callStopSharingListener());

        // Closing dismisses the dialog without calling the listener.
        mCloseButton.setOnClickListener(v -> dismiss());

        return rootView;
    }

    private void startCountDownTimer() {

        // The expiration time is in seconds and is converted to milliseconds. For example, an
        // expiry of 1,700,000,600 s with the clock at 1,700,000,000,000 ms leaves 600,000 ms, or
        // ten minutes. A time already in the past gives a negative value, and CountDownTimer then
        // calls onFinish straight away.
        long timeLeft = (event.getExpirationDateUnixTime() * 1000L) - System.currentTimeMillis();

        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // getString needs an attached context, so ticks that arrive after the fragment has
                // detached are ignored.
                if (getContext() != null) {
                    mEventTimeLeft.setText(String.format(getString(R.string.google_shared_folder_time_left), getMillisInTimeString(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {

                // In the expired state the invite button is hidden and the stop button is
                // relabelled OK, but it still calls stopSharing.
                if (getContext() != null) {
                    mEventTimeLeft.setText(R.string.google_shared_folder_view_and_share_event_expired);
                    mDialogDescription.setText(R.string.google_shared_folder_view_and_share_event_expired_description);
                    mSendInviteButton.setVisibility(View.GONE);
                    mStopSharingButton.setText(R.string.dialog_ok);
                }
            }
        }.start();
    }

    // formats the remaining time as elapsed time (e.g. MM:SS or H:MM:SS)
    private CharSequence getMillisInTimeString(long millis){
        // Integer division drops partial seconds. For example, 3,725,400 ms becomes 3725 s, which
        // formats as 1:02:05.
        return DateUtils.formatElapsedTime(millis/1000);
    }

    /**
     * The empty handler gives the content container a click listener, so taps on it are consumed
     * there.
     */
    @OnClick(R.id.dialog_container)
    public void onForegroundClick() {
        //consume touch event
    }

    private void setCopiedText() {
        mCopyButton.setText(R.string.google_shared_folder_copied);
        mCopyButton.setTextColor(getResources().getColor(R.color.hp_light_blue));
    }

    private void setTapToCopyText() {
        mCopyButton.setText(R.string.google_shared_folder_tap_to_copy);
        mCopyButton.setTextColor(getResources().getColor(R.color.dark_grey_40));
    }

    private void callStopSharingListener() {
        if (dialogListener != null) {
            // Passes the event exactly as it was read from the arguments.
            dialogListener.stopSharing(event, GSFViewAndShareEventDialog.this);
        }
    }

    private void callSendInviteListener() {
        if (dialogListener != null) {
            // Passes the URL from the arguments rather than the text in the field.
            dialogListener.sendInvite(eventUrlString, GSFViewAndShareEventDialog.this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Because the dialog is not cancelable, back is handled here explicitly and dismisses the
        // dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogTheme);
        // The window fills the screen and has a transparent background, so only the inflated
        // layout is visible.
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set on the window attributes here, once the dialog exists, to give it the fade animation
        // style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled before unbind so that no tick or finish writes to view fields the
        // binding is about to null.
        countDownTimer.cancel();
        countDownTimer = null;
        mUnbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new timer is started on every resume; the one held in countDownTimer is cancelled
        // first so only the latest runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startCountDownTimer();
    }
}
