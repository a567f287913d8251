package com.soltavan.home;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
