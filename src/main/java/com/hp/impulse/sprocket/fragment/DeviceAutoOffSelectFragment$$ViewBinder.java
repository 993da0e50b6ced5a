/*
 * Copies the auto-off fragment's four radio buttons and its loading view from an inflated layout
 * into the fragment's fields, and clears them again on unbind. bind must run before any of those
 * fields is read. Each lookup is required, so a missing view makes the finder fail instead of
 * leaving the field null.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class DeviceAutoOffSelectFragment$$ViewBinder<T extends DeviceAutoOffSelectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found by its numeric id and then cast to the field's declared type; the quoted
    // text only names the field in the finder's error message.
    view = finder.findRequiredView(source, 2131755506, "field 'powerAlwaysOnRadioButton'");
    target.powerAlwaysOnRadioButton = finder.castView(view, 2131755506, "field 'powerAlwaysOnRadioButton'");
    view = finder.findRequiredView(source, 2131755508, "field 'powerFiveMinutesRadioButton'");
    target.powerFiveMinutesRadioButton = finder.castView(view, 2131755508, "field 'powerFiveMinutesRadioButton'");
    view = finder.findRequiredView(source, 2131755507, "field 'powerTenMinutesRadioButton'");
    target.powerTenMinutesRadioButton = finder.castView(view, 2131755507, "field 'powerTenMinutesRadioButton'");
    view = finder.findRequiredView(source, 2131755509, "field 'powerThreeMinutesRadioButton'");
    target.powerThreeMinutesRadioButton = finder.castView(view, 2131755509, "field 'powerThreeMinutesRadioButton'");
    // The loading field is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, 2131755510, "field 'loading'");
    target.loading = view;
  }

  @Override public void unbind(T target) {
    // Nulling every bound field leaves the fragment holding no view references once it is unbound.
    target.powerAlwaysOnRadioButton = null;
    target.powerFiveMinutesRadioButton = null;
    target.powerTenMinutesRadioButton = null;
    target.powerThreeMinutesRadioButton = null;
    target.loading = null;
  }
}
