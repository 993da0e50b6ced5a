/*
 * Opens from an intent whose data carries a message id, takes the inbox's message list and pages
 * through it with InboxDetailPageAdapter, starting at that message. The field currentPosition
 * tracks the page on screen: onPageSelected updates it and marks that message read, onResume and
 * page changes set the toolbar title from it, and delete reads it. A delete first scrolls to a
 * neighbouring page. After 500 ms it removes the message from the inbox and from the shared list,
 * then refreshes the adapter. Deleting the only remaining message closes the screen.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.adapter.InboxDetailPageAdapter;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Pages through the inbox messages, starting at the one selected, and lets the user delete them.
 */
public class CustomMessageDetailFragmentActivity extends BaseActivity {

  @BindView(R.id.inbox_message_detail_tool_bar)
  Toolbar toolbar;

  @BindView(R.id.inbox_detail_viewpager)
  ViewPager inboxDetailViewpager;

  private InboxDetailPageAdapter inboxDetailPageAdapter;
  /**
   * The adapter receives this same list object, so removals made here reach it once
   * notifyDataSetChanged runs. It starts empty so size checks work if the inbox returns null.
   */
  private ArrayList<RichPushMessage> messagesList = new ArrayList<>();

  /**
   * Index of the page on screen, read by delete and onResume.
   */
  private int currentPosition = 0;


