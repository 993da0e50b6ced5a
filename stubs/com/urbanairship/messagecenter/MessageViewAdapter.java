// Stand-in for Urban Airship's MessageViewAdapter (com.urbanairship.messagecenter, the push and in-app
// messaging SDK), which no registry serves: a list adapter over inbox messages that inflates the given
// row layout and lets the app bind each row.
package com.urbanairship.messagecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageViewAdapter extends BaseAdapter {

    private final Context context;
    private final int layout;
    private final List<RichPushMessage> items = new ArrayList<>();

    public MessageViewAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    protected abstract void bindView(View view, RichPushMessage message, int position);

    public void set(List<RichPushMessage> messages) {
        items.clear();
        items.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RichPushMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessageId().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        bindView(view, items.get(position), position);
        return view;
    }
}
