// Stand-in for the img.ly SDK's Settings base (not served by any registry): a settings model whose values can be
// snapshotted (createSaveState) and restored (revertState); ImglySettings (in the tree) supplies the value dump.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

public abstract class Settings<E> extends StateObservable<E> {

    public Settings() {
        super();
    }

    protected Settings(Parcel parcel) {
        super(parcel);
    }

    public boolean hasNonDefaults() {
        return false;
    }

    public boolean hasChanges() {
        return hasNonDefaults();
    }

    public SaveState createSaveState() {
        Object dump = this instanceof ImglySettings ? ((ImglySettings) this).createValueDump() : null;
        return new SaveState(this, dump);
    }

    public void revertState(SaveState saveState) {
        if (saveState == null) {
            return;
        }
        if (this instanceof ImglySettings && saveState.dump != null) {
            ((ImglySettings) this).restoreValueDump((Object[]) saveState.dump);
        }
        dispatchEvent(getClass().getSimpleName() + ".STATE_REVERTED");
    }

    /** A snapshot of one settings model. */
    public static class SaveState {
        private final Settings<?> settings;
        private final Object dump;

        SaveState(Settings<?> settings, Object dump) {
            this.settings = settings;
            this.dump = dump;
        }

        public Settings<?> getSettings() {
            return settings;
        }

        public static Object createDumpByStrategy(Object value, RevertStrategy strategy) {
            switch (strategy) {
                case NONE:
                    return null;
                case SETTINGS_LIST_REVERT: {
                    List<SettingsListHistoryItem> items = new ArrayList<>();
                    for (Object item : (List<?>) value) {
                        items.add(new SettingsListHistoryItem((Settings<?>) item));
                    }
                    return items;
                }
                case REVERTIBLE_INTERFACE:
                    return value instanceof Revertible ? ((Revertible) value).createRevertState() : null;
                case CLONE_REVERT:
                    return value instanceof List ? new ArrayList<>((List<?>) value) : value;
                default:
                    return value;
            }
        }

        public static Object unwrapDumpByStrategy(Object dump, RevertStrategy strategy) {
            if (strategy == RevertStrategy.CLONE_REVERT && dump instanceof List) {
                return new ArrayList<>((List<?>) dump);
            }
            return dump;
        }

        /** A layer of a layer list together with its own snapshot. */
        public static class SettingsListHistoryItem {
            private final Settings<?> layerSettings;
            private final SaveState state;

            public SettingsListHistoryItem(Settings<?> layerSettings) {
                this.layerSettings = layerSettings;
                this.state = layerSettings.createSaveState();
            }

            public Settings<?> getLayerSettings() {
                return layerSettings;
            }

            public void revertState() {
                layerSettings.revertState(state);
            }
        }
    }
}
