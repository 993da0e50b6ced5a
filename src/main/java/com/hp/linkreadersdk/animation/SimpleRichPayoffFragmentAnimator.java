/*
 * Builds fade-only versions of the rich payoff animations, with no movement. Show and dismiss each
 * combine the link view frame, the payoff frame and one fade set covering all coins. All of these
 * play together, so every element fades at the same time rather than one after another.
 */
package com.hp.linkreadersdk.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.CoinsLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SimpleRichPayoffFragmentAnimator {


    @Inject
    public SimpleRichPayoffFragmentAnimator(){

    }

    public Animator createRichPayoffShowAnimation(long duration, View linkviewFrame, View payoffFrame, CoinsLayout coinsLayout){
        AnimatorSet linkViewAnimatorSet = createFadeInAnimationForView(linkviewFrame);
        AnimatorSet payoffFrameAnimatorSet = createFadeInAnimationForView(payoffFrame);
        AnimatorSet coinsAnimatorSet = createFadeInAnimationForCoins(coinsLayout);

        AnimatorSet richPayoffAnimatorSet = new AnimatorSet();
        // The caller starts the returned set; no listener is attached here.
        richPayoffAnimatorSet.playTogether(linkViewAnimatorSet, payoffFrameAnimatorSet, coinsAnimatorSet);

        return richPayoffAnimatorSet;
    }

    public AnimatorSet createFadeInAnimationForCoins(CoinsLayout coinsLayout) {
        List<Animator> coinsAnimations = new ArrayList<>();
        AnimatorSet coinsAnimatorSet = new AnimatorSet();
        for (int i = 0; i < coinsLayout.getChildCount(); i++) {
            CoinView coinView = (CoinView) coinsLayout.getChildAt(i);
            // Coins are made visible at build time but stay unseen until the fade runs, because
            // createFadeInAnimationForView zeroes their alpha.
            coinView.setVisibility(View.VISIBLE);
            coinsAnimations.add(createFadeInAnimationForView(coinView));
        }
        coinsAnimatorSet.playTogether(coinsAnimations);
        return coinsAnimatorSet;
    }

    public AnimatorSet createFadeOutAnimationForCoins(CoinsLayout coinsLayout) {
        List<Animator> coinsAnimations = new ArrayList<>();
        AnimatorSet coinsAnimatorSet = new AnimatorSet();
        for (int i = 0; i < coinsLayout.getChildCount(); i++) {
            CoinView coinView = (CoinView) coinsLayout.getChildAt(i);
            // Visibility is forced on so that a coin hidden earlier still shows while it fades
            // out.
            coinView.setVisibility(View.VISIBLE);
            coinsAnimations.add(createDismissAnimationForView(coinView));
        }
        coinsAnimatorSet.playTogether(coinsAnimations);
        return coinsAnimatorSet;
    }

    public Animator createRichPayoffDismissAnimation(long duration, View linkViewFrame, View payoffFrame, CoinsLayout coinsLayout, Animator.AnimatorListener listener){
        AnimatorSet linkViewDismissAnimation = createDismissAnimationForView(linkViewFrame);
        AnimatorSet payoffDismissAnimation = createDismissAnimationForView(payoffFrame);
        AnimatorSet coinsDismissAnimation = createFadeOutAnimationForCoins(coinsLayout);

        AnimatorSet richPayoffDismissAnimatorSet = new AnimatorSet();
        richPayoffDismissAnimatorSet.playTogether(linkViewDismissAnimation, payoffDismissAnimation, coinsDismissAnimation);
        // The listener sits on the whole set, so its end callback fires only after all three fades
        // finish.
        richPayoffDismissAnimatorSet.addListener(listener);

        return richPayoffDismissAnimatorSet;
    }

    public AnimatorSet createDismissAnimationForView(final View view) {
        // The alpha keyframes are evenly spaced over five intervals, so alpha falls to 0.4 in the
        // first fifth of the duration and then slowly to 0.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA,
                1, 0.4f, 0.3f, 0.2f, 0.1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha);

        return set;
    }

    public AnimatorSet createFadeInAnimationForView(final View view){
        // Alpha reaches 0.6 halfway through and 1 at the end.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA,
                0f, 0.6f, 1f);

        // Alpha is zeroed right away, so the view stays hidden from build time until the fade
        // starts.
        view.setAlpha(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha);

        return set;
    }

}
