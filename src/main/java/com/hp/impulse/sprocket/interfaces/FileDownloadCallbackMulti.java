/*
 * Multi-file download callback with overall progress, per-file progress by label, and then every
 * local file or an error.
 */
package com.hp.impulse.sprocket.interfaces;

import java.io.File;

public interface FileDownloadCallbackMulti {

    void onSuccess(File[] localFile);

    void onUpdate(int percentageDone, int remainingTime);

    void onCurrentFileDownloadUpdate(String currentFileLabel, int percentageDone, int remainingTime);

    void onError(String errorMessage);
}
