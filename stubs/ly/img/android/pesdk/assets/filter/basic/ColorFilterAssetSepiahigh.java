// Stand-in for the img.ly SDK's basic filter "Sepiahigh" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetSepiahigh extends FilterAsset {
    public ColorFilterAssetSepiahigh() {
        super("imgly_lut_sepiahigh", FilterAsset.matrix(0f, 1.2f, 1.0f, 0.8f, 20f, 5f, -10f));
    }
}
