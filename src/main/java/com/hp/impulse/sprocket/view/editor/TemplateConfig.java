/*
 * A selectable template entry for an editor list that carries a template path and a flag for
 * local-template mode. The flag picks between two row layouts, and rows bind through
 * TemplateViewHolder. Both fields are appended after the parent's parcel data and read back in the
 * same order by the protected Parcel constructor.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class TemplateConfig extends AbstractIdItem {

    private String templatePath;
    private boolean isLocalTemplateEnabled;

    public TemplateConfig(String template_id, String name, ImageSource thumbSource, String templatePath, boolean isLocalTemplateEnabled) {
        super(template_id, name, thumbSource);
        // A null path forces the flag to false whatever is passed, so new TemplateConfig(id, name,
        // thumb, null, true) uses the plain overlay layout; setLocalTemplateEnabled can still
        // switch it on later.
        if (templatePath != null){
            this.templatePath = templatePath;
            this.isLocalTemplateEnabled = isLocalTemplateEnabled;
        }
        else {
            this.isLocalTemplateEnabled = false;
        }
    }

    @Override
    public int getLayout() {
        // The local-template layout is used only while the flag is true; every other entry gets
        // the standard overlay row.
        if (isLocalTemplateEnabled){
            return R.layout.imgly_template_item_overlay;
        }
        return R.layout.imgly_list_item_overlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return  TemplateViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public static final Parcelable.Creator<TemplateConfig> CREATOR = new Parcelable.Creator<TemplateConfig>() {
        @Override
        public TemplateConfig createFromParcel(Parcel source) {
            return new TemplateConfig(source);
        }

        @Override
        public TemplateConfig[] newArray(int size) {
            return new TemplateConfig[size];
        }
    };

    protected TemplateConfig(Parcel in) {
        super(in);
        // The path is read before the flag byte, the same order writeToParcel writes them; a
        // nonzero byte reads back as true.
        templatePath = in.readString();
        isLocalTemplateEnabled = in.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null templatePath is written as a null string and reads back as null.
        dest.writeString(templatePath);
        dest.writeByte((byte) (isLocalTemplateEnabled ? 1 : 0));
    }

    public boolean isLocalTemplateEnabled() {
        return isLocalTemplateEnabled;
    }

    public void setLocalTemplateEnabled(boolean localTemplateEnabled) {
        isLocalTemplateEnabled = localTemplateEnabled;
    }
}
