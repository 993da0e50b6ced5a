// Stand-in for the img.ly SDK's basic filter "Sunset" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSunset extends FilterAsset {
    public ColorFilterAssetSunset() {
        super("imgly_lut_sunset", FilterAsset.matrix(1.1f, 1.2f, 1.0f, 0.85f, 15f, 0f, -10f));
    }
}
