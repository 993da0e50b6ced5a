/*
 * Renders the Spacer row as a bare Space view of fixed height; the row carries no data, so bind
 * does nothing.
 */
package com.cyvotia.raf.ui.renderers;

import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafEmptyModel;

/**
 * Empty room at the end of the list, so the last row is not hidden under the share button.
 */
public class RafSpacerRenderer extends RafRenderer<RafEmptyModel> {

    private static final int SPACER_HEIGHT_DP = 96;

    public RafSpacerRenderer() {
        super(RafItemType.Spacer);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Space space = new Space(parent.getContext());
        // 96 dp converted to pixels: at density 2 this gives 192.
        int height = Math.round(SPACER_HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        // Full width, with RecyclerView.LayoutParams as RecyclerView expects on its children.
        space.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        return new SimpleViewHolder(space);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafEmptyModel item) {
    }
}
