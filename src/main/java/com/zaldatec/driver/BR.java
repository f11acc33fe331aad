/*
 * Declares a single binding ID constant, _all, set to zero.
 */
package com.zaldatec.driver;

public class BR {
  public static final int _all = 0;
}
