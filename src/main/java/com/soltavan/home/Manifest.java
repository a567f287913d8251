package com.soltavan.home;

/**
 * The permission string is the package name com.soltavan.home followed by the permission name.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.soltavan.home.permission.JPUSH_MESSAGE";
  }
}
