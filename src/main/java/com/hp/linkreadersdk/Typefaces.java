/*
 * Caches typefaces by name so each one is read from the app assets under "fonts/" once; for
 * example, "roboto_bold" loads "fonts/roboto_bold".
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Typefaces {

    private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String typeface, Context context) {
        Typeface toReturn = typefaces.get(typeface);

        if (toReturn == null) {
            toReturn = Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface);

            // A null result becomes Typeface.DEFAULT, and that fallback is cached as well, so the
            // asset is not tried again.
            if (toReturn == null) {
                toReturn = Typeface.DEFAULT;
            }
            typefaces.put(typeface, toReturn);
        }

        return toReturn;

    }
}
