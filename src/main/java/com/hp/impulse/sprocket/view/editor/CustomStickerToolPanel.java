/*
 * A sticker tool panel that opens on category 1 instead of category 0 and redraws its option list
 * after each item click. It keeps the sticker UI state from the state handler and looks up the
 * list view on attach, before the superclass attach code runs.
 */
package com.hp.impulse.sprocket.view.editor;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

public class CustomStickerToolPanel extends StickerToolPanel {

    public static final String TOOL_ID = "imgly_tool_custom_sticker_selection";
    private final UiStateSticker uiStateSticker;
    private HorizontalListView listView;

    public CustomStickerToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        uiStateSticker = stateHandler.getStateModel(UiStateSticker.class);
    }

    @Override
    protected void onAttached(Context context, View view) {
        // Adjusted before super.onAttached so the superclass already sees the changed selection;
        // any other selected index is left alone.
        if (uiStateSticker.getSelectedCategory() == 0) {
            uiStateSticker.setSelectedCategory(1);
        }

        // onItemClick depends on this lookup, so clicks are only handled correctly after the panel
        // is attached.
        listView = (HorizontalListView) view.findViewById(R.id.optionList);

        super.onAttached(context, view);
    }

    @Override
    public void onItemClick(AbstractIdItem item) {
        super.onItemClick(item);

        // After the superclass has handled the click, every row is rebound; nothing happens when
        // the list has no adapter.
        RecyclerView.Adapter adapter = listView.getAdapter();
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
