package com.talbemex.dis.interfaces;

import com.talbemex.dms.resolver.PayoffContent;
import com.talbemex.dms.readers.ReadResult;

/**
 * Adds resolve and detection callbacks; the detection return values let the app veto a payoff
 * before it is produced.
 */
public interface DISExtendedListener extends DISBaseListener {
  /**
   * The DIS SDK has resolved a DIS payload.
   *
   * @param payoffContent content that can be used for further
   *        processing of the payoff if needed.
   */
  void onResolved(PayoffContent payoffContent);

  /**
   * The DIS SDK has detected a watermarked image
   * @param readResult the full read result
   * @return return true if the DIS SDK should continue processing the result, false to suppress any
   *         payoff
   */
  boolean onImageDetection(ReadResult readResult);

  /**
   * The DIS SDK has detected watermarked audio
   * @param readResult the full read result
   * @return return true if the DIS SDK should continue processing the result, false to suppress any
   *         payoff
   */
  boolean onAudioDetection(ReadResult readResult);
}
