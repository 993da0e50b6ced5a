/*
 * Holds an embellishment's name, category and source, and can travel both as a Parcelable and as a
 * Serializable. Name and category are fixed at construction, and only the source can change later.
 * writeToParcel writes the name and then the two enum ordinals, and the Parcel constructor reads
 * them back in that same order.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;

import java.io.Serializable;

/**
 * Custom Component (Embellishments) Model.
 *
 */
public class ComponentModel implements Parcelable, Serializable {

    private final EmbellishmentsMetricsData.Category category;
    private final String name;
    private EmbellishmentsMetricsData.Source source;

    protected ComponentModel(Parcel in) {
        name = in.readString();
        // Enums travel as ordinals, so reordering the constants changes what old parcels decode
        // to: a category written as 2 reads back as values()[2]. An out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        category = EmbellishmentsMetricsData.Category.values()[in.readInt()];
        source = EmbellishmentsMetricsData.Source.values()[in.readInt()];
    }

    public EmbellishmentsMetricsData.Source getSource() {
        return source;
    }

    /**
     * The only mutable field, so the source can be reassigned after the model is created.
     */
    public void setSource(EmbellishmentsMetricsData.Source source) {
        this.source = source;
    }

    public EmbellishmentsMetricsData.Category getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public ComponentModel(EmbellishmentsMetricsData.Category category, String name, EmbellishmentsMetricsData.Source source) {
        this.category = category;
        this.name = name;
        this.source = source;
    }

    public static final Parcelable.Creator<ComponentModel> CREATOR = new Parcelable.Creator<ComponentModel>() {
        @Override
        public ComponentModel createFromParcel(Parcel in) {
            return new ComponentModel(in);
        }

        @Override
        public ComponentModel[] newArray(int size) {
            return new ComponentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here (name, category, source) must match the Parcel constructor exactly.
        parcel.writeString(name);
        // A null category or source throws NullPointerException when ordinal() is called.
        parcel.writeInt(category.ordinal());
        parcel.writeInt(source.ordinal());
    }
}
