/*
 * Binds SelectYourDeviceActivity's view fields and click handlers to a layout and clears them
 * again on unbind. The constructor looks up five device containers and the start-over button as
 * required views and three more containers as optional ones. Each found view is stored both in the
 * activity's field and in a local reference used later to detach its listener. Every listener
 * forwards the click to the matching activity method through a debouncing wrapper. unbind reverses
 * the wiring once, nulling the activity fields and then removing listeners, with null checks only
 * for the optional views.
 */
package com.hp.impulse.sprocket.activity.welcome;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class SelectYourDeviceActivity_ViewBinding implements Unbinder {
  private SelectYourDeviceActivity target;

  private View sprocket200ClickView;

  private View sprocket400ClickView;

  private View sprocket21ClickView;

  private View sprocketPlusClickView;

  private View sprocketClickView;

  private View sprocketStudioClickView;

  private View sprocketSelectClickView;

  private View sprocketHp600ClickView;

  private View startOverClickView;

  /**
   * Binds against the window's decor view, so the activity's content layout must already be set
   * when this runs.
   */
  public SelectYourDeviceActivity_ViewBinding(SelectYourDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectYourDeviceActivity_ViewBinding(final SelectYourDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field or method in the given description, if the id is
    // missing from the layout, so a layout without one of these views fails at bind time.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_sprocket_200_container, "field 'sprocket200Container' and method 'onSelectSprocket200Click'");
    target.sprocket200Container = view;
    sprocket200ClickView = view;
    // The debouncing wrapper ignores repeat taps that arrive before it re-enables, which keeps one
    // quick double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSprocket200Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_400_container, "field 'sprocket400Container' and method 'onSelectSprocket400Click'");
    target.sprocket400Container = view;
    sprocket400ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSprocket400Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_2_in_1_container, "field 'sprocket21Container' and method 'onSelectSprocket2in1Click'");
    target.sprocket21Container = view;
    sprocket21ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSprocket2in1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_plus_container, "field 'sprocketPlusContainer' and method 'onSelectSprocketPlusClick'");
    target.sprocketPlusContainer = view;
    sprocketPlusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSprocketPlusClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_container, "field 'sprocketContainer' and method 'onSelectSprocketClick'");
    target.sprocketContainer = view;
    sprocketClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectSprocketClick(p0);
      }
    });
    // Optional lookup: a null result is stored in the field as is, and no listener or click-view
    // reference is kept, which unbind later checks for.
    view = source.findViewById(R.id.select_sprocket_studio_container);
    target.sprocketStudioContainer = view;
    if (view != null) {
      sprocketStudioClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectSprocketStudioClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.select_sprocket_select_container);
    target.sprocketSelectContainer = view;
    if (view != null) {
      sprocketSelectClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectSprocketSelectClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.select_sprocket_hp600);
    target.sprocketHp600Container = view;
    if (view != null) {
      sprocketHp600ClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSelectSprocketHp600Click(p0);
        }
      });
    }
    // start_over has no activity field; only its listener is wired and its view kept so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.start_over, "method 'onStartOverClick'");
    startOverClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartOverClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectYourDeviceActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.sprocket200Container = null;
    target.sprocket400Container = null;
    target.sprocket21Container = null;
    target.sprocketPlusContainer = null;
    target.sprocketContainer = null;
    target.sprocketStudioContainer = null;
    target.sprocketSelectContainer = null;
    target.sprocketHp600Container = null;

    // These required views cannot be null here, because the constructor would have thrown had any
    // been missing.
    sprocket200ClickView.setOnClickListener(null);
    sprocket200ClickView = null;
    sprocket400ClickView.setOnClickListener(null);
    sprocket400ClickView = null;
    sprocket21ClickView.setOnClickListener(null);
    sprocket21ClickView = null;
    sprocketPlusClickView.setOnClickListener(null);
    sprocketPlusClickView = null;
    sprocketClickView.setOnClickListener(null);
    sprocketClickView = null;
    // The optional click views are null when the layout lacked them, hence the checks before
    // detaching.
    if (sprocketStudioClickView != null) {
      sprocketStudioClickView.setOnClickListener(null);
      sprocketStudioClickView = null;
    }
    if (sprocketSelectClickView != null) {
      sprocketSelectClickView.setOnClickListener(null);
      sprocketSelectClickView = null;
    }
    if (sprocketHp600ClickView != null) {
      sprocketHp600ClickView.setOnClickListener(null);
      sprocketHp600ClickView = null;
    }
    startOverClickView.setOnClickListener(null);
    startOverClickView = null;
  }
}
