// Stand-in for the img.ly SDK's UiStateSticker (not served by any registry): the entry of the sticker list (its
// index in UiConfigSticker's sticker lists) whose category is open.
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

public class UiStateSticker extends StateObservable<Enum<?>> {
    private int selectedCategory;

    public int getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(int selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
