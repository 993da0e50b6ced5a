/*
 * Keeps one on/off flag for the photo-fix tool as a parcelable editor settings model. The flag
 * starts false, is read with getEnabled and set with setEnable, and is parceled after the
 * superclass fields, so the parcel constructor must read it back in that same position.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class PhotofixSettings extends Settings<PhotofixSettings.Event> {
    public static final Parcelable.Creator<PhotofixSettings> CREATOR = new Parcelable.Creator<PhotofixSettings>() {
        public PhotofixSettings createFromParcel(Parcel parcel) {
            return new PhotofixSettings(parcel);
        }

        public PhotofixSettings[] newArray(int i) {
            return new PhotofixSettings[i];
        }
    };
    @Settings.RevertibleField
    private boolean enabled;

    public enum Event {
        STATE_REVERTED
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Stored as one byte, 1 for true and 0 for false, right after the superclass data; the
        // private constructor reads it back at the same point.
        parcel.writeByte(this.enabled ? (byte) 1 : 0);
    }

    public PhotofixSettings() {
        super(Event.class);
        this.enabled = false;
    }

    private PhotofixSettings(Parcel parcel) {
        super(parcel);
        boolean readEnabled = false;
        this.enabled = false;
        // Any nonzero byte counts as true, not only 1.
        if (parcel.readByte() != 0) {
            readEnabled = true;
        }
        this.enabled = readEnabled;
    }

    /**
     * Reports no non-default values even while enabled is true.
     */
    public boolean hasNonDefaults() {
        return false;
    }
}
