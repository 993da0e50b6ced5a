package com.hp.impulse.sprocket;

/**
 * A convenient class to expose generated BR values from this module.
 */
@SuppressWarnings("ALL")
public class BR {
    /**
     * Zero stands for all bindable properties.
     */
    public static final int _all = 0;
    public static final int viewState = 1;
}
