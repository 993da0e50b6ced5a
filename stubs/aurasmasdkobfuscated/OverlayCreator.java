// Stand-in for aurasmasdkobfuscated.OverlayCreator, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): makes Overlays from parcels.
package aurasmasdkobfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.aurasmasdk.Overlay;

public class OverlayCreator implements Parcelable.Creator<Overlay> {
    @Override
    public Overlay createFromParcel(Parcel source) {
        return new Overlay(source);
    }

    @Override
    public Overlay[] newArray(int size) {
        return new Overlay[size];
    }
}
