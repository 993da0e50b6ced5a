// Stand-in for Urban Airship's MessageFragment (com.urbanairship.messagecenter, the push and in-app
// messaging SDK), which no registry serves: shows one inbox message (its title: the SDK loads the body
// from its server) and marks it read.
package com.urbanairship.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

public class MessageFragment extends Fragment {

    private static final String MESSAGE_ID_KEY = "com.urbanairship.richpush.URL_KEY";

    public static MessageFragment newInstance(String messageId) {
        MessageFragment fragment = new MessageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE_ID_KEY, messageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getMessageId() {
        return getArguments() == null ? null : getArguments().getString(MESSAGE_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        RichPushMessage message = UAirship.shared().getInbox().getMessage(getMessageId());
        if (message != null) {
            view.setText(message.getTitle());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RichPushMessage message = UAirship.shared().getInbox().getMessage(getMessageId());
        if (message != null) {
            message.markRead();
        }
    }
}
