/*
 * Serves the user endpoints through UserServerHandler and caches the last fetched UserMeModel.
 * That cached model decides analytics logging, the user general parameters and the analytics user
 * id. The constructor subscribes to session events: login re-applies the analytics state, logout
 * clears the cache, and an authenticated-user change triggers a fresh fetch.
 * updateUserCustomSettings reads the user id from the cache, so a successful getUserDetails must
 * come first, and it refetches afterwards. Every callback maps server failures through a resolver
 * into the listener's error enum, and null listeners are allowed.
 */
package com.cyvotia.user.managers;

import android.content.Context;

import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.authentication.communication.requests.ExtendedDeviceDetailsRequestObject;
import com.cyvotia.authentication.interfaces.OnAuthenticatedUserChanged;
import com.cyvotia.authentication.interfaces.SessionLifeTime;
import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.user.analytics.CopilotUserGeneralParamsRepository;
import com.cyvotia.user.communication.networkLayer.rest.UserServerHandler;
import com.cyvotia.user.communication.requests.UpdateUserDetailsRequest;
import com.cyvotia.user.communication.responses.UserResponse;
import com.cyvotia.user.errorResolvers.DeleteUserErrorResolver;
import com.cyvotia.user.errorResolvers.FetchMeErrorResolver;
import com.cyvotia.user.errorResolvers.UpdateDeviceDetailsErrorResolver;
import com.cyvotia.user.errorResolvers.UpdateUserDetailsErrorResolver;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.AccountStatus;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.UserModelFactory;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.cyvotia.user.model.enums.FetchMeError;
import com.cyvotia.user.model.enums.UpdateDeviceDetailsError;
import com.cyvotia.user.model.enums.UpdateUserError;
import com.google.gson.JsonObject;

import timber.log.Timber;

class UserManager implements UserAPI {

  /**
   * Read only when building the device details request in updateDeviceDetails.
   */
  private Context mContext;

  private UserServerHandler mUserServerHandler;

  /**
   * Set only when getUserDetails succeeds and cleared when the logged-in session ends. It is null
   * before the first successful fetch.
   */
  private UserMeModel mCurrentUserMeModel;

  /**
   * Boxed, but updateAnalyticsTracking unboxes it, so the constructor needs a non-null value.
   */
  private final Boolean mIsGdprCompliant;

  /**
   * Registered with the analytics general parameters only while a user model is cached, and given
   * the current model on every tracking update.
   */
  private final CopilotUserGeneralParamsRepository mUserGeneralParametersRepository;

  private final SessionLifeTime mSessionLifeTime;

  UserManager(String baseUrl, Boolean isGdprCompliant, Context context, SessionLifeTime sessionLifeTime, TokenProviderContainer tokenProvider) {
    mContext = context;
    mIsGdprCompliant = isGdprCompliant;
    mSessionLifeTime = sessionLifeTime;
    mUserServerHandler = new UserServerHandler(baseUrl, tokenProvider);
    mUserGeneralParametersRepository = new CopilotUserGeneralParamsRepository();
    // A login usually arrives before any fetch, so the model is still null. Under GDPR, logging
    // therefore stays off until details with an Accept consent are fetched. Without GDPR, logging
    // is turned on at once.
    sessionLifeTime.getSessionLifeTimeProvider().addListener(new SessionLifeTimeListener() {
      @Override
      public void onLoggedInSessionStarted(String userId) {
        updateAnalyticsTracking();
      }

      @Override
      public void onLoggedInSessionEnded() {
        Timber.d("User is logged out");
        // The cache is cleared before updating, so tracking sees no user: the repository is
        // removed, the user id becomes null, and under GDPR logging stops.
        mCurrentUserMeModel = null;
        updateAnalyticsTracking();
      }
    });
    sessionLifeTime.getAuthChangedListenerRegistry().registerListener(new OnAuthenticatedUserChanged() {
      @Override
      public void onAuthUserChanged(RequestListener<UserMeModel, FetchMeError> listener) {
        // A refetch updates the cache and analytics, then forwards the result or the error to the
        // listener supplied by the registry.
        getUserDetails(listener);
      }
    });
  }



