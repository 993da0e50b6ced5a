package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

/**
 * Listener for the {@link com.hp.impulselib.actions.FetchMetricsAction}
 *
 */
public interface FetchMetricsActionListener extends BaseActionListener {

  /**
   * Invoked when the metrics were fetched successfully
   *
   * @param metrics the {@link SprocketDeviceMetrics} object containing the metrics fetched from the printer
   */
  void onMetrics(SprocketDeviceMetrics metrics);
}
