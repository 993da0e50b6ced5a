// Stand-in for the img.ly SDK's ToggleOption (not served by any registry): a quick option that toggles.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ToggleOption extends OptionItem {
    public ToggleOption(int id, int nameRes, ImageSource icon) {
        super(id, nameRes, icon);
    }
}
