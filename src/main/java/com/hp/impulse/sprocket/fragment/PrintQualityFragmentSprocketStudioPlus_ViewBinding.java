/*
 * Connects the fragment's annotated fields and click handlers to the views of an inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by id and assigns it to a
 * fragment field. It then installs debounced click listeners that call scrollToItem or
 * scrollToTopClick, and reads the title string and the toolbar text size from resources. The
 * clicked views are kept in fields so unbind can clear their listeners. unbind also nulls the
 * fragment's view fields and may succeed only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PrintQualityFragmentSprocketStudioPlus_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and serves as the "already cleared" marker.
   */
  private PrintQualityFragmentSprocketStudioPlus target;

  /**
   * Views that hold click listeners, kept so unbind can remove them.
   */
  private View updateFirmwareButton;

  private View editPhotosButton;

  private View hpPaperButton;

  private View coolDownButton;

  private View moveToTopButton;

  @UiThread
  public PrintQualityFragmentSprocketStudioPlus_ViewBinding(
      final PrintQualityFragmentSprocketStudioPlus target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing
    // from source or has another view type. A layout change therefore fails here rather than later
    // with a null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.paperImage = Utils.findRequiredViewAsType(source, R.id.image_paper, "field 'paperImage'", ImageView.class);
    target.updateFirmware = Utils.findRequiredViewAsType(source, R.id.update_firmware, "field 'updateFirmware'", LinearLayout.class);
    target.editPhotos = Utils.findRequiredViewAsType(source, R.id.edit_photos, "field 'editPhotos'", LinearLayout.class);
    target.hpPaper = Utils.findRequiredViewAsType(source, R.id.use_hp_paper, "field 'hpPaper'", LinearLayout.class);
    target.hpPaperText = Utils.findRequiredViewAsType(source, R.id.use_hp_paper_text, "field 'hpPaperText'", TextView.class);
    target.coolDown = Utils.findRequiredViewAsType(source, R.id.cool_down, "field 'coolDown'", LinearLayout.class);
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.frame_floating_button, "field 'floatingButton'", FrameLayout.class);
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    // Each click goes through DebouncingOnClickListener, which drops clicks arriving after an
    // accepted one until its posted re-enable runs, so a double tap starts a single scroll.
    view = Utils.findRequiredView(source, R.id.update_firmware_btn, "method 'scrollToItem'");
    updateFirmwareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to HPTextView, throwing IllegalStateException that
        // names scrollToItem if the view has another type.
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_photos_btn, "method 'scrollToItem'");
    editPhotosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.hp_paper_btn, "method 'scrollToItem'");
    hpPaperButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cool_down_btn, "method 'scrollToItem'");
    coolDownButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.move_to_top, "method 'scrollToTopClick'");
    moveToTopButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The no-argument handler needs no cast.
        target.scrollToTopClick();
      }
    });

    // Resources come from source's context; these fill the @BindInt and @BindString fields.
    Resources resources = source.getContext().getResources();
    target.textSize = resources.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    target.actionBarTitle = resources.getString(R.string.print_quality_tips_tricks);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintQualityFragmentSprocketStudioPlus target = this.target;
    // target is cleared before anything else, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these fields, such as the scroll listener, gets
    // null.
    target.toolbar = null;
    target.paperImage = null;
    target.updateFirmware = null;
    target.editPhotos = null;
    target.hpPaper = null;
    target.hpPaperText = null;
    target.coolDown = null;
    target.floatingButton = null;
    target.scrollViewContainer = null;
    target.buttonsContainer = null;

    // Removing each listener drops the view's reference back to this binding and the fragment.
    updateFirmwareButton.setOnClickListener(null);
    updateFirmwareButton = null;
    editPhotosButton.setOnClickListener(null);
    editPhotosButton = null;
    hpPaperButton.setOnClickListener(null);
    hpPaperButton = null;
    coolDownButton.setOnClickListener(null);
    coolDownButton = null;
    moveToTopButton.setOnClickListener(null);
    moveToTopButton = null;
  }
}
