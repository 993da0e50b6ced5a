package com.hp.linkreadersdk;

/**
 * interface for communication from the sdk
 */
public interface PresentationCallback {

    /**
     * when visual presentation of decoded content appears, this method will be called
     */
    void isPresenting();

    /**
     * when visual presentation of decoded content will dismisses, this method will be called
     */
    void presentationWillDismiss();

    /**
     * when visual presentation of decoded content dismisses, this method will be called
     */
    void presentationDidDismiss();
}
