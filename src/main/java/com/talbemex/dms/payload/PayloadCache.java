package com.talbemex.dms.payload;

/**
 * This class helps reduce the number of duplicate reads. It can hold a single payload
 * in a cache. Future payloads can be compared to the payload in cache to determine
 * if the payload has been read already or not.
 * 
 */
public class PayloadCache {
  private Payload mLastPayload;

  /**
   * Determine if the given payload is already in the cache. The given payload is then
   * held in cache and future payloads will be compared to it.
   * 
   * 
   * @param payload - Payload to compare with cache.
   * @return true - Payload given is not the same as the payload held in cache,
   *               and this is the first time this payload has been seen
   * @return false - Is the same payload as held in cache, and should be discarded
   */
  public boolean isNewRead(Payload payload) {
    // A null payload throws here; a null cache (empty or just cleared) makes any non-null payload
    // count as new.
    boolean isNew = !payload.equals(mLastPayload);

    // The cache is replaced even when the read is a duplicate, so only the most recent payload is
    // ever compared against.
    mLastPayload = payload;
    return isNew;
  }

  /**
   * Clear the cache of any payloads it is holding.
   */
  public void clearCache() {
    mLastPayload = null;
  }
}
