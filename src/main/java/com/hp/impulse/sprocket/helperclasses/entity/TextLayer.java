/*
 * Text and alignment are fixed at construction. Only the font's size can change later, through
 * getFont().setSize, after which the owning TextEntity has to redraw. TextEntity reads colour and
 * typeface through the package-private helpers.
 */
package com.hp.impulse.sprocket.helperclasses.entity;

/**
 * The layer of a text entity: the text, its font and its alignment.
 */
public class TextLayer extends Layer {

    /** Size (px), colour and typeface of a text. */
    public static class Font {
        private float size;
        private int color;
        private android.graphics.Typeface typeface;

        public Font(float size, int color, android.graphics.Typeface typeface) {
            this.size = size;
            this.color = color;
            this.typeface = typeface;
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }
    }

    /**
     * Package-private, so TextEntity reads it directly; split on newlines it gives the lines to
     * measure.
     */
    final String text;
    final Font font;
    final android.text.Layout.Alignment alignment;

    public TextLayer(String text, Font font, android.text.Layout.Alignment alignment) {
        this.text = text;
        this.font = font;
        this.alignment = alignment;
    }

    public Font getFont() {
        return font;
    }

    int color() {
        return font.color;
    }

    /**
     * May be null, in which case TextEntity keeps the paint's default typeface.
     */
    android.graphics.Typeface typeface() {
        return font.typeface;
    }
}
