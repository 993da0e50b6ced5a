// Stand-in for the img.ly SDK's basic filter "KDynamic" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetKDynamic extends FilterAsset {
    public ColorFilterAssetKDynamic() {
        super("imgly_lut_kdynamic", FilterAsset.matrix(1.3f, 1.05f, 1.0f, 1.0f, -5f, -5f, -5f));
    }
}
