/*
 * Runs Qzone sign-in through the Tencent SDK as soon as the fragment attaches, with no layout of
 * its own. Login results reach BaseUiListener in two ways. It is handed to the SDK login call, and
 * onActivityResult also feeds it the JSON parsed from the key_response extra. On a good response,
 * the listener stores the access token, expiry and open id on the Tencent object, sets the token
 * on the QzoneImageSource, and asks for the user profile. The profile's nickname and figureurl_2
 * become the source's User, an enrichment event is logged, and the hosting GalleryActivity is told
 * to resume. Sign-ins and cancels are reported to MetricsManager.
 */
package com.hp.impulse.sprocket.imagesource.qzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.UserEnrichmentEvent;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.QzoneImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.User;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QzoneLoginFragment extends LoginFragment {

    public static final String QZONE_APP_ID = "YOUR_QZONE_APP_ID";

    /**
     * Intent extra key under which onActivityResult expects the login response as a JSON string.
     */
    public static final String KEY_RESPONSE = "key_response";

    private final Request<String> request = new Request<>();

    /**
     * The same instance goes to the SDK login and receives the results parsed in onActivityResult;
     * the null check there only matters if this public field is set to null.
     */
    public IUiListener loginListener = new BaseUiListener(this);

    /* activity fields */
    public Activity activity;

    /* Fragment fields */
    private QzoneImageSource imageSource;

    @Override
    public Request<String> getRequest() {
        return request;
    }

    /**
     * 授权认证页面无需布局,直接启动SDK登录
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept in a field because doComplete later writes the token and open id into this source's
        // Tencent object, so attach must happen before any result arrives.
        imageSource = (QzoneImageSource)
                ImageSourceFactory.getImageSource(getContext(), 6);
        imageSource.getTencent().login(getActivity(), "all", loginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries an Intent is parsed; a response that is not valid JSON is
        // caught and only printed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String response;
            response = data.getExtras().getString(KEY_RESPONSE);

            try {
                if (loginListener == null) {
                    return;
                }
                loginListener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result is reported as a Qzone sign-in cancel; any other result code is
            // ignored.
            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN, GoogleAnalyticsUtil.ActionName.CANCEL, GoogleAnalyticsUtil.LabelName.QZONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first time the screen is shown.
        MetricsManager.getInstance(getContext()).changeScreen("Qzone Login Screen");
    }

    /**
     * 用来接收和处理登录结果的listener
     */
    public class BaseUiListener implements IUiListener {

        Fragment fragment;

        BaseUiListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(Object response) {
            // A null response or an empty JSON object ends handling with no metric and no token
            // update.
            if (null == response) {
                return;
            }
            JSONObject json = (JSONObject) response;
            if (null != json && json.length() == 0) {
                return;
            }

            // The sign-in metric is sent before any field is read, so it is counted even when
            // doComplete later fails on a missing key.
            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.SOCIAL_SIGN_IN, GoogleAnalyticsUtil.ActionName.SIGN_IN, GoogleAnalyticsUtil.LabelName.QZONE);

            doComplete(json);

        }
        protected void doComplete(JSONObject values) {
            try {
                // getString throws if any of the three keys is absent, so a partial response skips
                // every later step and is only logged.
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openid = values.getString("openid");
                // The SDK session is updated only when all three values are non-empty, but the
                // token still goes to the image source and the user data request goes out either
                // way.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openid)) {
                    QzoneLoginFragment.this.imageSource.getTencent().setAccessToken(token, expires);
                    QzoneLoginFragment.this.imageSource.getTencent().setOpenId(openid);
                }
                QzoneImageSource source = (QzoneImageSource) ImageSourceFactory.getImageSource(getActivity(), 6);
                source.setToken(token);
                requestUserData(source);

            } catch(Exception e) {
                Log.e("SPROCKET_LOG", "BaseUiListener:doComplete:86 "+e.getMessage());
            }
        }

        private void requestUserData(final QzoneImageSource source) {
            source.requestUserData(
                    getContext(), new IUiListener() {

                        @Override
                        public void onComplete(Object response) {

                            // A response that is not a JSONObject, null included, returns early,
                            // so the gallery is not resumed in that case.
                            if (!(response instanceof JSONObject)) {
                                return;
                            }
                            JSONObject json = (JSONObject) response;

                            FragmentActivity activity = getActivity();

                            try {
                                // If figureurl_2 or nickname is missing, the code throws before
                                // setUser, so the user stays unset and no enrichment event is
                                // logged, but the gallery is still resumed below.
                                String user_image_small_url = json.getString("figureurl_2");
                                String screen_name = json.getString("nickname");

                                // The nickname is passed as both of the first two User arguments,
                                // followed by the avatar URL and the literal string "id"; the
                                // event below reads the user back from the source.
                                source.setUser(new User(screen_name, screen_name, user_image_small_url,"id"));
                                Copilot.getInstance().Report.logEvent(
                                        new UserEnrichmentEvent(source.getName(), source.getUser().id, source.getUser().username));
                            } catch(JSONException ignore) {}

                            ((GalleryActivity) activity).callOnResume();
                        }

                        @Override
                        public void onError(UiError e) {
                            Log.d("QzoneLoginFragment", "USER INFO error");
                        }

                        @Override
                        public void onCancel() {
                            Log.d("QzoneLoginFragment", "USER INFO cancel");
                        }
                    }
            );
        }

        @Override
        public void onError(UiError error) {
            // Login errors and SDK cancels are only logged here; unlike the cancelled result in
            // onActivityResult, they send no metric.
            Log.d("SPROCKET_LOG", "BaseUiListener:onError:185 " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.d("SPROCKET_LOG", "BaseUiListener:onCancel:191 ");
        }
    }
}