  /**
   * When GDPR compliant, the user should consent to the analytical data collection to allow the event logging.
   */
  private void updateAnalyticsTracking() {
    // Worked cases: with GDPR and consent Accept, events are logged. With GDPR and any other
    // status, a missing account status or no model, they are not. Without GDPR, events are always
    // logged, even with no user.
    boolean shouldLogEvents;
    if (mIsGdprCompliant) {
      shouldLogEvents = mCurrentUserMeModel != null && mCurrentUserMeModel.getAccountStatus() != null &&
              mCurrentUserMeModel.getAccountStatus().getCopilotAnalysisConsentStatus() == AccountStatus.ConsentStatus.Accept;
    } else {
      shouldLogEvents = true;
    }
    if (mCurrentUserMeModel != null) {
      AnalyticsEventsManager.getInstance().getAnalyticsEventsGeneralParametersRepository()
              .addGeneralParametersRepository(mUserGeneralParametersRepository);
    } else {
      AnalyticsEventsManager.getInstance().getAnalyticsEventsGeneralParametersRepository()
              .removeGeneralParametersRepository(mUserGeneralParametersRepository);
    }
    AnalyticsEventsManager.getInstance().setShouldLogEvents(shouldLogEvents);
    // This runs for null too, so after logout the repository no longer holds the previous user.
    mUserGeneralParametersRepository.setUserModel(mCurrentUserMeModel);

    // The id is cleared both when no model is cached and when the model carries no user.
    if (mCurrentUserMeModel == null || mCurrentUserMeModel.getUser() == null) {
      AnalyticsEventsManager.getInstance().setUserId(null);
    } else {
      AnalyticsEventsManager.getInstance().setUserId(mCurrentUserMeModel.getUser().getID());
    }
  }

  @Override
  public void getUserDetails(final RequestListener<UserMeModel, FetchMeError> listener) {
    mUserServerHandler.getUserDetails(new ApiCallback<UserResponse, ServerError>() {
      @Override
      public void onSuccess(UserResponse result) {
        // The cache and analytics are updated before the listener runs, so code in the listener
        // already sees the new user state.
        mCurrentUserMeModel = new UserModelFactory().createUser(result);
        mUserGeneralParametersRepository.setUserModel(mCurrentUserMeModel);
        updateAnalyticsTracking();

        if (listener != null) {
          listener.success(mCurrentUserMeModel);
        }
      }

      @Override
      public void onFailure(SpecificError<ServerError> error) {
        if (listener != null) {
          // On failure the cached model is left unchanged, so the previously fetched user stays in
          // effect.
          listener.error(new FetchMeErrorResolver(error).resolve());
        }
      }
    });
  }

  @Override
  public void deleteUser(final RequestListener<Void, DeleteUserError> listener) {
    mUserServerHandler.deleteUser(new ApiCallback<Void, ServerError>() {
      @Override
      public void onSuccess(Void result) {
        // Logout happens before the listener is told, so the listener runs after the session has
        // been ended.
        mSessionLifeTime.performLogout();
        if (listener != null) {
          listener.success(result);
        }
      }

      @Override
      public void onFailure(SpecificError<ServerError> error) {
        if (listener != null) {
          listener.error(new DeleteUserErrorResolver(error).resolve());
        }
      }
    });
  }

  @Override
  public void updateUserCustomSettings(JsonObject customSettings, UserInfo userInfo, final RequestListener<UserMeModel, UpdateUserError> listener) {
    UpdateUserDetailsRequest userDetailsRequest = new UpdateUserDetailsRequest(customSettings, userInfo);
    // The id comes only from the cached model. Without a prior successful getUserDetails, the
    // request goes out without the user's id.
    String userId = "";
    if (mCurrentUserMeModel != null && mCurrentUserMeModel.getUser() != null) {
      userId = mCurrentUserMeModel.getUser().getID();
    }
    mUserServerHandler.updateUserSettings(userId, userDetailsRequest, new ApiCallback<UserResponse, ServerError>() {
      @Override
      public void onSuccess(final UserResponse userResponse) {
        // A refetch refreshes the cache and analytics, for example after a consent change. The
        // listener still receives a model built from the update response, not from the refetch.
        getUserDetails(new RequestListener<UserMeModel, FetchMeError>() {
          @Override
          public void success(UserMeModel result) {
            if (listener != null) {
              listener.success(new UserModelFactory().createUser(userResponse));
            }
          }

          @Override
          public void error(FetchMeError error) {
            if (listener != null) {
              // The update itself already succeeded, so a failed refetch is reported as success
              // with a null model rather than as an error.
              listener.success(null);
            }
          }
        });
      }

      @Override
      public void onFailure(SpecificError<ServerError> error) {
        if (listener != null) {
          listener.error(new UpdateUserDetailsErrorResolver(error).resolve());
        }
      }
    });
  }


  @Override
  public void updateDeviceDetails(String connectivityToken, boolean CopilotOn, final RequestListener<Void, UpdateDeviceDetailsError> listener) {
    ExtendedDeviceDetailsRequestObject deviceDetailsRequestObject = new ExtendedDeviceDetailsRequestObject(mContext, connectivityToken, CopilotOn);
    mUserServerHandler.updateCurrentDevice(deviceDetailsRequestObject, new ApiCallback<Void, ServerError>() {
      @Override
      public void onSuccess(Void result) {
        if (listener != null) {
          // Success carries no payload, so null is always reported.
          listener.success(null);
        }
      }

      @Override
      public void onFailure(SpecificError<ServerError> error ) {
        if (listener != null) {
          listener.error(new UpdateDeviceDetailsErrorResolver(error).resolve());
        }
      }
    });
  }

}
