// Stand-in for the img.ly SDK's basic filter "Pale" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetPale extends FilterAsset {
    public ColorFilterAssetPale() {
        super("imgly_lut_pale", FilterAsset.matrix(0.5f, 1.0f, 1.0f, 1.0f, 30f, 30f, 30f));
    }
}
