package com.tortetro.anysdklib;

/**
 * Wrapper class for Android resource IDs.
 */
@SuppressWarnings("unused")
public final class R {

  /**
   * Make sure this constructor will not be called by other classes.
   */
  private R() {
  }
}
