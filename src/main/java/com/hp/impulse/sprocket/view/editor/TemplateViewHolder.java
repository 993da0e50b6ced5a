/*
 * A list row binds a TemplateConfig, showing the config's id as a label only for local templates,
 * and a thumbnail only when a bitmap exists. A click on contentHolder dispatches selection and
 * then the item click to the adapter's listener, which TemplateTool sets to itself.
 */
package com.hp.impulse.sprocket.view.editor;

import android.view.View;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;

import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class TemplateViewHolder extends
        DataSourceListAdapter.DataSourceViewHolder<TemplateConfig, Void>
        implements View.OnClickListener {

    private final ImageSourceView imageView;
    public final View contentHolder;
    private final TextView textView;


    public TemplateViewHolder(View itemView) {
        super(itemView);

        contentHolder = itemView.findViewById(R.id.contentHolder);
        imageView = itemView.findViewById(R.id.image);
        textView = itemView.findViewById(R.id.value);

        contentHolder.setOnClickListener(this);

    }

    @Override
    protected void bindData(TemplateConfig item) {
        // For non-local templates the text is left as it was.
        if (textView != null && item.isLocalTemplateEnabled()) {
            textView.setText(item.getId());
        }
        // A thumbnail is only shown when a bitmap exists; otherwise the image is cleared.
        if (imageView != null && item.getThumbnailBitmap() != null) {
            imageView.setImageSource(item.getThumbnailSource());
        } else if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Selection is shown on contentHolder, the same view that takes clicks.
        contentHolder.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        // Selection goes out before the click, so the row is marked before the click listener
        // runs.
        dispatchSelection();
        dispatchOnItemClick();
    }
}
