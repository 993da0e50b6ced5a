// Stand-in for the img.ly SDK's FolderItem (not served by any registry): an entry that holds a list of entries.
package ly.img.android.pesdk.ui.panels.item;

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

public interface FolderItem {
    DataSourceIdItemList<? extends AbstractIdItem> getItemList();
}
