// The phone's screen as an activity sees it: under Robolectric an activity's context is not tied to a display,
// so Context.getDisplay() throws where a phone returns the screen the activity is on (the default display).
package com.hp.impulse.sprocket.helperclasses.custompaperlength.standin;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Robolectric applies this shadow to the ContextImpl class named by ShadowContextImpl.CLASS_NAME,
 * in place of its default shadow, only in tests whose config lists it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowActivityDisplay extends ShadowContextImpl {
    @Implementation
    protected Display getDisplay() {
        // Every context gets the default display, whatever activity or window it belongs to.
        return ShadowDisplay.getDefaultDisplay();
    }
}
