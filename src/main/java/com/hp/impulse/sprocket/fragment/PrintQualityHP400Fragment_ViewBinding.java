/*
 * Connects a PrintQualityHP400Fragment to its inflated layout, doing at runtime what the
 * fragment's BindView, BindInt, BindString and OnClick annotations declare. The constructor fills
 * eleven view fields by id, puts debounced click listeners on six buttons that call scrollToItem
 * or scrollToTopClick, and copies the toolbar text size and title from resources. The six clicked
 * views are kept so that unbind can detach their listeners and null the fragment's fields. unbind
 * may run only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class PrintQualityHP400Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * caught.
   */
  private PrintQualityHP400Fragment target;

  /**
   * Held only so unbind can remove this view's click listener; the other five view fields serve
   * the same purpose.
   */
  private View viewColoredCardBtn;

  private View viewUpdateFirmwareBtn;

  private View viewEditPhotosBtn;

  private View viewHpPaperBtn;

  private View viewCoolDownBtn;

  private View viewMoveToTop;

  public PrintQualityHP400Fragment_ViewBinding(final PrintQualityHP400Fragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception when the id is missing from source or the
    // view has another class; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.paperImage = Utils.findRequiredViewAsType(source, R.id.image_paper, "field 'paperImage'", ImageView.class);
    target.coloredCard = Utils.findRequiredViewAsType(source, R.id.colored_card, "field 'coloredCard'", LinearLayout.class);
    target.updateCard = Utils.findRequiredViewAsType(source, R.id.edit_photos, "field 'updateCard'", LinearLayout.class);
    target.editPhotos = Utils.findRequiredViewAsType(source, R.id.update_card, "field 'editPhotos'", LinearLayout.class);
    target.hpPaper = Utils.findRequiredViewAsType(source, R.id.use_hp_paper, "field 'hpPaper'", LinearLayout.class);
    target.hpPaperText = Utils.findRequiredViewAsType(source, R.id.use_hp_paper_text, "field 'hpPaperText'", TextView.class);
    target.coolDown = Utils.findRequiredViewAsType(source, R.id.cool_down, "field 'coolDown'", LinearLayout.class);
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.frame_floating_button, "field 'floatingButton'", FrameLayout.class);
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    // For the buttons the quoted text names the handler method, for the error raised when the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.colored_card_btn, "method 'scrollToItem'");
    viewColoredCardBtn = view;
    // The debouncing listener drops further clicks until a reset posted to the main thread has
    // run, so a quick double tap triggers one scroll.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to HPTextView for scrollToItem and throws if the view
        // with this id has another type.
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.update_firmware_btn, "method 'scrollToItem'");
    viewUpdateFirmwareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_photos_btn, "method 'scrollToItem'");
    viewEditPhotosBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.hp_paper_btn, "method 'scrollToItem'");
    viewHpPaperBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cool_down_btn, "method 'scrollToItem'");
    viewCoolDownBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToItem(Utils.castParam(p0, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    // scrollToTopClick takes no argument, so this listener makes no cast.
    view = Utils.findRequiredView(source, R.id.move_to_top, "method 'scrollToTopClick'");
    viewMoveToTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToTopClick();
      }
    });

    // Resource values are read through the source view's context, so they match that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();

    // These replace the BindInt and BindString annotations in the fragment and are read once,
    // here, before onCreateView goes on to initializeToolbar.
    target.textSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    target.actionBarTitle = res.getString(R.string.print_quality_tips_tricks);
  }

  @Override
  public void unbind() {
    PrintQualityHP400Fragment target = this.target;
    // A second unbind call fails here instead of reaching the view fields below, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the old view hierarchy be collected while the fragment object
    // lives on.
    target.toolbar = null;
    target.paperImage = null;
    target.coloredCard = null;
    target.updateCard = null;
    target.editPhotos = null;
    target.hpPaper = null;
    target.hpPaperText = null;
    target.coolDown = null;
    target.floatingButton = null;
    target.scrollViewContainer = null;
    target.buttonsContainer = null;

    // Each listener is cleared before the reference is dropped, because the anonymous listener
    // holds the fragment as target.
    viewColoredCardBtn.setOnClickListener(null);
    viewColoredCardBtn = null;
    viewUpdateFirmwareBtn.setOnClickListener(null);
    viewUpdateFirmwareBtn = null;
    viewEditPhotosBtn.setOnClickListener(null);
    viewEditPhotosBtn = null;
    viewHpPaperBtn.setOnClickListener(null);
    viewHpPaperBtn = null;
    viewCoolDownBtn.setOnClickListener(null);
    viewCoolDownBtn = null;
    viewMoveToTop.setOnClickListener(null);
    viewMoveToTop = null;
  }
}