  public static CustomMessageDetailFragmentActivity newInstance() {
    return new CustomMessageDetailFragmentActivity();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_custom_inbox_message_detail, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("SPROCKET_LOG", "CustomMessageDetailFragmentActivity:onCreate:26 ");
    setContentView(R.layout.activity_custom_inbox_message_detail);
    ButterKnife.bind(this);
    // Null when the launch intent is not a view-rich-push-message request with data, so the
    // activity closes at once.
    String messageId = getInboxSelectedMessageId();

    if (null == messageId) {
      finish();
      return;
    }
    if (null != UAirship.shared().getInbox().getMessages()) {
      messagesList = (ArrayList) UAirship.shared().getInbox().getMessages();
    }
    // Computed after messagesList is set, so the index refers to the list the adapter pages
    // through.
    currentPosition = getMessagePosition(messageId);
    // Looked up in the inbox by id; if it is absent, the title stays null and nothing is marked
    // read.
    RichPushMessage message = UAirship.shared().getInbox().getMessage(messageId);
    String messageTitle = null;
    if (null != message) {
      messageTitle = message.getTitle();
      // The page listener is attached only after setCurrentItem, so the opening message has to be
      // marked read here rather than in onPageSelected.
      message.markRead();
    }

    initializeToolbar(messageTitle);

    inboxDetailPageAdapter = new InboxDetailPageAdapter(getSupportFragmentManager(), messagesList);
    inboxDetailViewpager.setAdapter(inboxDetailPageAdapter);
    // Keeps two pages alive on each side of the current one, so up to five message fragments exist
    // at once.
    inboxDetailViewpager.setOffscreenPageLimit(2);
    inboxDetailViewpager.setCurrentItem(currentPosition);
    inboxDetailViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        // Skips positions past the end, for example while a deletion is shrinking the list.
        if (position < messagesList.size()) {
          RichPushMessage richPushMessage = messagesList.get(position);
          if (richPushMessage != null) {
            richPushMessage.markRead();
            toolbar.setTitle(richPushMessage.getTitle());
          }
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_inbox_message_detail, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.delete_inbox_message) {
      int messagesCount = messagesList.size();
      // Disables delete for 1000 ms, longer than the 500 ms removal delay, so a quick second tap
      // can't start another deletion on the same index.
      item.setEnabled(false);
      new Handler().postDelayed(() -> item.setEnabled(true), 1000);

      // When the list is empty, currentPosition 0 is not below the count, so no deletion starts
      // and the default menu handling runs.
      if (currentPosition < messagesCount) {
        Log.d("SPROCKET_LOG", "CustomMessageDetailFragmentActivity:onOptionsItemSelected:133 "
            + "amountOfMessage: "
            + messagesCount);
        // The id is read now, before the pager scrolls away from this page.
        String currentMessageId = messagesList.get(currentPosition).getMessageId();
        View itemView = inboxDetailViewpager.getChildAt(currentPosition);

        Log.d("SPROCKET_LOG", "CustomMessageDetailFragmentActivity:onOptionsItemSelected:162 "
            + "Can't retrieve current view, delete without animation");

        moveToNextItemAndRemovePrevious(messagesCount, currentMessageId, itemView);

        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (currentPosition < messagesList.size()) {
      toolbar.setTitle(messagesList.get(currentPosition).getTitle());
    }
  }

  /**
   * Picks the page to show after the deletion. With 3 messages at index 2, next is 1; at index 0
   * it is 1; with a single message the pager stays put and only the delayed removal runs.
   */
  private void moveToNextItemAndRemovePrevious(final int messageCount, final String messageId,
      View currentItemView) {
    if (null != currentItemView) {
      currentItemView.clearAnimation();
    }

    int currentItem = currentPosition;
    int nextItem = currentItem;

    if (messageCount > 1) {

      // nextItem + 1 at or past the count means the last page is being deleted, so the pager steps
      // back one; otherwise it steps forward one.
      nextItem = ((nextItem + 1) >= messageCount) ? currentItem - 1 : currentItem + 1;

      inboxDetailViewpager.setCurrentItem(nextItem, true);
    }

    // currentItem is captured now because onPageSelected overwrites currentPosition during the
    // scroll. The 500 ms delay lets the smooth scroll settle before the list shrinks.
    new Handler().postDelayed(() -> removeDeleteItem(messageId, currentItem, messageCount), 500);
  }

  private void removeDeleteItem(String messageId, int currentItem, int messagesCount) {
    HashSet<String> messageIdSet = new HashSet<>();
    messageIdSet.add(messageId);
    UAirship.shared().getInbox().deleteMessages(messageIdSet);
    // The int overload removes by index. Example: deleting index 0 after scrolling to 1 moves that
    // message to index 0, and getItemPosition reports the new index on refresh.
    messagesList.remove(currentItem);
    inboxDetailPageAdapter.notifyDataSetChanged();
    // messagesCount was taken before the removal, so a value of 1 or less means the list is now
    // empty and the screen closes.
    if (messagesCount <= 1) {
      Log.d("SPROCKET_LOG", "CustomMessageDetailFragmentActivity: onBackPressed");
      onBackPressed();
    }
  }

  private int getMessagePosition(String messageId) {

    for (int index = 0; index < messagesList.size(); index++) {
      if (messagesList.get(index).getMessageId().equalsIgnoreCase(messageId)) {
        return index;
      }
    }
    // An unknown id falls back to the first page, unlike the adapter's lookup, which returns
    // POSITION_NONE.
    return 0;
  }

  /**
   * Reads the selected message id from an intent that asks to view a rich push message.
   *
   * @return The selected message id, or null if the intent is not such a request.
   */
  private String getInboxSelectedMessageId() {
    if (getIntent() != null && getIntent().getData() != null && "com.urbanairship.VIEW_RICH_PUSH_MESSAGE"
        .equals(getIntent().getAction())) {
      Uri messageUri = getIntent().getData();
      // The id is the part of the data URI after the scheme and its colon.
      return messageUri.getSchemeSpecificPart();
    }

    return null;
  }

  /**
   * This method used to initialize Toolbar.
   *
   * @param messageTitle Message title
   */
  private void initializeToolbar(String messageTitle) {
    // Must come first so that getSupportActionBar in the next line returns the action bar backed
    // by this toolbar.
    setSupportActionBar(toolbar);
    enableNavigationFlow(getSupportActionBar());
    FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    toolbar.setTitle(messageTitle);
    // The toolbar's back arrow behaves like the system back button.
    toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  /**
   * This method used to make as home navigation flow.
   *
   * @param actionBar Support action bar
   */
  private void enableNavigationFlow(ActionBar actionBar) {
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
  }

}
