// Stand-in for the img.ly SDK's HistoryOption (not served by any registry): the undo (0) and redo (1) quick options.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class HistoryOption extends OptionItem {
    public HistoryOption(int id, int iconRes, boolean enabled) {
        super(id, 0, ImageSource.create(iconRes));
    }
}
