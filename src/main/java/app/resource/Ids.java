/*
 * Holds one integer resource id, assigned once in a static initializer.
 */
package app.resource;

public final class Ids {
  public static final int resourceId;

  static {
    resourceId = 2131296716;
  }
}
