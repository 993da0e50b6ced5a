/*
 * Implements UserAPI without any network access or state. Each of its four methods ignores its
 * other arguments. It passes the listener, together with the GeneralError value of that
 * operation's error enum, to IllegalManageAccessHelper.postIllegalInvocationCallback.
 */
package com.cyvotia.user.managers;

import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.cyvotia.user.model.enums.FetchMeError;
import com.cyvotia.user.model.enums.UpdateDeviceDetailsError;
import com.cyvotia.user.model.enums.UpdateUserError;
import com.google.gson.JsonObject;

class UserManagerNull implements UserAPI {

  @Override
  public void getUserDetails(RequestListener<UserMeModel, FetchMeError> listener) {
    // The error constant must come from the same enum as the listener's error type, so each method
    // uses the GeneralError of its own enum.
    IllegalManageAccessHelper.postIllegalInvocationCallback(FetchMeError.GeneralError, listener);
  }

  @Override
  public void deleteUser(RequestListener<Void, DeleteUserError> listener) {
    IllegalManageAccessHelper.postIllegalInvocationCallback(DeleteUserError.GeneralError, listener);
  }

  @Override
  public void updateUserCustomSettings(JsonObject customSetting, UserInfo userInfo, RequestListener<UserMeModel, UpdateUserError> listener) {
    // customSetting and userInfo are never read, so any input, including null, gives the same
    // outcome.
    IllegalManageAccessHelper.postIllegalInvocationCallback(UpdateUserError.GeneralError, listener);
  }

  @Override
  public void updateDeviceDetails(String connectivityToken, boolean CopilotOn, RequestListener<Void, UpdateDeviceDetailsError> listener) {
    IllegalManageAccessHelper.postIllegalInvocationCallback(UpdateDeviceDetailsError.GeneralError, listener);
  }
}
