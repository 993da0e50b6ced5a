package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A sub-class of @{@link TextInputEditText} that supports adding a TextDrawable prefix inside the
 * text field with linked padding to keep the cursor after the prefix. This class also manages
 * updating the display of the prefix depending on the text value and the focused state.
 */
public class HPPrefixedEditText extends TextInputEditText {

    private float prefixSpace;
    private TextDrawable prefixDrawable;
    private KeyImeChange keyImeChangeListener;

    public HPPrefixedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HPPrefixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Renders prefix on top left
     */
    public void showPrefix() {
        // The prefix text comes from the view's tag. A tag must be set before focus or text
        // changes, or this call throws.
        String text = getTag().toString();
        prefixDrawable = new TextDrawable(text);
        // The measured prefix width is stored so onDraw can shift the text past the prefix.
        prefixSpace = getPaint().measureText(text);
        setCompoundDrawables(prefixDrawable, null, null, null);
    }

    /**
     * Removes prefix
     */
    public void hidePrefix() {
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * Triggered when focus changes. Updates prefix on focus change.
     * @param gainFocus
     * @param direction
     * @param previouslyFocusedRect
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updatePrefix();
    }

    /**
     * Shows or hides prefix depending on if the input field is focused and has values.
     */
    private void updatePrefix() {
        // The prefix stays visible while the field is focused or holds text. It is hidden only
        // when the field is both empty and unfocused.
        if (hasFocus() || getText().length() > 0) {
            showPrefix();
        } else {
            hidePrefix();
        }
    }

    /**
     * Triggered when text changes. Updates prefix on text change.
     * @param text
     * @param start
     * @param lengthBefore
     * @param lengthAfter
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run during super construction, before any tag is set, through the same
        // updatePrefix path.
        updatePrefix();
    }

    /**
     * Shifts the text by the prefix width before drawing it.
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Applying prefix to TextBox
        canvas.translate(prefixSpace, 0);
        // The translate happens before save, so the shift is not undone by a matching restore.
        // Every draw shifts the canvas by prefixSpace.
        canvas.save();
        super.onDraw(canvas);
    }

    /**
     * Returns key inputs to listeners
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    /**
     * Set Key Input Listener
     * @param listener
     */
    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    /**
     * Captures key inputs
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Always returns false, so the listener only observes key events; they still reach the IME
        // and the default handling.
        return false;
    }

    /**
     * Custom TextDrawable for prefix
     */
    private class TextDrawable extends Drawable {
        private final String prefix;

        public TextDrawable(String text) {
            this.prefix = text;
            // The bounds are the prefix width plus 2 px and one text-size tall;
            // setCompoundDrawables uses these bounds as they are.
            setBounds(0, 0, (int) getPaint().measureText(text) + 2 , (int) getTextSize());
        }

        public void draw(Canvas canvas) {

            Paint p = getPaint();
            // The prefix takes the text colour for the current drawable state, so it follows the
            // field's colour for focused, disabled and other states.
            p.setColor(getTextColors().getColorForState(getDrawableState(), 0));
            // The baseline is set from the first line's baseline, so the prefix lines up with the
            // field's text.
            canvas.drawText(prefix, 0, canvas.getClipBounds().top+getLineBounds(0, null), p);
        }

        public void setAlpha(int alpha) {
        }

        public void setColorFilter(ColorFilter cf) {
        }

        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

}
