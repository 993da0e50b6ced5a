/*
 * Shows a full-screen opt-in prompt with turn-on and skip actions, in one of two layouts chosen by
 * the "print_style" argument. Tapping turn on stores true under "EMBEDDED_EXPERIENCES"; both
 * actions log an analytics event labelled by the dialog's fragment tag and then dismiss. On any
 * dismissal the optional Runnable runs first. After that, a Listener is told the dialog closed; it
 * is looked up from the parent fragment, or else from the activity. Only the print flag goes into
 * the arguments; the Runnable is set directly on the instance.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

public class EmbedExperiencesOptInDialog extends DialogFragment {

    /**
     * Same as newInstanceWithCallback with no callback, so on dismissal only a Listener, if there
     * is one, is told.
     */
    public static EmbedExperiencesOptInDialog newInstance(boolean print) {
        return newInstanceWithCallback(print, null);
    }

    public static EmbedExperiencesOptInDialog newInstanceWithCallback(boolean print, Runnable dismissCallback) {
        EmbedExperiencesOptInDialog embedExperiencesOptInDialog = new EmbedExperiencesOptInDialog();

        // Supply bundle inputs.
        Bundle args = new Bundle();
        // Read back in onCreateView to choose the layout, with false as the default when it is
        // absent.
        args.putBoolean("print_style", print);
        embedExperiencesOptInDialog.setArguments(args);
        embedExperiencesOptInDialog.dismissCallback = dismissCallback;

        return embedExperiencesOptInDialog;
    }

    /**
     * Optional; it runs on every dismissal, before the Listener is told.
     */
    private Runnable dismissCallback;

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Sizing and flags need the dialog's window, so both checks guard it; without a dialog or
        // window the fragment dismisses itself.
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Replaces the window's default background so that only the inflated layout shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dismiss();
        }
    }

    private Listener getListener() {
        // A parent fragment that implements Listener takes precedence over the activity. If
        // neither implements it, null is returned and no one is told.
        if (null != getParentFragment() && getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            return (Listener) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback runs before the Listener, so the two see the dismissal in that order.
        if (null != dismissCallback) {
            dismissCallback.run();
        }
        Listener listener = getListener();
        if (null != listener) {
            listener.onDialogDismissed(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root;

        // getArguments() must be non-null, which holds when the dialog is made through newInstance
        // or newInstanceWithCallback.
        boolean print = getArguments().getBoolean("print_style", false);

        // The print layout has a ready message plus several detail and preview texts, each given a
        // font; the other layout has only a headline and a detail.
        if (print) {
            root = inflater.inflate(R.layout.dialog_embed_experiences_opt_in_print, container, false);

            TextView readyView = (TextView) root.findViewById(R.id.ready_message);
            FontTextUtil.applyFont(readyView, FontTextUtil.FontType.HPSimplified_Rg, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_detail1), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_detail2), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_preview2_text), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_preview4), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_preview3), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_preview6), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_preview5), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_detail3), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.print_detail4), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
            // In the alternate region the print layout swaps its EULA image for a different
            // drawable.
            if (ApplicationController.isAlternateRegion()) {
                ((ImageView) root.findViewById(R.id.cu_eula_image)).setImageResource(R.drawable.glu);
            }
        } else {
            root = inflater.inflate(R.layout.dialog_embed_experiences_opt_in, container, false);

            FontTextUtil.applyFont((TextView) root.findViewById(R.id.mystery_headline), FontTextUtil.FontType.HPSimplified_Rg, inflater.getContext());
            FontTextUtil.applyFont((TextView) root.findViewById(R.id.mystery_detail), FontTextUtil.FontType.HPSimplified_Lt, inflater.getContext());
        }

        // Both layouts must contain skip and turn_on views, because they are used without a null
        // check.
        TextView skipView = (TextView) root.findViewById(R.id.skip);
        TextView turnOnView = (TextView) root.findViewById(R.id.turn_on);

        FontTextUtil.applyFont(skipView, FontTextUtil.FontType.HPSimplified_Rg, inflater.getContext());
        FontTextUtil.applyFont(turnOnView, FontTextUtil.FontType.HPSimplified_Rg, inflater.getContext());

        // Method references route the clicks to the two handlers below.
        turnOnView.setOnClickListener(this::onTurnOnClicked);
        skipView.setOnClickListener(this::onSkipClicked);

        return root;
    }

    void onTurnOnClicked(View v) {

        // An event is logged only when the tag is one of the two known values; with any other tag
        // the opt-in is still saved and the dialog dismissed.
        String label = getTagLabel();
        if (!TextUtils.isEmpty(label)) {
            ApplicationController.trackEvent(GoogleAnalyticsUtil.CategoryName.WATERMARKING_CATEGORY.getValue(),
                    GoogleAnalyticsUtil.ActionName.TURN_ON.getValue(), label);
        }

        // Saves the opt-in and then dismisses; skip dismisses without saving anything.
        StoreUtil.saveBoolean("EMBEDDED_EXPERIENCES", true, getContext());
        dismiss();
    }

    private void onSkipClicked(View v) {

        String label = getTagLabel();
        if (!TextUtils.isEmpty(label)) {
            ApplicationController.trackEvent(GoogleAnalyticsUtil.CategoryName.WATERMARKING_CATEGORY.getValue(),
                    GoogleAnalyticsUtil.ActionName.SKIP.getValue(), label);
        }

        dismiss();
    }

    private String getTagLabel() {

        // Maps the tag the dialog was shown with to an analytics label: "EMBED_OPT_IN" gives
        // PRE_PRINT, "EMBED_EXP" gives SCANNING, and any other tag, or no tag, gives null.
        if ("EMBED_OPT_IN".equals(getTag())) {
            return GoogleAnalyticsUtil.LabelName.PRE_PRINT.getValue();
        } else if ("EMBED_EXP".equals(getTag())) {
            return GoogleAnalyticsUtil.LabelName.SCANNING.getValue();
        }

        return null;
    }

    /**
     * Implemented by a parent fragment or the host activity to learn when the dialog has closed.
     */
    public interface Listener {
        void onDialogDismissed(EmbedExperiencesOptInDialog dialog);
    }
}
