/*
 * Holds one raw resource identifier constant as a compile-time int.
 */
package app.res.extra;

public final class ResIdsExtra {
  public static final int remoteConfigDefaults = 2131755011;
}
