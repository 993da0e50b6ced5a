/*
 * Connects the landing page's layout views to the fields of a LandingPageFragment and clears those
 * fields again. bind looks up each view by resource id in the given source, casts it to the
 * field's declared type and assigns it, one view after another. unbind sets every one of the same
 * nine fields to null. It must therefore run before the fragment touches its views, and unbind
 * afterwards drops the fragment's references to them.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;

public class LandingPageFragment$$ViewBinder<T extends com.hp.impulse.sprocket.fragment.LandingPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field; ButterKnife uses it in the error raised when a
    // required view id is absent from the source, so a layout without any of these ids fails here.
    view = finder.findRequiredView(source, R.id.welcome_txt_terms, "field 'termsOfUseTxt'");
    target.termsOfUseTxt = finder.castView(view, R.id.welcome_txt_terms, "field 'termsOfUseTxt'");
    view = finder.findRequiredView(source, R.id.welcome_btn_instagram, "field 'instagramBtn'");
    target.instagramBtn = finder.castView(view, R.id.welcome_btn_instagram, "field 'instagramBtn'");
    view = finder.findRequiredView(source, R.id.welcome_btn_camera, "field 'cameraBtn'");
    target.cameraBtn = finder.castView(view, R.id.welcome_btn_camera, "field 'cameraBtn'");
    view = finder.findRequiredView(source, R.id.welcome_txt_title, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.welcome_txt_title, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.welcome_btn_facebook, "field 'facebookBtn'");
    target.facebookBtn = finder.castView(view, R.id.welcome_btn_facebook, "field 'facebookBtn'");
    view = finder.findRequiredView(source, R.id.welcome_btn_flickr, "field 'flickrBtn'");
    target.flickrBtn = finder.castView(view, R.id.welcome_btn_flickr, "field 'flickrBtn'");
    view = finder.findRequiredView(source, R.id.welcome_btn_photos, "field 'photoBtn'");
    target.photoBtn = finder.castView(view, R.id.welcome_btn_photos, "field 'photoBtn'");
    // No cast step is needed because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.blurimage_view, "field 'blurimageView'");
    target.blurimageView = view;
    view = finder.findRequiredView(source, R.id.welcome_txt_subtitle, "field 'takeOrSelectTxt'");
    target.takeOrSelectTxt = finder.castView(view, R.id.welcome_txt_subtitle, "field 'takeOrSelectTxt'");
  }

  /**
   * Clears the same nine fields that bind set.
   */
  @Override public void unbind(T target) {
    target.termsOfUseTxt = null;
    target.instagramBtn = null;
    target.cameraBtn = null;
    target.titleTxt = null;
    target.facebookBtn = null;
    target.flickrBtn = null;
    target.photoBtn = null;
    target.blurimageView = null;
    target.takeOrSelectTxt = null;
  }
}
