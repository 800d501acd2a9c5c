package com.dh.mmMoba;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
