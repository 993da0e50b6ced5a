// Stand-in for Urban Airship's MessageListFragment (com.urbanairship.messagecenter, the push and in-app
// messaging SDK), which no registry serves: lists the inbox's messages in the AbsListView with id
// android.R.id.list of its view, through the adapter the app makes, and follows inbox changes.
package com.urbanairship.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

public class MessageListFragment extends Fragment {

    private AbsListView absListView;
    private MessageViewAdapter adapter;
    private final RichPushInbox.Listener inboxListener = this::updateAdapterMessages;

    protected MessageViewAdapter createMessageViewAdapter(Context context) {
        return new MessageViewAdapter(context, android.R.layout.simple_list_item_1) {
            @Override
            protected void bindView(View view, RichPushMessage message, int position) {
                ((android.widget.TextView) view.findViewById(android.R.id.text1)).setText(message.getTitle());
            }
        };
    }

    /**
     * This stub has no onCreateView, so the subclass's view must contain the list; the SDK's
     * fragment inflates its own list layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View list = view.findViewById(android.R.id.list);
        if (!(list instanceof AbsListView)) {
            throw new RuntimeException("Your content must have an AbsListView whose id attribute is 'android.R.id.list'");
        }
        absListView = (AbsListView) list;
        adapter = createMessageViewAdapter(getContext());
        absListView.setAdapter(adapter);
        updateAdapterMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        UAirship.shared().getInbox().addListener(inboxListener);
        updateAdapterMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        UAirship.shared().getInbox().removeListener(inboxListener);
    }

    public AbsListView getAbsListView() {
        return absListView;
    }

    public RichPushMessage getMessage(int position) {
        return adapter != null && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    private void updateAdapterMessages() {
        if (adapter != null) {
            adapter.set(UAirship.shared().getInbox().getMessages());
        }
    }
}
