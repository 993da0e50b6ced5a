/*
 * Binds the create-folder dialog's views and sends clicks on its dialog container to
 * onForegroundClick, then undoes both on unbind. The container view is kept so its click listener
 * can be removed later. Every field lookup throws if the layout lacks that ID or the view has the
 * wrong type.
 */
package com.hp.impulse.sprocket.gsf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class GSFCreateFolderFragmentDialog_ViewBinding implements Unbinder {
  private GSFCreateFolderFragmentDialog target;

  /**
   * Kept so that unbind can clear the click listener set in the constructor.
   */
  private View dialogContainer;

  @UiThread
  public GSFCreateFolderFragmentDialog_ViewBinding(GSFCreateFolderFragmentDialog target,
      View source) {
    this.target = target;

    target.buttonOk = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'buttonOk'", Button.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    target.timeToShare = Utils.findRequiredViewAsType(source, R.id.time_to_share, "field 'timeToShare'", HPTextView.class);
    target.initialValue = Utils.findRequiredViewAsType(source, R.id.inital_value, "field 'initialValue'", HPTextView.class);
    target.endValue = Utils.findRequiredViewAsType(source, R.id.end_value, "field 'endValue'", HPTextView.class);
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'folderName'", EditText.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", FrameLayout.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
    // Looked up as a plain View because only its click is used; the description names the method
    // for the error message if the view is missing.
    View view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    dialogContainer = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // fast repeated taps reach onForegroundClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GSFCreateFolderFragmentDialog target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOk = null;
    target.seekBar = null;
    target.timeToShare = null;
    target.initialValue = null;
    target.endValue = null;
    target.folderName = null;
    target.loadingContainer = null;
    target.closeButton = null;

    // The listener is removed before the reference is dropped, so the container no longer reaches
    // target through the anonymous listener that captured it.
    dialogContainer.setOnClickListener(null);
    dialogContainer = null;
  }
}
