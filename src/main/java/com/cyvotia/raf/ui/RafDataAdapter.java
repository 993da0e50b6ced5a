/*
 * RecyclerView adapter that hands each row to the renderer looked up by the row's RafItemType.
 * Renderers must be registered before setItems, because setItems drops rows whose type has no
 * renderer at that moment. That filtering lets the bind step look renderers up without a null
 * check. The view type given to RecyclerView is the enum ordinal, decoded back with values().
 */
package com.cyvotia.raf.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.raf.ui.renderers.RafRenderer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the refer-a-friend rows; each row is drawn by the renderer registered for its type, and
 * rows with no renderer are left out.
 */
public class RafDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Map<RafItemType, RafRenderer<?>> mRenderers = new EnumMap<>(RafItemType.class);
    private final List<RafItem> mItems = new ArrayList<>();

    public void registerRenderers(RafRenderer<?>... renderers) {
        for (RafRenderer<?> renderer : renderers) {
            // A later renderer for the same type replaces the earlier one.
            mRenderers.put(renderer.getType(), renderer);
        }
    }

    public void setItems(List<RafItem> items) {
        mItems.clear();
        for (RafItem item : items) {
            if (mRenderers.containsKey(item.getType())) {
                mItems.add(item);
            }
        }
        // Rebinds every row, since the whole list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType().ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mRenderers.get(RafItemType.values()[viewType]).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RafItem item = mItems.get(position);
        mRenderers.get(item.getType()).bindItem(holder, item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
