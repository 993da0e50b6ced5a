package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * A special webview designed to fix some WebView bugs while logging in.
 *
 */
public class LoginWebView extends WebView {

    public LoginWebView(Context context) {
        super(context);
        init(context, null);
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LoginWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Changes WebView configuration programatically.
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        getSettings().setSaveFormData(false);
        // JavaScript and DOM storage are turned on here because the login page needs them.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Saved form data is cleared each time the view is created, alongside
        // setSaveFormData(false), so earlier entries are not offered.
        clearFormData();
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection initialConnection = super.onCreateInputConnection(outAttrs);

        // Treats every input as a web password field so no auto-complete is offered
        outAttrs.inputType &= ~(InputType.TYPE_MASK_VARIATION);
        outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;

        // Only outAttrs changes. The connection from super is returned unchanged, and may be null.
        return initialConnection;
    }
}
