/*
 * An image view that, in each of its three constructors, sets a new ContextDividerDrawable built
 * from its own context as its image.
 */
package com.hp.impulse.sprocket.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ContextDividerImageView extends AppCompatImageView {

    /**
     * Runs after the super constructor, so it replaces any image set from XML attributes.
     */
    private void setInternalDrawable() {
        setImageDrawable(new ContextDividerDrawable(this.getContext()));
    }

    public ContextDividerImageView(Context context) {
        super(context);
        setInternalDrawable();
    }

    public ContextDividerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInternalDrawable();
    }

    public ContextDividerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInternalDrawable();
    }
}
