/*
 * Under the shared operatorLock, calls onStateChanged on each registered operator and then empties
 * the set, so later syncs find no operators until addOperator runs again.
 */
package ly.img.android.sdk.operator.export;

import ly.img.android.sdk.utils.ThreadUtils;

/**
 * This {@link Runnable} notifies every {@link Operator} in {@link SyncedOperators#operators}
 * and then clears the set.
 */
class ClearOperatorsRunnable extends ThreadUtils.SequencedThreadRunnable {

    SyncedOperators syncedOperators;

    @Override
    public void run() {
        try {
            syncedOperators.operatorLock.lockInterruptibly();
        } catch (InterruptedException e) {
            // If the wait is interrupted, it falls back to an uninterruptible lock so that the
            // clear still happens.
            syncedOperators.operatorLock.lock();
        }
        for (SyncedOperators.OperatorSync operatorSync : syncedOperators.operators) {
            operatorSync.operator.onStateChanged();
        }
        syncedOperators.operators.clear();
        syncedOperators.operatorLock.unlock();
    }

    protected ClearOperatorsRunnable() {
        super(null);
    }
}
