/*
 * Static argument checks and comparisons: requireNonNull and requirePositive return the value or
 * throw, equalOrNull compares two objects even when they are null, and compareLongs and
 * compareInts return -1, 0 or 1.
 */
package app.util2;

import functions.Callback;

public abstract class Preconditions2 {

  static final Callback DEFAULT = new NoOp();

  public static Object requireNonNull(Object obj, String requiredMessage) {
    if (obj == null) {
      throw new NullPointerException(requiredMessage);
    }
    return obj;
  }


  public static boolean equalOrNull(Object o1, Object o2) {
    // The same reference, including two nulls, is equal; otherwise a null o1 is unequal, so (null,
    // "a") gives false.
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  public static int compareLongs(long x, long y) {
    return (x < y) ? -1 : ((x == y) ? 0 : 1);
  }

  public static int compareInts(int x, int y) {
    return (x < y) ? -1 : ((x == y) ? 0 : 1);
  }

  public static int requirePositive(int value, String message) {
    if (value <= 0) {
      throw new IllegalArgumentException(message + " > 0 required but it was " + value);
    }
    return value;
  }

  static final class NoOp implements Callback {
  }
}
