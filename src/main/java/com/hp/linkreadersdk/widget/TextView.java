/*
 * A text view that applies a custom typeface named by its typeFace XML attribute, looked up
 * through Typefaces; the layout editor preview skips the lookup.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.Typefaces;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFont(context, attrs);
    }

    /**
     * A missing or empty attribute leaves the default typeface. The finally block recycles the
     * TypedArray even if the lookup throws.
     */
    private void setupFont(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            String fontName = a.getString(R.styleable.TextView_typeFace);
            if (!TextUtils.isEmpty(fontName)) {
                setTypeface(Typefaces.getTypeface(fontName, context));
            }
        } finally {
            a.recycle();
        }
    }
}
