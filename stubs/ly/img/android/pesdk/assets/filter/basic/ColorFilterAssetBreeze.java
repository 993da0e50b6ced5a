// Stand-in for the img.ly SDK's basic filter "Breeze" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetBreeze extends FilterAsset {
    public ColorFilterAssetBreeze() {
        super("imgly_lut_breeze", FilterAsset.matrix(0.9f, 0.95f, 1.05f, 1.05f, 0f, 10f, 10f));
    }
}
