/*
 * Holds one raw resource identifier constant as a compile-time int.
 */
package app.res.core;

public final class ResIdsTertiary {
  public static final int resIdFirst = 2131558471;
}
