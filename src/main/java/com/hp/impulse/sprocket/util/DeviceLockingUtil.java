/*
 * Turns an active-device lock into user-facing text. Only a lock owned by the queue with the
 * printing reason yields the busy_printing string; every other owner or reason returns null, which
 * callers must handle.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.R;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

public abstract class DeviceLockingUtil
{
	public static final int LOCK_OWNER_QUEUE = 1;
	public static final int LOCK_REASON_PRINTING = 1;
	/**
	 * Owner and reason codes are separate number spaces, so the value 1 means queue as an owner
	 * and printing as a reason.
	 */
	public static final int LOCK_REASON_SW_SHARED_QUEUE_HOST_ENABLED = 2;

	private static String getLockReasonStringQueue(Context ctx, int reason) {
		String ret = null;
		switch (reason) {
			case LOCK_REASON_PRINTING:
					ret = ctx.getString(R.string.busy_printing);
				break;
			case LOCK_REASON_SW_SHARED_QUEUE_HOST_ENABLED:
				break;
		}
		return ret;
	}

	public static String getLockReasonString(Context ctx, SprocketActiveDeviceLock deviceLock) {
		String ret = null;
		switch (deviceLock.getOwner()) {
			case LOCK_OWNER_QUEUE:
				ret = getLockReasonStringQueue(ctx, deviceLock.getReason());
				break;
		}
		return ret;
	}
}
