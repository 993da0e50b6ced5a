package com.cyvotia.core.facade.impl.manage.utils;

import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ErrorType;

import timber.log.Timber;

public class IllegalManageAccessHelper {

    /**
     * Post an illegal invocation of an operation when manage access is `YourOwn`
     *
     * @param error    the error instance to pass
     * @param listener the listener to post it to
     * @param <T>      the main object type
     * @param <S>      the error type
     */
    public static <T, S extends ErrorType> void postIllegalInvocationCallback(S error, RequestListener<T, S> listener) {
        if (listener != null) {

            // Posted on the callback executor, so the listener is never called on the invoking
            // thread, even for an immediately known failure.
            DefaultExecutorSupplier.getInstance().forCallbacks().submit(new Runnable() {
                @Override
                public void run() {
                    // Mutates the passed error instance before delivery, so a shared error carries
                    // this message afterwards.
                    error.setDebugMessage("Illegal operation - `CopilotConnect/Sphere` operations are illegal to perform when using `YourOwn` ManageType configuration");
                    listener.error(error);
                }
            });
        }
    }

    /**
     * Log an illegal invocation of an operation when manage access is not `YourOwn`
     */
    public static void logIllegalInvocationMessage() {
        // Only logs; nothing is returned to the caller or any listener.
        Timber.e("Illegal operation - `YourOwn` operations are illegal to perform when using `CopilotConnect/Sphere` ManageType configuration ");
    }
}
