/*
 * Receives print preprocessing results: a PreprocessPrintServiceData array when done, or the
 * service's own exception type on failure.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.services.PreprocessPrintService;
import com.hp.impulse.sprocket.services.PreprocessPrintServiceData;

public interface PreprocessPrintServiceCallback {

    void onDone(PreprocessPrintServiceData[] datas);

    void onError(PreprocessPrintService.PreprocessPrintServiceException exception);
}
