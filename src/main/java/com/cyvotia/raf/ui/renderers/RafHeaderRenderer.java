/*
 * Renders the Header row: on each bind it fills raf_item_header with the banner text and product
 * name of the RafData's program.
 */
package com.cyvotia.raf.ui.renderers;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.model.RafProgram;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafHeaderModel;

/**
 * The program banner and its product.
 */
public class RafHeaderRenderer extends RafRenderer<RafHeaderModel> {

    public RafHeaderRenderer() {
        super(RafItemType.Header);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_header));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafHeaderModel item) {
        // A null program sets both texts to null, which shows as empty and clears any values left
        // in a recycled holder.
        RafProgram program = item.getRafData().getRafProgram();
        ((TextView) holder.itemView.findViewById(R.id.raf_header_banner)).setText(program == null ? null : program.getBannerText());
        ((TextView) holder.itemView.findViewById(R.id.raf_header_product)).setText(program == null ? null : program.getProductName());
    }
}
