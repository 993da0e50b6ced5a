package ly.img.android.sdk.models;

/**
 * Simple callback interface to get event info
 *
 * @param <T> Event data type
 *
 */
public interface EventCall<T> {
  /**
   * Called with the event data.
   */
  void call(T type);
}
