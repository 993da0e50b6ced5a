// Stand-in for the img.ly SDK's basic filter "Quozi" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetQuozi extends FilterAsset {
    public ColorFilterAssetQuozi() {
        super("imgly_lut_quozi", FilterAsset.matrix(0.7f, 1.05f, 1.05f, 0.95f, 20f, 20f, 10f));
    }
}
