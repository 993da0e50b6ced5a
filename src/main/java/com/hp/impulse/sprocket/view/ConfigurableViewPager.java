/*
 * Adds no behaviour of its own: turning paging on and off comes from HPViewPager's
 * setPagingEnabled, and both constructors just pass through.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The payoff screen's pager: a ViewPager whose swiping the screen turns on and off.
 */
public class ConfigurableViewPager extends HPViewPager {

    public ConfigurableViewPager(Context context) {
        super(context);
    }

    public ConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
