// Stand-in for the img.ly SDK's DataSourceInterface (not served by any registry): an entry of an editor list, which
// names its layout and its view holder class.
package ly.img.android.pesdk.ui.adapter;

public interface DataSourceInterface<DATA> {
    int getLayout();

    Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass();

    boolean isSelectable();
}
