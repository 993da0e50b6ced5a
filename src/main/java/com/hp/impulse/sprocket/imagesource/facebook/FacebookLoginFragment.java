/*
 * Runs Facebook login for the image source registered under id 4 and reports the outcome through a
 * Request<String>. onAttach registers a callback on the shared LoginManager and starts a login for
 * the permissions not yet granted or declined. onActivityResult hands the login result to the
 * CallbackManager, which calls that callback. A token that arrives directly or after a refresh is
 * stored on the image source and set on the request. A failed refresh or a cancel without a token
 * clears the source's token and sets no data, and an error sets the exception.
 */
package com.hp.impulse.sprocket.imagesource.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FacebookLoginFragment extends LoginFragment {
	private static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "user_photos",
            "user_videos");
    private CallbackManager callbackManager;
    private final Request<String> request = new Request<>();

    // Permissions that have been neither granted nor declined yet
    public static Set<String> getMissingPermissions() {
        // If the token grants public_profile and user_photos and declines user_videos, both are
        // removed and the set ends up empty.
        Set<String> missing = new HashSet<>(FACEBOOK_PERMISSIONS);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Set<String> allowed = accessToken.getPermissions();
            Set<String> declined = accessToken.getDeclinedPermissions();
            if (allowed != null) {
                missing.removeAll(allowed);
            }
            if (declined != null) {
                missing.removeAll(declined);
            }
        }
        return missing;
    }

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Created only once, so attaching again keeps the same manager that onActivityResult
        // forwards to.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                        GoogleAnalyticsUtil.ActionName.SIGN_IN,
                        GoogleAnalyticsUtil.LabelName.FACEBOOK);

                final ImageSource facebookImageSource = ImageSourceFactory.getImageSource(
                        getActivity().getApplicationContext(), 4);
                // With nothing missing the current token is used right away; otherwise the token
                // is refreshed first and the refreshed token is used.
                if (getMissingPermissions().isEmpty()) {
                    String token = AccessToken.getCurrentAccessToken().getToken();
                    facebookImageSource.setToken(token);
                    FacebookLoginFragment.this.request.set(token);
                } else {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            String token = AccessToken.getCurrentAccessToken().getToken();
                            facebookImageSource.setToken(token);
                            FacebookLoginFragment.this.request.set(token);
                        }

                        @Override
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            callEmptyDone();
                        }
                    });
                }
            }

            // Shared failure path: logs a cancel event, clears the source's token and finishes the
            // request with no data.
            private void callEmptyDone() {
                MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                        GoogleAnalyticsUtil.ActionName.CANCEL,
                        GoogleAnalyticsUtil.LabelName.FACEBOOK);

                ImageSourceFactory.getImageSource(getActivity().getApplicationContext(),
                        4).setToken(null);
                FacebookLoginFragment.this.request.setNoData();
            }

            @Override
            public void onCancel() {
                // A cancel can still end well if a token already exists; refreshing it lets the
                // earlier session carry on.
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            ImageSource imageSource = ImageSourceFactory.getImageSource(
                                    getActivity().getApplicationContext(),
                                    4);

                            String token = AccessToken.getCurrentAccessToken().getToken();
                            imageSource.setToken(token);
                            FacebookLoginFragment.this.request.set(token);
                        }

                        @Override
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            callEmptyDone();
                        }
                    });
                }else {
                    callEmptyDone();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN,
                        GoogleAnalyticsUtil.ActionName.CANCEL,
                        GoogleAnalyticsUtil.LabelName.FACEBOOK);
                // Errors skip the token reset that cancels do and carry the exception in the
                // request.
                FacebookLoginFragment.this.request.setException(exception);
            }
        });

        // Asks only for the permissions still missing, so repeat logins do not ask again for those
        // already granted or declined.
        LoginManager.getInstance().logInWithReadPermissions(this, getMissingPermissions());
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Facebook Login Screen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This call fires the registered callback; callbackManager is set in onAttach, which must
        // run before any result arrives.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
