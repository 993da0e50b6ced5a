// Part of the img.ly SDK stand-in (not served by any registry): a tool panel that shows a list of entries in a
// HorizontalListView (the tree's) and acts on the entry the user taps.
package ly.img.android.pesdk.ui.panels;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

public abstract class ListToolPanel extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<Object> {
    private DataSourceListAdapter adapter;
    private HorizontalListView listView;

    protected ListToolPanel(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    /** The entries the panel lists when it opens. */
    protected abstract List<?> getItems();

    @Override
    protected View createView(ViewGroup container) {
        try {
            listView = new HorizontalListView(container.getContext());
        } catch (StateHandler.StateHandlerNotFoundException e) {
            throw new IllegalStateException("a tool panel opens only inside the editor", e);
        }
        listView.setId(ly.img.android.pesdk.ui.R.id.optionList);
        adapter = new DataSourceListAdapter(container.getContext());
        adapter.setOnItemClickListener(this);
        adapter.setData(getItems());
        listView.setAdapter(adapter);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return listView;
    }

    /** Shows other entries (for example, the stickers of a category). */
    protected void showItems(List<?> items) {
        adapter.setData(items);
    }

    public DataSourceListAdapter getAdapter() {
        return adapter;
    }

    public HorizontalListView getListView() {
        return listView;
    }
}
