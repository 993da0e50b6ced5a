/*
 * Builds a custom snackbar from one of three inflated layouts, wrapped in a FrameLayout that
 * remembers the ViewGroup it will be shown in. The static factories inflate the layout, place it
 * inside a new wrapper and store it in view. Chained setters then fill text, icons, actions and
 * colours by looking up children of that root. show() adds the wrapper to the parent and, once the
 * root has been laid out, slides it up from its own height. dismiss() slides it back down and
 * removes the wrapper when the animation ends; dismissing is true from the dismiss() call until
 * that removal.
 */
package com.hp.impulse.sprocket.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;

import pl.droidsonroids.gif.GifImageView;

public class SnackBarView extends FrameLayout {
    /**
     * Picked by setSeverity to choose the background colour, the colour of snackbar_text and
     * whether a warning icon is shown.
     */
    public enum Severity {
        CRITICAL_ALERT,
        ALERT,
        DEFAULT,
        EXPANDABLE,
        CONNECTIVITY,
        NORMAL
    }

    /**
     * The container the wrapper is added to in show() and removed from when a dismiss animation
     * ends; fixed at construction.
     */
    private final ViewGroup parentView;
    /**
     * Set to true in dismiss() and back to false in onAnimationEnd, so callers can tell that a
     * slide-out is running; setDismissing can also change it directly.
     */
    private boolean dismissing = false;
    /**
     * Root of the inflated layout; every setter looks up its child views here, so it must be set
     * before any setter or show() runs.
     */
    private View view;

    private static final int HIGH_DP = 45;

    /**
     * Private so that instances come only from the factories, each of which sets view before
     * returning.
     */
    private SnackBarView(Context context, ViewGroup parent) {
        super(context);
        this.parentView = parent;
    }

    public View getView() { return view; }

    private void setView(View view) {
        this.view = view;
    }

    /**
     * The layout chosen by the factory must contain snackbar_text, otherwise the lookup gives null
     * and the getText call fails.
     */
    public String getText() {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        return textView.getText().toString();
    }

