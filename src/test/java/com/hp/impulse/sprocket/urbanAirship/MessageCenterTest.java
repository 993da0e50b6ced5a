/*
 * Delivers one message to the UAirship inbox, shows CustomMessageListFragment in a plain
 * FragmentActivity, and checks both the row it shows and the intent a click on that row starts.
 */
package com.hp.impulse.sprocket.urbanAirship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.urbanAirship.fragment.CustomMessageListFragment;
import com.urbanairship.UAirship;
import com.urbanairship.json.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message center lists the inbox with each message's listing text, and a tap opens the message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    @Test
    public void listsInboxAndOpensTappedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // takeOff must come before shared(), through which the inbox is reached.
        UAirship.takeOff(app, null);
        // The message has id m1, a title, an unread flag and a listing field1 extra; the row shows
        // that extra as its description.
        UAirship.shared().getInbox().deliver(JsonValue.parseString(
                "{\"message_id\":\"m1\",\"title\":\"Paper tips\",\"unread\":true,"
                        + "\"extra\":{\"com.urbanairship.listing.field1\":\"How to load paper\"}}"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CustomMessageListFragment.newInstance()).commitNow();
        shadowOf(activity.getMainLooper()).idle();

        // The empty-inbox text is gone, so the fragment saw the delivered message.
        assertEquals(View.GONE, activity.findViewById(R.id.no_messages_text).getVisibility());
        ListView list = activity.findViewById(android.R.id.list);
        // The row is built straight from the adapter at position 0, not taken from the laid-out
        // list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paper tips", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("How to load paper", ((TextView) row.findViewById(R.id.description)).getText().toString());

        // The click uses position 0 and id 0, and the started intent is read from the
        // application's shadow.
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.urbanairship.VIEW_RICH_PUSH_MESSAGE", opened.getAction());
        // The message id travels as the scheme-specific part of the intent's data URI.
        assertEquals("m1", opened.getData().getSchemeSpecificPart());
    }
}
