/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.app.android.mingcol.wejoin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.app.android.mingcol.wejoin.permission.JPUSH_MESSAGE";
  }
}
