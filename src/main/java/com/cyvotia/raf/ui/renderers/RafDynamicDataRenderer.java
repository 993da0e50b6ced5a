/*
 * Renders the DynamicData row: a title, plus one inflated raf_item_dynamic_element per
 * DynamicItem. Each element shows a title, text, auxiliary text and an optional image loaded by
 * Picasso, and a click opens the item's action URL.
 */
package com.cyvotia.raf.ui.renderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.model.DynamicData;
import com.cyvotia.raf.model.DynamicItem;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafDynamicDataModel;
import com.cyvotia.raf.ui.utils.IntentUtils;
import com.squareup.picasso.Picasso;

/**
 * The products offered under the program; each opens its link when tapped.
 */
public class RafDynamicDataRenderer extends RafRenderer<RafDynamicDataModel> {

    private final Context mContext;

    public RafDynamicDataRenderer(Context context) {
        super(RafItemType.DynamicData);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_dynamic_data));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafDynamicDataModel item) {
        // The title is set before the null check, so missing data also clears the title of a
        // recycled row.
        DynamicData data = item.getRafData().getDynamicData();
        ((TextView) holder.itemView.findViewById(R.id.raf_dynamic_title)).setText(data == null ? null : data.getTitle());
        LinearLayout list = holder.itemView.findViewById(R.id.raf_dynamic_items);
        // Drops rows from an earlier bind; with no DynamicData the list stays empty.
        list.removeAllViews();
        if (data == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (final DynamicItem dynamicItem : data.getDynamicItems()) {
            // Inflated against the list to get its layout params but not attached, since addView
            // below attaches it.
            View row = inflater.inflate(R.layout.raf_item_dynamic_element, list, false);
            ((TextView) row.findViewById(R.id.raf_dynamic_item_title)).setText(dynamicItem.getTitle());
            ((TextView) row.findViewById(R.id.raf_dynamic_item_text)).setText(dynamicItem.getText());
            ((TextView) row.findViewById(R.id.raf_dynamic_item_action)).setText(dynamicItem.getAuxiliaryText());
            ImageView image = row.findViewById(R.id.raf_dynamic_item_image);
            // Rows are new on every bind, so hiding the image here never carries over into another
            // item's row.
            if (TextUtils.isEmpty(dynamicItem.getImageUrl())) {
                image.setVisibility(View.GONE);
            } else {
                // Picasso loads the image asynchronously and sets it on the view when the load
                // finishes.
                Picasso.get().load(dynamicItem.getImageUrl()).into(image);
            }
            // The URL is read at click time; IntentUtils logs and does nothing if no app handles
            // it.
            row.setOnClickListener(v -> IntentUtils.openUrl(mContext, dynamicItem.getActionUrl()));
            list.addView(row);
        }
    }
}
