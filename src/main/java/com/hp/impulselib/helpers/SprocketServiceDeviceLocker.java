/*
 * Tracks device locks that block switching the active device. Each acquireLock stores a lock under
 * a fresh random non-zero key and queues that key. The current lock belongs to the oldest key
 * still held, and the Listener is told whenever that changes, with null once no lock is held.
 */
package com.hp.impulselib.helpers;

import com.hp.impulselib.exception.SprocketDeviceLockedException;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

public class SprocketServiceDeviceLocker {

    public interface Listener {
        void onSprocketDeviceLockChanged(SprocketActiveDeviceLock deviceLock);
    }

    private final Object mLock;
    private final Listener mListener;
    private final Map<Integer, SprocketActiveDeviceLock>  mDeviceLocks;
    private final Queue<Integer>  mLockQueue;

    public SprocketServiceDeviceLocker(Listener listener) {
        mLock = new Object();
        mDeviceLocks = new HashMap<>();
        mLockQueue = new LinkedList<>();
        mListener = listener;
    }

    public boolean canSwitchDevice() {
        return getCurrentLock() == null;
    }

    public void tryCanSwitchDevice() throws SprocketDeviceLockedException {
        SprocketActiveDeviceLock lockInfo = getCurrentLock();
        if (lockInfo != null) {
            throw new SprocketDeviceLockedException(lockInfo.getOwner(), lockInfo.getReason());
        }
    }

    public SprocketActiveDeviceLock getCurrentLock() {
        synchronized(mLock) {
            if (mLockQueue.isEmpty()) {
                return null;
            }
            Integer next = mLockQueue.peek();
            // Release removes keys only from the map, and stale keys are dropped here as they
            // reach the head, so releasing a later lock leaves its key queued until then.
            if (!mDeviceLocks.containsKey(next)) {
                mLockQueue.remove();
                return getCurrentLock();
            }
            return mDeviceLocks.get(next);
        }
    }

    /**
     * Called with mLock held, so the listener runs inside the lock. Example: lock A, then lock B;
     * releasing B keeps A current and sends nothing, and releasing A then reports B.
     */
    private void checkLockChanged(SprocketActiveDeviceLock oldLock) {
        SprocketActiveDeviceLock newLock = getCurrentLock();
        if (!Objects.equals(newLock, oldLock)) {
            mListener.onSprocketDeviceLockChanged(newLock);
        }
    }

    public int acquireLock(int owner, int reason) {
        synchronized(mLock) {
            SprocketActiveDeviceLock oldLock = getCurrentLock();
            int key = 0;
            // Pick a random non-zero key that is not in use yet
            while (key == 0 || mDeviceLocks.containsKey(key)) key = new Random().nextInt();
            SprocketActiveDeviceLock lock = new SprocketActiveDeviceLock(owner, reason);
            mDeviceLocks.put(key, lock);
            mLockQueue.add(key);
            checkLockChanged(oldLock);
            return key;
        }
    }

    /**
     * Returns false for an unknown or already released key, and the listener is not called.
     */
    public boolean releaseLock(int key) {
        synchronized (mLock) {
            if (mDeviceLocks.containsKey(key)) {
                SprocketActiveDeviceLock oldLock = getCurrentLock();
                mDeviceLocks.remove(key);
                checkLockChanged(oldLock);
                return true;
            }
            return false;
        }
    }

}
