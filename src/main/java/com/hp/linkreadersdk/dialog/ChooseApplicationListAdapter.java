/*
 * Adapter for the share dialog's list of apps. Each row is built in code from the app's
 * ResolveInfo, showing its icon followed by its label.
 */
package com.hp.linkreadersdk.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the share dialog: each app's icon and name.
 */
public class ChooseApplicationListAdapter extends ArrayAdapter<ResolveInfo> {
    private final int resource;

    public ChooseApplicationListAdapter(Context context, int resource, List<ResolveInfo> applications) {
        super(context, resource, applications);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a LinearLayout. Otherwise the given layout
        // resource is inflated, and the cast fails if that resource's root is not a LinearLayout.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
                : (LinearLayout) LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Clearing first is needed because a recycled row still holds the icon and label of the
        // item it showed before. Without it, rows would grow with every reuse.
        row.removeAllViews();
        row.setOrientation(LinearLayout.HORIZONTAL);
        ResolveInfo info = getItem(position);
        PackageManager pm = getContext().getPackageManager();
        ImageView icon = new ImageView(getContext());
        // Icon and label are loaded through the PackageManager on every bind, with no caching.
        icon.setImageDrawable(info.loadIcon(pm));
        TextView label = new TextView(getContext());
        label.setText(info.loadLabel(pm));
        row.addView(icon);
        row.addView(label);
        return row;
    }
}
