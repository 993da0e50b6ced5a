// Stand-in for the img.ly SDK's list view holders (not served by any registry): shows an entry's thumbnail and name;
// a click selects the entry and tells the list's listener.
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class ItemViewHolder extends DataSourceListAdapter.DataSourceViewHolder<AbstractItem, Void> implements View.OnClickListener {
    private final View contentHolder;
    private final ImageSourceView image;
    private final TextView label;

    public ItemViewHolder(View itemView) {
        super(itemView);
        View holder = itemView.findViewById(ly.img.android.pesdk.ui.R.id.contentHolder);
        contentHolder = holder != null ? holder : itemView;
        image = itemView.findViewById(ly.img.android.pesdk.ui.R.id.image);
        label = itemView.findViewById(ly.img.android.pesdk.ui.R.id.label);
        contentHolder.setOnClickListener(this);
    }

    @Override
    protected void bindData(AbstractItem item) {
        if (label != null) {
            label.setText(item.getName());
        }
        if (image != null) {
            image.setImageSource(item.getThumbnailSource());
        }
        contentHolder.setContentDescription(item.getName());
    }

    @Override
    public void setSelectedState(boolean selected) {
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        dispatchSelection();
        dispatchOnItemClick();
    }
}
