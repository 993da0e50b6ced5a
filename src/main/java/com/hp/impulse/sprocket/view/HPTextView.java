package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hp.impulse.sprocket.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * To avoid having to manually set the typeface for every label in the xml (which uses
 * the default app font instead), create a subclass that handles displaying the correct font.
 * Calligraphy won't work correctly if the typeface isn't set in the xml.
 */
public class HPTextView extends AppCompatTextView {

    public HPTextView(Context context) {
        this(context, null);
    }

    public HPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HPTextView);
        try {
            String fontPath = attributes.getString(0);
            if (TextUtils.isEmpty(fontPath)) {
                fontPath = context.getString(R.string.default_font);
            }
            setTypeface(TypefaceUtils.load(context.getAssets(), fontPath));
        } finally {
            attributes.recycle();
        }

    }

}
