/*
 * Holds template state for the editor: the list of template configs offered, the config currently
 * selected and the components taken from that template's file. All three travel through a Parcel
 * after the superclass state, and the Parcel constructor must read them in the same order that
 * writeToParcel writes them: configs, selection, components.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class TemplateSettings extends ImglySettings {


    /**
     * Rebuilds settings through the Parcel constructor, so read order must match writeToParcel.
     */
    public static final Parcelable.Creator<TemplateSettings> CREATOR = new Parcelable.Creator<TemplateSettings>() {
        @Override
        public TemplateSettings createFromParcel(Parcel in) {
            return new TemplateSettings(in);
        }

        @Override
        public TemplateSettings[] newArray(int size) {
            return new TemplateSettings[size];
        }
    };

    private final DataSourceArrayList<TemplateConfig> templateConfigs;
    private TemplateConfig selectedTemplateConfig;
    private ArrayList<ComponentModel> templateConfigComponents;

    public TemplateSettings() {

        templateConfigs = new DataSourceArrayList<>();
        templateConfigComponents = new ArrayList<>();
    }

    protected TemplateSettings(Parcel in) {
        super(in);
        templateConfigComponents = new ArrayList<>();
        this.templateConfigs = new DataSourceArrayList<>();
        // The list field is final and may be handed out by getTemplateConfigs, so its contents are
        // replaced with set instead of assigning a new list.
        this.templateConfigs.set(in.createTypedArrayList(TemplateConfig.CREATOR));
        this.selectedTemplateConfig = in.readParcelable(TemplateConfig.class.getClassLoader());
        // Replaces the empty list from the line above with the list read from the Parcel.
        this.templateConfigComponents = in.createTypedArrayList(ComponentModel.CREATOR);
    }

    public ArrayList<ComponentModel> getTemplateConfigComponents() {
        return templateConfigComponents;
    }

    public void setTemplateConfigComponents(ArrayList<ComponentModel> templateConfigComponents) {
        // The components list must stay non-null, since writeToParcel calls toArray on it.
        this.templateConfigComponents = templateConfigComponents;
    }

    public void setTemplateConfigs(ArrayList<TemplateConfig> templateConfigs) {
        this.templateConfigs.set(templateConfigs);
    }

    public TemplateConfig getSelectedTemplateConfig() {
        return selectedTemplateConfig;
    }

    public void setSelectedTemplateConfig(TemplateConfig selectedTemplateConfig) {
        this.selectedTemplateConfig = selectedTemplateConfig;
    }

    public DataSourceArrayList<TemplateConfig> getTemplateConfigs() {
        return templateConfigs;
    }

    @Override
    public boolean hasNonDefaults() {
        // Reports no non-defaults whatever the fields hold.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(templateConfigs);
        dest.writeParcelable(selectedTemplateConfig, flags);
        // Written as an array but read back with createTypedArrayList, which accepts the same
        // count-then-items layout.
        dest.writeTypedArray(templateConfigComponents.toArray(new ComponentModel[0]), flags);
    }
}
