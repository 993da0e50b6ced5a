/*
 * Adapts an array of PrintPlugin models to an Android list widget, one row per plugin, showing
 * name, maker name, icon and a status badge. The array is held by reference and indexed directly,
 * so list positions map one to one onto array indices, and a row's id is its position.
 */
package com.hp.mss.hpprint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hp.mss.hpprint.R;
import com.hp.mss.hpprint.model.PrintPlugin;

public class PrintPluginAdapter extends BaseAdapter {
    Context context;
    PrintPlugin[] plugins;

    // inflater for the list item views
    private LayoutInflater layoutInflater;

    public PrintPluginAdapter(Context context, PrintPlugin[] plugins) {
        this.context = context;
        this.plugins = plugins;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The array must not be null; an empty array gives an empty list.
        return plugins.length;
    }

    @Override
    public Object getItem(int i) {
        return plugins[i];
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id, so ids follow array order rather than plugin
        // identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Each call inflates a new row from item_print_plugin_service without attaching it to a
        // parent.
        View itemView = layoutInflater.inflate(R.layout.item_print_plugin_service, null);

        TextView title = (TextView) itemView.findViewById(R.id.plugin_name);
        title.setText(plugins[i].getName());

        TextView description = (TextView) itemView.findViewById(R.id.plugin_maker_name);
        description.setText(plugins[i].getMakerName());

        ImageView imageView = (ImageView) itemView.findViewById(R.id.print_service_plugin_id);
        imageView.setBackgroundResource(plugins[i].getIconResourceId());

        TextView pluginState = (TextView) itemView.findViewById(R.id.plugin_state);
        // The status background is applied for every status, whether or not a label is set below.
        pluginState.setBackgroundResource(plugins[i].getStatusBackgroundResourceId());

        // Only DISABLED and READY set a label, so any other status keeps the text the layout
        // defines; getStatus() must not return null, because equals is called on it.
        if (plugins[i].getStatus().equals(PrintPlugin.PluginStatus.DISABLED)) {
            pluginState.setText(R.string.disabled);
        } else if (plugins[i].getStatus().equals(PrintPlugin.PluginStatus.READY)) {
            pluginState.setText(R.string.enabled);
        }
        return itemView;
    }
}
