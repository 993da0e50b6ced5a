/*
 * Builds the whole screen in code: a vertical column holding a toolbar, four text views with fixed
 * ids, and a WebView taking the rest of the height. It then binds with ButterKnife and reads the
 * optional title and url extras. Page loads go through connectToPage, which works only once
 * onCreate has created the web view. Back, whether from the key or the up arrow, first steps back
 * through the web view's history and leaves the screen only when there is none.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hp.impulse.sprocket.R;

import butterknife.ButterKnife;

/**
 * Shows a web page or a bundled HTML asset: the "url" extra, under the "title" extra (help links,
 * open-source licences). Subclasses such as TermsOfServiceActivity call connectToPage themselves
 * and bind the title, body and copyright texts and the toolbar declared here.
 */
public class WebViewActivity extends BaseActivity {

    Toolbar toolbar;
    TextView terms_title;
    TextView terms_name;
    TextView terms_body;
    TextView terms_copyright;
    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar bar = new Toolbar(this);
        bar.setId(R.id.terms_of_use_tool_bar);
        root.addView(bar);
        root.addView(text(R.id.terms_title));
        root.addView(text(R.id.app_name));
        root.addView(text(R.id.terms_body));
        root.addView(text(R.id.terms_copyright_text));
        webView = new WebView(this);
        // A plain WebViewClient keeps clicked links loading inside this web view instead of
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the web view fill whatever height the toolbar and texts
        // leave.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        ButterKnife.bind(this);
        // Falls back to the toolbar built above, so the field is never null after onCreate.
        if (toolbar == null) {
            toolbar = bar;
        }

        String title = getIntent().getStringExtra("title");
        // The up arrow is turned on only when a title extra is given; a subclass that sets its own
        // title turns it on itself.
        if (title != null) {
            setTitle(title);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        String url = getIntent().getStringExtra("url");
        // With no url extra nothing loads here, and the page is left to the subclass.
        if (url != null) {
            connectToPage(url);
        }
    }

    private TextView text(int id) {
        TextView view = new TextView(this);
        view.setId(id);
        return view;
    }

    protected void connectToPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also steps back through web history
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The null check keeps a back press from failing if the web view was never created.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
