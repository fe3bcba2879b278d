/*
 * Groups four raw resource identifier constants with two drawable references from the app's R
 * class.
 */
package app.res.core;

import com.evlatia.kelontongapp.R;

public final class ResIdsSecondary {
  public static final int resIdOne = 2131099754;

  public static final int resIdTwo = 2131099755;

  public static final int resIdThree = 2131099758;

  public static final int resIdFour = 2131099792;

  public static final int starReviewIcon = R.drawable.ic_star;

  /**
   * Both icon fields point to the same drawable, ic_star.
   */
  public static final int reviewIconFallback = R.drawable.ic_star;
}
