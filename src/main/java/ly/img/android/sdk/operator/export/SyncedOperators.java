package ly.img.android.sdk.operator.export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.utils.ThreadUtils;

/**
 * With this Class you can synchronize a {@link Set} of {@link Operator} of different types
 * in a thread safe way. Each {@link Operator} is notified of the start of a state change
 * before any result is fetched, so all {@link Operator} deliver their results from the
 * same version.
 */
public class SyncedOperators {

    /**
     * The set is wrapped for single add/clear calls; iteration over it must synchronize on the
     * set itself, since addOperator does not take operatorLock.
     */
    Set<OperatorSync> operators = Collections.synchronizedSet(new HashSet<OperatorSync>());
    Lock operatorLock = new ReentrantLock();

    /**
     * add an {@link Operator} to the {@link Set} of {@link SyncedOperators#operators}
     *
     * @param operatorId id of the {@link Operator} to fetch
     * @param operator   the {@link Operator}
     */
    public void addOperator(int operatorId, Operator operator) {
        operators.add(new OperatorSync(operatorId, operator));
    }

    /**
     * synchronize the {@link Operator} in the {@link Set} of {@link SyncedOperators#operators}
     *
     * @param callback      the {@link Callback} to fetch all resulting answers
     * @param forceQuality  True: forces highest  source quality
     *                      False: lets the system decide
     * @param operatorIdSet the ids of the {@link Operator} to sync, all of them if none are given
     */
    public void syncOperators(Callback callback, boolean forceQuality, Integer... operatorIdSet) {
        // The key is per instance, so a newer sync request for this object replaces one still
        // queued; the callback of the replaced request may never run.
        ThreadUtils.getWorker().addTask(new BackgroundRunner("SyncedOperator" + System.identityHashCode(this), this, callback, forceQuality, operatorIdSet));
    }

    /**
     * the {@link ly.img.android.sdk.utils.ThreadUtils.ReplaceThreadRunnable} does all the threaded work
     */
    private static class BackgroundRunner extends ThreadUtils.ReplaceThreadRunnable {
        private SyncedOperators syncedOperators;
        private Callback callback;
        private boolean forceQuality;
        private Integer[] operatorIdSet;

        BackgroundRunner(String key, SyncedOperators syncedOperators, Callback callback, boolean forceQuality, Integer[] operatorIdSet) {
            super(key);
            this.syncedOperators = syncedOperators;
            this.callback = callback;
            this.forceQuality = forceQuality;
            this.operatorIdSet = operatorIdSet;
        }

        @Override
        public final void run() {
            try {
                // If the wait is interrupted it falls back to an uninterruptible lock, so the sync
                // and its callback still run.
                syncedOperators.operatorLock.lockInterruptibly();
            } catch (InterruptedException e) {
                e.printStackTrace();
                syncedOperators.operatorLock.lock();
            }
            final Set<OperatorSync> operatorsToSync;
            final Set<OperatorSync> allOperators;
            synchronized (syncedOperators.operators) {
                allOperators = new HashSet<>(syncedOperators.operators);
            }

            // A null or empty id list selects every operator; a copy of the set is then used.
            if (operatorIdSet == null || operatorIdSet.length == 0) {
                operatorsToSync = allOperators;
            } else {
                // Ids with no matching operator are ignored; duplicate ids select an operator only
                // once.
                HashSet<Integer> filterSet = new HashSet<>(Arrays.asList(operatorIdSet));
                operatorsToSync = new HashSet<>();
                for (OperatorSync operator : allOperators) {
                    if (filterSet.contains(operator.operatorId)) {
                        operatorsToSync.add(operator);
                    }
                }
            }
            ArrayList<SyncResult> result = new ArrayList<>(operatorsToSync.size());
            // All operators begin their state change before any result is fetched, so every fetch
            // sees the same state version.
            for (OperatorSync operatorSync : operatorsToSync) {
                operatorSync.operator.beginStateChange();
            }
            for (OperatorSync operatorSync : operatorsToSync) {
                result.add(new SyncResult(operatorSync.operatorId, operatorSync.operator.fetchResult(forceQuality)));
            }
            // End is signalled only after all fetches, keeping the shared version stable across
            // the whole batch.
            for (OperatorSync operatorSync : operatorsToSync) {
                operatorSync.operator.endStateChange();
            }
            // The lock is released before the callback, so the callback can start another sync or
            // clear without deadlocking.
            syncedOperators.operatorLock.unlock();
            callback.onSynced(result);
        }
    }

    public interface Callback {
        /**
         * @param result A list of the synced answers of all {@link OperatorSync#operator}
         */
        void onSynced(ArrayList<SyncResult> result);
    }

    public static class SyncResult {
        final int operatorId;
        SourceRequestAnswerI answer;

        private SyncResult(int operatorId, SourceRequestAnswerI answer) {
            this.operatorId = operatorId;
            this.answer = answer;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public SourceRequestAnswerI getAnswer() {
            return answer;
        }
    }

    /**
     * Pairs an operator with the id that syncOperators filters on; two entries may share an id or
     * an operator.
     */
    static class OperatorSync {
        /**
         * used to select the {@link OperatorSync#operator} to sync
         * this is an explicit id and not a call of  hashCode() or System.identityHashCode()
         */
        int operatorId;
        Operator operator;

        public OperatorSync(int operatorId, Operator operator) {
            this.operatorId = operatorId;
            this.operator = operator;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
