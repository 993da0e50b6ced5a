/*
 * A RecyclerView adapter that always reports zero items, so any list using it shows nothing.
 */
package ly.img.android.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Just a empty adapter. You can use if you want show nothing.
 */
public class EmptyAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder just wraps the parent and prints as "null"; with no items there is no
        // position that needs it.
        return new RecyclerView.ViewHolder(parent) {
            @Override
            public String toString() {
                return "null";
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Returning 0 means onBindViewHolder is never given a position.
        return 0;
    }
}
