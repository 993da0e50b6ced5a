/*
 * Shows image thumbnails in a grid or list and reports taps to an OnInteractionListener. setList
 * and setIsGridLayout swap the data or the layout mode and rebind all rows. onBindViewHolder loads
 * each thumbnail through ImageLoadUtil; only when loading has finished does it set the video badge
 * and enable the tap. Each ViewHolder hides its two selection views once, when it is created.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ImageLoadUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridPreCutAdapter
        extends RecyclerView.Adapter<PhotoGridPreCutAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Null until setList is first called; getItemCount and getItem treat null and empty alike.
     */
    private ArrayList<ImageData> mImageDataList;

    private final OnInteractionListener mOnInteractionListener;

    /**
     * Passed to ImageLoadUtil on every bind; changing it rebinds all rows.
     */
    private boolean isGridLayout;

    public void setList(ArrayList<ImageData> imageDataArrayList) {
        mImageDataList = imageDataArrayList;
        notifyDataSetChanged();
    }

    public PhotoGridPreCutAdapter(Context context, OnInteractionListener listener) {
        mContext = context;
        mOnInteractionListener = listener;
    }

    public void setIsGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.view_single_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // cancel the previous Picasso load.
        // Avoid the old picture loaded to the recycled item view
        Picasso.get().cancelRequest(holder.thumbnail);
        // A reused row keeps no click handler from its old image while its new thumbnail loads.
        holder.itemView.setOnClickListener(null);

        final ImageData imageData = getItem(position);
        // The position is captured at bind time and handed to the listener later, so a row moved
        // after binding still reports this value.
        final int pos = holder.getLayoutPosition();

        ImageLoadUtil.loadThumbnail(true, mContext, holder.thumbnail, holder.progress, holder.spinner, imageData, isGridLayout, loaded -> {
            Log.e("SUKH", "SUKH holder.progress.getVisibility()  57 " + holder.progress.getVisibility());
            // The video icon and the click handler are set only once the progress view is GONE;
            // until then, the row has no click handler.
            if (holder.progress.getVisibility() == View.GONE) {
                if (imageData.isVideo) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(view -> {
                    if (mOnInteractionListener != null) {
                        mOnInteractionListener.onPhotoSelected(pos, imageData);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list.
        if (mImageDataList != null && mImageDataList.size() > 0) {
            return mImageDataList.size();
        } else {
            return 0;
        }
    }

    public ImageData getItem(int position) {
        if (mImageDataList != null && mImageDataList.size() > 0) {
            // Expects position to be in range; null is returned only for a null or empty list.
            return mImageDataList.get(position);
        } else {
            return null;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so RecyclerView may reuse any holder for any position.
        return 6;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public final ImageView thumbnail;
        public final ImageView progress;
        public final LinearLayout spinner;
        final ImageView notSelectedPhoto;
        final HPTextView selectedPhoto;
        final ImageView videoIcon;

        /**
         * The selection marker views are hidden once here and not touched again in this adapter.
         */
        public ViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.progress = (ImageView) view.findViewById(R.id.progress);
            this.spinner = (LinearLayout) view.findViewById(R.id.spinner);
            this.notSelectedPhoto = (ImageView) view.findViewById(R.id.not_selected);
            this.selectedPhoto = (HPTextView) view.findViewById(R.id.selected);
            this.videoIcon = (ImageView) view.findViewById(R.id.videoicon);
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the bound position and its ImageData when a loaded thumbnail is tapped.
     */
    public interface OnInteractionListener {
        void onPhotoSelected(int position, ImageData imageData);
    }
}
