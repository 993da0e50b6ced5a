/*
 * Measures the UTF-8 bytes of the field text that stays outside the edited range, then does one of
 * three things: accepts the replacement whole, drops it, or cuts it to the longest run of whole
 * code points that fits in the remaining bytes.
 */
package com.hp.impulse.sprocket.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Limits a text field to a number of UTF-8 bytes rather than characters (the printer stores its
 * name in a fixed number of bytes): an edit that would pass the limit keeps only the part of the
 * new text that fits, never splitting a character.
 */
public class ByteLengthInputFilter implements InputFilter {

    private final int maxBytes;

    public ByteLengthInputFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Bytes of the text before and after the replaced range dstart..dend; the part being
        // replaced does not count against the limit.
        int kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length()));
        int room = maxBytes - kept;
        if (room <= 0) {
            return "";
        }
        if (bytes(source.subSequence(start, end)) <= room) {
            // Returning null tells Android to accept the source unchanged.
            return null;
        }
        int i = start;
        while (i < end) {
            // A surrogate pair is one step, so a 4-byte character is never split; with room 5 and
            // "aé😀", "a" (1) and "é" (2) fit, the emoji needs 4 of the 2 left, and "aé" is kept.
            int next = Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? i + 2 : i + 1;
            int size = bytes(source.subSequence(i, next));
            if (size > room) {
                break;
            }
            room -= size;
            i = next;
        }
        return source.subSequence(start, i);
    }

    private static int bytes(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
