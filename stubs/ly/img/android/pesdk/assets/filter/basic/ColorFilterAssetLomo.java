// Stand-in for the img.ly SDK's basic filter "Lomo" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetLomo extends FilterAsset {
    public ColorFilterAssetLomo() {
        super("imgly_lut_lomo", FilterAsset.matrix(1.4f, 1.1f, 1.05f, 0.9f, -10f, -5f, 0f));
    }
}
