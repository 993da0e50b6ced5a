/*
 * Binds MetricsDisplayActivity's two annotated view fields in the ButterKnife pattern: a
 * constructor finds the views under a root view and assigns them, and unbind clears them. The
 * single-argument constructor uses the window's decor view as that root.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class MetricsDisplayActivity_ViewBinding implements Unbinder {
  private MetricsDisplayActivity target;

  public MetricsDisplayActivity_ViewBinding(MetricsDisplayActivity target) {
    // Searching from the decor view covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public MetricsDisplayActivity_ViewBinding(MetricsDisplayActivity target, View source) {
    this.target = target;

    // Utils.findRequiredView fails with an exception naming the field when the id is absent,
    // rather than leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.metrics_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.metrics_progress, "field 'mProgress'");
  }

  @Override
  public void unbind() {
    MetricsDisplayActivity target = this.target;
    // Unbinding works only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgress = null;
  }
}
