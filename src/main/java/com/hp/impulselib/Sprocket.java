/*
 * Holds a private constructor and a static factory that builds a SprocketBinding from a Context.
 */
package com.hp.impulselib;

import android.content.Context;

/** Entry point of the first library API: a binding to the printer service. */
public final class Sprocket {
    private Sprocket() {
    }

    public static SprocketBinding createBinding(Context context) {
        return new SprocketBinding(context);
    }
}