    /**
     * Shows the SnackBarView
     */
    public SnackBarView show() {
        try {
            // Removing first makes a repeated show() legal: addView throws IllegalStateException
            // for a child that already has a parent, and removeView of a non-child has no effect.
            parentView.removeView(this);
            parentView.addView(SnackBarView.this);

            // The root's height is still zero before layout, so the slide-in waits for the first
            // global layout pass.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes repeat, so the listener unregisters itself to make the
                    // slide-in run only once per show().
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateViewIn(view);
                }
            });
        } catch (Exception e) {
            // Any failure while attaching is printed and the snackbar is still returned, so
            // chained calls keep working.
            e.printStackTrace();
        }
        // Returns this snackbar, so a call to show() can be chained.
        return this;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * Removes the view from the screen
     */
    public void dismiss() {
        dismissing = true;
        animateViewOut(view);
    }

    /**
     * Animates the View in
     *
     * @param view The mView to animate into the screen
     */
    void animateViewIn(final View view) {
        // For example, a root 120 px tall starts at translationY 120, one full height below its
        // resting place, and moves to 0 over 250 ms.
        int height = view.getHeight();
        view.setTranslationY(height);
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(height, 0);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(250);
        // Each frame copies the current animated int into translationY.
        animator.addUpdateListener(animation -> view.setTranslationY((int) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Animates the View out
     *
     * @param view The mView to animate off the screen
     */
    private void animateViewOut(final View view) {
        ValueAnimator animator = new ValueAnimator();
        // The reverse of animateViewIn: with a 120 px root it moves from 0 down to 120.
        animator.setIntValues(0, view.getHeight());
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The wrapper is detached only after the slide-out finishes, so the motion stays
                // visible; resetting dismissing here ends the dismissing state.
                parentView.removeView(SnackBarView.this);
                dismissing = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.addUpdateListener(animation -> view.setTranslationY((int) animation.getAnimatedValue()));
        animator.start();
    }

    public static SnackBarView make(ViewGroup parent) {
        // The parent is passed so the root gets layout params suited to it, but attachToRoot is
        // false because the root goes into the wrapper instead.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_snackbar, parent, false);
        SnackBarView snackbar = new SnackBarView(parent.getContext(), parent);
        snackbar.addView(root);
        snackbar.setView(root);
        return snackbar;
    }

    public static SnackBarView makeSnackBarNew(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar_new, parent, false);
        SnackBarView snackbar = new SnackBarView(parent.getContext(), parent);
        snackbar.addView(root);
        snackbar.setView(root);
        return snackbar;
    }

    /**
     * Unlike the other factories, this one shows the animated download indicator and writes the
     * title straight away into R.id.text rather than snackbar_text; setTextNew updates that same
     * view later.
     */
    public static SnackBarView makeFirmwareSnackBarNew(ViewGroup parent, String title) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar_firmware_download, parent, false);
        final TextView textView = root.findViewById(R.id.text);
        final GifImageView downloadGifImageView = root.findViewById(R.id.fw_update_indicator_icon);
        downloadGifImageView.setImageResource(R.drawable.sprocket_firmware_update);
        downloadGifImageView.setVisibility(View.VISIBLE);
        FontTextUtil.setFont(textView, FontTextUtil.FontType.HPSimplified_Rg, parent.getContext());
        if(textView != null) {
            textView.setText(title);
        }
        SnackBarView snackbar = new SnackBarView(parent.getContext(), parent);
        snackbar.addView(root);
        snackbar.setView(root);
        return snackbar;
    }

    /**
     * Targets R.id.text, the id used by the firmware layout, and reapplies the font before
     * writing.
     */
    public SnackBarView setTextNew(String title) {
        final TextView textView = getView().findViewById(R.id.text);
        FontTextUtil.setFont(textView, FontTextUtil.FontType.HPSimplified_Rg, getContext());
        if(textView != null) {
            textView.setText(title);
        }
        return this;
    }

    public SnackBarView setText(int stringRes) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(stringRes);
        return this;
    }

    /**
     * textColor is a colour resource id and is resolved through the view's resources, not an ARGB
     * value.
     */
    public SnackBarView setText(int stringRes, int textColor) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(stringRes);
        textView.setTextColor(getView().getResources().getColor(textColor));
        return this;
    }

    public SnackBarView setText(String text) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        textView.setText(text);
        return this;
    }

    /**
     * The subtext view is made visible before its text is set; each setSubtext overload does the
     * same.
     */
    public SnackBarView setSubtext(int stringRes) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(VISIBLE);
        textView.setText(stringRes);
        return this;
    }

    public SnackBarView setSubtext(String stringRes) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(VISIBLE);
        textView.setText(stringRes);
        return this;
    }

    public SnackBarView setSubtext(int stringRes, int color) {
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(VISIBLE);
        textView.setText(stringRes);
        textView.setTextColor(getView().getResources().getColor(color));
        return this;
    }

    /**
     * The start-icon setters also make iv_start_icon visible.
     */
    public SnackBarView setStartIconDrawable(Drawable drawable) {
        final ImageView startIcon = getView().findViewById(R.id.iv_start_icon);
        startIcon.setImageDrawable(drawable);
        startIcon.setVisibility(VISIBLE);
        return this;
    }

    public SnackBarView setStartIconResource(int drawableRes) {
        final ImageView startIcon = getView().findViewById(R.id.iv_start_icon);
        startIcon.setImageResource(drawableRes);
        startIcon.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Delegates with dismiss set to true. The click handler only forwards to actionClick, so a
     * null listener leaves the icon visible but doing nothing on tap.
     */
    public SnackBarView setAction(int actionIconRes, final View.OnClickListener actionClick) {
        return setAction(actionIconRes, true, actionClick);
    }

    public SnackBarView setAction(int actionIconRes, boolean dismiss, final View.OnClickListener actionClick) {
        final ImageView actionView = getView().findViewById(R.id.snackbar_action);
        actionView.setImageResource(actionIconRes);
        actionView.setVisibility(VISIBLE);
        actionView.setOnClickListener(view -> {
            if (actionClick != null)
                actionClick.onClick(view);
        });

        return this;
    }

    /**
     * Same pattern as setAction, applied to the text action instead of the icon action.
     */
    public SnackBarView setActionText(int stringIdRes, final View.OnClickListener actionTextClick) {
        return setActionText(stringIdRes, true, actionTextClick);
    }

    public SnackBarView setActionText(int stringIdRes, boolean dismiss, final View.OnClickListener actionTextClick) {
        final HPTextView textView = getView().findViewById(R.id.snackbar_action_text);
        textView.setText(stringIdRes);
        textView.setVisibility(VISIBLE);
        textView.setOnClickListener(view -> {
            if (actionTextClick != null)
                actionTextClick.onClick(view);
        });

        return this;
    }

    public SnackBarView setActionText(int stringIdRes, int textColor, final View.OnClickListener actionTextClick) {
        return setActionText(stringIdRes, textColor, true, actionTextClick);
    }

    public SnackBarView setActionText(int stringIdRes, int textColor, boolean dismiss, final View.OnClickListener actionTextClick) {
        final HPTextView textView = getView().findViewById(R.id.snackbar_action_text);
        textView.setText(stringIdRes);
        textView.setTextColor(getView().getResources().getColor(textColor));
        textView.setVisibility(VISIBLE);
        textView.setOnClickListener(view -> {
            if (actionTextClick != null)
                actionTextClick.onClick(view);
        });

        return this;
    }

    /**
     * Starts from a grey background with dark grey text. For example, ALERT switches to the alert
     * background, shows the warning icon and sets technicalInfoBackgroundColor as the text colour.
     * EXPANDABLE changes only the background, CONNECTIVITY and NORMAL share blue with white text,
     * and DEFAULT keeps the starting values.
     */
    public SnackBarView setSeverity(Severity severity) {
        int backgroundColor = R.color.preview_snackbar_grey;
        int textColor = R.color.dark_grey;

        switch (severity) {
            case CRITICAL_ALERT:
                backgroundColor = R.color.critical_alert_snackbar_background;
                // No case hides iv_start_icon, so an icon set by an earlier call stays visible
                // under a later severity.
                setStartIconResource(R.drawable.critical_warning_icon);
                textColor = R.color.technicalInfoBackgroundColor;
                break;
            case ALERT:
                backgroundColor = R.color.alert_snackbar_background;
                setStartIconResource(R.drawable.warning_icon);
                textColor = R.color.technicalInfoBackgroundColor;
                break;
            case EXPANDABLE:
                backgroundColor = R.color.preview_banner;
                break;
            case CONNECTIVITY:
            case NORMAL:
                backgroundColor = R.color.preview_snackbar_blue;
                textColor = R.color.white;
                break;
            case DEFAULT:
            default:
                break;

        }

        getView().setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        final TextView textView = (TextView) getView().findViewById(R.id.snackbar_text);
        // This overwrites any colour given earlier to snackbar_text, so a custom colour must be
        // set after setSeverity to take effect.
        textView.setTextColor(getView().getResources().getColor(textColor));

        return this;
    }

    /**
     * color is a colour resource id, resolved through ContextCompat.
     */
    public SnackBarView setBackground(int color) {
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), color));

        return this;
    }

    private static int getDensityDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    public void setDismissing(boolean dismissing) {
        this.dismissing = dismissing;
    }

    /**
     * 160 dpi is the baseline at which 1 dp equals 1 px; for example, 45 dp at 480 dpi gives 45 ×
     * 3 = 135 px.
     */
    private static float convertDpToPixel(float dp, int densityDPI) {
        return dp * (densityDPI / 160f);
    }

    private void setDuration(int duration) {

    }
}
