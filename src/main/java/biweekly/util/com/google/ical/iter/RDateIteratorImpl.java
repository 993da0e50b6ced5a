/*
 * Walks a fixed set of dates in ascending order with no repeats. The constructor clones and sorts
 * the input and collapses equal neighbours, then hasNext, next and advanceTo share one cursor that
 * only moves forward.
 */
package biweekly.util.com.google.ical.iter;

import biweekly.util.com.google.ical.values.DateValue;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Iterator over a list of unique dates.
 *
 */
final class RDateIteratorImpl implements RecurrenceIterator {
  private final DateValue[] datesUtc;
  private int i;

  RDateIteratorImpl(DateValue[] datesUtc) {
    // Cloned so that sorting does not reorder the caller's array.
    datesUtc = datesUtc.clone();
    Arrays.sort(datesUtc);
    this.datesUtc = removeDuplicates(datesUtc);
  }

  @Override public boolean hasNext() {
    return i < datesUtc.length;
  }

  @Override public DateValue next() {
    if (i >= datesUtc.length) {
      throw new NoSuchElementException();
    }
    return datesUtc[i++];
  }

  @Override public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override public void advanceTo(DateValue when) {
    long whenMillis = DateValueComparison.comparable(when);
    // Skips only dates strictly before when, so a date equal to when is still returned by next.
    while (i < datesUtc.length && whenMillis > DateValueComparison.comparable(datesUtc[i])) {
      ++i;
    }
  }

  /**
   * Compacts equal neighbours in place, then trims; for example [a, a, b] leaves j at 1, becomes
   * 2, and returns [a, b]. An empty array yields a new empty array.
   */
  private static DateValue[] removeDuplicates(DateValue[] sortedArray) {
    int j = 0;
    for (int i = 1; i < sortedArray.length; ++i) {
      if (!sortedArray[i].equals(sortedArray[j])) {
        sortedArray[++j] = sortedArray[i];
      }
    }
    ++j;
    if (j < sortedArray.length) {
      DateValue[] copy = new DateValue[j];
      System.arraycopy(sortedArray, 0, copy, 0, j);
      sortedArray = copy;
    }
    return sortedArray;
  }
}
