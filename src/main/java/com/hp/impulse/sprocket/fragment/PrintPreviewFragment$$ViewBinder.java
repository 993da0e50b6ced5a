/*
 * Connects PrintPreviewFragment's view fields to the views of its inflated layout through
 * ButterKnife. bind looks up each id in the source view, casts it wherever the field is narrower
 * than View, and stores it on the target. unbind sets the same fifteen fields back to null. The
 * two calls pair in that order: after unbind, every one of these fields reads null until bind runs
 * again on a layout. The quoted description strings only name the field when a lookup fails.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;

public class PrintPreviewFragment$$ViewBinder<T extends com.hp.impulse.sprocket.fragment.PrintPreviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this, view) in the fragment's onCreateView, once per inflated
   * layout. Every id is required: findRequiredView fails rather than returning null. A layout
   * missing one of these ids therefore stops binding at that field, and the error carries the
   * quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_container, "field 'fragmentContainer'");
    target.fragmentContainer = finder.castView(view, R.id.preview_container, "field 'fragmentContainer'");
    view = finder.findRequiredView(source, R.id.top_buttons, "field 'topButtonsContainer'");
    target.topButtonsContainer = finder.castView(view, R.id.top_buttons, "field 'topButtonsContainer'");
    view = finder.findRequiredView(source, R.id.bottom_buttons, "field 'bottomButtonsContainer'");
    target.bottomButtonsContainer = finder.castView(view, R.id.bottom_buttons, "field 'bottomButtonsContainer'");
    view = finder.findRequiredView(source, R.id.preview_iimg_content, "field 'interactiveImage'");
    target.interactiveImage = finder.castView(view, R.id.preview_iimg_content, "field 'interactiveImage'");
    view = finder.findRequiredView(source, R.id.image_preview_container, "field 'imageContainer'");
    target.imageContainer = finder.castView(view, R.id.image_preview_container, "field 'imageContainer'");
    view = finder.findRequiredView(source, R.id.preview_img_camera, "field 'cameraButton'");
    // The five button fields are declared as plain View, so the found view is stored as is,
    // without castView.
    target.cameraButton = view;
    view = finder.findRequiredView(source, R.id.preview_img_close, "field 'closeButton'");
    target.closeButton = view;
    view = finder.findRequiredView(source, R.id.preview_img_edit, "field 'editButton'");
    target.editButton = view;
    view = finder.findRequiredView(source, R.id.preview_img_print, "field 'printButton'");
    target.printButton = view;
    view = finder.findRequiredView(source, R.id.preview_img_share, "field 'shareButton'");
    target.shareButton = view;
    view = finder.findRequiredView(source, R.id.progressBarSendingToPrinter, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBarSendingToPrinter, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.bluredImageView, "field 'bluredImage'");
    target.bluredImage = finder.castView(view, R.id.bluredImageView, "field 'bluredImage'");
    view = finder.findRequiredView(source, R.id.textViewPrinting, "field 'textViewPrinting'");
    target.textViewPrinting = finder.castView(view, R.id.textViewPrinting, "field 'textViewPrinting'");
    view = finder.findRequiredView(source, R.id.spinnerSearchPrinters, "field 'spinnerSearchPrinters'");
    target.spinnerSearchPrinters = finder.castView(view, R.id.spinnerSearchPrinters, "field 'spinnerSearchPrinters'");
    view = finder.findRequiredView(source, R.id.loadingImageSpinner, "field 'loadingImageSpinner'");
    target.loadingImageSpinner = finder.castView(view, R.id.loadingImageSpinner, "field 'loadingImageSpinner'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the fragment keeps no reference
   * to the views of a discarded layout.
   */
  @Override public void unbind(T target) {
    target.fragmentContainer = null;
    target.topButtonsContainer = null;
    target.bottomButtonsContainer = null;
    target.interactiveImage = null;
    target.imageContainer = null;
    target.cameraButton = null;
    target.closeButton = null;
    target.editButton = null;
    target.printButton = null;
    target.shareButton = null;
    target.progressBar = null;
    target.bluredImage = null;
    target.textViewPrinting = null;
    target.spinnerSearchPrinters = null;
    target.loadingImageSpinner = null;
  }
}
