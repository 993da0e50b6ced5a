// Stand-in for aurasmasdkobfuscated.ScreenshotInfoCreator, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): makes ScreenshotInfos from parcels.
package aurasmasdkobfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatix.aurasmasdk.ScreenshotInfo;

public class ScreenshotInfoCreator implements Parcelable.Creator<ScreenshotInfo> {
    @Override
    public ScreenshotInfo createFromParcel(Parcel source) {
        return new ScreenshotInfo(source);
    }

    @Override
    public ScreenshotInfo[] newArray(int size) {
        return new ScreenshotInfo[size];
    }
}
