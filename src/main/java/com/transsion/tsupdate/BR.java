/*
 * Fixed integer ids naming bindable variables, such as response and viewModel, with _all at zero.
 */
package com.transsion.tsupdate;

public class BR {
  public static final int _all = 0;

  public static final int appHeader = 1;

  public static final int data = 2;

  public static final int item = 3;

  public static final int response = 4;

  public static final int viewModel = 5;
}
