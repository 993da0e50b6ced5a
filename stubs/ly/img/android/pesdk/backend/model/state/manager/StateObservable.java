// Stand-in for the img.ly SDK's StateObservable (not served by any registry): base of every editor state and settings
// model; it knows the SettingsList it lives in and passes its events to the StateHandler that runs the editor.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;

public abstract class StateObservable<E> implements Parcelable, Cloneable {
    private SettingsList settingsList;

    public StateObservable() {
    }

    protected StateObservable(Parcel parcel) {
    }

    void attach(SettingsList settingsList) {
        this.settingsList = settingsList;
        onCreate();
    }

    protected void onCreate() {
    }

    public SettingsList getSettingsList() {
        return settingsList;
    }

    public StateHandler getStateHandler() {
        return settingsList != null ? settingsList.getStateHandler() : null;
    }

    public void dispatchEvent(String event) {
        StateHandler handler = getStateHandler();
        if (handler != null) {
            handler.dispatchEvent(this, event);
        }
    }

    public IMGLYProduct getProduct() {
        return IMGLYProduct.PESDK;
    }

    /** Whether the installed licence grants the feature. */
    public boolean hasFeature(Feature feature) {
        return Feature.isLicensed(feature);
    }

    public <T extends StateObservable<?>> T getSettingsModel(Class<T> cls) {
        return settingsList.getSettingsModel(cls);
    }

    public <T extends StateObservable<?>> T getStateModel(Class<T> cls) {
        return settingsList.getSettingsModel(cls);
    }

    public <T extends StateObservable<?>> T getStateModel(KClass<T> cls) {
        return getStateModel(JvmClassMappingKt.getJavaClass(cls));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
