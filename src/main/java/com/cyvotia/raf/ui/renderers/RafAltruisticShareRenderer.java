/*
 * Renders the AltruisticData row. createViewHolder inflates raf_item_altruistic once per holder,
 * and bind fills its description from the program in the row's RafData each time the row is shown.
 */
package com.cyvotia.raf.ui.renderers;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.model.AltruisticProgram;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafAltruisticDataModel;

/**
 * The altruistic program's description; the screen's share button shares its text.
 */
public class RafAltruisticShareRenderer extends RafRenderer<RafAltruisticDataModel> {

    public RafAltruisticShareRenderer() {
        super(RafItemType.AltruisticData);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_altruistic));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafAltruisticDataModel item) {
        // A missing program sets the text to null, which TextView shows as empty, so a recycled
        // row never keeps an earlier description.
        AltruisticProgram program = item.getRafData().getAltruisticProgram();
        ((TextView) holder.itemView.findViewById(R.id.raf_altruistic_description))
                .setText(program == null ? null : program.getDescription());
    }
}
