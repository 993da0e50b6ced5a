package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.hp.impulse.sprocket.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * To avoid having to manually set the typeface for every button in the xml (which uses
 * the default app font instead), create a subclass that handles displaying the correct font.
 * Calligraphy won't work correctly if the typeface isn't set in the xml.
 */
public class HPButton extends AppCompatButton {

    public HPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute in the HPButton styleable; the TypedArray must be
        // recycled, which the finally block does even if loading the font throws.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HPButton);

        try {
            String fontPath = attributes.getString(0);
            // A missing or empty font attribute falls back to the app's default font path.
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = context.getString(R.string.default_font);
            }
            setTypeface(TypefaceUtils.load(context.getAssets(), fontPath));
        } finally {
            attributes.recycle();
        }
    }


}
