/*
 * Declares two permission-name string constants, grouped in a nested permission class so code can
 * refer to them by field.
 */
package com.elvinex.maginon;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.elvinex.maginon.permission.JPUSH_MESSAGE";
    public static final String MAPS_RECEIVE="lib.ui.permission.MAPS_RECEIVE";
  }
}
