/*
 * Binds the views of a PreviewActivity layout by resource id into the activity's fields, and
 * routes taps on the print, share, back, frame picker overlay and photo ID message close views to
 * its handler methods. The constructor performs every lookup in order and stops with an exception
 * at the first missing or wrongly typed view. The five clickable views are also held in this
 * object so unbind can detach their listeners after clearing the activity's fields. Construct once
 * and unbind once; a second unbind throws.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.FixedAspectPager;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.OptionBarSwipeableView;
import com.hp.impulse.sprocket.view.OptionsBarView;

import pl.droidsonroids.gif.GifImageView;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind and null afterwards, which the check in unbind uses to
   * reject a repeat call.
   */
  private PreviewActivity target;

  /**
   * Views that get listeners in the constructor, kept so unbind can remove those listeners; each
   * is the same object stored in the matching activity field.
   */
  private View printClickable;
  private View shareClickable;
  private View backClickable;
  private View framePickerClickable;
  private View photoIdCloseClickable;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be
   * set.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups that name a class cast the found view and throw if the cast fails; the quoted text
   * identifies the field in that exception message.
   */
  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'fragmentContainer'", ViewGroup.class);
    target.topButtonsContainer = Utils.findRequiredViewAsType(source, R.id.top_buttons, "field 'topButtonsContainer'", ViewGroup.class);
    target.bottomButtonsContainer = Utils.findRequiredViewAsType(source, R.id.bottom_buttons, "field 'bottomButtonsContainer'", ViewGroup.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_preview_container, "field 'imageContainer'", ViewGroup.class);
    target.numberOfPhotos = Utils.findRequiredViewAsType(source, R.id.number_of_photos, "field 'numberOfPhotos'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", FixedAspectPager.class);
    target.border_fl = Utils.findRequiredViewAsType(source, R.id.border_fl, "field 'border_fl'", FrameLayout.class);
    target.border_other_printer = Utils.findRequiredViewAsType(source, R.id.border_other_printer, "field 'border_other_printer'", FrameLayout.class);
    target.layoutBottomContainer = Utils.findRequiredViewAsType(source, R.id.layout_bottom_container, "field 'layoutBottomContainer'", LinearLayout.class);
    // Bound as a plain View without a cast, like the other findRequiredView-only fields below, so
    // any view class at that id is accepted.
    target.currentDeviceSelector = Utils.findRequiredView(source, R.id.device_selection_click_box, "field 'currentDeviceSelector'");
    target.jobColorDot = Utils.findRequiredViewAsType(source, R.id.preview_job_color, "field 'jobColorDot'", ImageView.class);
    target.noColorDot = Utils.findRequiredViewAsType(source, R.id.preview_device_no_color, "field 'noColorDot'", ImageView.class);
    target.currentDeviceText = Utils.findRequiredViewAsType(source, R.id.preview_printer_name, "field 'currentDeviceText'", TextView.class);
    target.addPrinterIcon = Utils.findRequiredViewAsType(source, R.id.add_printer_icon, "field 'addPrinterIcon'", ImageView.class);
    target.currentDeviceSelectArrow = Utils.findRequiredView(source, R.id.current_device_select_arrow, "field 'currentDeviceSelectArrow'");
    target.fw_update_indicator_icon = Utils.findRequiredViewAsType(source, R.id.fw_update_indicator_icon, "field 'fw_update_indicator_icon'", GifImageView.class);
    // Holds each clickable view while it is cast, stored for unbind and given a listener.
    View view;
    // Unlike share and back, the print view is cast to ImageView, so a layout that puts another
    // widget class at this id fails here.
    view = Utils.findRequiredView(source, R.id.preview_img_print, "field 'printButton' and method 'clickPrint'");
    target.printButton = Utils.castView(view, R.id.preview_img_print, "field 'printButton'", ImageView.class);
    printClickable = view;
    // Debounced, so a quick double tap on print calls clickPrint only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrint();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_img_share, "field 'shareButton' and method 'clickShare'");
    // No cast here: the activity field takes the view as found.
    target.shareButton = view;
    shareClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loadingImageSpinner, "field 'loadingImageSpinner'", ProgressBar.class);
    target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarSendingToPrinter, "field 'progressBar'", ProgressBar.class);
    target.progressBarConnectingToPrinter = Utils.findRequiredViewAsType(source, R.id.progressBarConnectingToPrinter, "field 'progressBarConnectingToPrinter'", ProgressBar.class);
    target.textViewPrinting = Utils.findRequiredViewAsType(source, R.id.textViewPrinting, "field 'textViewPrinting'", TextView.class);
    target.textViewPrintingQueueAdd = Utils.findRequiredViewAsType(source, R.id.textViewPrintingQueueAdd, "field 'textViewPrintingQueueAdd'", TextView.class);
    target.tvWarningCloseScreen = Utils.findRequiredViewAsType(source, R.id.tvWarningCloseScreen, "field 'tvWarningCloseScreen'", TextView.class);
    target.img_collapse = Utils.findRequiredViewAsType(source, R.id.img_collapse, "field 'img_collapse'", Button.class);
    // The activity field named view is bound to the showTooltip id as a TextView.
    target.view = Utils.findRequiredViewAsType(source, R.id.showTooltip, "field 'view'", TextView.class);
    target.previewOptionsView = Utils.findRequiredViewAsType(source, R.id.preview_options_swipeable, "field 'previewOptionsView'", OptionBarSwipeableView.class);
    target.previewOptionsViewPager = Utils.findRequiredViewAsType(source, R.id.preview_options_source_pager, "field 'previewOptionsViewPager'", HPViewPager.class);
    target.previewFooterContainer = Utils.findRequiredViewAsType(source, R.id.preview_footer_container, "field 'previewFooterContainer'", LinearLayout.class);
    target.optionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'optionsBar'", OptionsBarView.class);
    view = Utils.findRequiredView(source, R.id.preview_img_back, "field 'backButton' and method 'clickClosePreview'");
    target.backButton = view;
    backClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClosePreview();
      }
    });
    target.framePickerContainer = Utils.findRequiredViewAsType(source, R.id.frame_picker_container, "field 'framePickerContainer'", RelativeLayout.class);
    // The overlay is both a RelativeLayout field and a click target; the container bound just
    // above has no listener.
    view = Utils.findRequiredView(source, R.id.frame_picker_overlay, "field 'framePickerOverlay' and method 'clickFramePickerOverlay'");
    target.framePickerOverlay = Utils.castView(view, R.id.frame_picker_overlay, "field 'framePickerOverlay'", RelativeLayout.class);
    framePickerClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFramePickerOverlay();
      }
    });
    target.gsfSnackBarContainer = Utils.findRequiredViewAsType(source, R.id.gsf_snackbar_container, "field 'gsfSnackBarContainer'", RelativeLayout.class);
    target.previewSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.preview_snackbar_container, "field 'previewSnackbarContainer'", FrameLayout.class);
    target.cantFitPhotoIDMessage = Utils.findRequiredViewAsType(source, R.id.cant_fit_photo_id_message, "field 'cantFitPhotoIDMessage'", TextView.class);
    // The handler for this view receives the tapped view itself, unlike the other handlers here,
    // which take no arguments.
    view = Utils.findRequiredView(source, R.id.cant_fit_photo_id_message_controller, "field 'cantFitPhotoIDMessageController' and method 'clickPhotoIDErrorMessageClose'");
    target.cantFitPhotoIDMessageController = view;
    photoIdCloseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, which is always the controller view bound above, since this
        // listener is attached only to it.
        target.clickPhotoIDErrorMessageClose(p0);
      }
    });
    target.flipperPhotoIDMessageController = Utils.findRequiredViewAsType(source, R.id.flipper_photo_id_message, "field 'flipperPhotoIDMessageController'", ViewFlipper.class);
    // These two are plain View fields; the collage loading layout is stored under the name
    // progressBarCollage.
    target.progressBarCollage = Utils.findRequiredView(source, R.id.collage_loading_layout, "field 'progressBarCollage'");
    target.preview_options_layout = Utils.findRequiredView(source, R.id.preview_options_layout, "field 'preview_options_layout'");
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // Rejects a second unbind, since the first one set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is cleared, so activity code that runs after unbind sees
    // null for each of these views.
    target.fragmentContainer = null;
    target.topButtonsContainer = null;
    target.bottomButtonsContainer = null;
    target.imageContainer = null;
    target.numberOfPhotos = null;
    target.viewPager = null;
    target.border_fl = null;
    target.border_other_printer = null;
    target.layoutBottomContainer = null;
    target.currentDeviceSelector = null;
    target.jobColorDot = null;
    target.noColorDot = null;
    target.currentDeviceText = null;
    target.addPrinterIcon = null;
    target.currentDeviceSelectArrow = null;
    target.fw_update_indicator_icon = null;
    target.printButton = null;
    target.shareButton = null;
    target.loadingImageSpinner = null;
    target.blurredImage = null;
    target.progressBar = null;
    target.progressBarConnectingToPrinter = null;
    target.textViewPrinting = null;
    target.textViewPrintingQueueAdd = null;
    target.tvWarningCloseScreen = null;
    target.img_collapse = null;
    target.view = null;
    target.previewOptionsView = null;
    target.previewOptionsViewPager = null;
    target.previewFooterContainer = null;
    target.optionsBar = null;
    target.backButton = null;
    target.framePickerContainer = null;
    target.framePickerOverlay = null;
    target.gsfSnackBarContainer = null;
    target.previewSnackbarContainer = null;
    target.cantFitPhotoIDMessage = null;
    target.cantFitPhotoIDMessageController = null;
    target.flipperPhotoIDMessageController = null;
    target.progressBarCollage = null;
    target.preview_options_layout = null;

    // Listeners are detached after the fields are cleared because the views are still reachable
    // through this object's own fields; dropping each listener releases its captured reference to
    // the activity.
    printClickable.setOnClickListener(null);
    printClickable = null;
    shareClickable.setOnClickListener(null);
    shareClickable = null;
    backClickable.setOnClickListener(null);
    backClickable = null;
    framePickerClickable.setOnClickListener(null);
    framePickerClickable = null;
    photoIdCloseClickable.setOnClickListener(null);
    photoIdCloseClickable = null;
  }
}
