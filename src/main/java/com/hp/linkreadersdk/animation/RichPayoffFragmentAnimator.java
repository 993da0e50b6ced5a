/*
 * Builds slide-and-fade animations that bring a rich payoff and its coins onto the screen and take
 * them away. Each public create method builds one animator per coin and one set for the two
 * background frames. It links them through start listeners, attaches the caller's listener to one
 * of them, and returns the animator the caller must start. Per-coin start delays of index times
 * 100 ms make the coins move one after another.
 */
package com.hp.linkreadersdk.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.CoinsLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RichPayoffFragmentAnimator {

    @Inject
    public RichPayoffFragmentAnimator() {
    }

    public Animator createRichPayoffShowAnimation(long duration, View linkviewFrame, View presentationFrame, CoinsLayout coinsLayout, Animator.AnimatorListener listener) {
        AnimatorSet linkViewAnimatorSet = createShowUpAnimationForView(linkviewFrame);
        AnimatorSet presentationFrameAnimatorSet = createShowUpAnimationForView(presentationFrame);
        AnimatorSet backgroundAnimatorSet = new AnimatorSet();
        backgroundAnimatorSet.playTogether(linkViewAnimatorSet, presentationFrameAnimatorSet);

        // Coin i gets a start delay of i × 100 ms, so three coins begin 0, 100 and 200 ms after
        // they are started.
        List<Animator> coinsAnimations = createShowCoinsAnimations(duration, 100, coinsLayout);
        backgroundAnimatorSet.setStartDelay(100);
        backgroundAnimatorSet.setDuration(duration);
        backgroundAnimatorSet.setInterpolator(new OvershootInterpolator());

        coinsAnimations.add(backgroundAnimatorSet);

        // previousAnimator stays the first list entry, so every later animator is started from the
        // first one's start event and relies on its own start delay for timing. With no coins the
        // list holds only the background set; the loop is skipped and that set is returned.
        Animator previousAnimator = coinsAnimations.get(0);
        for (int i = 1; i < coinsAnimations.size(); i++) {
            final Animator currentAnimator = coinsAnimations.get(i);
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentAnimator.start();
                }
            };

            previousAnimator.addListener(animatorListenerAdapter);
        }

        // The caller's listener goes on the background set, which is the last list entry.
        Animator lastAnimation = coinsAnimations.get(coinsAnimations.size() - 1);
        lastAnimation.addListener(listener);

        return coinsAnimations.get(0);
    }

    public Animator createRichPayoffDismissAnimation(long duration, View linkViewFrame, View payoffFrame, CoinsLayout coinsLayout, Animator.AnimatorListener listener) {
        AnimatorSet linkViewAnimationSet = createDismissAnimationForView(linkViewFrame);
        AnimatorSet payoffAnimationSet = createDismissAnimationForView(payoffFrame);
        AnimatorSet backgroundAnimationSet = new AnimatorSet();
        backgroundAnimationSet.playTogether(linkViewAnimationSet, payoffAnimationSet);

        // Coins are added from the last child to the first, so index 0 is the last child with the
        // longest delay. With three coins the list is child 2 (200 ms), child 1 (100 ms), child 0
        // (0 ms), then the background set.
        List<Animator> coinsAnimations = createDismissCoinsAnimations(duration, 100, coinsLayout);
        backgroundAnimationSet.setStartDelay(100);
        backgroundAnimationSet.setDuration(duration);

        coinsAnimations.add(backgroundAnimationSet);

        // Here the background set, the last entry, is the animator the caller starts, and its
        // start event starts every coin animator.
        Animator previousAnimator = coinsAnimations.get(coinsAnimations.size() - 1);
        for (int i = coinsAnimations.size() - 2; i >= 0; i--) {
            final Animator currentAnimator = coinsAnimations.get(i);
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentAnimator.start();
                }
            };

            previousAnimator.addListener(animatorListenerAdapter);
        }

        Animator firstAnimation = coinsAnimations.get(0);
        // The caller's listener goes on the last child's animator, which has the longest start
        // delay.
        firstAnimation.addListener(listener);

        return coinsAnimations.get(coinsAnimations.size() - 1);
    }


    private List<Animator> createShowCoinsAnimations(long duration, int delayBetweenAnimations, CoinsLayout coinsLayout) {
        List<Animator> animations = new ArrayList<Animator>();
        for (int i = 0; i < coinsLayout.getChildCount(); i++) {
            // Every child of coinsLayout must be a CoinView, otherwise the cast fails.
            final CoinView coinView = (CoinView) coinsLayout.getChildAt(i);
            Animator animator = createShowUpAnimationForView(coinView);
            // Each coin is made visible only when its own animation starts, so a hidden coin stays
            // hidden until its turn.
            animator.addListener(createAnimatorListener(coinView));
            animator.setDuration(duration);
            animator.setStartDelay(i * delayBetweenAnimations);
            animator.setInterpolator(new OvershootInterpolator());
            animations.add(animator);
        }

        return animations;
    }

    private List<Animator> createDismissCoinsAnimations(long duration, int delayBetweenAnimations, CoinsLayout coinsLayout) {
        List<Animator> animations = new ArrayList<Animator>();
        for (int i = coinsLayout.getChildCount() - 1; i >= 0; i--) {
            CoinView coinView = (CoinView) coinsLayout.getChildAt(i);
            Animator animator = createDismissAnimationForView(coinView);
            animator.setDuration(duration);
            animator.setStartDelay(i * delayBetweenAnimations);
            animations.add(animator);
        }

        return animations;
    }

    private AnimatorListenerAdapter createAnimatorListener(final CoinView coinView) {
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                coinView.setVisibility(View.VISIBLE);
            }
        };
        return animatorListener;
    }

    public AnimatorSet createShowUpAnimationForView(final View frame) {
        // The view slides up 800 pixels into place while fading in. The alpha keyframes are evenly
        // spaced, so alpha reaches 0.4 at 80% of the duration and jumps to 1 in the last fifth.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(frame, View.TRANSLATION_Y,
                800, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(frame, View.ALPHA,
                0f, 0.1f, 0.2f, 0.3f, 0.4f, 1f);
        // Alpha is zeroed when the animation is built, not when it starts, so the view is
        // invisible from the moment this method returns.
        frame.setAlpha(0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY, alpha);
        return set;
    }

    public AnimatorSet createDismissAnimationForView(final View pageLayout) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(pageLayout, View.TRANSLATION_Y,
                0, 1200);
        // Mirrors the show alpha: it drops from 1 to 0.4 in the first fifth of the duration and
        // then fades slowly to 0 while the view slides 1200 pixels down.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(pageLayout, View.ALPHA,
                1, 0.4f, 0.3f, 0.2f, 0.1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY, alpha);
        return set;
    }
}
