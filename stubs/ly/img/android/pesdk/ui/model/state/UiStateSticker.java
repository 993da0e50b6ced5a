// Stand-in for the img.ly SDK's UiStateSticker (not served by any registry): the sticker category that is open.
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

public class UiStateSticker extends StateObservable<Enum<?>> {
    private String selectedCategory;

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
