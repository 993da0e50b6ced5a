/*
 * Callback interface whose implementers receive a loader on/off flag, a CAEditViewBase.UCropResult
 * on finish, and a close notification.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength;

import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewBase;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(CAEditViewBase.UCropResult result);

    void  onCrossClicked();

}
