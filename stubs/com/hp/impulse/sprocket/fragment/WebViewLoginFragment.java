// Stand-in for an image source's web sign-in page (its OAuth pages in a WebView), a sign-in
// service that this build does not rebuild: once its host resumes it, it reports a sign-in that
// did not happen (loginError), whatever the source; no token is made.
package com.hp.impulse.sprocket.fragment;

import androidx.fragment.app.Fragment;

import java.util.Map;

public class WebViewLoginFragment extends Fragment {

    /** The host hears the sign-in's outcome: the token's entries, or an error. */
    public interface WebViewLoginReturnListener {
        void loginSuccessful(Map<String, String> token);

        void loginError();
    }

    public static WebViewLoginFragment newInstance(int imageSourceTypeId) {
        return new WebViewLoginFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebViewLoginReturnListener) requireActivity()).loginError();
    }
}
