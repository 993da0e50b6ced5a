/*
 * Lists preview frames as images in a RecyclerView, with a fixed number of slots set at
 * construction. Frames arrive one at a time through setImageAtIndex, which refreshes only that
 * slot. A slot with no bitmap shows a spinner. setFrameWidth forces every row container to one
 * width and rebinds all rows.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewFrameAdapter extends RecyclerView.Adapter<PreviewFrameAdapter.ViewHolder> {

    private final List<Bitmap> imageArray = new ArrayList<>();
    /**
     * Highest in-range index ever passed to setImageAtIndex, or -1 before any. It never goes down:
     * setting 3 and then 1 leaves 3.
     */
    private int highestLoadedFrame = -1;
    /**
     * Zero means rows keep the width from the layout.
     */
    private int frameWidth;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.preview_frame_item_image) ImageView frameImage;
        @BindView(R.id.preview_frame_image_container) FrameLayout frameImageContainer;
        @BindView(R.id.preview_frame_spinner) ProgressBar previewFrameSpinner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public PreviewFrameAdapter(final Context context, int numItems) {
        super();
        // Fills numItems null slots, so the count stays fixed and set can fill any index later.
        for(int i = 0; i < numItems; i++) {
            imageArray.add(null);
        }
    }

    public void setImageAtIndex(final Bitmap bmp, int index) {
        // Indexes at or above the slot count are ignored. A null bitmap still counts toward
        // highestLoadedFrame, and it turns that slot back into a spinner.
        if(index < imageArray.size()) {
            if(index > highestLoadedFrame){
                highestLoadedFrame = index;
            }
            imageArray.set(index, bmp);
            notifyItemChanged(index);
        }
    }

    public Bitmap getImageAtIndex(int index) {
        if(index < imageArray.size()){
            return imageArray.get(index);
        }
        return null;
    }

    public int getHighestLoadedFrame(){
        return highestLoadedFrame;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.preview_frame_item_view, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(frameWidth != 0) {
            ViewGroup.LayoutParams layoutParams = holder.frameImageContainer.getLayoutParams();
            layoutParams.width = frameWidth;
            holder.frameImageContainer.setLayoutParams(layoutParams);
        }

        // A filled slot shows its bitmap and hides the spinner, and an empty slot does the
        // reverse, so a reused row never keeps the other state.
        if(imageArray != null && imageArray.size() > position && imageArray.get(position) != null){
            holder.frameImage.setVisibility(View.VISIBLE);
            holder.previewFrameSpinner.setVisibility(View.GONE);
            holder.frameImage.setImageBitmap(imageArray.get(position));
        }
        else {
            holder.previewFrameSpinner.setVisibility(View.VISIBLE);
            holder.frameImage.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return imageArray.size();
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        notifyDataSetChanged();
    }
}
