package com.hp.impulse.sprocket.util;

import android.content.Context;

import java.util.Locale;

/**
 * Utility class for string manipulation
 */
public class StringUtil {
    private static final String TAG = "StringUtil";

    /**
     * Formats a string with the given replacement objects.
     * See the platform documentation of {@link String#format(String, Object...)} for details on
     * format strings.<br>In case of an error, it will return the raw format, allowing the app
     * to continue to operate properly.
     *
     * @param format A format string.
     * @param args   Required arguments.
     * @return A formatted string, or the unformatted string if an error occurs.
     */
    public static String format(String format, Object... args) {
        try {
            // The assignment to format is discarded by the return; on failure the catch still sees
            // the original format string.
            return format = String.format(format, args);
        } catch (Exception e) {
            Log.e(TAG, "Error formatting string \"" + format + "\". " +
                    "Expecting " + ((args != null) ? args.length : 0) + " placeholder" +
                    "s in the string.\n" + e.getMessage());
            // Returns the raw pattern with its placeholders, e.g. "%d items", so the UI shows text
            // instead of crashing.
            return format;
        }
    }

    /**
     * Formats a string with the given replacement objects.
     * See the platform documentation of {@link String#format(Locale, String, Object...)} for details on
     * format strings.<br>In case of an error, it will return the raw format, allowing the app
     * to continue to operate properly.
     *
     * @param format A format string.
     * @param args   Required arguments.
     * @return A formatted string, or the unformatted string if an error occurs.
     */
    public static String format(Locale locale, String format, Object... args) {
        try {
            return format = String.format(locale, format, args);
        } catch (Exception e) {
            Log.e(TAG, "Error formatting string \"" + format + "\". " +
                    "Expecting " + ((args != null) ? args.length : 0) + " placeholder" +
                    "s in the string.\n" + e.getMessage());
            return format;
        }
    }

    /**
     * Process the text accordingly to formatString
     *
     * @param formatStringId resource id of the format string
     * @param text resource id of the link text
     * @param urlId resource id of the link target
     * @param context context used to resolve the resources
     * @return the formatted string, or null if it could not be built
     */
    public static String getFormattedUrl(int formatStringId, int text, int urlId, Context context) {
        // Null context and any resource or format failure both return null; callers must handle
        // that.
        if (context == null) {
            Log.e("SPROCKET_LOG", "StringUtil:getFormattedUrl:46 Context is null " );
            return null;
        }
        try{
            return getFormattedUrl(context.getString(formatStringId), context.getString(text), context.getString(urlId));
        }catch(Exception e){
            Log.e("SPROCKET_LOG", "StringUtil:getFormattedUrl:57 " );
        }
        return null;
    }

    /**
     * Process the text accordingly to formatString
     *
     * @param formatString format string receiving the link
     * @param text the link text
     * @param url the link target
     * @return the formatted string
     */
    public static String getFormattedUrl(String formatString, String text, String url) {
        // formatString must hold exactly one %s, which receives the anchor markup.
        return String.format(formatString, getFormattetUrlText(text, url));
    }

    /**
     * Generate a formatted url for text with a hyperlink redirecting to url.
     * @param text the text that will be used to underline
     * @param url the url string used to redirect on clickable text.
     * @return String with the styled url as an HTML anchor.
     */
    public static String getFormattetUrlText(String text, String url) {
        // text is concatenated into the pattern, so a '%' in it is read as a format specifier; the
        // trailing space is part of the output.
        return String.format("<a href=\"%s\">" + text + "</a> ", url);
    }

}
