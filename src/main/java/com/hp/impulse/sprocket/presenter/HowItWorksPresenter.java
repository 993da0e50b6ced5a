/*
 * Presenter for the how-it-works screen; it holds no state and its constructor sets nothing.
 */
package com.hp.impulse.sprocket.presenter;

public class HowItWorksPresenter {

    public HowItWorksPresenter() {
    }
}
