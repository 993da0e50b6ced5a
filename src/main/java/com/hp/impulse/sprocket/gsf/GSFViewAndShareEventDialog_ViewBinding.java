/*
 * Fills the dialog's view fields from the inflated root by id. It also routes clicks on the
 * content container to onForegroundClick. The constructor runs when ButterKnife.bind is called in
 * onCreateView. unbind, called from onDestroyView, clears every field and listener it set.
 */
package com.hp.impulse.sprocket.gsf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class GSFViewAndShareEventDialog_ViewBinding implements Unbinder {
  private GSFViewAndShareEventDialog target;

  /**
   * Kept so that unbind can remove the click listener attached to this view.
   */
  private View dialogContainer;

  @UiThread
  public GSFViewAndShareEventDialog_ViewBinding(final GSFViewAndShareEventDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the message
    // names the field being bound.
    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", HPTextView.class);
    target.mEventTimeLeft = Utils.findRequiredViewAsType(source, R.id.event_time_left, "field 'mEventTimeLeft'", HPTextView.class);
    target.mDialogDescription = Utils.findRequiredViewAsType(source, R.id.dialog_description, "field 'mDialogDescription'", HPTextView.class);
    target.mEventUrl = Utils.findRequiredViewAsType(source, R.id.event_url, "field 'mEventUrl'", EditText.class);
    target.mCopyButton = Utils.findRequiredViewAsType(source, R.id.copy_button, "field 'mCopyButton'", HPTextView.class);
    target.mEventUrlContainer = Utils.findRequiredViewAsType(source, R.id.event_url_container, "field 'mEventUrlContainer'", ConstraintLayout.class);
    target.mSendInviteButton = Utils.findRequiredViewAsType(source, R.id.button_send_invite, "field 'mSendInviteButton'", HPButton.class);
    target.mStopSharingButton = Utils.findRequiredViewAsType(source, R.id.button_stop_sharing, "field 'mStopSharingButton'", HPButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    dialogContainer = view;
    // The debouncing listener filters out rapid repeated clicks before they reach the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    GSFViewAndShareEventDialog target = this.target;
    // A second unbind throws. Clearing target first means the binding stops referencing the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mEventTimeLeft = null;
    target.mDialogDescription = null;
    target.mEventUrl = null;
    target.mCopyButton = null;
    target.mEventUrlContainer = null;
    target.mSendInviteButton = null;
    target.mStopSharingButton = null;
    target.mCloseButton = null;

    // The listener captures target, so it is removed to release the dialog along with the
    // container reference.
    dialogContainer.setOnClickListener(null);
    dialogContainer = null;
  }
}
