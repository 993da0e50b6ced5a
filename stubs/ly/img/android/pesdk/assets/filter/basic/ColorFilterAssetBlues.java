// Stand-in for the img.ly SDK's basic filter "Blues" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetBlues extends FilterAsset {
    public ColorFilterAssetBlues() {
        super("imgly_lut_blues", FilterAsset.matrix(0.8f, 0.85f, 0.95f, 1.2f, 0f, 0f, 25f));
    }
}
