/*
 * Hosts the web login for one image source and returns the outcome to the caller through
 * setResult. onCreate reads the image source id from the launching intent, creates the login
 * fragment without adding it, and adds a view-less connectivity fragment. Once connectivity is
 * reported as connected, the login fragment is added to the content view a single time; a report
 * of no connection shows a toast and finishes as cancelled. Both results carry the image source
 * id, and a successful one also carries each token entry as an extra.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.DetectConnectivityFragment;
import com.hp.impulse.sprocket.fragment.WebViewLoginFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Map;

public class OAuthLoginActivity extends BaseActivity implements WebViewLoginFragment.WebViewLoginReturnListener, DetectConnectivityFragment.InternetListener {

    /**
     * The same key is used to read the id from the launching intent and to return it in the result
     * intent.
     */
    public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private int imageSourceTypeId;
    private WebViewLoginFragment loginFragment;
    private boolean loginFragmentAdded;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_login);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            android.view.WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(android.view.WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

        }



        if (getIntent() != null) {
            // A missing extra gives 0.
            imageSourceTypeId = getIntent().getIntExtra(IMAGE_SOURCE_TYPE_ID, 0);
        }
        loginFragment = WebViewLoginFragment.newInstance(imageSourceTypeId);
        DetectConnectivityFragment detectConnectivityFragment = new DetectConnectivityFragment();
        // Added with a tag but no container, so this fragment has no view of its own.
        getSupportFragmentManager().beginTransaction().add(detectConnectivityFragment, "DetectConnectivityFragment").commit();
    }

    @Override
    public void loginSuccessful(Map<String, String> token) {
        Intent intent = new Intent();
        intent.putExtra(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        for (Map.Entry<String, String> e : token.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loginError() {
        Intent intent = new Intent();
        intent.putExtra(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void internetDisconnected() {
        Toast.makeText(OAuthLoginActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        loginError();
    }

    @Override
    public void internetConnected() {
        // Skips the add once the fragment has been committed, to avoid adding it twice when
        // connectivity is reported again, even before the pending transaction has run.
        if (!loginFragmentAdded) {
            loginFragmentAdded = true;
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, loginFragment).commit();
        }
    }


}
