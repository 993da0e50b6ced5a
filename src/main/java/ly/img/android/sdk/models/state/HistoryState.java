/*
 * Gives undo and redo over snapshots of Settings objects, kept in separate history levels keyed by
 * an int id. Each level is a SaveStateList whose position 0 is virtual: it resolves to the current
 * snapshot of the level below, or to initialState for level 0, so levels build on one another.
 * currentIndices holds each level's position. addHistory snapshots the given settings classes,
 * drops any redo entries and appends the new snapshot; undo, redo and reset move the position and
 * revert the settings to the snapshot found there. initialState is filled through putSettingsState
 * and is what level 0 returns to.
 */
package ly.img.android.sdk.models.state;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateObservable;

/**
 * This is just a implementation to handle the undo and redo function.<br/>
 * You be able to add a listener to monitor the changes on {@link HistoryState.Event}
 */
public class HistoryState extends StateObservable<HistoryState.Event> {

    /**
     * Stored positions may fall outside a level's range; getCurrentIndex clamps them on every
     * read.
     */
    private SparseIntArray currentIndices = new SparseIntArray();

    private SaveState initialState = new SaveState();
    private HistoryLevelList levelList = new HistoryLevelList();

    public void putSettingsState(Class<? extends Settings> settingsClass, Settings.SaveState state) {
        initialState.putState(settingsClass, state);
    }

    @SafeVarargs
    public final void addHistory(int id, Class<? extends Settings>... statesToAdd) {
        // addState returns -1 when nothing changed, so no event is sent; otherwise it returns the
        // size after appending, and the clamp in getCurrentIndex turns that into the last
        // position, making the new snapshot current.
        int index = levelList.getOrCreateLevel(id).addState(statesToAdd);
        if (index >= 0) {
            currentIndices.append(id, index);
            dispatchEvent(Event.HISTORY_CREATED);
        }
    }

    @SafeVarargs
    public final void updateHistory(int id, Class<? extends Settings>... statesToAdd) {
        // Overwrites the snapshot at the current position instead of adding a step.
        levelList.getOrCreateLevel(id).updateState(statesToAdd);
        dispatchEvent(Event.HISTORY_CREATED);
    }

    @SafeVarargs
    public final void ensureHistory(int id, Class<? extends Settings>... statesToAdd) {
        // Adds snapshots only for classes the current entry does not yet hold.
        levelList.getOrCreateLevel(id).ensureState(statesToAdd);
        dispatchEvent(Event.HISTORY_CREATED);
    }

    protected SaveState getStateAt(int id, int offset) {
        SaveStateList list = levelList.getOrCreateLevel(id);
        return list.getStateAt(getCurrentIndex(id) + offset);
    }

    public boolean canRedo(int id) {
        SaveStateList list = levelList.getOrCreateLevel(id);
        // The size includes the virtual entry: with two real snapshots the size is 3, so redo is
        // possible while the position is below 2.
        return list.size() - 1 > getCurrentIndex(id);
    }

    public boolean canUndo(int id) {
        return getCurrentIndex(id) > 0;
    }

    public int getCurrentIndex(int id) {
        SaveStateList list = levelList.getOrCreateLevel(id);
        // A missing id reads as 0, and the result stays between 0 and size - 1.
        return Math.min(Math.max(currentIndices.get(id, 0), 0), list.size() - 1);
    }

    protected SaveState getUndoState(int id) {
        return getStateAt(id, -1);
    }

    protected SaveState getRedoState(int id) {
        return getStateAt(id, 1);
    }

    public void undo(int id) {
        // At position 0 the offset lookup falls through to the level below or initialState, so
        // that state is still applied, and the stored -1 is clamped back to 0 on the next read.
        SaveState beforeStates = getUndoState(id);
        currentIndices.append(id, getCurrentIndex(id) - 1);
        if (beforeStates != null) {
            beforeStates.applyStates();
            dispatchEvent(Event.UNDO);
        }
    }

    public void redo(int id) {
        // Past the last snapshot the lookup returns null, so nothing is applied, while the stored
        // position goes one too far and is clamped later.
        SaveState afterStates = getRedoState(id);
        currentIndices.append(id, getCurrentIndex(id) + 1);
        if (afterStates != null) {
            afterStates.applyStates();
            dispatchEvent(Event.REDO);
        }
    }

    public void reset(int id) {
        SaveStateList list = levelList.getOrCreateLevel(id);
        // Position 0 resolves to the level below or initialState; this dispatches REDO rather than
        // an event of its own.
        SaveState afterStates = list.getStateAt(0);
        currentIndices.append(id, 0);
        if (afterStates != null) {
            afterStates.applyStates();
            dispatchEvent(Event.REDO);
        }
    }

    public void clearHistory(int id) {
        // Only the real snapshots are removed; the virtual entry keeps the size at 1, and the
        // stored position is clamped to 0 on the next read.
        levelList.getOrCreateLevel(id).clear();
        dispatchEvent(Event.HISTORY_LEVEL_LIST_CREATED);
    }

