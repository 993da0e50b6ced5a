// Stand-in for the img.ly SDK's CustomPatchFrameAsset (not served by any registry): a frame drawn from patch images
// around the photo. The app's frames are whole images, so it only carries an id here.
package ly.img.android.pesdk.backend.frame

import android.os.Parcel
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.kotlin_extension.creator

open class CustomPatchFrameAsset : AbstractAsset {
    constructor(id: String) : super(id)
    protected constructor(parcel: Parcel) : super(parcel)

    override val configType: Class<out AbstractAsset> get() = CustomPatchFrameAsset::class.java

    companion object {
        @JvmField val CREATOR = creator { CustomPatchFrameAsset(it) }
    }
}
