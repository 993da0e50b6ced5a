/*
 * Binds the views of the tooltip test screen to fields of TestToastActivity and wires two
 * listeners: a touch listener on the anchor button that forwards to the activity's onTouch, and a
 * debounced click listener on the show button that calls showTooltip. The constructor fills every
 * field from the given root view. unbind reverses this once, nulling each field and detaching both
 * listeners, and cannot be called a second time.
 */
package com.hp.impulse.sprocket.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class TestToastActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private TestToastActivity target;

  /**
   * Kept so unbind can remove the touch listener, because the activity's own buttonAnchor field is
   * nulled before that step.
   */
  private View buttonAnchorView;

  private View showView;

  public TestToastActivity_ViewBinding(TestToastActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public TestToastActivity_ViewBinding(final TestToastActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is not in the layout, so a
    // missing button_anchor breaks binding at construction time.
    view = Utils.findRequiredView(source, R.id.button_anchor, "field 'buttonAnchor' and method 'onTouch'");
    target.buttonAnchor = Utils.castView(view, R.id.button_anchor, "field 'buttonAnchor'", Button.class);
    buttonAnchorView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value decides whether the touch event counts as consumed.
        return target.onTouch(p0, p1);
      }
    });
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    target.tooltipMessage = Utils.findRequiredViewAsType(source, R.id.tooltip_message, "field 'tooltipMessage'", EditText.class);
    target.tooltipAnchor = Utils.findRequiredViewAsType(source, R.id.tooltip_anchor, "field 'tooltipAnchor'", Spinner.class);
    target.tooltipPosition = Utils.findRequiredViewAsType(source, R.id.tooltip_position, "field 'tooltipPosition'", Spinner.class);
    target.offsetX = Utils.findRequiredViewAsType(source, R.id.offset_x, "field 'offsetX'", EditText.class);
    target.offsetY = Utils.findRequiredViewAsType(source, R.id.offset_y, "field 'offsetY'", EditText.class);
    target.delayMillis = Utils.findRequiredViewAsType(source, R.id.delay_millis, "field 'delayMillis'", EditText.class);
    target.tooltipIcon = Utils.findRequiredViewAsType(source, R.id.tooltip_icon, "field 'tooltipIcon'", Switch.class);
    target.tooltipDismissOnTouch = Utils.findRequiredViewAsType(source, R.id.tooltip_dismiss_on_touch, "field 'tooltipDismissOnTouch'", Switch.class);
    target.tooltipTouchable = Utils.findRequiredViewAsType(source, R.id.tooltip_touchable, "field 'tooltipTouchable'", Switch.class);
    target.tooltipFocusable = Utils.findRequiredViewAsType(source, R.id.tooltip_focusable, "field 'tooltipFocusable'", Switch.class);
    target.tooltipOutsideTouchable = Utils.findRequiredViewAsType(source, R.id.tooltip_outside_touchable, "field 'tooltipOutsideTouchable'", Switch.class);
    target.tooltipSplitTouch = Utils.findRequiredViewAsType(source, R.id.tooltip_split_touch, "field 'tooltipSplitTouch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.show, "method 'showTooltip'");
    showView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps on show
    // run showTooltip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTooltip();
      }
    });
  }

  @Override
  public void unbind() {
    TestToastActivity target = this.target;
    // A second call to unbind reaches this check, because the first call set target to null just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonAnchor = null;
    target.container = null;
    target.textStatus = null;
    target.tooltipMessage = null;
    target.tooltipAnchor = null;
    target.tooltipPosition = null;
    target.offsetX = null;
    target.offsetY = null;
    target.delayMillis = null;
    target.tooltipIcon = null;
    target.tooltipDismissOnTouch = null;
    target.tooltipTouchable = null;
    target.tooltipFocusable = null;
    target.tooltipOutsideTouchable = null;
    target.tooltipSplitTouch = null;

    // Listeners are detached through the saved view references, since the matching activity fields
    // were already cleared above.
    buttonAnchorView.setOnTouchListener(null);
    buttonAnchorView = null;
    showView.setOnClickListener(null);
    showView = null;
  }
}
