/*
 * Holds two resource identifier constants as compile-time int values.
 */
package app.res.core;

public final class ResIdsPrimary {
  public static final int resIdFirst = 2131034193;

  public static final int resIdSecond = 2131034194;
}
