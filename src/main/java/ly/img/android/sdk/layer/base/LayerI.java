/*
 * Contract every editor layer fulfils so the container can treat GL surfaces, GL layers and UI
 * layers alike. A layer exposes itself as a View, takes motion events, a transformation and image
 * bounds, receives source answers and may supply an export Operator.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.LayerView;

public interface LayerI {
  boolean isInteractive();

  View asView(Context context);

  void onSourceAnswer(SourceRequestAnswerI sourceRequestAnswer);

  boolean isEnabled2();

  boolean handleMotionEvent(TransformedMotionEvent ev);

  Operator createOperator(StateHandler stateHandler);

  void handleMotionEventEnd(TransformedMotionEvent ev);

  void setImageRect(Rect dstRect);

  void setLayerContainerCallback(LayerView layerView);

  void setTransformation(Transformation current);
}
