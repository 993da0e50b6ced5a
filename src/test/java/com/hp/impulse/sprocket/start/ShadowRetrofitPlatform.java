/*
 * Shadows Retrofit's platform so the executor for enqueued-call callbacks posts each Runnable to a
 * Handler on the main Looper. Every callback therefore runs on the main thread, in turn with the
 * rest of that thread's queue.
 */
package com.hp.impulse.sprocket.start;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit's platform as the phone has it: an answer to an enqueued call comes on the main thread (Retrofit takes a
 * JVM whose vm name is not Dalvik for plain Java, and calls back on OkHttp's thread). Needs the test's
 * {@code instrumentedPackages = "retrofit2"}.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
