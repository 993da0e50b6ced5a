/*
 * Applies the app's font families to TextViews, Buttons and toolbar titles, and turns HTML strings
 * into styled, clickable text. Each FontType maps to a font asset path kept in string resources,
 * and the Calligraphy TypefaceUtils loads it from assets. The HTML helpers parse markup, then
 * either hide link underlines or replace each URL link with a custom click action. A collage
 * helper bolds selected words of one localized message.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.helperclasses.utils.CollageTypefaceSpan;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.Locale;

public class FontTextUtil {

    public enum FontType {
        HPSimplified_Lt,
        HPSimplified_Rg,
        HPSimplified_Bd,
        Lucida_Grande
    }

    /**
     * Every constant maps to a string resource holding the asset path. Only a null fontType
     * reaches the final null.
     */
    private static String getStringFont(FontType fontType, Context context) {
        if (fontType == FontType.HPSimplified_Lt) {
            return context.getResources().getString(R.string.default_font);

        } else if (fontType == FontType.HPSimplified_Rg) {
            return context.getResources().getString(R.string.regular_font);

        } else if (fontType == FontType.Lucida_Grande) {
            return context.getResources().getString(R.string.lucida_grande);

        } else if (fontType == FontType.HPSimplified_Bd) {
            return context.getResources().getString(R.string.bold_font);
        }
        return null;
    }

    public static void setFont(TextView textView, FontType fontType, Context context) {
        if (textView == null) {
            Log.e("SPROCKET_LOG", "Arg textView is null");
            return;
        }

        final String fontName = getStringFont(fontType, context);
        textView.setTypeface(TypefaceUtils.load(context.getAssets(), fontName));
    }

    /** The same as setFont: the name the payoff screens call it by. */
    public static void applyFont(TextView textView, FontType fontType, Context context) {
        setFont(textView, fontType, context);
    }

    /**
     * The int size goes through TextView.setTextSize(float), which reads it in scaled pixels (sp).
     */
    public static void setFont(TextView textView, FontType fontType, int textSize, Context context) {
        if (textView == null) {
            Log.e("SPROCKET_LOG", "Arg textView is null");
            return;
        }

        final String fontName = getStringFont(fontType, context);
        textView.setTypeface(TypefaceUtils.load(context.getAssets(), fontName));
        textView.setTextSize(textSize);
    }

    public static void setFont(Button button, FontType fontType, Context context) {
        if (button == null) {
            Log.e("SPROCKET_LOG", "Arg button is null");
            return;
        }

        final String fontName = getStringFont(fontType, context);
        button.setTypeface(TypefaceUtils.load(context.getAssets(), fontName));
    }

    /**
     * Only direct TextView children, such as the title, are restyled. Text nested inside child
     * layouts is not reached.
     */
    public static void setToolbarFont(Toolbar toolbar, FontType fontType, int fontSize, Context context) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                setFont((TextView) child, fontType, fontSize, context);
            }
        }
    }

    public static void setToolbarFont(Toolbar toolbar, FontType fontType, Context context) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                setFont((TextView) child, fontType, context);
            }
        }
    }

    /**
     * From Android N (API 24) on, FROM_HTML_MODE_LEGACY keeps the older parsing behaviour; earlier
     * versions use the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            result = Html.fromHtml(html);
        }

        return result;
    }

    /**
     * Lays an underline-off span over each link's range, leaving the URLSpan in place so the link
     * stays clickable and only its look changes.
     */
    public static void removeUnderlineFromLinks(Spannable p_text) {

        URLSpan[] spans = p_text.getSpans(0, p_text.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = p_text.getSpanStart(span);
            int end = p_text.getSpanEnd(span);

            p_text.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, start, end, 0);
        }
    }

    /**
     * Every link in the HTML runs the same clickOnLinkAction instead of opening its URL.
     * LinkMovementMethod is needed for taps on ClickableSpans to be dispatched at all.
     */
    public static void setHtml(Context context, HPTextView textView, String html, final ClickableSpan clickOnLinkAction) {
        Spannable spannable = (Spannable) fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannable);
        URLSpan[] urls = strBuilder.getSpans(0, spannable.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(context, strBuilder, span, clickOnLinkAction);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setHtml(Context context, HPTextView textView, int resourceId, final ClickableSpan clickOnLinkAction) {
        setHtml(context, textView, context.getString(resourceId), clickOnLinkAction);
    }

    /**
     * The new span copies the URLSpan's start, end and flags. The URLSpan is then removed so the
     * original URL is no longer attached to that range. With a null action a tap does nothing.
     * Links are drawn in light_bg_blue with no underline.
     */
    private static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span, final ClickableSpan clickableSpan) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (clickableSpan != null) {
                    clickableSpan.onClick(view);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.light_bg_blue));
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * The builder holds only the collage_toast text, so positions found in that string line up
     * with the builder. Each of the four phrases is bolded at its first case-insensitive match
     * inside it.
     */
    public static SpannableStringBuilder makeSectionOfStringTextBold(Context context){

        String collageToast = context.getString(R.string.collage_toast);
        String collageToastCollage = context.getString(R.string.collage_toast_collage);
        String collageToastSelect = context.getString(R.string.collage_toast_select);
        String collageToastTwo = context.getString(R.string.collage_toast_two);
        String collageToastFour = context.getString(R.string.collage_toast_four);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append(collageToast);

        appendBoldText(context, stringBuilder, collageToast, collageToastSelect);
        appendBoldText(context, stringBuilder, collageToast, collageToastCollage);
        appendBoldText(context, stringBuilder, collageToast, collageToastTwo);
        appendBoldText(context, stringBuilder, collageToast, collageToastFour);

        return stringBuilder;
    }

    /**
     * Despite its name, this appends nothing: it only lays a bold span over the first occurrence
     * of stringToAppend in stringToCheck. Both are lowercased with Locale.US, so the match ignores
     * case. Example: in "Select photos", the phrase "select" gives start 0 and end 6. A blank
     * phrase, or one that is not found (start -1), leaves the text unstyled.
     */
    private static void appendBoldText(Context context, SpannableStringBuilder stringBuilder, String stringToCheck, String stringToAppend){

        if(stringToAppend.length() > 0 && !stringToAppend.trim().equals("")){

            stringToCheck = stringToCheck.toLowerCase(Locale.US);
            stringToAppend = stringToAppend.toLowerCase(Locale.US);

            int start = stringToCheck.indexOf(stringToAppend);
            int end = start + stringToAppend.length();

            if (start >= 0 && end >= 0) {
                final String fontName = getStringFont(FontTextUtil.FontType.HPSimplified_Bd, context);
                Typeface font = TypefaceUtils.load(context.getAssets(), fontName);
                stringBuilder.setSpan(
                        new CollageTypefaceSpan("", font), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
