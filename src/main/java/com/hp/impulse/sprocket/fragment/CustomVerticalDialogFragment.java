/*
 * Builds a full-screen, transparent dialog with a title, a message, a link, up to three stacked
 * buttons and an optional close button, set up through the Builder. The Builder stores texts and
 * flags in an arguments Bundle, which onCreateView reads to fill the views and set their
 * visibility, and it hands listeners straight to the fragment's fields. A button tap calls its
 * listener, then dismisses unless the loading overlay is visible; back, cancel and the close
 * button report through OnCancelCloseCallback. Listeners are plain fields, not arguments, so they
 * are not restored when the system recreates the fragment.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.urbanairship.R;

public class CustomVerticalDialogFragment extends DialogFragment {
    /**
     * Argument keys; for each piece of text, bindText uses the *_TEXT string entry in preference
     * to the *_ID resource entry.
     */
    private static final String TITLE_ID = "title_id";
    private static final String TITLE_TEXT = "title_text";
    private static final String MESSAGE_ID = "message_id";
    private static final String MESSAGE_TEXT = "message_text";
    private static final String LINK_ID = "link_id";
    private static final String LINK_TEXT = "link_text";
    private static final String CENTER_TEXT = "center_text";
    private static final String TOP_BUTTON_ID = "top_button_id";
    private static final String TOP_BUTTON_TEXT = "top_button_text";
    private static final String MIDDLE_BUTTON_ID = "middle_button_id";
    private static final String MIDDLE_BUTTON_TEXT = "middle_button_text";
    private static final String BOTTOM_BUTTON_ID = "bottom_button_id";
    private static final String BOTTOM_BUTTON_TEXT = "bottom_button_text";
    private static final String USE_TOP_BUTTON = "use_top_button";
    private static final String USE_MIDDLE_BUTTON = "use_middle_button";
    private static final String USE_BOTTOM_BUTTON = "use_bottom_button";
    private static final String IS_MODAL = "is_modal";
    private static final String OUTSIDE_CLICK_TO_DISMISS = "outside_click";
    private static final String TAG = "CustomDialogFragment";
    private static final String SHOW_CLOSE = "show_close";

    /**
     * Copied from the Builder in build(); when one is null, a tap on its button only dismisses.
     */
    private CustomVerticalDialogClickListener topListener;
    private CustomVerticalDialogClickListener middleListener;
    private CustomVerticalDialogClickListener bottomListener;
    /**
     * Called on back press, on cancel and on a close-button tap; when it is null, none of these
     * notify anyone.
     */
    private OnCancelCloseCallback closeCallback;
    /**
     * Holds the view bindings made in onCreateView; they are released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Filled by ButterKnife in onCreateView and set to null on unbind, so these fields are only
     * usable between onCreateView and onDestroyView.
     */
    @BindView(R.id.close_button) public ImageView mCloseButton;
    @BindView(R.id.dialog_title) public HPTextView mTitle;
    @BindView(R.id.dialog_message) public HPTextView mMessage;
    @BindView(R.id.dialog_link) public HPTextView mLink;
    @BindView(R.id.dialog_button_top) public HPButton mButton_top;
    @BindView(R.id.dialog_button_middle) public HPButton mButton_middle;
    @BindView(R.id.dialog_button_bottom) public HPButton mButton_bottom;
    @BindView(R.id.dialog_button_container) LinearLayout mButtonContainer;
    @BindView(R.id.loading_container) FrameLayout mLoadingContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_vertical_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without arguments every view keeps its layout defaults, including visibility.
        Bundle args = getArguments();

        if (args != null) {
            bindText(args, TITLE_ID, TITLE_TEXT, mTitle);
            bindText(args, MESSAGE_ID, MESSAGE_TEXT, mMessage);
            bindText(args, LINK_ID, LINK_TEXT, mLink);

            // set text alignment of title and message
            int textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
            // A missing CENTER_TEXT reads as false, so title and message are start-aligned unless
            // setCenterText was called.
            if (args.getBoolean(CENTER_TEXT)) {
                textAlignment = View.TEXT_ALIGNMENT_CENTER;
            }
            mTitle.setTextAlignment(textAlignment);
            mMessage.setTextAlignment(textAlignment);


            // show/hide the top button
            if (args.getBoolean(USE_TOP_BUTTON)) {
                mButton_top.setVisibility(View.VISIBLE);
                bindText(args, TOP_BUTTON_ID, TOP_BUTTON_TEXT, mButton_top);
            } else {
                mButton_top.setVisibility(View.GONE);
            }

            // show/hide the middle button
            if (args.getBoolean(USE_MIDDLE_BUTTON)) {
                mButton_middle.setVisibility(View.VISIBLE);
                bindText(args, MIDDLE_BUTTON_ID, MIDDLE_BUTTON_TEXT, mButton_middle);
            } else {
                mButton_middle.setVisibility(View.GONE);
            }


            // show/hide the bottom button
            if (args.getBoolean(USE_BOTTOM_BUTTON)) {
                mButton_bottom.setVisibility(View.VISIBLE);
                bindText(args, BOTTOM_BUTTON_ID, BOTTOM_BUTTON_TEXT, mButton_bottom);
            } else {
                mButton_bottom.setVisibility(View.GONE);
            }

            // The close button is shown only when setShowClose(true) was called.
            if (args.getBoolean(SHOW_CLOSE)) {
                mCloseButton.setVisibility(View.VISIBLE);
            }

            // if we're not showing any buttons, get rid of the container
            if (mButton_top.getVisibility() == View.GONE &&
                    mButton_middle.getVisibility() == View.GONE &&
                    mButton_bottom.getVisibility() == View.GONE) {
                mButtonContainer.setVisibility(View.GONE);
            } else {
                mButtonContainer.setVisibility(View.VISIBLE);
            }

            // We don't want our loader ever to show here initially
            mLoadingContainer.setVisibility(View.GONE);

        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Anonymous subclass so that the back key notifies closeCallback before closing; the
        // override does not check cancelability, so back dismisses even a modal dialog.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
                dismiss();
            }
        };

        // fill the whole screen
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The presence of the key, not its value, makes the dialog modal: a stored false still
        // blocks back-cancel and outside taps.
        if (hasArgument(getArguments(), IS_MODAL)) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window animations are set after the dialog exists but before DialogFragment shows it in
        // onStart, so they apply to the first appearance.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; after this, every view field is null again.
        unbinder.unbind();
    }

    /**
     * The listener runs first, so it can keep the dialog open by making mLoadingContainer visible;
     * if the overlay is still hidden afterwards, the dialog is dismissed.
     */
    @OnClick(R.id.dialog_button_top)
    public void onTop() {
        if (topListener != null) {
            topListener.onClick(this);
        }
        if (mLoadingContainer.getVisibility() != View.VISIBLE){
            this.dismiss();
        }
    }

    /**
     * Same rule as onTop: listener first, then dismiss unless the loading overlay is visible.
     */
    @OnClick(R.id.dialog_button_middle)
    public void onMiddle() {
        if (middleListener != null) {
            middleListener.onClick(this);
        }
        if (mLoadingContainer.getVisibility() != View.VISIBLE){
            this.dismiss();
        }
    }

    /**
     * Same rule as onTop, for the bottom button.
     */
    @OnClick(R.id.dialog_button_bottom)
    public void onBottom() {
        if (bottomListener != null) {
            bottomListener.onClick(this);
        }
        if (mLoadingContainer.getVisibility() != View.VISIBLE){
            this.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (hasArgument(getArguments(), OUTSIDE_CLICK_TO_DISMISS)) {
            getDialog().cancel();
        }

        // The close callback runs before the base class handles the cancel.
        if (closeCallback != null) {
            closeCallback.onClose();
        }
        super.onCancel(dialog);
    }

    @OnClick(R.id.dialog_close_button)
    public void onClose(){
        // Dismissing does not reach onCancel, so the close callback runs once per tap.
        getDialog().dismiss();

        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Calls the base DialogFragment.show directly with the fixed TAG, so the exception handling in
     * the override below is not used here.
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with a plain commit; a commit after the host has saved its state
        // throws IllegalStateException, which is logged, and the dialog is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d(TAG, "Exception", e);
        }
    }

    /**
     * A string wins over a resource id: with both keys present the string is used, and with
     * neither the view keeps its layout text. For example, setTitleId alone stores only TITLE_ID,
     * so the title comes from that resource.
     */
    private void bindText(Bundle bundle, String idName, String textName, TextView view) {
        if (bundle.containsKey(textName)) {
            view.setText(bundle.getString(textName));
        } else if (bundle.containsKey(idName)) {
            view.setText(bundle.getInt(idName));
        }
    }

    /**
     * A null Bundle counts as having no argument; only the presence of the key is tested.
     */
    private boolean hasArgument(Bundle args, String key) {
        return args != null && args.containsKey(key);
    }

    @OnClick(R.id.dialog_foreground)
    public void onForegroundClick() {
        //if we listen to this event, then we can prevent propagation from the foreground
    }

    /**
     * Receives the dialog so the handler can act on it, for example keep it open by showing the
     * loading container.
     */
    public interface CustomVerticalDialogClickListener {
        void onClick(CustomVerticalDialogFragment dialog);
    }

    /**
     * Notified on back press, on cancel and on a close-button tap.
     */
    public interface OnCancelCloseCallback {
        void onClose();
    }

    /**
     * Each setter returns the Builder for chaining; build() sets the Bundle as the new fragment's
     * arguments and copies the listener references onto it.
     */
    public static class Builder {
        private Bundle arguments;
        private CustomVerticalDialogClickListener topListener;
        private CustomVerticalDialogClickListener middleListener;
        private CustomVerticalDialogClickListener bottomListener;
        private OnCancelCloseCallback closeCallback;

        public Builder() {
            this.arguments = new Bundle();
        }

        /**
         * Stores a string resource id; onCreateView uses it unless a TITLE_TEXT string is present
         * too.
         */
        public Builder setTitleId(int titleId) {
            arguments.putInt(TITLE_ID, titleId);
            return this;
        }

        public Builder setMessageId(int messageId) {
            arguments.putInt(MESSAGE_ID, messageId);
            return this;
        }

        public Builder setLinkId(int linkId) {
            arguments.putInt(LINK_ID, linkId);
            return this;
        }


        public Builder setCenterText() {
            arguments.putBoolean(CENTER_TEXT, true);
            return this;
        }

        /**
         * The flag and text id go into the Bundle, but the listener stays on the Builder until
         * build() copies it.
         */
        public Builder setTopButton(int topButtonId, CustomVerticalDialogClickListener listener) {
            arguments.putBoolean(USE_TOP_BUTTON, true);
            arguments.putInt(TOP_BUTTON_ID, topButtonId);
            this.topListener = listener;
            return this;
        }

        public Builder setCloseCallback(OnCancelCloseCallback listener) {
            this.closeCallback = listener;
            return this;
        }

        public CustomVerticalDialogFragment build() {
            CustomVerticalDialogFragment dialogFragment = new CustomVerticalDialogFragment();
            dialogFragment.setArguments(arguments);
            dialogFragment.topListener = topListener;
            dialogFragment.middleListener = middleListener;
            dialogFragment.bottomListener = bottomListener;
            dialogFragment.closeCallback = closeCallback;
            return dialogFragment;
        }

        /**
         * Passing false stores an explicit false, which onCreateView treats like an absent key, so
         * the close button keeps its layout visibility.
         */
        public CustomVerticalDialogFragment.Builder setShowClose(boolean isChecked) {
            arguments.putBoolean(SHOW_CLOSE, isChecked);
            return this;
        }
    }
}
