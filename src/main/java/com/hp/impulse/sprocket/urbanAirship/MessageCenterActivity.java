/*
 * Hosts the inbox message list. It sets the layout, makes the toolbar the action bar with an up
 * arrow, the inbox title and the app font, then puts a new CustomMessageListFragment into the
 * container.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.urbanAirship.fragment.CustomMessageListFragment;
import com.hp.impulse.sprocket.util.FontTextUtil;

public class MessageCenterActivity extends BaseActivity {

  private Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_center);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    initializeToolbar();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.activity_message_center_container,
        CustomMessageListFragment.newInstance());
    // replace runs on every onCreate, including after a configuration change, so a fresh list
    // fragment takes the place of any one the fragment manager restored.
    fragmentTransaction.commit();
  }

  private void initializeToolbar() {
    // Must run before getSupportActionBar so that the calls below configure this toolbar.
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    enableNavigationFlow(actionBar);
    setToolbarTextAndFont(actionBar);
    // The up arrow acts like the system back button instead of relying on a parent activity.
    toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  private void enableNavigationFlow(ActionBar actionBar) {
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  private void setToolbarTextAndFont(ActionBar actionBar) {
    // The title goes through the action bar, and the font is then applied to the toolbar that
    // shows it.
    actionBar.setTitle(getString(R.string.inbox_option_text));
    FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
  }
}
