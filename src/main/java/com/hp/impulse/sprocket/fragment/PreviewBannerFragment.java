/*
 * Shows a banner strip with an expand bar that opens or closes a block of extra text underneath.
 * Colors and texts come from fragment arguments under the public keys and are applied once in
 * onCreateView. A tap on the bar shows the text block and swaps the bar and notch colors; a second
 * tap animates the block's height down to zero, hides it and restores the colors. The close
 * animator is kept in a field so onDestroyView can cancel it before the views are unbound.
 */
package com.hp.impulse.sprocket.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PreviewBannerFragment extends Fragment {

    /**
     * Argument keys a caller puts in the Bundle; each is optional, and colors are read as ints,
     * texts as strings.
     */
    public static final String BANNER_COLOR_KEY = "BANNER_COLOR_KEY";
    public static final String EXPANDER_COLOR_KEY = "EXPANDER_COLOR_KEY";
    public static final String EXPANDER_NOTCH_COLOR_KEY = "EXPANDER_NOTCH_COLOR_KEY";
    public static final String BANNER_TEXT_COLOR_KEY = "BANNER_TEXT_COLOR_KEY";
    public static final String BANNER_TEXT_KEY = "BANNER_TEXT_KEY";
    public static final String EXPANDER_TEXT_KEY = "EXPANDER_TEXT_KEY";
    public static final String EXPANDER_TEXT_HEADER_KEY = "EXPANDER_TEXT_HEADER_KEY";

    private Unbinder unbinder;
    /**
     * Held so onDestroyView can cancel a running collapse; each hideExpandedBanner call replaces
     * it with a new animator.
     */
    private ValueAnimator closeAnimator;

    @BindView(R.id.banner_shadow_top)
    View topShadow;
    @BindView(R.id.banner_expanded_text_container)
    LinearLayout expandedTextContainer;
    @BindView(R.id.layoutContainer)
    LinearLayout layoutContainer;
    @BindView(R.id.banner_text)
    HPTextView bannerTextView;
    @BindView(R.id.banner_expand_bar)
    FrameLayout bannerExpandBar;
    @BindView(R.id.banner_expand_notch)
    View bannerExpandNotch;
    @BindView(R.id.banner_expanded_text)
    HPTextView bannerExpandedText;
    @BindView(R.id.banner_expanded_text_header)
    HPTextView bannerExpandedTextHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter and exit each get their own Transition instance inflated from the same resource.
        Transition enter = TransitionInflater.from(getContext()).inflateTransition(R.transition.preview_banner);
        Transition exit = TransitionInflater.from(getContext()).inflateTransition(R.transition.preview_banner);
        setEnterTransition(enter);
        setExitTransition(exit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_banner, container, false);

        unbinder = ButterKnife.bind(this, view);

        LayoutTransition layoutTransition = new LayoutTransition();
        // Only DISAPPEARING is turned off, so children leaving layoutContainer vanish at once
        // while appearing and resize changes still animate.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutContainer.setLayoutTransition(layoutTransition);

        if (getArguments() != null) {
            int bannerColor = getArguments().getInt(BANNER_COLOR_KEY);
            // getInt returns 0 for a missing key, so 0 means "not given" here; a fully transparent
            // color (0x00000000) therefore cannot be set through arguments.
            if (bannerColor != 0){
                setBannerColor(bannerColor);
            }

            int expanderColor = getArguments().getInt(EXPANDER_COLOR_KEY);
            if (expanderColor != 0){
                setExpanderColor(expanderColor);
            }

            int expanderNotchColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);
            if (expanderNotchColor != 0){
                setExpanderNotchColor(expanderNotchColor);
            }

            int bannerTextColor = getArguments().getInt(BANNER_TEXT_COLOR_KEY);
            if (bannerTextColor != 0){
                setBannerTextColor(bannerTextColor);
            }

            String bannerText = getArguments().getString(BANNER_TEXT_KEY);
            // A missing key yields null and keeps whatever text the layout defines.
            if (bannerText != null){
                setBannerText(bannerText);
            }

            String expanderText = getArguments().getString(EXPANDER_TEXT_KEY);
            if (expanderText != null) {
                setExpanderText(expanderText);
            }

            String expanderTextHeader = getArguments().getString(EXPANDER_TEXT_HEADER_KEY);
            if (expanderTextHeader != null) {
                setExpanderTextHeader(expanderTextHeader);
            }
        }

        return view;
    }

    private void setExpanderTextHeader(String expanderTextHeader) {
        bannerExpandedTextHeader.setText(expanderTextHeader);
    }

    private void setExpanderText(String expanderText) {
        bannerExpandedText.setText(expanderText);
    }

    private void setBannerText(String bannerText) {
        bannerTextView.setText(bannerText);
    }

    private void setBannerTextColor(int bannerTextColor) {
        bannerTextView.setTextColor(bannerTextColor);
    }

    public void setBannerColor(int color){
        bannerTextView.setBackgroundColor(color);
    }

    public void setExpanderColor(int color){
        bannerExpandBar.setBackgroundColor(color);
    }

    public void setExpanderNotchColor(int expanderNotchColor) {
        bannerExpandNotch.setBackgroundColor(expanderNotchColor);
    }

    /**
     * Animates from 0 up to the block's current height and sets height to initial minus value, so
     * it shrinks; for a 120 px block, a value of 30 gives 90 px, and the end gives 0 px over 200
     * ms.
     */
    public void hideExpandedBanner(){
        int initialValue = expandedTextContainer.getHeight();

        closeAnimator = ValueAnimator.ofInt(0, initialValue);
        closeAnimator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            expandedTextContainer.getLayoutParams().height = initialValue - value;
            expandedTextContainer.requestLayout();
        });
        // onAnimationEnd also runs after cancel, so a cancelled collapse still leaves the block
        // GONE.
        closeAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                expandedTextContainer.setVisibility(View.GONE);
            }
        });
        closeAnimator.setDuration(200);
        closeAnimator.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbind stops the update listener from touching expandedTextContainer
        // after unbind has nulled that field.
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.banner_expand_bar)
    public void onBannerExpandClick(){

        // GONE marks the closed state; hideExpandedBanner sets it only when its collapse ends.
        if (expandedTextContainer.getVisibility() == View.GONE){

            // The collapse left an explicit height of 0, so the height is reset to WRAP_CONTENT
            // before showing, or the block would open with no height.
            expandedTextContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedTextContainer.setVisibility(View.VISIBLE);

            openExpander();
        }

        else {
            // The block stays VISIBLE until the animation ends, so a tap during the collapse takes
            // this branch again and starts a new animator from the current height.
            hideExpandedBanner();

            closeExpander();
        }
    }

    // While expanded, the bar and notch colors are swapped
    private void openExpander() {
        // Reads the notch key for the bar and the bar key for the notch, which swaps their colors;
        // a color left unset keeps whatever the view already shows.
        int expanderColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);
        if (expanderColor != 0){
            setExpanderColor(expanderColor);
        }

        int expanderNotchColor = getArguments().getInt(EXPANDER_COLOR_KEY);
        if (expanderNotchColor != 0){
            setExpanderNotchColor(expanderNotchColor);
        }
    }

    /**
     * Applies the two colors under their own keys again, undoing the swap made by openExpander.
     */
    private void closeExpander() {
        int expanderColor = getArguments().getInt(EXPANDER_COLOR_KEY);
        if (expanderColor != 0){
            setExpanderColor(expanderColor);
        }

        int expanderNotchColor = getArguments().getInt(EXPANDER_NOTCH_COLOR_KEY);
        if (expanderNotchColor != 0){
            setExpanderNotchColor(expanderNotchColor);
        }
    }
}
