/*
 * Gives a ViewPager one SprocketMessageFragment per rich push message, built from the message id
 * at that index of the list it was given. The field holds the same list object the caller passed
 * in. When the owner removes an entry and calls notifyDataSetChanged, getItemPosition looks up
 * each live fragment's message id in the current list. Fragments whose message is gone get
 * POSITION_NONE and are dropped, and the rest move to their new index.
 */
package com.hp.impulse.sprocket.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.sprocket.fragment.SprocketMessageFragment;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;

public class InboxDetailPageAdapter  extends FragmentStatePagerAdapter {

    private ArrayList<RichPushMessage> richPushMessagesList;
    public InboxDetailPageAdapter(FragmentManager fragmentManager, ArrayList<RichPushMessage> messages) {
        super(fragmentManager);
        this.richPushMessagesList = messages;
    }

    @Override
    public Fragment getItem(int position) {
        // An index at or past the end, or a null entry, yields null instead of a fragment.
        if (position < richPushMessagesList.size()) {
            RichPushMessage message = richPushMessagesList.get(position);
            if (message != null)
                return SprocketMessageFragment.newInstance(message.getMessageId());
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Any other object, or a fragment without a message id, is reported as POSITION_NONE.
        if (object instanceof SprocketMessageFragment) {
            String messageId = ((SprocketMessageFragment) object).getMessageId();
            if (messageId != null) {
                return getMessagePosition(messageId);
            }
        }

        return POSITION_NONE;
    }

    private int getMessagePosition(String messageId) {
        for (int index = 0; index < richPushMessagesList.size(); index++) {
            // Ids are compared ignoring case, and the first match wins, so ids "a1" and "A1" both
            // resolve to the lower index.
            if (richPushMessagesList.get(index).getMessageId().equalsIgnoreCase(messageId)) {
                return index;
            }
        }

        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return richPushMessagesList.size();
    }
}
