// Stand-in for the img.ly SDK's ToggleableItem (not served by any registry): an entry that stands for several ids.
package ly.img.android.pesdk.ui.panels.item;

public interface ToggleableItem {
    String[] getIds();
}
