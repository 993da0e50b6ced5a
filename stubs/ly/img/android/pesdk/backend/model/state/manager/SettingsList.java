// Stand-in for the img.ly SDK's SettingsList (not served by any registry): the editor's settings and state models by
// class, created on first use; Parcelable so that it travels in the editor's Intent and comes back in its result.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

public class SettingsList implements Parcelable {
    private final Map<Class<?>, StateObservable<?>> models = new LinkedHashMap<>();
    private transient StateHandler stateHandler;

    public SettingsList() {
    }

    protected SettingsList(Parcel in) {
        int count = in.readInt();
        List<StateObservable<?>> read = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            StateObservable<?> model = in.readParcelable(getClass().getClassLoader());
            models.put(model.getClass(), model);
            read.add(model);
        }
        for (StateObservable<?> model : read) {
            model.attach(this);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends StateObservable<?>> T getSettingsModel(Class<T> cls) {
        StateObservable<?> model = models.get(cls);
        if (model == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                model = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
            models.put(cls, model);
            model.attach(this);
        }
        return (T) model;
    }

    public <T extends StateObservable<?>> T get(KClass<T> cls) {
        return getSettingsModel(JvmClassMappingKt.getJavaClass(cls));
    }

    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }

    public boolean hasFeature(Feature feature) {
        return Feature.isLicensed(feature);
    }

    StateHandler getStateHandler() {
        return stateHandler;
    }

    void setStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    synchronized List<StateObservable<?>> getModels() {
        return new ArrayList<>(models.values());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        List<StateObservable<?>> parcelable = new ArrayList<>();
        for (StateObservable<?> model : models.values()) {
            try {
                model.getClass().getField("CREATOR");
                parcelable.add(model);
            } catch (NoSuchFieldException e) {
                // a model without CREATOR is runtime state only and starts fresh on the other side
            }
        }
        dest.writeInt(parcelable.size());
        for (StateObservable<?> model : parcelable) {
            dest.writeParcelable(model, flags);
        }
    }

    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel in) {
            return new SettingsList(in);
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };
}
