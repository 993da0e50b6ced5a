/*
 * Displays the message center inbox on top of the library's message list fragment, using its own
 * page layout and row layout. onCreateView keeps references to the list container and the
 * empty-state text. onResume shows one or the other based on the inbox count. The adapter turns
 * each message's raw JSON into a RawMessage to fill a row, and tapping a row opens that message
 * through the inbox by its id.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.urbanairship.rawmessage.RawMessage;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.squareup.picasso.Picasso;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.MessageListFragment;
import com.urbanairship.messagecenter.MessageViewAdapter;
import com.urbanairship.richpush.RichPushMessage;

public class CustomMessageListFragment extends MessageListFragment {
    private LinearLayout list;
    private TextView noMessagesText;

    /**
     * Gives the fragment an empty argument bundle rather than none.
     */
    public static CustomMessageListFragment newInstance() {
        CustomMessageListFragment fragment = new CustomMessageListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_message_list, container, false);
        // Both views are kept in fields so onResume can switch between them.
        list = view.findViewById(R.id.container_message_list);
        noMessagesText = view.findViewById(R.id.no_messages_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is checked on every resume, so the page reflects the inbox as it is at that
        // moment. The empty-state font is applied only when that text is shown.
        if (UAirship.shared().getInbox().getCount() > 0) {
            list.setVisibility(View.VISIBLE);
            noMessagesText.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            noMessagesText.setVisibility(View.VISIBLE);
            FontTextUtil.setFont(noMessagesText, FontTextUtil.FontType.HPSimplified_Lt, getContext());
        }
    }

    @Override
    protected MessageViewAdapter createMessageViewAdapter(Context context) {
        // Rows are inflated from the custom item layout, and bindView fills each one.
        return new MessageViewAdapter(getContext(), R.layout.fragment_custom_message_list_item) {
            @Override
            protected void bindView(View convertView, RichPushMessage message, int position) {
                // The raw JSON is turned into text, parsed again, and then mapped onto RawMessage
                // with Gson. This happens every time a row is bound.
                JsonParser parser = new JsonParser();
                JsonElement mJson = parser.parse(message.getRawMessageJson().toString());
                Gson gson = new Gson();
                RawMessage rawMessage = gson.fromJson(mJson, RawMessage.class);

                ImageView image = convertView.findViewById(R.id.image);
                TextView title = convertView.findViewById(R.id.title);
                TextView description = convertView.findViewById(R.id.description);
                View read = convertView.findViewById(R.id.read);

                // The marker view's color shows whether the message is still unread.
                if (rawMessage.getUnread()) {
                    read.setBackgroundColor(getResources().getColor(R.color.MessageCenterReadFalse));
                } else {
                    read.setBackgroundColor(getResources().getColor(R.color.MessageCenterReadTrue));
                }
                title.setText(rawMessage.getTitle());
                // The description comes from a listing field in the message's extras, not from the
                // message body.
                description.setText(rawMessage.getExtra().getComUrbanairshipListingField1());
                // The list icon is loaded through Picasso only when the message has icons.
                if (rawMessage.getIcons() != null) {
                    Picasso.get().load(rawMessage.getIcons().getListIcon()).into(image);
                }
                FontTextUtil.setFont(description, FontTextUtil.FontType.HPSimplified_Lt, getContext());
                FontTextUtil.setFont(title, FontTextUtil.FontType.HPSimplified_Rg, getContext());
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The row position is mapped to its message through getMessage(position), and the message
        // id is passed to the inbox's message activity.
        getAbsListView().setOnItemClickListener((p, v, position, id) -> {
            UAirship.shared().getInbox().startMessageActivity(getMessage(position).getMessageId());
        });
    }
}
