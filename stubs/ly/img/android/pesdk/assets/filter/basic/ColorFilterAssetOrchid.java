// Stand-in for the img.ly SDK's basic filter "Orchid" (not served by any registry): its LUT image is not in the tree,
// so the look is approximated by a colour matrix.
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.FilterAsset;

public class ColorFilterAssetOrchid extends FilterAsset {
    public ColorFilterAssetOrchid() {
        super("imgly_lut_orchid", FilterAsset.matrix(0.9f, 1.1f, 0.9f, 1.1f, 10f, 0f, 15f));
    }
}
