/*
 * Shows a payoff page in a WebView with JavaScript and DOM storage enabled, loading either inline
 * HTML or a URL taken from the intent extras. Back presses first walk the web history and only
 * then leave the activity with SECURE_LABEL_WEBVIEW_RESULT.
 */
package com.hp.linkreadersdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.hp.linkreadersdk.R;

public class SecureLabelWebViewActivity extends Activity {

    public static final int SECURE_LABEL_WEBVIEW_RESULT = 1;
    WebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_label_webview);
        webView = (WebView) findViewById(R.id.secure_label_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        String resultHTML = null;
        String payoffURL = null;

        if (extras != null) {
            resultHTML = extras.getString("resultHTML");
            payoffURL = extras.getString("baseUrl");
        }

        // Inline HTML wins over the URL; in that case the URL only serves as the base for relative
        // links and may be null.
        if (resultHTML != null) {
            webView.loadDataWithBaseURL(payoffURL, resultHTML, "text/html", "UTF-8", null);
        } else if (payoffURL != null) {
            webView.loadUrl(payoffURL);
        } else {
            Toast.makeText(this, "No data to display", Toast.LENGTH_LONG).show();
            // With neither extra present the activity closes at once.
            finish();
        }
    }

    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The result code is set only when there is no web history left to go back through.
            setResult(SECURE_LABEL_WEBVIEW_RESULT);
            super.onBackPressed();
        }
    }
}
