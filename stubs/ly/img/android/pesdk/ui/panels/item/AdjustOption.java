// Stand-in for the img.ly SDK's AdjustOption (not served by any registry): an option of the adjustment tool (its id picks brightness 7, contrast 5, saturation 6, reset 14).
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class AdjustOption extends OptionItem {
    public AdjustOption(int id, int nameRes, ImageSource icon) {
        super(id, nameRes, icon);
    }
}
