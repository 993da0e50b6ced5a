/*
 * Allows only one native shader cache at a time, using a one-permit semaphore as the token.
 * createCache waits for that token before calling native init, and releaseCache shuts the cache
 * down and returns the token.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeLoader;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@JniWrapper
public class ShaderCache extends NativeLoader {

	private static final Semaphore cacheSemaphore = new Semaphore(1);

	public static void createCache() throws RentatixException {
		try {
			// Waits at most 2000 ms; a timeout and an interruption both surface as
			// TRACKER_NOT_RELEASED.
			if (!cacheSemaphore.tryAcquire(2000, TimeUnit.MILLISECONDS)) {
				throw new RentatixException(
						"Unable to create a shader cache whilst another shader cache is active. Timed out waiting for destruction.", null,
						RentatixErrorType.TRACKER_NOT_RELEASED);
			}
		} catch (InterruptedException e) {
			throw new RentatixException("Exception thrown getting shader cache.", e, RentatixErrorType.TRACKER_NOT_RELEASED);
		}
		// Discards any surplus permits left by repeated releaseCache calls, so the next
		// createCache must again wait for a release.
		cacheSemaphore.drainPermits();

		try {
			synchronized (ShaderCache.class) {
				init();
			}
		} catch (Exception e) {
			throw new RentatixException(e.getMessage(), e, RentatixErrorType.TRACKER_NOT_RELEASED);
		}
	}

	public synchronized static void releaseCache() {
		shutdown();
		cacheSemaphore.release();
	}

	private native static void init() throws Exception;
	private native static void shutdown();
}
