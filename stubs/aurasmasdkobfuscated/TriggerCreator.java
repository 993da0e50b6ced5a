// Stand-in for aurasmasdkobfuscated.TriggerCreator, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): makes Triggers from parcels.
package aurasmasdkobfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.aurasmasdk.Trigger;

public class TriggerCreator implements Parcelable.Creator<Trigger> {
    @Override
    public Trigger createFromParcel(Parcel source) {
        return new Trigger(source);
    }

    @Override
    public Trigger[] newArray(int size) {
        return new Trigger[size];
    }
}
