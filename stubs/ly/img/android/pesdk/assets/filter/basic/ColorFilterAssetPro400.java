// Stand-in for the img.ly SDK's basic filter "Pro400" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetPro400 extends FilterAsset {
    public ColorFilterAssetPro400() {
        super("imgly_lut_pro400", FilterAsset.matrix(1.05f, 1.0f, 1.05f, 1.0f, 5f, 10f, 0f));
    }
}
