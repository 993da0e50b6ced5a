package com.cyvotia.user.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.cyvotia.user.model.enums.FetchMeError;
import com.cyvotia.user.model.enums.UpdateDeviceDetailsError;
import com.cyvotia.user.model.enums.UpdateUserError;
import com.google.gson.JsonObject;

/**
 * All results are delivered through the listener; implementations accept a null listener and then
 * report nothing.
 */
public interface UserAPI {
  /**
   * Fetches the current user details.
   *
   * @param listener end listener.
   */
  void getUserDetails(RequestListener<UserMeModel, FetchMeError> listener);

  /**
   * Deletes the current user; the manager implementation logs the session out only after the
   * server confirms the deletion.
   */
  void deleteUser(RequestListener<Void, DeleteUserError> listener);

  /**
   * For setting new custom user properties.
   *
   * @param customSetting user properties as json.
   * @param userInfo user info.
   * @param listener end listener.
   */
  void updateUserCustomSettings(JsonObject customSetting, UserInfo userInfo,
      RequestListener<UserMeModel, UpdateUserError> listener);

  /**
   * Sends this device's connectivity token and the CopilotOn flag; success carries no payload.
   */
  void updateDeviceDetails(String connectivityToken, boolean CopilotOn,
      RequestListener<Void, UpdateDeviceDetailsError> listener);
}