    public enum Event {
        /**
         * A undo state switched active
         */
        UNDO,
        /**
         * A redo state switched active
         */
        REDO,
        HISTORY_LEVEL_LIST_CREATED,
        CURRENT_STATE_UPDATED,
        HISTORY_CREATED
    }

    /**
     * A raw SparseArray keyed by level id; get is overridden so every lookup creates a missing
     * level.
     */
    private class HistoryLevelList extends SparseArray {
        @Override
        public SaveStateList get(int index) {
            return getOrCreateLevel(index);
        }

        public SaveStateList getOrCreateLevel(int index) {
            SaveStateList list = (SaveStateList) super.get(index);
            if (list == null) {
                list = new SaveStateList(index);
                put(index, list);
            }
            return list;
        }
    }

    /**
     * Logical position i > 0 maps to ArrayList slot i - 1, and position 0 is the virtual base
     * entry.
     */
    protected class SaveStateList extends ArrayList<SaveState> {
        private final int levelIndex;

        @Override
        public SaveState get(int index) {
            return getStateAt(index);
        }

        public SaveStateList(int levelIndex) {
            this.levelIndex = levelIndex;
        }

        @SafeVarargs
        public final int addState(Class<? extends Settings>... statesToAdd) {
            SaveState toAdd = new SaveState();
            for (Class<? extends Settings> stateClass : statesToAdd) {
                Settings.SaveState state = getStateModel(stateClass).createSaveState();
                toAdd.putState(stateClass, state);
            }

            SaveState cur = getCurrentState();
            // Only the classes in the new snapshot are compared, and a class missing from the
            // current entry counts as a change.
            if (cur.hasChangesFrom(toAdd)) {
                // Drops the redo branch past the current position before appending, as linear undo
                // history requires.
                removeStatesAfter(HistoryState.this.getCurrentIndex(levelIndex));
                add(toAdd);
                return size();
            }

            return -1;
        }

        @SafeVarargs
        public final void updateState(Class<? extends Settings>... statesToAdd) {
            SaveState cur = getCurrentState();
            for (Class<? extends Settings> stateClass : statesToAdd) {
                Settings.SaveState state = getStateModel(stateClass).createSaveState();
                cur.putState(stateClass, state);
            }
        }

        @SafeVarargs
        public final void ensureState(Class<? extends Settings>... statesToAdd) {
            SaveState cur = getCurrentState();
            for (Class<? extends Settings> stateClass : statesToAdd) {
                if (!cur.containsSettings(stateClass)) {
                    Settings.SaveState state = getStateModel(stateClass).createSaveState();
                    cur.putState(stateClass, state);
                }
            }
        }

        public SaveState getCurrentState() {
            return getStateAt(HistoryState.this.getCurrentIndex(levelIndex));
        }

        public SaveState getStateAt(int index) {
            int pos = index - 1;
            if (pos >= 0) {
                return (pos < super.size()) ? super.get(pos) : null;
            }
            // Level 0 and below fall back to initialState; a higher level chains to the current
            // snapshot of the level beneath it, recursively down to level 0.
            return (levelIndex <= 0) ? initialState : levelList.getOrCreateLevel(levelIndex - 1).getCurrentState();
        }

        @Override
        public int size() {
            // Counts the virtual base entry, so an empty level has size 1.
            return super.size() + 1;
        }

        public void removeStatesAfter(int after) {
            int listSize = size();

            // With size 4 and after = 1, removeRange(2, 4) removes slots 1 and 2 and keeps slot 0
            // (logical position 1); when after equals size - 1 the range is empty.
            if (listSize > 0 && listSize >= after + 1) {
                removeRange(after + 1, listSize);
            }
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            // Shifts logical positions to ArrayList slots to skip the virtual entry.
            super.removeRange(fromIndex - 1, toIndex - 1);
        }
    }

    public class SaveState {
        /**
         * Holds one snapshot per settings class; putting the same class again replaces it.
         */
        private HashMap<Class<? extends Settings>, Settings.SaveState> states = new HashMap<Class<? extends Settings>, Settings.SaveState>();

        public void putState(Class<? extends Settings> stateClass, Settings.SaveState state) {
            states.put(stateClass, state);
        }

        protected void applyStates() {
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : states.entrySet()) {
                // HashMap order is unspecified, so the settings are reverted in no fixed order.
                getStateModel(entry.getKey()).revertState(entry.getValue());
            }
        }

        protected boolean hasChangesFrom(SaveState state) {
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : state.states.entrySet()) {
                Settings.SaveState currentState = states.get(entry.getKey());
                // Keys present only in this snapshot are ignored; only the argument's keys are
                // checked.
                if (currentState == null || currentState.differsFrom(entry.getValue())) {
                    return true;
                }
            }
            return false;
        }

        protected boolean containsSettings(Class<? extends Settings> stateClass) {
            return states.containsKey(stateClass);
        }
    }

}
