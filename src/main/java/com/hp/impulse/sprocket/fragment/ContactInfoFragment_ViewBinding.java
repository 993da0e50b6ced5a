/*
 * Wires a ContactInfoFragment to the views under a root view and undoes that wiring later. The
 * constructor finds each required view by resource id, casts it to the type of the matching
 * fragment field and stores it there. It attaches debounced click listeners to four of those
 * views, each calling one fragment method. The four clicked views and the fragment are kept here
 * so that unbind can clear every fragment field and detach the listeners; unbind works once per
 * binding and throws on a second call.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class ContactInfoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is what marks the binding as already
   * cleared.
   */
  private ContactInfoFragment target;

  /**
   * The clicked views are held here as well as in the fragment, because unbind clears the
   * fragment's fields before it removes the listeners.
   */
  private View submitButtonView;

  private View backButtonView;

  private View readTermsButtonView;

  private View infoButtonView;

  /**
   * Every lookup is required, so a layout missing any of these ids makes Butter Knife throw
   * partway through, with the earlier fields on target already set; source is the root searched
   * for each id.
   */
  public ContactInfoFragment_ViewBinding(final ContactInfoFragment target, View source) {
    this.target = target;

    View view;
    target.fullNameContact = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameContact'", TextInputEditText.class);
    target.emailContact = Utils.findRequiredViewAsType(source, R.id.contact_email, "field 'emailContact'", TextInputEditText.class);
    target.primaryAddressContact = Utils.findRequiredViewAsType(source, R.id.primary_address, "field 'primaryAddressContact'", TextInputEditText.class);
    target.secondaryAddressContact = Utils.findRequiredViewAsType(source, R.id.secondary_address, "field 'secondaryAddressContact'", TextInputEditText.class);
    target.postalCodeContact = Utils.findRequiredViewAsType(source, R.id.postal_code, "field 'postalCodeContact'", TextInputEditText.class);
    target.cityContact = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityContact'", TextInputEditText.class);
    // Finding and casting are done in two steps because the one view both fills a field and gets a
    // listener; the description names both, so a missing-id error points at the field and at
    // submitContactInfo.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'submitContactInfo'");
    target.submitButton = Utils.castView(view, R.id.submit, "field 'submitButton'", HPButton.class);
    submitButtonView = view;
    // Butter Knife's debouncing drops a click that arrives before the previous debounced click has
    // been released on the main thread, so a fast double tap calls submitContactInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, so it keeps a reference to the
        // fragment until unbind detaches it.
        target.submitContactInfo();
      }
    });
    target.buttonFooter = Utils.findRequiredViewAsType(source, R.id.contact_info_footer, "field 'buttonFooter'", LinearLayout.class);
    target.oobeInfoHeader = Utils.findRequiredViewAsType(source, R.id.contact_info_header_oobe, "field 'oobeInfoHeader'", RelativeLayout.class);
    target.galleryInfoHeader = Utils.findRequiredViewAsType(source, R.id.contact_info_header_gallery, "field 'galleryInfoHeader'", RelativeLayout.class);
    // Same find, cast and listener pattern as the submit view, routing clicks to backPressed.
    view = Utils.findRequiredView(source, R.id.back_to_intro, "field 'backButton' and method 'backPressed'");
    target.backButton = Utils.castView(view, R.id.back_to_intro, "field 'backButton'", HPButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_info_need_help_icon, "field 'readTermsButton' and method 'linkNeedHelp'");
    // This field is cast to RelativeLayout rather than HPButton, so the fragment's field and the
    // layout element must both be of that type.
    target.readTermsButton = Utils.castView(view, R.id.contact_info_need_help_icon, "field 'readTermsButton'", RelativeLayout.class);
    readTermsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkNeedHelp();
      }
    });
    // Same pattern again; clicks on this view call goToInfo.
    view = Utils.findRequiredView(source, R.id.info_icon, "field 'infoButton' and method 'goToInfo'");
    target.infoButton = Utils.castView(view, R.id.info_icon, "field 'infoButton'", HPButton.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToInfo();
      }
    });
    // From here on the views only fill fields and get no listeners, so unbind just nulls them.
    target.enrollmentComplete = Utils.findRequiredViewAsType(source, R.id.enrollment_complete, "field 'enrollmentComplete'", FrameLayout.class);
    // Each TextInputLayout wraps one of the six text fields bound above, with separate ids for the
    // wrapper and the inner field.
    target.textInputLayoutFullName = Utils.findRequiredViewAsType(source, R.id.text_input_layout_fullname, "field 'textInputLayoutFullName'", TextInputLayout.class);
    target.textInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.text_input_layout_email, "field 'textInputLayoutEmail'", TextInputLayout.class);
    target.textInputLayoutPrimaryAddress = Utils.findRequiredViewAsType(source, R.id.text_input_layout_primary_address, "field 'textInputLayoutPrimaryAddress'", TextInputLayout.class);
    target.textInputLayoutSecondaryAddress = Utils.findRequiredViewAsType(source, R.id.text_input_layout_secondary_address, "field 'textInputLayoutSecondaryAddress'", TextInputLayout.class);
    target.textInputLayoutPostalCode = Utils.findRequiredViewAsType(source, R.id.text_input_layout_postal_code, "field 'textInputLayoutPostalCode'", TextInputLayout.class);
    target.textInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.text_input_layout_city, "field 'textInputLayoutCity'", TextInputLayout.class);
    target.daysLeft = Utils.findRequiredViewAsType(source, R.id.days_left, "field 'daysLeft'", HPTextView.class);
    target.printPages = Utils.findRequiredViewAsType(source, R.id.print_pages, "field 'printPages'", HPTextView.class);
    target.lastReplacement = Utils.findRequiredViewAsType(source, R.id.last_replacement, "field 'lastReplacement'", HPTextView.class);
    // One ImageView per text field, matched by id to the six inputs above.
    target.fullNameClearButton = Utils.findRequiredViewAsType(source, R.id.full_name_clear_button, "field 'fullNameClearButton'", ImageView.class);
    target.emailClearButton = Utils.findRequiredViewAsType(source, R.id.email_clear_button, "field 'emailClearButton'", ImageView.class);
    target.primaryAddressClearButton = Utils.findRequiredViewAsType(source, R.id.primary_adress_clear_button, "field 'primaryAddressClearButton'", ImageView.class);
    target.secondaryAddressClearButton = Utils.findRequiredViewAsType(source, R.id.secondary_adress_clear_button, "field 'secondaryAddressClearButton'", ImageView.class);
    target.postalCodeClearButton = Utils.findRequiredViewAsType(source, R.id.postal_code_clear_button, "field 'postalCodeClearButton'", ImageView.class);
    target.cityClearButton = Utils.findRequiredViewAsType(source, R.id.city_clear_button, "field 'cityClearButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactInfoFragment target = this.target;
    // A second unbind on the same binding throws here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment with no references into the view hierarchy
    // after unbind.
    target.fullNameContact = null;
    target.emailContact = null;
    target.primaryAddressContact = null;
    target.secondaryAddressContact = null;
    target.postalCodeContact = null;
    target.cityContact = null;
    target.submitButton = null;
    target.buttonFooter = null;
    target.oobeInfoHeader = null;
    target.galleryInfoHeader = null;
    target.backButton = null;
    target.readTermsButton = null;
    target.infoButton = null;
    target.enrollmentComplete = null;
    target.textInputLayoutFullName = null;
    target.textInputLayoutEmail = null;
    target.textInputLayoutPrimaryAddress = null;
    target.textInputLayoutSecondaryAddress = null;
    target.textInputLayoutPostalCode = null;
    target.textInputLayoutCity = null;
    target.daysLeft = null;
    target.printPages = null;
    target.lastReplacement = null;
    target.fullNameClearButton = null;
    target.emailClearButton = null;
    target.primaryAddressClearButton = null;
    target.secondaryAddressClearButton = null;
    target.postalCodeClearButton = null;
    target.cityClearButton = null;

    // Removing each listener drops the view's reference to the anonymous listener and, through its
    // captured target, to the fragment; the stored views are then released too.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    readTermsButtonView.setOnClickListener(null);
    readTermsButtonView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
