/*
 * Base of the refer-a-friend row renderers. Each subclass is built with the RafItemType it draws,
 * creates its own holder and binds one model type. Callers bind through bindItem, which hands the
 * untyped RafItem to the subclass's typed bind.
 */
package com.cyvotia.raf.ui.renderers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Draws the refer-a-friend rows of one type.
 *
 * @param <M> the row model
 */
public abstract class RafRenderer<M extends RafItem> {

    private final RafItemType mType;

    protected RafRenderer(RafItemType type) {
        mType = type;
    }

    public RafItemType getType() {
        return mType;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    protected abstract void bind(RecyclerView.ViewHolder holder, M item);

    @SuppressWarnings("unchecked")
    public final void bindItem(RecyclerView.ViewHolder holder, RafItem item) {
        // The cast is unchecked; a row whose class is not the renderer's model fails with
        // ClassCastException when the subclass's bind is entered.
        bind(holder, (M) item);
    }

    protected static View inflate(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * A holder that only keeps the row's view.
     */
    protected static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
