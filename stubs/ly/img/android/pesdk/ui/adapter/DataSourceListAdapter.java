// Stand-in for the img.ly SDK's DataSourceListAdapter (not served by any registry): a RecyclerView adapter over a list of
// DataSourceInterface entries; each entry names its layout and view holder class, and a click selects the entry and
// calls the OnItemClickListener.
package ly.img.android.pesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private final Context context;
    private final List<Object> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Object selection;

    public DataSourceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<?> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelection(Object item) {
        selection = item;
        notifyDataSetChanged();
    }

    public Object getSelection() {
        return selection;
    }

    public int getPosition(Object entity) {
        return data.indexOf(entity);
    }

    public RecyclerView.ViewHolder unwrapViewHolder(RecyclerView.ViewHolder viewHolder) {
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public DataSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        DataSourceInterface<?> item = (DataSourceInterface<?>) data.get(position);
        View view = LayoutInflater.from(context).inflate(item.getLayout(), parent, false);
        try {
            DataSourceViewHolder holder = item.getViewHolderClass().getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the view holder of " + item, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull DataSourceViewHolder holder, int position) {
        Object item = data.get(position);
        holder.item = item;
        holder.bindData(item);
        holder.setSelectedState(item.equals(selection));
        holder.onAttachedToList();
    }

    @SuppressWarnings("unchecked")
    void onClick(DataSourceViewHolder holder) {
        if (onItemClickListener != null && holder.item != null) {
            onItemClickListener.onItemClick(holder.item);
        }
    }

    public abstract static class DataSourceViewHolder<T, D> extends RecyclerView.ViewHolder {
        protected StateHandler stateHandler;
        DataSourceListAdapter adapter;
        Object item;

        public DataSourceViewHolder(View itemView) {
            super(itemView);
            try {
                stateHandler = StateHandler.findInViewContext(itemView.getContext());
            } catch (StateHandler.StateHandlerNotFoundException e) {
                stateHandler = null;
            }
        }

        public StateHandler getStateHandler() {
            return stateHandler;
        }

        protected abstract void bindData(T data);

        public void setSelectedState(boolean selected) {
        }

        protected void onAttachedToList() {
        }

        protected void dispatchSelection() {
            if (adapter != null && item != null && ((DataSourceInterface<?>) item).isSelectable()) {
                adapter.setSelection(item);
            }
        }

        protected void dispatchOnItemClick() {
            if (adapter != null) {
                adapter.onClick(this);
            }
        }

        protected void dispatchInvalidate() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
