/*
 * Renders the WaveImage row by inflating raf_item_wave once per holder; the row has no data, so
 * bind leaves the inflated view as it is.
 */
package com.cyvotia.raf.ui.renderers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafEmptyModel;

/**
 * The wave that separates the credits from the rest of the screen.
 */
public class RafWaveRenderer extends RafRenderer<RafEmptyModel> {

    public RafWaveRenderer() {
        super(RafItemType.WaveImage);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_wave));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafEmptyModel item) {
    }
}
