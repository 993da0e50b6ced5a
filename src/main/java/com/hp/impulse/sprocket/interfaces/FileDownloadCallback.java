/*
 * Reports one download's progress, its saved local file, or an error message.
 */
package com.hp.impulse.sprocket.interfaces;

import java.io.File;

public interface FileDownloadCallback {

    void onSuccess(File localFile);

    void onUpdate(int percentageDone, int remainingTime);

    void onError(String errorMessage);
}
